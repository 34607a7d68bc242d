package com.melnoto.utils.cmd;

import com.melnoto.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Provides for spawning a command and communicating with it through the stdin, stdout and
 * stderr streams.
 *
 */
public class Command {
	private static final Logger LOG = Logger.getLogger("profiler");
	
	private Process process;
	private CommandParams parameters;
	private StreamReader stderr;
	private StreamReader stdin;
	private OutputStream stdout;
	private Object writeLock;
	
	/* the inner class thread to handle the stream handling */
	private class StreamReader extends Thread {
		private final CommandStreamHandler handler;
		
		public StreamReader(String name, CommandStreamHandler handler) {
			super(name);
			this.handler = handler;
		}
		
		public void run() {
			handler.run();
		}
	}
	
	/**
	 * Class constructor - takes a file reference to the executable.
	 * @param cmd the file reference to the executable program
	 */
	public Command(File cmd) {
		// provide for direct calls on a file object, assuming default params
		this(new OSCommandParams());
		getParams().setParam(OSCommandParams.EXECUTABLE, cmd);
	}
	
	/**
	 * Class constructor that takes the parameters object
	 * @param parameters
	 */
	public Command(CommandParams parameters) {
		this.parameters = parameters;	
		writeLock = new Object();
	}
	
	/* Cleanup code for stopping the stream handler */
	private void stopStreamReader(StreamReader sr, boolean force) {
		if (force) {
			sr.handler.setState(CommandStreamHandler.STOP);
		} else {
			sr.handler.setState(CommandStreamHandler.DRAIN);;
		}
		
		try {
			sr.join();
		} catch (InterruptedException e) {
			// re-interrupt
			Thread.currentThread().interrupt();
		}
		
		try {
			sr.handler.getInputStream().close();
		} catch (IOException e) {
			; // ignore
		}
	}

	/**
	 * gets the parameters for the command run
	 * @return the command line parameters object
	 */
	public CommandParams getParams() {
		return parameters;
	}
	
	/**
	 * Sets the command line parameters for the command object
	 * @param parameters
	 */
	public void setParams(CommandParams parameters) {
		this.parameters = parameters;
	}
	
	/**
	 * Executes this command.  Once started, users can read from the stdout of this command.
	 * @return the return code from the command
	 * @throws IOException if there is an error running the command
	 */
	public int execute() throws IOException {
		OSCommandParams params = (OSCommandParams)getParams();
		
		File cmd = params.getExecutable();
		String [] cmdp = params.getParameters();
		String [] envs = params.getEnvironment();
		
		if (envs != null && envs.length == 0) {
			envs = null;
		}
		String [] cmdArray;
		
		if (cmdp != null && cmdp.length > 0) {
			cmdArray = new String[cmdp.length + 1];
			System.arraycopy(cmdp, 0, cmdArray, 1, cmdp.length);
		} else {
			cmdArray = new String[1];
		}
		cmdArray[0] = cmd.getAbsolutePath();
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("exec cmdArray=" + StringUtils.convertArraytoDelimitedString(cmdArray, " "));
			if (envs != null) {
				LOG.debug("exec envs=" + Arrays.asList(envs));
			}
		}
		
		process = Runtime.getRuntime().exec(cmdArray, envs);
		params.getStderrHandler().setInputStream(process.getErrorStream());
		stderr = new StreamReader(cmd.getName() + "_stderr", params.getStderrHandler());
		stderr.start();
		
		params.getStdoutHandler().setInputStream(process.getInputStream());
		stdin = new StreamReader(cmd.getName() + "_stdin", params.getStdoutHandler());
		stdin.start();
		
		int retval = -1;
		
		synchronized (writeLock) {
			stdout = new BufferedOutputStream(process.getOutputStream());
			writeLock.notifyAll();
		}
		
		try {
			retval = process.waitFor();
		} catch (InterruptedException e) {
			retval = -1;
			Thread.currentThread().interrupt();
		} finally {
			/* 
			 * Let the stream readers drain their remaining output,
			 * then close the stream to the process
			 */
			stopStreamReader(stdin, false); 
			stopStreamReader(stderr, false);
			if (stdout != null) {
				stdout.close();
				stdout = null;
			}
		}
		
