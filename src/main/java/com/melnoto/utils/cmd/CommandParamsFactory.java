package com.melnoto.utils.cmd;

/**
 * This is a factory for creating default command parameters.
 * Calls to <code>getDefaultParams()</code> should return the same
 * instance, so all subsequent calls will return the same
 * defaults.
 *
 */
public interface CommandParamsFactory {
	CommandParams getDefaultParams();
}
