/*
 * Writes zip content through a wrapped ZipOutputStream. A caller either opens a named entry with
 * writeZipEntry and writes bytes through the inherited write methods, or adds whole files and
 * directories with the writeFile methods, which open and close their own entries. m_ZipEntry
 * tracks an entry left open by writeZipEntry, so the next writeZipEntry call or close can close it
 * first.
 */
package com.melnoto.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class PackListOutputStream extends FilterOutputStream
{

    public PackListOutputStream(ZipOutputStream zipOutputStream)
    {
        super(zipOutputStream);
    }

    /**
     * Copies is into the current entry in reads of up to 1024 bytes and closes is on every path.
     * An InterruptedIOException restores the thread's interrupt flag before it is rethrown, so
     * callers still see the interrupt.
     */
    private void streamContent(InputStream is, ZipOutputStream zos)
        throws IOException
    {
        byte buf[] = new byte[1024];
        BufferedInputStream bis = new BufferedInputStream(is);
        int len;
        try
        {
            while((len = bis.read(buf)) > 0) 
                zos.write(buf, 0, len);
        }
        catch(InterruptedIOException e)
        {
            Thread.currentThread().interrupt();
            throw e;
        }
        finally
        {
            bis.close();
        }
    }

    /**
     * Closes any entry still open from an earlier call, then opens name; bytes written afterwards
     * go into it until the next entry or close.
     */
    public void writeZipEntry(String name)
        throws IOException
    {
        LOG.info("Writing zip entry to pack list stream: " + name);
        ZipOutputStream zos = (ZipOutputStream)out;
        if(m_ZipEntry != null)
            zos.closeEntry();
        m_ZipEntry = new ZipEntry(name);
        zos.putNextEntry(m_ZipEntry);
    }

    public void writeFileToZip(String name, boolean flatten)
        throws IOException
    {
        ZipOutputStream zos = (ZipOutputStream)out;
        File file = new File(name);
        // With flatten, only the last path element is kept, so "/data/a.txt" is stored as "a.txt";
        // otherwise the absolute path is used.
        m_ZipEntry = new ZipEntry(flatten ? file.getName() : file.getAbsolutePath());
        if(file.isFile())
        {
            LOG.info("Writing file entry: " + name);
            zos.putNextEntry(m_ZipEntry);
            FileInputStream fis = new FileInputStream(file);
            streamContent(fis, zos);
            zos.closeEntry();
        } else
        if(file.isDirectory())
        {
            LOG.info("Writing directory entry: " + name);
            // The trailing "/" marks the entry as a directory in the zip; it holds no data.
            m_ZipEntry = new ZipEntry(m_ZipEntry.getName() + "/");
            zos.putNextEntry(m_ZipEntry);
            zos.closeEntry();
        } else
        {
            LOG.info("Could not write entry: " + name);
        }
        // Every branch has already closed its own entry, so clearing this keeps close from closing
        // one a second time.
        m_ZipEntry = null;
    }

    /**
     * Each name from FileUtils.listFileNames is joined to directory before it is added, so "logs"
     * and "a.log" become "logs/a.log" on Unix.
     */
    public void writeFilesToZip(String directory, String regexp, boolean flatten)
        throws IOException
    {
        String files[] = FileUtils.listFileNames(directory, regexp);
        for(int i = 0; i < files.length; i++)
            files[i] = (new File(directory, files[i])).getPath();
        writeFilesToZip(directory, files, flatten);
    }

    public void writeFilesToZip(String directory, String files[], boolean flatten)
        throws IOException
    {
        // A directory name with no separator, such as "logs", gets one appended. The directory
        // itself is written as the first entry, then each file in turn.
        if(directory.indexOf(File.separator) == -1)
            directory = directory + File.separator;
        writeFileToZip(directory, flatten);
        for(int i = 0; i < files.length; i++)
            writeFileToZip(files[i], flatten);

    }

    /**
     * Closes an entry left open by writeZipEntry; FilterOutputStream.close then flushes and closes
     * the zip stream.
     */
    public void close()
        throws IOException
    {
        if(m_ZipEntry != null)
        {
            ((ZipOutputStream)out).closeEntry();
            m_ZipEntry = null;
        }
        super.close();
    }

    private static final Logger LOG = Logger.getLogger("profiler");
    private ZipEntry m_ZipEntry;

}
