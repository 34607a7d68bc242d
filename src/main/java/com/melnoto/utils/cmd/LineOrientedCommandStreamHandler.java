package com.melnoto.utils.cmd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;

/**
 * A stream handler that breaks the output into lines.  This can then be hooked
 * into for custom command parsing.
 *
 */
public class LineOrientedCommandStreamHandler extends CommandStreamHandler {
	private long pollingIntervalMilli = 0;
	private int pollingIntervalNano = 25;
	
	/*
	 * Sleeps until input is ready or the handler leaves the RUN state;
	 * returns false if the handler was stopped and no input is pending
	 */
	private boolean pollInput(Reader r, long milli, int nano) throws IOException, InterruptedException {
		while (getState() == RUN && !r.ready()) {
			Thread.sleep(milli, nano);
		}
		
		return !(getState() == STOP && !r.ready());
	}
	
	/*
	 * Reads a line ended by \n, \r or \r\n; returns null at the end of the stream
	 */
	private String readLine(Reader r) throws IOException {
		int c;
		StringBuffer sb = new StringBuffer(80);
		
		while ((c = r.read()) != -1) {
			switch (c) {
			case '\r':
				// test in case carriage is the last character
				r.mark(1);
				c = r.read();
				if (c != '\n' && c != -1) {
					r.reset();
				}
				break;
			case '\n':
				break;
			default:
				sb.append((char)c);
				continue;
			}
			
			break;
		}
		
		return (c == -1 && sb.length() == 0) ? null : sb.toString();
	}
	
	public void handleLine(String line) {
		// default do nothing
	}

	protected void run() {
		InputStreamReader inputStreamReader = new InputStreamReader(getInputStream());
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		String line = null;
		
		try {
			try {
				if (pollingIntervalMilli == 0 && pollingIntervalNano == 0) {
					// default
					while (getState() != STOP && (line = bufferedReader.readLine()) != null) {
						handleLine(line);
					}
				} else {
					// polled
					while (
							pollInput
							(
								bufferedReader, 
								pollingIntervalMilli, pollingIntervalNano
							) && (line = readLine(bufferedReader)) != null) {
						handleLine(line);
					}
				}
			} finally {
				getInputStream().close();
			}
		} catch (InterruptedException e) {
			// exit
			Thread.currentThread().interrupt();
		}
		catch(InterruptedIOException ioe){
			Thread.currentThread().interrupt();
		}
		catch (IOException e) {
			// ignore
		}
	}
	
	/**
	 * Sets the polling interval in milliseconds for polling for data from the inputstream.
	 * Note: The behavior of parsing can be different depending on the polling interval.
	 * @param pollingIntervalMilli the polling interval in milliseconds
	 */
	public void setPollingIntervalMilli(long pollingIntervalMilli) {
		this.pollingIntervalMilli = pollingIntervalMilli;
	}
	
	/**
	 * Gets the polling interval in milliseconds for polling for data from the inputstream.
	 * Note: The behavior of parsing can be different depending on the polling interval.
	 * @return the polling interval in milliseconds for this stream handler to poll
	 */
	public long getPollingIntervalMilli() {
		return pollingIntervalMilli;
	}
	
	/**
	 * Sets the additional polling interval in nanoseconds for polling for data from the inputstream.
	 * Note: The behavior of parsing can be different depending on the polling interval.
	 * @param pollingIntervalNano the polling interval in nanoseconds
	 */
	public void setPollingIntervalNano(int pollingIntervalNano) {
		this.pollingIntervalNano = pollingIntervalNano;
	}
	
	/**
	 * Gets the additional polling interval in nanoseconds for polling for data from the inputstream.
	 * Note: The behavior of parsing can be different depending on the polling interval.
	 * @return the additional polling interval in nanoseconds
	 */
	public int getPollingIntervalNano() {
		return pollingIntervalNano;
	}
}
