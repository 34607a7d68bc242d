package com.melnoto.utils.cmd;

import java.io.File;

/**
 * Parameters for configuring an OS command.  This particular set of parameters also
 * defaults to the <code>DefaultCommandParams</code> instance.
 *
 */
public class OSCommandParams extends DefaultCommandParams {
	// name constants
	/** Name constant for determine which executable of the command to use*/
	public static final String EXECUTABLE = "command.executable";
	/** Name constant for determining the parameters passed to the command */
	public static final String PARAMETERS = "command.parameters";
	/** Name constant for determining the environment for the executed command */
	public static final String ENVIRONMENT = "command.environment";
	/** name constant for handling the command stderr */
	public static final String STDERR_HANDLER = "command.stderr.handler";
	/** name constant for handling the command stdout */
	public static final String STDOUT_HANDLER = "command.stdout.handler";
	
	public OSCommandParams() {
		super(getDefaultParams());
	}

	public OSCommandParams(CommandParams defaults) {
		super(defaults);
	}
	
	public void setExecutable(File executable) {
		if (executable.exists() && executable.isFile()) {
			setParam(EXECUTABLE, executable);
		} else {
			throw new IllegalArgumentException("Executable '" + executable + "' does not exist, or is not an executable file");
		}
	}
	
	public File getExecutable() {
		return (File)getParam(EXECUTABLE);
	}
	
	public void setParameters(String [] parameters) {
		setParam(PARAMETERS, parameters);
	}
	
	public String [] getParameters() {
		return (String [])getParam(PARAMETERS);
	}
	
	public void setEnvironment(String [] environment) {
		setParam(ENVIRONMENT, environment);
	}
	
	public String [] getEnvironment() {
		return (String [])getParam(ENVIRONMENT);
	}
	
	public void setStderrHandler(CommandStreamHandler stderrHandler) {
		setParam(STDERR_HANDLER, stderrHandler);
	}
	
	public CommandStreamHandler getStderrHandler() {
		Object stderrHandler = getParam(STDERR_HANDLER);
		
		if (stderrHandler == null) {
			return (CommandStreamHandler)getDefaultParams().getParam(STDERR_HANDLER);
		}
		
		return (CommandStreamHandler)stderrHandler;
	}
	
	public void setStdoutHandler(CommandStreamHandler stdoutHandler) { 
		setParam(STDOUT_HANDLER, stdoutHandler);
	}
	
	public CommandStreamHandler getStdoutHandler() {
		Object stdoutHandler = getParam(STDOUT_HANDLER);
		
		if (stdoutHandler == null) {
			return (CommandStreamHandler)getDefaultParams().getParam(STDOUT_HANDLER);
		}
		
		return (CommandStreamHandler)stdoutHandler;
	}

}
