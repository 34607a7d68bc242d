package com.melnoto.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Utility class helper to simplify the process of adding files to zip file.
 * This class can add entries, close them etc.
 * It also exposes a threshold on the number of written entries; once that threshold
 * has been reached, a "threshold-marker" entry is written and an IOException is thrown
 * as a termination marker back to the caller for when to stop adding zip entries.
 *
 * Additionally there are a number of utility functions to do writing layers
 * so other classes do not have to have such basic functionality.
 *
 */
public class CollectionOutputStream extends FilterOutputStream {

	private ZipEntry m_ZipEntry;
	private int m_Threshold = 0;
	private int m_Written = 0;
	private String m_EntryPrefix;

	/**
	 * Construct the output by passing a ZipOutputStream to this class.
	 *
	 * @param   os the low-level output stream we will use to write to
	 */
	public CollectionOutputStream(ZipOutputStream os) {
		super(os);
    }

	private void streamContent(InputStream is, ZipOutputStream os) throws IOException {

		byte[] buf = new byte[1024];

		BufferedInputStream bis = new BufferedInputStream(is);

		try {
			int len = 0;
			while ((len = bis.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
		} catch (InterruptedIOException iioe) {
			Thread.currentThread().interrupt();
			throw iioe;
		} finally {
			bis.close();
		}
	}

	public void setThreshold(int threshold) {
		m_Threshold = threshold;
	}

	public int getThreshold() {
		return m_Threshold;
	}

	public void setEntryPrefix(String prefix) {
		m_EntryPrefix = prefix;
	}

	public String getEntryPrefix() {
		return m_EntryPrefix;
	}

	public int getWritten() {
		return m_Written;
	}

	public void writeZipEntry(String name) throws IOException {

		Logger logger = Logger.getLogger("profiler");

		ZipOutputStream os = (ZipOutputStream) out;

		if ((m_Threshold == 0) ||
			(m_Written < m_Threshold))
		{
			if(m_EntryPrefix != null) {
				name = m_EntryPrefix + name;
			}

			logger.info("Writing entry: " + name);
			m_ZipEntry = new ZipEntry(name);
			os.putNextEntry(m_ZipEntry);
			m_Written++;
		}
		else
		{
			logger.info("Writing entry: threshold-marker");
			m_ZipEntry = new ZipEntry("threshold-marker");
			os.putNextEntry(m_ZipEntry);
			this.closeZipEntry();
			throw new IOException("threshold-marker");
		}
	}

	public void writeFileToZip(String file) throws IOException {

		this.writeFileToZip(file, null);

	}

	public void writeFileToZip(String file, String strip) throws IOException {

		Logger logger = Logger.getLogger("profiler");

		ZipOutputStream os = (ZipOutputStream) out;

		File f = new File(file);

		String filepath = f.getAbsolutePath();

		if(strip != null) {
			filepath = filepath.replaceFirst(Pattern.quote(strip), "");
		}

		m_ZipEntry = new ZipEntry(filepath);

		if (f.isFile())
		{
			logger.info("Writing file entry: " + file);
			os.putNextEntry(m_ZipEntry);
			FileInputStream fis = new FileInputStream(f);
			streamContent(fis, os);
			os.closeEntry();
			m_Written++;
		}
		else if (f.isDirectory())
		{
			logger.info("Writing directory entry: " + file);
			m_ZipEntry = new ZipEntry(filepath + "/");
			os.putNextEntry(m_ZipEntry);
			os.closeEntry();
			m_Written++;
		}
		else
		{
			logger.info("Could not write entry: " + file);
		}

		m_ZipEntry = null;

		if ((m_Threshold != 0) &&
			(m_Written >= m_Threshold))
		{
			writeZipEntry("threshold-marker");
			throw new IOException("threshold-marker");
		}
	}

	public void closeZipEntry() throws IOException {
		if(m_ZipEntry != null) {
			((ZipOutputStream)out).closeEntry();
			m_ZipEntry = null;
		}
	}

	@Override
	public void close() throws IOException {
		this.closeZipEntry();
		super.close();
	}
}
