/*
 * Implements the OSUtils operations for Windows without doing any work: each group, owner,
 * permission, link and terminate call returns 0 without touching the file or process, and listing
 * process ids returns null.
 */
package com.melnoto.utils.os;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class WindowsUtils extends OSUtils {

    public WindowsUtils() {}

    @Override
    public int changeGroup(String group, File file) throws IOException {

        return 0;
    }

    @Override
    public int changeOwner(String owner, File file) throws IOException {

        return 0;
    }

    @Override
    public int changePermission(String permission, File file) throws IOException {

        return 0;
    }

    @Override
    public int createLink(File source, File target) throws IOException {

        return 0;
    }

    @Override
    public int createLink(File source, File target, boolean symbolic) throws IOException {

        return 0;
    }

    /**
     * Returns null rather than an empty list, so callers that iterate the result must check for
     * null first.
     */
    @Override
    public List listProcessIds(String procname) throws IOException {

        return null;
    }

    @Override
    public int terminateProcess(int pid, int signal) throws IOException {

        return 0;
    }

    @Override
    public int terminateProcess(int pid) throws IOException {

        return 0;
    }

}
