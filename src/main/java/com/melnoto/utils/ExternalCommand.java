/*
 * Runs an external program with a prepared environment, passes each line it prints to overridable
 * hooks, and records the exit code and elapsed time. A static block fills a shared default
 * environment once per class load. setCommandEnvs copies those defaults into each instance's
 * case-insensitive map before merging the caller's entries. startExec launches the process and
 * starts one StreamGrabberThread per output stream. It then blocks in waitFor and joins both
 * threads, so every parse call has finished before it returns; stopExec can be called from another
 * thread to destroy the process and end the grabbers early.
 */
package com.melnoto.utils;

import com.melnoto.utils.os.OSUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class ExternalCommand {
	/**
	 * Defaults that every instance starts from; only the static block below fills it, so every
	 * instance created later sees the same content.
	 */
	private static Map m_GlobalEnvVars = null;
	static {
		m_GlobalEnvVars = new TreeMap();
		// LANG and LC_ALL default to C; on Windows, a variable of the same name read from the
		// shell below replaces them.
		m_GlobalEnvVars.put("LANG", "C");
		m_GlobalEnvVars.put("LC_ALL", "C");
		Logger logger = Logger.getLogger(ExternalCommand.class.getName());
		if (OSUtils.isOSType("win")) {
			Process process = null;
			BufferedReader reader = null;
			// Captures the whole environment of a Windows shell, because a non-null envp passed to
			// Runtime.exec replaces the child's environment instead of adding to it.
			try {
				process = Runtime.getRuntime().exec(
						new String[] { "cmd", "/c", "set" });
				reader = new BufferedReader(new InputStreamReader(process
						.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					int index = line.indexOf('=');
					// Lines with no '=' or with '=' first are skipped; the split is at the first
					// '=', so "Path=a=b" gives key Path and value "a=b".
					if (index > 0) {
						m_GlobalEnvVars
								.put(line.substring(0, index), line
										.substring(index + 1));
					}
				}
				reader.close();
				process.destroy();
			} catch (InterruptedIOException e) {
				// Restores the interrupt flag that the I/O exception consumed, then keeps whatever
				// defaults are already in the map.
				Thread.currentThread().interrupt();
				logger.warn("ExternalCommand InterruptedIOException caught ("
						+ e.getMessage()
						+ ") getting win environment settings, using default",
						e);
			} catch (IOException e) {
				logger
						.warn(
								"ExternalCommand IOException caught ("
										+ e.getMessage()
										+ ") getting win environment settings, using default",
								e);
			}
		} else if (OSUtils.isOSType("aix")
				|| OSUtils.isOSType("hpux")) {
			// On AIX and HP-UX only lines of env output containing TZ followed by '=' are kept, so
			// the child still gets the time zone along with the C locale.
			logger.warn("ExternalCommand getting timezone (TZ) env var for "
					+ OSUtils.getOSName());
			Process process = null;
			BufferedReader reader = null;
			try {
				process = Runtime.getRuntime().exec(
						new String[] { "/bin/sh", "-c", "env | grep TZ\\s*=" });
				reader = new BufferedReader(new InputStreamReader(process
						.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					int index = line.indexOf('=');
					if (index > 0) {
						m_GlobalEnvVars
								.put(line.substring(0, index), line
										.substring(index + 1));
					}
				}
				reader.close();
				process.destroy();
			} catch (InterruptedIOException e) {
				Thread.currentThread().interrupt();
				logger
						.warn(
								"ExternalCommand InterruptedIOException caught ("
										+ e.getMessage()
										+ ") getting unix environment settings, using default",
								e);
			} catch (IOException e) {
				logger
						.warn(
								"ExternalCommand IOException caught ("
										+ e.getMessage()
										+ ") getting unix environment settings, using default",
								e);
			}
		}
	}

	/**
	 * Reads one output stream of the child line by line on its own thread and hands each line to
	 * parseOutput, so no pipe fills up while the caller waits in waitFor. As an inner class it
	 * reads the outer m_Process, m_PollInputFreqInMs and m_Logger.
	 */
	private class StreamGrabberThread extends Thread {
		private final InputStream mi_InputStream;
		/**
		 * Cleared by pollInput once the process has exited, or by stopStreamGrabber with
		 * stopTheRun true to end reading early.
		 */
		private boolean mi_Run;

		public StreamGrabberThread(final String name,
				final InputStream is) {
			super(name);
			mi_InputStream = is;
			mi_Run = true;
		}

		/**
		 * Waits until a line can be read without blocking. While no data is ready it calls
		 * exitValue, which throws IllegalThreadStateException until the process ends, and sleeps
		 * m_PollInputFreqInMs between tries. It returns true while the process runs or data is
		 * still ready, so output buffered before exit is read until ready() turns false.
		 */
		private boolean pollInput(final Reader r) throws IOException,
				InterruptedException {
			while (mi_Run && !r.ready() && m_Process != null) {
				try {
					m_Process.exitValue();
					mi_Run = false;
				} catch (Exception e) {
					Thread.sleep(m_PollInputFreqInMs);
				}
			}
			return (mi_Run || r.ready());
		}

		/**
		 * Reads one line terminated by '\n', '\r' or "\r\n". Returns null
		 * when the end of the stream is reached and no characters were read.
		 */
		private String readLine(final Reader r) throws IOException {
			final StringBuffer sb = new StringBuffer(80);
			int c;

			while ((c = r.read()) != -1) {
				if (c == '\n') {
					break;
				} else if (c == '\r') {
					// Peeks one character after a carriage return so that "\r\n" counts as one
					// terminator; for "ab\rcd" the reset puts 'c' back and the next call returns
					// "cd".
					r.mark(1);
					c = r.read();
					if (c != '\n' && c != -1) {
						r.reset();
					}
					break;
				} else {
					sb.append((char) c);
				}
			}
			// A last line with no terminator is still returned; only an empty read at end of
			// stream gives null.
			return (c == -1 && sb.length() == 0 ? null : sb.toString());
		}

		@Override
		public void run() {
			final InputStreamReader inputStreamReader = new InputStreamReader(
					mi_InputStream);
			final BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);
			String line = null;

			try {
				try {
					// With a positive frequency, reading goes through pollInput, so a stop request
					// is noticed while waiting for data. With zero, it blocks in readLine until
					// end of stream and checks mi_Run only between lines.
					if (m_PollInputFreqInMs > 0) {
						while (pollInput(bufferedReader)
								&& (line = readLine(bufferedReader)) != null) {
							parseOutput(line);
						}
					} else {
						while (mi_Run
								&& (line = bufferedReader.readLine()) != null) {
							parseOutput(line);
						}
					}
				} finally {
					// Closed in finally so the pipe is released even when reading ends by
					// exception.
					mi_InputStream.close();
					m_Logger.debug("ExternalCommand " + getName()
							+ " closed input stream");
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				m_Logger.warn("ExternalCommand " + getName()
						+ " received InterruptedException: " + e.getMessage());
			} catch (InterruptedIOException e) {
				Thread.currentThread().interrupt();
				m_Logger.warn("ExternalCommand " + getName()
						+ " received InterruptedIOException: " + e.getMessage());
			} catch (IOException e) {
				m_Logger.warn("ExternalCommand " + getName()
						+ " received IOException: " + e.getMessage());
			}
			m_Logger.debug("ExternalCommand " + getName()
					+ " no longer receiving input; last line read: " + line);
		}

		/**
		 * Hook for each line read; the base version discards the line, which is how stderr is
		 * drained when its content is not wanted.
		 */
		public void parseOutput(final String line) {
			// All parsing is ignored by default; subclasses override this
			// method when the output is needed
		}
	}

	private Logger m_Logger = Logger.getLogger("profiler");
	/**
	 * Wraps the child's input pipe; closed by stopStreamGrabbers, or right after launch when
	 * setCloseStdoutImmediately(true) was called.
	 */
	DataOutputStream m_Stdout = null;
	/**
	 * Grabber on the child's standard output, whose lines go to parseStdin.
	 */
	StreamGrabberThread m_Stdin = null;
	/**
	 * Grabber on the child's standard error; its lines reach parseStderr only when doReadStderr()
	 * is true.
	 */
	StreamGrabberThread m_Stderr = null;
	Process m_Process = null;
	/**
	 * Receives the error message from startExec() when launching throws IOException; nothing else
	 * in this class writes it.
	 */
	public String m_Output = "";
	private String m_Command;
	private String[] m_Parameters;
	private Map m_EnvironmentVars;
	/**
	 * Starts at 1 and stays there if the launch fails or waitFor is interrupted, so only a
	 * finished run can report 0.
	 */
	private int m_ReturnCode = 1;
	private long m_TimeInMsToExecute;
	private boolean m_DoCloseStdout;
	private boolean m_DoReadStderr;
	/**
	 * When true, most log messages name only m_Command and leave out its parameters.
	 */
	private boolean m_IsDetailHidden;
	private long m_PollInputFreqInMs;

	public ExternalCommand(final String command, final String[] parameters) {
		this(command, parameters, null);
	}

	/**
	 * Environment entries are parsed once here; the poll frequency defaults to 200 ms, which puts
	 * the grabbers in polling mode.
	 */
	public ExternalCommand(final String command, final String[] parameters,
			final String[] environmentVars) {
		setCommand(command);
		setCommandParams(parameters);
		setCommandEnvs(environmentVars);
		setPollInputFreqInMs(200);
	}

	/**
	 * Only destroys the process if one was started; the grabber threads are left alone here.
	 */
	private void stopProcess() {
		if (!m_IsDetailHidden) {
			m_Logger.info("   ExternalCommand requested to stop process-->"
					+ getCommandToExecute());
		} else {
			m_Logger.info("   ExternalCommand requested to stop process-->"
					+ m_Command);
		}
		if (m_Process != null) {
			if (!m_IsDetailHidden) {
				m_Logger.info("      ExternalCommand process ("
						+ getCommandToExecute()
						+ ") requested to stop.  Destroying process");
			} else {
				m_Logger.info("      ExternalCommand process (" + m_Command
						+ ") requested to stop.  Destroying process");
			}
			m_Process.destroy();
		} else {
			if (!m_IsDetailHidden) {
				m_Logger.info("      ExternalCommand process ("
						+ getCommandToExecute()
						+ ") requested to stop, but process was null");
			} else {
				m_Logger.info("      ExternalCommand process (" + m_Command
						+ ") requested to stop, but process was null");
			}
		}
	}

	/**
	 * With stopTheRun false the thread reads its stream to the end, so join returns only after
	 * every remaining line has been parsed.
	 */
	private void stopStreamGrabber(final StreamGrabberThread sgt,
								   final boolean stopTheRun) {
		if (stopTheRun) {
			// flag the StreamGrabberThreads to stop, this will force
			// them to stop polling for input.
			sgt.mi_Run = false;
		}
		// join the stream grabber threads back
		long begin = System.currentTimeMillis();
		try {
			if (m_Logger.isDebugEnabled()) {
				m_Logger.debug("         Stream grabber " + sgt.getName()
						+ " stopping, waiting for parsing to complete");
			}
			// Blocks with no timeout; if the caller is interrupted, it restores the flag and still
			// goes on to close the stream.
			sgt.join();
		} catch (InterruptedException e) {
			m_Logger.error("         Stream grabber " + sgt.getName()
					+ " wait interrupted.");
			Thread.currentThread().interrupt();
		}
		long end = System.currentTimeMillis();
		if (m_Logger.isDebugEnabled()) {
			m_Logger.debug("         Stream grabber " + sgt.getName()
					+ " time take to parse remaining data-->" + (end - begin)
					+ " (ms)");
		}
		try {
			if (m_Logger.isDebugEnabled()) {
				m_Logger.debug("         Stream grabber " + sgt.getName()
						+ " closing stream");
			}
			sgt.mi_InputStream.close();
		} catch (IOException e) {
			m_Logger.error("         Stream grabber " + sgt.getName()
					+ " got IOException on close of stream");
		}
	}

	/**
	 * Stops the stderr grabber first, then the stdout grabber, then closes the pipe to the child's
	 * input; each step is skipped when its field is null.
	 */
	private void stopStreamGrabbers(final boolean stopTheRun) {
		if (m_Stderr != null) {
			if (m_Logger.isDebugEnabled()) {
				if (!m_IsDetailHidden) {
					m_Logger.debug("      ExternalCommand process ("
							+ getCommandToExecute()
							+ ") calling stop on stderr stream grabber");
				} else {
					m_Logger.debug("      ExternalCommand process ("
							+ m_Command
							+ ") calling stop on stderr stream grabber");
				}
			}
			stopStreamGrabber(m_Stderr, stopTheRun);
			if (m_Logger.isDebugEnabled()) {
				if (!m_IsDetailHidden) {
					m_Logger.debug("      ExternalCommand process ("
							+ getCommandToExecute()
							+ ") stopped stderr stream grabber");
				} else {
					m_Logger
							.debug("      ExternalCommand process ("
									+ m_Command
									+ ") stopped stderr stream grabber");
				}
			}
		}
		if (m_Stdin != null) {
			if (m_Logger.isDebugEnabled()) {
				if (!m_IsDetailHidden) {
					m_Logger.debug("      ExternalCommand process ("
							+ getCommandToExecute()
							+ ") calling stop on stdin stream grabber");
				} else {
					m_Logger.debug("      ExternalCommand process ("
							+ m_Command
							+ ") calling stop on stdin stream grabber");
				}
			}
			stopStreamGrabber(m_Stdin, stopTheRun);
			if (m_Logger.isDebugEnabled()) {
				if (!m_IsDetailHidden) {
					m_Logger.debug("      ExternalCommand process ("
							+ getCommandToExecute()
							+ ") stopped stdin stream grabber");
				} else {
					m_Logger.debug("      ExternalCommand process ("
							+ m_Command + ") stopped stdin stream grabber");
				}
			}
		}

		// Close stdout
		if (m_Stdout != null) {
			try {
				m_Stdout.close();
			} catch (IOException e) {
				if (!m_IsDetailHidden) {
					m_Logger.error("ExternalCommand IOException caught closing stdout for-->"
									+ getCommandToExecute(),
							e);
				} else {
					m_Logger
							.error("ExternalCommand IOExcetion caught closing stdout for"
									+ m_Command);
				}
			}
		}
	}

	/**
	 * For command "ls" with parameters {"-l", "/tmp"} this gives {"ls", "-l", "/tmp"}, and null or
	 * empty parameters give {"ls"}; each parameter stays one argument, with no shell splitting.
	 */
	private String[] createCommandArray() {
		String[] retVal = null;
		// Create the array from the command and its parameters
		if (m_Parameters != null && m_Parameters.length > 0) {
			retVal = new String[1 + m_Parameters.length];
			retVal[0] = m_Command;
			for (int x = 0; x < m_Parameters.length; x++) {
				retVal[x + 1] = m_Parameters[x];
			}
		} else {
			retVal = new String[] { m_Command };
		}
		return retVal;
	}

	/**
	 * Called on a grabber thread for each line of the child's standard output; subclasses override
	 * it to collect output, and the default logs the line at warn level.
	 */
	protected void parseStdin(final String line) {
		m_Logger.warn("ExternalCommand stdin output-->" + line);
	}

	/**
	 * Called on the stderr grabber thread, and only when doReadStderr() is true.
	 */
	protected void parseStderr(final String line) {
		m_Logger.warn("ExternalCommand stderr output-->" + line);
	}

	public final String[] getParams() {
		return m_Parameters;
	}

	/**
	 * Joins the command and parameters with single spaces, for logging only; the process itself is
	 * launched from createCommandArray, so a parameter containing spaces is never split.
	 */
	public final String getCommandToExecute() {
		final StringBuffer buf = new StringBuffer();
		buf.append(m_Command);
		if (m_Parameters != null && m_Parameters.length > 0) {
			for (int x = 0; x < m_Parameters.length; x++) {
				buf.append(" " + m_Parameters[x]);
			}
		}
		return buf.toString();
	}

	/**
	 * Builds "KEY=value" strings in the map's case-insensitive key order. The array always holds
	 * at least the LANG and LC_ALL entries, and it becomes the child's whole environment.
	 */
	public final String[] getEnvironmentVariables() {
		final String[] retVal = new String[m_EnvironmentVars.size()];
		int n = 0;
		for (Iterator i = m_EnvironmentVars.entrySet().iterator(); i.hasNext();) {
			final Map.Entry entry = (Map.Entry) i.next();
			final String key = (String) entry.getKey();
			final String val = (String) entry.getValue();
			retVal[n++] = key + "=" + val;
		}
		if (m_Logger.isDebugEnabled()) {
			m_Logger.debug("ExternalCommand environment variables ("
					+ retVal.length + ") set to:");
			for (int x = 0; x < retVal.length; x++) {
				m_Logger.debug("   " + retVal[x]);
			}
		}
		return retVal;
	}

	public final long getExecutionTimeInMs() {
		return m_TimeInMsToExecute;
	}

	/**
	 * Launches with unnamed grabbers and turns an IOException into an error log plus a message in
	 * m_Output, so callers check getReturnCode() instead of catching.
	 */
	public final void startExec() {
		try {
			startExec(null);
		} catch(IOException ioe) {
			if(!m_IsDetailHidden) {
				m_Logger.error("ExternalCommand caught IOException ("+ioe.getMessage()+") executing command-->"+getCommandToExecute(),ioe);
				m_Output="ExternalCommand caught IOException ("+ioe.getMessage()+") executing command-->"+getCommandToExecute();
			} else {
				m_Logger.error("ExternalCommand caught IOException ("+ioe.getMessage()+") executing command-->"+m_Command,ioe);
				m_Output="ExternalCommand caught IOException ("+ioe.getMessage()+") executing command-->"+m_Command;
			}
		}
	}

	/**
	 * Runs the command to completion on the calling thread in this order: exec, optionally close
	 * the child's input, start both grabbers, wait, time the run, then join the grabbers in
	 * finally. A given name is appended to the thread names, for example "Stdin_job1".
	 */
	public final void startExec(final String name) throws IOException{
		if (m_Command != null) {
			final String cmd = getCommandToExecute();
			final String[] cmdArray = createCommandArray();
			final String[] envArray = getEnvironmentVariables();
			if (!m_IsDetailHidden) {
				m_Logger.info("ExternalCommand executing command-->" + cmd);
				m_Logger.info("   ExternalCommand cmd-->" + m_Command);
				m_Logger.info("   ExternalCommand cmdArray-->" + cmdArray.length);
				for (int x = 0; x < cmdArray.length; x++) {
					m_Logger.info("      ExternalCommand [" + x + "]-->" + cmdArray[x]);
				}
				if (envArray != null && envArray.length > 0) {
					m_Logger.info("   ExternalCommand envArray-->" + envArray.length);
					for (int x = 0; x < envArray.length; x++) {
						m_Logger.info("      ExternalCommand [" + x + "]-->" + envArray[x]);
					}
				}
				m_Logger.info("   ExternalCommand pollInput freq in ms-->" + m_PollInputFreqInMs);
				m_Logger.info("   ExternalCommand read stderr-->" + m_DoReadStderr);
				m_Logger.info("   ExternalCommand close stdout-->" + m_DoCloseStdout);
			}
			try {
				final long begin = System.currentTimeMillis();
				// Because envArray is non-null, the child gets only the variables the array holds,
				// not this JVM's environment.
				m_Process = Runtime.getRuntime().exec(cmdArray, envArray);
				m_Stdout = new DataOutputStream(m_Process.getOutputStream());
				// Closing the child's input right after launch lets programs that read until end
				// of input finish instead of waiting.
				if (doCloseStdoutImmediately()) {
					m_Logger.info("ExternalCommand requested to close stdout immediately for command-->" + m_Command);
					m_Stdout.close();
				}

				String stdinName = "Stdin";
				String stderrName = "Stderr";
				if (name != null) {
					stdinName = stdinName + "_" + name;
					stderrName = stderrName + "_" + name;

				}
				m_Stdin = new StreamGrabberThread(stdinName, m_Process.getInputStream()) {
					public void parseOutput(final String line) {
						parseStdin(line);
					}
				};
				m_Stdin.start();
				// If we have been requested to read from stderr
				// do so. Otherwise, ignore it
				if (doReadStderr()) {
					m_Logger.info("ExternalCommand requested to read from stderr stream for command-->" + m_Command);
					m_Stderr = new StreamGrabberThread(stderrName, m_Process.getErrorStream()) {
						public void parseOutput(final String line) {
							parseStderr(line);
						}
					};
					m_Stderr.start();
				} else {
					m_Logger.info("ExternalCommand requested not to read from stderr stream for command-->" + m_Command);
					// The stream is still drained, its lines ignored, so a child that writes much
					// to stderr does not block on a full pipe.
					m_Stderr = new StreamGrabberThread(stderrName, m_Process.getErrorStream());
					m_Stderr.start();
				}
				try {
					// Blocks until the child exits; meanwhile the grabbers drain both pipes, so a
					// child with large output cannot stall on a full pipe.
					m_ReturnCode = m_Process.waitFor();
				} catch (InterruptedException e) {
					if (!m_IsDetailHidden) {
						m_Logger.warn("ExternalCommand command interrupted-->" + getCommandToExecute());
					} else {
						m_Logger.warn("ExternalCommand command interrupted-->" + m_Command);
					}
					// On interrupt the child is destroyed and the flag restored, and m_ReturnCode
					// keeps its earlier value.
					stopProcess();
					Thread.currentThread().interrupt();
				}
				// The elapsed time covers launch through exit but not the grabber joins in
				// finally.
				m_TimeInMsToExecute = System.currentTimeMillis() - begin;
				if (m_ReturnCode == 0) {
					if (!m_IsDetailHidden) {
						m_Logger.info("ExternalCommand successfully executed command (return code: " + m_ReturnCode + ")-->" + cmd);
					} else {
						m_Logger.info("ExternalCommand successfully executed command (return code: " + m_ReturnCode + ")-->" + m_Command);
					}
				} else {
					if (!m_IsDetailHidden) {
						m_Logger.info("ExternalCommand failed to execute (return code: " + m_ReturnCode + ")-->" + cmd);
					} else {
						m_Logger.info("ExternalCommand failed to execute (return code: " + m_ReturnCode + ")-->" + m_Command);
					}
				}
			} finally {
				// Joins the grabbers without forcing them to stop, so no output is lost before
				// startExec returns.
				stopStreamGrabbers(false);
			}
		} else {
			m_Logger.error("ExternalCommand cannot execute since command is null");
		}
	}

	/**
	 * Meant to be called from another thread while startExec is blocked. It destroys the process,
	 * then stops the grabbers only if both exist and the caller is neither of them, since a
	 * grabber joining itself would wait forever.
	 */
	public final void stopExec() {
		stopProcess();
		final Thread currentThread = Thread.currentThread();
		if ((m_Stderr != null && m_Stdin != null) && (!currentThread.equals(m_Stderr) && !currentThread.equals(m_Stdin))) {
			stopStreamGrabbers(true);
		}
	}

	public final int getReturnCode() {
		return m_ReturnCode;
	}

	public final void setCommandEnvs(final String[] envs) {
		m_EnvironmentVars = new TreeMap(new EnvironmentComparator());
		m_EnvironmentVars.putAll(m_GlobalEnvVars);
		if (envs == null) {
			return;
		}
		for (int i = 0; i < envs.length; i++) {
			final int index = envs[i].indexOf('=');
			if (index > 0) {
				final String env = envs[i].substring(0, index);
				final String val = envs[i].substring(index + 1);
				final int begin = env.indexOf('@');
				final int end = env.lastIndexOf('@');
				String key = env;
				String sep = null;
				if ((begin == 0) && (end > begin)) {
					key = env.substring(end + 1);
					final String prop = env.substring(1, end);
					sep = System.getProperty(prop, prop);
				}
				String temp = (String) m_EnvironmentVars.get(key);
				if (temp != null && sep != null) {
					temp = temp + sep + val;
					m_EnvironmentVars.put(key, temp);
					m_Logger.info("Appending to environment vars: " + key
							+ "=" + val + " ===> " + key + "=" + temp);
				} else {
					m_EnvironmentVars.put(key, val);
					m_Logger.info("Overwriting environment vars: " + key + "="
							+ temp + " ===> " + key + "=" + val);
				}
			}
		}
	}

	public final void setCommandParams(final String[] parameters) {
		m_Parameters = parameters;
	}

	public final void setCommand(final String cmd) {
		if (cmd != null) {
			// Null is rejected here, so a constructed instance always has a command.
			m_Command = cmd;
		} else {
			throw new NullPointerException("Cannot set command to null");
		}
	}

	public final void setCloseStdoutImmediately(final boolean doClose) {
		m_DoCloseStdout = doClose;
	}

	public final boolean doCloseStdoutImmediately() {
		return m_DoCloseStdout;
	}

	public final void setReadStderr(final boolean doRead) {
		m_DoReadStderr = doRead;
	}

	public final boolean doReadStderr() {
		return m_DoReadStderr;
	}

	public final void setDetailHidden(final boolean isDetailHidden) {
		m_IsDetailHidden = isDetailHidden;
	}

	// Milliseconds to wait between polls for std in or std err data
	public void setPollInputFreqInMs(final long pollInputFreqInMs) {
		// Clamps the value to 0 to 10000 ms: -5 becomes 0, which switches the grabbers to plain
		// blocking reads, and 20000 becomes 10000.
		if (pollInputFreqInMs < 0) {
			m_PollInputFreqInMs = 0;
		} else if (pollInputFreqInMs > 10000) {
			m_PollInputFreqInMs = 10000;
		} else {
			m_PollInputFreqInMs = pollInputFreqInMs;
		}
	}

	/**
	 * Orders and matches environment names without regard to case by comparing upper-cased copies,
	 * so "Path" and "PATH" share one map entry.
	 */
	private static class EnvironmentComparator implements Comparator {
		public int compare(final Object a, final Object b) {
			final String s1 = (String) a;
			final String s2 = (String) b;
			return s1.toUpperCase().compareTo(s2.toUpperCase());
		}

		/**
		 * Every instance orders keys the same way, so any two instances count as equal.
		 */
		public boolean equals(final Object a) {
			return (a instanceof EnvironmentComparator);
		}
	}
}
