package com.melnoto.utils.cmd;

import java.io.InputStream;

/**
 * Handles an incoming stream from a command.  Subclasses define <code>run</code> to
 * consume the stream; the state tells the handler whether to keep running, drain the
 * remaining input or stop.
 * @see OSCommandParams
 */
public abstract class CommandStreamHandler {
	public static final int RUN = 0;
	public static final int DRAIN = 1;
	public static final int STOP = 2;
	private volatile int state = RUN;
	private InputStream inputStream;
	
	/**
	 * Resolves the current state of this object.  Meant for internal use.
	 * @return the current state of this handler
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * Sets the state for this handler
	 * @param state the state to set for this handler
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Gets the input stream for this handler
	 * @return the input stream this handler should read from
	 */
	public InputStream getInputStream() {
		return inputStream;
	}
	
	/**
	 * Sets the input stream for this handler
	 * @param inputStream the input stream to read in data from
	 */
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	
	/**
	 * Subclasses must define the method for running this handler
	 */
	protected abstract void run();
}
