package com.melnoto.utils.os;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(30)
class OSUtilsTest {

    @TempDir
    File tmp;

    private File file(String name) throws Exception {
        File f = new File(tmp, name);
        Files.write(f.toPath(), "data".getBytes());
        return f;
    }

    private static String perms(File f) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath()));
    }

    private static String firstLine(String... command) throws Exception {
        Process p = new ProcessBuilder(command).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = reader.readLine();
        p.waitFor();
        return line;
    }

    @Test
    void identifyTheOsAndGetItsUtilityObject() throws Exception {
        assertEquals(OSUtils.LINUX, OSUtils.getOsName());
        assertEquals(OSUtils.LINUX, OSUtils.isAliasFor("Red Hat Enterprise Linux"));
        assertEquals(OSUtils.SOLARIS, OSUtils.isAliasFor("SunOS"));
        assertEquals(OSUtils.WINDOWS, OSUtils.isAliasFor("Windows 10"));
        assertEquals("Plan9", OSUtils.isAliasFor("Plan9"));
        assertTrue(OSUtils.isOSType(OSUtils.LINUX));
        assertFalse(OSUtils.isOSType(OSUtils.WINDOWS));
        assertFalse(OSUtils.isOSType("Linux"));
        assertTrue(OSUtils.isOSUnix());
        assertEquals(4096, OSUtils.DEFAULT_BLOCK_SIZE);
        assertTrue(OSUtils.getInstance() instanceof UnixUtils);
        assertTrue(OSUtils.getInstance(OSUtils.AIX) instanceof UnixUtils);
        assertTrue(OSUtils.getInstance(OSUtils.WINDOWS) instanceof WindowsUtils);
        assertTrue(OSUtils.getInstance(OSUtils.NETWARE) instanceof NetwareUtils);
        assertNull(OSUtils.getInstance("beos"));

        assertEquals(firstLine("/usr/bin/hostid"), OSUtils.getHostId());
        assertFalse(OSUtils.isZoned());
    }

    @Test
    void changeAFilesModeOwnerAndGroup() throws Exception {
        File f = file("mode.txt");
        OSUtils.chmod(f.getPath(), "600");
        assertEquals("rw-------", perms(f));

        UnixUtils unix = (UnixUtils) OSUtils.getInstance();
        assertEquals(0, unix.changePermission("640", f));
        assertEquals("rw-r-----", perms(f));
        assertTrue(unix.changePermission("999", f) != 0);

        PosixFileAttributes attributes = Files.readAttributes(f.toPath(), PosixFileAttributes.class);
        assertEquals(0, unix.changeOwner(System.getProperty("user.name"), f));
        assertEquals(0, unix.changeGroup(attributes.group().getName(), f));
        assertTrue(unix.changeOwner("no-such-user-here", f) != 0);
        assertEquals(attributes.owner(), Files.getOwner(f.toPath()));

        Exception missing = assertThrows(Exception.class, () -> OSUtils.chmod(new File(tmp, "none").getPath(), "600"));
        assertTrue(missing.getMessage().endsWith(") not found"), missing.getMessage());
    }

    @Test
    void makeLinksAndAFifo() throws Exception {
        UnixUtils unix = (UnixUtils) OSUtils.getInstance();
        File source = file("source.txt");
        File hard = new File(tmp, "hard.txt");
        assertEquals(0, unix.createLink(source, hard));
        assertTrue(Files.isSameFile(source.toPath(), hard.toPath()));
        assertFalse(Files.isSymbolicLink(hard.toPath()));
        assertEquals(2, Files.getAttribute(source.toPath(), "unix:nlink"));

        File soft = new File(tmp, "soft.txt");
        assertEquals(0, unix.createLink(source, soft, true));
        assertTrue(Files.isSymbolicLink(soft.toPath()));
        assertEquals(source.toPath(), Files.readSymbolicLink(soft.toPath()));

        Path fifo = new File(tmp, "pipe").toPath();
        assertEquals(0, unix.mkfifo(fifo.toFile()));
        assertTrue(Files.readAttributes(fifo, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS).isOther());
        assertTrue(unix.mkfifo(fifo.toFile()) != 0);
    }

    @Test
    void findAndEndProcesses() throws Exception {
        UnixUtils unix = (UnixUtils) OSUtils.getInstance();
        Process killed = new ProcessBuilder("/bin/sleep", "37.125").start();
        Process terminated = new ProcessBuilder("/bin/sleep", "37.250").start();
        try {
            List pids = unix.listProcessIds("sleep 37.125");
            assertEquals(1, pids.size(), pids.toString());
            String cmdline = new String(Files.readAllBytes(new File("/proc/" + pids.get(0) + "/cmdline").toPath()));
            assertEquals("/bin/sleep\u000037.125\u0000", cmdline);
            assertEquals(0, unix.terminateProcess(Integer.parseInt((String) pids.get(0))));
            assertEquals(128 + 9, killed.waitFor());

            List other = unix.listProcessIds("sleep 37.250");
            assertEquals(1, other.size(), other.toString());
            assertEquals(0, unix.terminateProcess(Integer.parseInt((String) other.get(0)), 15));
            assertEquals(128 + 15, terminated.waitFor());
            assertTrue(unix.listProcessIds("sleep 37.125").isEmpty());
        } finally {
            killed.destroy();
            terminated.destroy();
        }
    }
}
