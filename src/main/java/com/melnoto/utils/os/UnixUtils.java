package com.melnoto.utils.os;

import com.melnoto.utils.cmd.Command;
import com.melnoto.utils.cmd.LineOrientedCommandStreamHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UnixUtils extends OSUtils {

    /**
     * Searched in this order and the first directory holding a regular file of that name wins, so
     * a command in /bin shadows one in /usr/bin.
     */
    private final String[] paths = {
        "/bin",
        "/usr/bin",
        "/sbin",
        "/usr/sbin",
        "/usr/xpg4/bin",
        "/usr/local/bin",
        "/usr/local/sbin",
    };

    public UnixUtils() {}

    /**
     * Searches the known directories for the specified command
     * executable. If we fail to find anything, throws a non-descriptive
     * <CODE>IllegalArgumentException</CODE> whether the command is not found, is
     * not an executable file, or is otherwise totally borken up.<P>
     * If the system property '&lt;command&gt;.path' is set, that is used
     * in preference to any default paths.
     *
     * @param command The command to find
     * @return A <CODE>File</CODE> object representing the command
     * @throws IllegalArgumentException If the command can not be found,
     *                                  or is not an executable file
     */
    @SuppressWarnings ("resource")
    private File findCommandFile(String command) {

        // Stays null only if the default list is empty; otherwise it ends as the last candidate
        // tried, and the check below throws if that one is missing.
        File cmd = null;

        // See if the current environment has an override
        String override = System.getProperty(command + ".path");

        // If not, walk through the default list
        if (override == null) {
            // The search looks at existence and regular-file status only, so a symlink to a
            // regular file counts as found.
            for (int i = 0; i < paths.length; i++) {
                File dir = new File(paths[i]);
                cmd = new File(dir, command);
                if (cmd.exists() && cmd.isFile()) {
                    break;
                }
            }
        } else {
            // An override replaces the search entirely and is taken as a full path, with no
            // fallback to the default directories if it is wrong.
            cmd = new File(override);
        }

        // If chmod, for example, does not exist or is not a
        // regular file, blow up
        if (cmd == null || !cmd.exists() || !cmd.isFile()) {
            // Since we've failed to find anything, throw an
            // exception to let the user know that they probably
            // don't have the desired OS specific support installed
            // on their machine
            throw new IllegalArgumentException("Command '" + command + "' does not exist, or is not an executable file");
        }

        return cmd;
    }

    private int chmod(final String mode, final File file) throws IOException {

        File chmod = findCommandFile("chmod");
        Command cmd = new Command(chmod);

        String[] params = new String[] {
            mode,
            file.getPath(),
        };
        cmd.getParams().setParam("command.parameters", params);

        return cmd.execute();
    }

    private int chown(final String owner, final File file) throws IOException {

        File chown = findCommandFile("chown");
        Command cmd = new Command(chown);

        String[] params = new String[] {
            owner,
            file.getPath(),
        };
        cmd.getParams().setParam("command.parameters", params);

        return cmd.execute();
    }

    private int chgrp(final String group, final File file) throws IOException {

        File chgrp = findCommandFile("chgrp");
        Command cmd = new Command(chgrp);

        String[] params = new String[] {
            group,
            file.getPath(),
        };
        cmd.getParams().setParam("command.parameters", params);

        return cmd.execute();
    }

    private int ln(final File source, final File target, final boolean symbolic) throws IOException {

        File ln = findCommandFile("ln");
        Command cmd = new Command(ln);

        // "-f" makes ln replace an existing target instead of failing on it.
        String[] params = new String[] {
            symbolic ? "-sf" : "-f",
            source.getPath(),
            target.getPath(),
        };
        cmd.getParams().setParam("command.parameters", params);

        return cmd.execute();
    }

    /**
     * Signals the specified process. Delegates the
     * work to an external <CODE>Command</CODE> executing 'kill'
     *
     * @param pid    The process ID of the running process to signal
     * @param signal The signal number to send
     * @return The exit value of the spawned process
     * @throws IOException If the execution of the
     *                      kill command failed in any way
     */
    private int kill(final int pid, final int signal) throws IOException {

        File kill = findCommandFile("kill");
        Command cmd = new Command(kill);

        // The signal goes first as "-N", so pid 1234 with signal 15 becomes "kill -15 1234".
        String[] params = new String[] {
            "-" + signal,
            "" + pid,
        };
        cmd.getParams().setParam("command.parameters", params);

        return cmd.execute();
    }

    private List getPids(final String procname) throws IOException {

        File ps = findCommandFile("ps");
        Command cmd = new Command(ps);

        // Collects PIDs as strings from the stdout handler, which runs once per output line during
        // execute().
        final List pids = new ArrayList();
        String[] params = new String[] {
            "-eaf",
        };
        cmd.getParams().setParam("command.parameters", params);
        // Any line containing procname as a substring counts as a match, anywhere in the line and
        // not only in the command column.
        cmd.getParams().setParam("command.stdout.handler", new LineOrientedCommandStreamHandler() {
            @Override
            public void handleLine(final String output) {
                if (output.indexOf(procname) > -1) {
                    // In ps -eaf output the second whitespace-separated field is the PID, so "root
                    // 1234 1 0 ..." yields "1234".
                    String[] fields = output.split("\\s+");
                    pids.add(fields[1]);
                }
            }
        });

        // The ps exit value is not checked; an empty list can mean either no match or a failed
        // run.
        cmd.execute();

        return pids;
    }

    //////////////////////////////////////////////////////////////////////
    // API
    //////////////////////////////////////////////////////////////////////

    @Override
    public int changeGroup(String group, File file) throws IOException {

        return chgrp(group, file);
    }

    @Override
    public int changeOwner(String owner, File file) throws IOException {

        return chown(owner, file);

    }

    @Override
    public int changePermission(String permission, File file) throws IOException {

        return chmod(permission, file);
    }

    @Override
    public int createLink(File source, File target) throws IOException {

        return ln(source, target, false);
    }

    @Override
    public int createLink(File source, File target, boolean symbolic) throws IOException {

        return ln(source, target, symbolic);
    }

    @Override
    public List listProcessIds(String procname) throws IOException {

        return getPids(procname);
    }

    @Override
    public int terminateProcess(int pid) throws IOException {

        // Signal 9 is SIGKILL, which the target process cannot catch, so it gets no chance to
        // clean up.
        return kill(pid, 9);
    }

    @Override
    public int terminateProcess(int pid, int signal) throws IOException {

        return kill(pid, signal);
    }

    public int mknod(File file, char type, String major, String minor) throws IOException {

        File mknod = findCommandFile("mknod");
        Command cmd = new Command(mknod);

        // mknod takes the path first, then the node type character, then the major and minor
        // device numbers as strings.
        String[] params = new String[] {
            file.getPath(),
            "" + type,
            major,
            minor
        };
        cmd.getParams().setParam("command.parameters", params);

        return cmd.execute();
    }

    public int mkfifo(File file) throws IOException {

        File mkfifo = findCommandFile("mkfifo");
        Command cmd = new Command(mkfifo);

        String[] params = new String[] {
            file.getPath()
        };
        cmd.getParams().setParam("command.parameters", params);

        return cmd.execute();
    }
}
