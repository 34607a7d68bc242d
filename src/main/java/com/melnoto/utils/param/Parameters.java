package com.melnoto.utils.param;

/**
 * <P>
 * Like the name says, <CODE>Parameters</CODE> are parameter name/value
 * pairs. The names for the <CODE>Parameters</CODE>
 * are unique, and are not supported to hierarchies (e.g., names
 * are case sensitive, and will, for instance, be different from
 * "parent_KEY" and "parent_key).
 *
 */
public interface Parameters {

    /**
     * Adds a parameter name/value pair to the local context
     * @param name  The unique parameter name
     * @param value The parameter value
     */
    public void setParam(String name, Object value);

    /**
     * Retrieves the named parameter, if found
     * @param name  The parameter name
     * @return The parameter value or <CODE>null</CODE> if a parameter by
     *          that name was not found in the local context
     */
    public Object getParam(String name);

    /**
     * Returns the parent context, if it is a Parameters instance; this
     * allows hierarchies that can manage data using these objects
     * @return The default parameters
     */
    public Parameters getDefaults();
}
