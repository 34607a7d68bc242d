/*
 * Runs real programs through ExternalCommand and checks return codes, line-by-line output
 * delivery, how the child's environment is built, stopping a running child, and run timing.
 * Recording subclasses ExternalCommand the way a caller would. It overrides parseStdin and
 * parseStderr to collect lines into synchronized lists, so a line added from any thread is kept.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Bounds every test to 30 seconds, so a child that never ends fails the run instead of hanging it.
 */
@Timeout(30)
class ExternalCommandTest {

    /** Collects what the command prints, as a caller's subclass does. */
    static class Recording extends ExternalCommand {
        final List<String> out = Collections.synchronizedList(new ArrayList<String>());
        final List<String> err = Collections.synchronizedList(new ArrayList<String>());

        Recording(String command, String[] params, String[] envs) {
            super(command, params, envs);
        }

        protected void parseStdin(String line) {
            out.add(line);
        }

        protected void parseStderr(String line) {
            err.add(line);
        }
    }

    @Test
    void returnCodeAndOutputLineByLine() {
        // printf writes an LF, a CR LF and a lone CR as line ends, with none after d; each piece
        // arrives as its own line. Exit 3 becomes the return code, and with stderr reading on,
        // oops reaches parseStderr.
        Recording cmd = new Recording("/bin/sh", new String[] {"-c", "printf 'a\\nb\\r\\nc\\rd'; echo oops >&2; exit 3"}, null);
        cmd.setReadStderr(true);
        cmd.startExec();
        assertEquals(3, cmd.getReturnCode());
        assertEquals(Arrays.asList("a", "b", "c", "d"), cmd.out);
        assertEquals(Arrays.asList("oops"), cmd.err);
        // The command and its parameters are joined with single spaces, with no quoting added.
        assertEquals("/bin/sh -c printf 'a\\nb\\r\\nc\\rd'; echo oops >&2; exit 3", cmd.getCommandToExecute());

        Recording blocking = new Recording("/bin/sh", new String[] {"-c", "echo one; echo two >&2"}, null);
        // With a poll frequency of 0 and stderr reading left off, only the stdout line arrives and
        // nothing reaches parseStderr.
        blocking.setPollInputFreqInMs(0);
        blocking.startExec();
        assertEquals(0, blocking.getReturnCode());
        assertEquals(Arrays.asList("one"), blocking.out);
        assertTrue(blocking.err.isEmpty());

        // stderr that is not read is still drained, so a child that writes much to it ends
        Recording noisy = new Recording("/bin/sh", new String[] {"-c", "seq 1 30000 >&2; echo done"}, null);
        noisy.startExec();
        assertEquals(0, noisy.getReturnCode());
        assertEquals(Arrays.asList("done"), noisy.out);
        assertTrue(noisy.err.isEmpty());
    }

    @Test
    void controlTheChildsEnvironment() {
        // A plain NAME=value sets the variable. An @sep@ prefix appends to an existing value with
        // that separator, @path.separator@ uses that system property, and names match in any case.
        // A prefixed pair for a new name simply sets it, and an entry with no = is ignored. LANG
        // and LC_ALL default to C.
        Recording env = new Recording("/usr/bin/env", null,
                new String[] {"FOO=bar", "@path.separator@FOO=baz", "@;@Foo=qux", "@x@NEW=1", "ignored"});
        env.startExec();
        Collections.sort(env.out);
        assertEquals(Arrays.asList("FOO=bar:baz;qux", "LANG=C", "LC_ALL=C", "NEW=1"), env.out);

        // The new list replaces the old one, and a LANG given in it takes the place of the default
        // while LC_ALL=C remains.
        env.setCommandEnvs(new String[] {"LANG=en_US.UTF-8"});
        assertEquals(Arrays.asList("LANG=en_US.UTF-8", "LC_ALL=C"), Arrays.asList(env.getEnvironmentVariables()));
    }

    @Test
    void stopARunningProgramAndTimeARun() throws Exception {
        final Recording sleep = new Recording("/bin/sleep", new String[] {"30"}, null);
        Thread runner = new Thread(new Runnable() {
            public void run() {
                sleep.startExec();
            }
        });
        long begin = System.currentTimeMillis();
        runner.start();
        // Waits until the child process exists, so stopExec has something to end; m_Process is
        // readable here because the test shares the package.
        while (sleep.m_Process == null) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        sleep.stopExec();
        runner.join(10000);
        assertFalse(runner.isAlive());
        assertTrue(System.currentTimeMillis() - begin < 10000);
        // 143 is 128 + 15, the exit status reported for a process ended by signal 15.
        assertEquals(143, sleep.getReturnCode());

        // Sleeping 0.7 seconds puts a lower bound of 700 ms on the measured time; the 5 second
        // upper bound leaves room for a slow machine.
        Recording timed = new Recording("/bin/sleep", new String[] {"0.7"}, null);
        timed.startExec();
        assertEquals(0, timed.getReturnCode());
        assertTrue(timed.getExecutionTimeInMs() >= 700, "took " + timed.getExecutionTimeInMs());
        assertTrue(timed.getExecutionTimeInMs() < 5000, "took " + timed.getExecutionTimeInMs());
    }

    @Test
    void aMissingProgram() {
        Recording missing = new Recording("/no/such/program", null, null);
        missing.startExec();
        // A program that cannot be started leaves a message naming the command in m_Output and a
        // return code of 1 rather than an exception, while the String overload of startExec does
        // throw IOException.
        assertTrue(missing.m_Output.startsWith("ExternalCommand caught IOException ("), missing.m_Output);
        assertTrue(missing.m_Output.endsWith(") executing command-->/no/such/program"), missing.m_Output);
        assertEquals(1, missing.getReturnCode());
        assertThrows(IOException.class, () -> missing.startExec("again"));
        assertThrows(NullPointerException.class, () -> missing.setCommand(null));
    }
}
