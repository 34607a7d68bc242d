package com.melnoto.utils.cmd;

import org.apache.log4j.Logger;

public class DefaultCommandParamsFactory implements CommandParamsFactory {
	private static final Logger LOG = Logger.getLogger("profiler");
	
	private CommandParams parameters;
	
	public synchronized CommandParams getDefaultParams() {
		if (parameters == null) {
			parameters = createParams();
		}
		return parameters;
	}
	
	protected CommandParams createParams() {
		// Default parameters to run a command via the OS
		OSCommandParams params = new OSCommandParams(null);
		params.setEnvironment(new String[0]);
		params.setParameters(new String[0]);
		params.setStderrHandler(new LineOrientedCommandStreamHandler() {
			public void handleLine(String line) {
				LOG.error(line);
			}
		});
		params.setStdoutHandler(new LineOrientedCommandStreamHandler() {
			public void handleLine(String line) {
				LOG.info(line);
			}
		});
		return params;
	}	
}
