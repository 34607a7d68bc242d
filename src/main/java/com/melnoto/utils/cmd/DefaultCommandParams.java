package com.melnoto.utils.cmd;

import com.melnoto.utils.param.DefaultParameters;

/**
 * Default params for a <code>CommandParams</code> instance.  The defaults are
 * taken from the configured <code>CommandParamsFactory</code>.
 *
 */
public class DefaultCommandParams extends DefaultParameters implements
		CommandParams {
	private static CommandParamsFactory commandParamsFactory = new DefaultCommandParamsFactory();
	
	/*
	 * Sets the factory used to create the default params
	 */
	public static void setCommandParamsFactory(CommandParamsFactory commandParamsFactory) {
		if (commandParamsFactory == null) {
			throw new NullPointerException("Command parameter factory cannot be null");
		}
		DefaultCommandParams.commandParamsFactory = commandParamsFactory;
	}
	
	public static CommandParams getDefaultParams() {
		return commandParamsFactory.getDefaultParams();
	}

	public DefaultCommandParams() {
		this(getDefaultParams());
	}

	public DefaultCommandParams(CommandParams defaults) {
		super(defaults);
	}
}