		return retval;
	}
	
	/**
	 * Writes output to the stdin of the process.  If the process has not been started yet, this
	 * method blocks until the command has been started.
	 * @param bytes the byte buffer to write
	 * @param offset the offset in the buffer to start reading
	 * @param length the length to read
	 * @throws IOException if an error occurs writing to the stdout of the process
	 */
	public void write(byte [] bytes, int offset, int length) throws IOException {
		synchronized (writeLock) {
			// block if the command hasn't been started yet
			while (stdout == null) {
				try {
					writeLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		if (bytes == null) {
			throw new NullPointerException("Provided byte array cannot be null");
		}
		stdout.write(bytes, offset, length);
	}
	
	/**
	 * Writes output to the stdin of the process.  If the process has not been started yet, this
	 * method blocks until the command has been started.
	 * @param bytes the byte buffer to write
	 * @throws IOException if an error occurs writing to the stdout of the process
	 */
	public void write(byte[] bytes) throws IOException {
		write(bytes,0,bytes.length);
	}
	
	/**
	 * Writes output to the stdin of the process.  If the process has not been started yet, this
	 * method blocks until the command has been started.
	 * @param string the string to write to the process' stdin
	 * @throws IOException if an error occurs writing to the stream
	 */
	public void write(String string) throws IOException {
		if (string == null) {
			throw new NullPointerException("Provided string cannot be null");
		}
		
		write(string.getBytes());
	}
	
	/**
	 * Writes output to the stdin of the process.  If the process has not been started yet, this
	 * method blocks until the command has been started.
	 * @param inputStream the inputstream to read to write to stdin of the process
	 * @throws IOException if an error occurs writing to the stream
	 */
	public void write(InputStream inputStream) throws IOException {
		if (inputStream == null) {
			throw new NullPointerException("Provided stream cannot be null");
		}
		
		int len = 0;
		byte [] buffer = new byte[4096];
		while ((len = inputStream.read(buffer)) > 0) {
			write(buffer,0,len);
		}
		writeFlush();
	}
	
	/**
	 * Writes a line string to the stdouput of the process.  This is a convenience method that is 
	 * equivalent to writing the string followed by writing the system's line separator string.
	 * @param string the string to write to process
	 * @throws IOException if there is an error writing to the stdout stream
	 */
	public void writeLine(String string) throws IOException {
		write(string);
		write(System.getProperty("line.separator"));
	}
	
	/**
	 * flushes the stdout stream of the process, if possible
	 * @throws IOException 
	 */
	public void writeFlush() throws IOException {
		if (stdout == null) {
			throw new NullPointerException("Stdout stream is null, cannot flush");
		}
		stdout.flush();
	}
	
	/**
	 * If the process is still running, this call closes the stdout stream of the process
	 */
	public void writeClose() {
		if (stdout == null) {
			throw new NullPointerException("Stdout stream is null, cannot close");
		}
		
		try {
			writeFlush();
			stdout.close();
			stdout = null;
		} catch (IOException e) {
			// do nothing
		}
	}
	
	public int exitValue() {
		return process.exitValue();
	}

	/**
	 * If a process is running this call, it kills the process and cleans up all
	 * associated stream handlers.
	 * 
	 */
	public void stop() {
		/* kill/terminate the process first */
		if (process != null) {
			process.destroy();
		}
		
		
		/* now clean up the stream handlers */
		stopStreamReader(stdin, true);
		stopStreamReader(stderr, true);
	}
	/**
	 * Runs a script and feeds an XML document to its stdin, logging the parsed output.
	 */
	public static void main(String [] args) throws Exception {
		final Command cmd = new Command(new File("C:\\WINDOWS\\SYSTEM32\\CSCRIPT.EXE"));
		String [] params = new String [] {"//Nologo","C:\\test.vbs"};
		cmd.getParams().setParam(OSCommandParams.PARAMETERS, params);
		cmd.getParams().setParam(OSCommandParams.STDOUT_HANDLER, new CommandStreamHandler() {
		
			protected void run() {
				try {
				// Use the default (non-validating) parser
				  SAXParserFactory factory = SAXParserFactory.newInstance();
				  factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	
				    // Parse the input
				    SAXParser saxParser = factory.newSAXParser();
				    saxParser.parse(new InputSource(getInputStream()), new DefaultHandler() {
				      public void startElement(String uri, String localName,
				                      String qName, Attributes attributes)
				        throws SAXException {
				        LOG.info("Parsed start element: " + qName);
				      }
	
				      public void endElement(String uri, String localName, String qName)
				        throws SAXException {
				        LOG.info("  Parsed end element: " + qName);
				      }
	
				    });
				} catch (Exception e) {
					LOG.error("Error:", e);
				}
			}
		});
		
		Thread go = new Thread(new Runnable() {
			public void run() {
				try {
					cmd.execute();
				} catch (IOException e) {
					LOG.error("Command error", e);
				} 
			}
		});
		
		go.start();
		
		// populate the xml
	    StringWriter stringWriter = new StringWriter();
	    PrintWriter printWriter = new PrintWriter(stringWriter);
	    printWriter.print("<this>");
		printWriter.print("\t<is>");
		printWriter.print("\t\t<an>");
		printWriter.print("\t\t\t<xml>");
		printWriter.print("\t\t\t\t<document>woohoo</document>");
		printWriter.print("\t\t\t</xml>");
		printWriter.print("\t\t</an>");
		printWriter.print("\t</is>");
		printWriter.println("</this>");
		printWriter.close();
		
		ByteArrayInputStream bais = new ByteArrayInputStream(stringWriter.toString().getBytes());
		cmd.write(bais);
	}

}
