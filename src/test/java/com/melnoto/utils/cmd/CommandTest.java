/*
 * Runs real programs from /bin through Command to check how stdin, stdout and stderr are wired,
 * and checks how parameter objects resolve values through a chain of defaults. A command built
 * from parameters that carry a stdout handler sends each output line there. A command built from a
 * bare File uses the shared default parameters, whose handlers log stdout at INFO and stderr at
 * ERROR on the profiler logger. The class-wide timeout keeps a hung child process from stalling
 * the build.
 */
package com.melnoto.utils.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.melnoto.utils.param.DefaultParameters;
import com.melnoto.utils.param.Parameters;

@Timeout(30)
class CommandTest {

    /**
     * Collects each line handed over by the line-splitting base class. The list is synchronized
     * because lines can arrive on a thread other than the test's.
     */
    static class Lines extends LineOrientedCommandStreamHandler {
        final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

        public void handleLine(String line) {
            lines.add(line);
        }
    }

    @Test
    void runAnExecutableAndWriteToItsStdin() throws Exception {
        OSCommandParams params = new OSCommandParams();
        params.setExecutable(new File("/bin/cat"));
        Lines out = new Lines();
        params.setStdoutHandler(out);
        final Command cat = new Command(params);
        // A one-element array lets the anonymous Runnable store the exit code, because a local it
        // captures must be effectively final.
        final int[] rc = {-1};
        // execute blocks until cat exits, and cat exits only after its stdin is closed, so it runs
        // on its own thread while the test writes.
        Thread runner = new Thread(new Runnable() {
            public void run() {
                try {
                    rc[0] = cat.execute();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        runner.start();
        // Each of the three write forms ends with a newline, so the handler sees three separate
        // lines.
        cat.write("abc\n");
        cat.writeLine("def");
        cat.write(new ByteArrayInputStream("ghi\n".getBytes()));
        // Closing stdin gives cat end of input. Without it, the join would wait out its 10 seconds
        // and rc would stay -1.
        cat.writeClose();
        runner.join(10000);
        assertEquals(0, rc[0]);
        assertEquals(0, cat.exitValue());
        assertEquals(Arrays.asList("abc", "def", "ghi"), out.lines);
    }

    @Test
    void aCommandOnAFileUsesTheSharedDefaults() throws Exception {
        final List<String> logged = Collections.synchronizedList(new ArrayList<String>());
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                logged.add(event.getLevel() + " " + event.getMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        Logger.getLogger("profiler").addAppender(appender);
        try {
            Command echo = new Command(new File("/bin/sh"));
            // The shell prints one line to stdout and one to stderr, so each default handler
            // receives one line.
            echo.getParams().setParam(OSCommandParams.PARAMETERS, new String[] {"-c", "echo shared; echo problem >&2"});
            assertEquals(0, echo.execute());
            assertTrue(logged.contains("INFO shared"), logged.toString());
            assertTrue(logged.contains("ERROR problem"), logged.toString());
        } finally {
            // The appender is removed in finally because the logger is shared by every test in the
            // JVM.
            Logger.getLogger("profiler").removeAppender(appender);
        }
    }

    @Test
    void anExecutableWithNoParameters() throws Exception {
        // Built with null instead of the shared defaults; /bin/true still runs with no arguments
        // and exits 0.
        OSCommandParams params = new OSCommandParams(null);
        params.setExecutable(new File("/bin/true"));
        assertEquals(0, new Command(params).execute());
    }

    @Test
    void parametersFallBackToTheirDefaults() {
        // A null parent ends the chain. getParam looks locally, then in the defaults, and returns
        // null when neither holds the key.
        DefaultParameters defaults = new DefaultParameters(null);
        defaults.setParam("a", "default a");
        defaults.setParam("b", "default b");
        DefaultParameters local = new DefaultParameters(defaults);
        local.setParam("a", "local a");
        assertEquals("local a", local.getParam("a"));
        assertEquals("default b", local.getParam("b"));
        assertNull(local.getParam("c"));
        assertNull(defaults.getParam("c"));
        assertSame(defaults, local.getDefaults());

        // The factory hands out one shared instance. A new OSCommandParams built without arguments
        // takes it as its defaults, so it inherits its stdout handler, while its own environment
        // is an empty array.
        OSCommandParams shared = (OSCommandParams) DefaultCommandParams.getDefaultParams();
        assertSame(shared, DefaultCommandParams.getDefaultParams());
        Parameters params = new OSCommandParams();
        assertSame(shared, params.getDefaults());
        assertEquals(0, ((OSCommandParams) params).getEnvironment().length);
        assertSame(shared.getStdoutHandler(), ((OSCommandParams) params).getStdoutHandler());
    }

    @Test
    void refusedSettings() {
        OSCommandParams params = new OSCommandParams();
        // setExecutable checks the file on disk, so both a missing path and a folder are refused.
        assertThrows(IllegalArgumentException.class, () -> params.setExecutable(new File("/no/such/program")));
        assertThrows(IllegalArgumentException.class, () -> params.setExecutable(new File("/bin")));
        assertThrows(NullPointerException.class, () -> DefaultCommandParams.setCommandParamsFactory(null));
    }
}
