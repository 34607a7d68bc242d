package com.melnoto.utils.param;

import java.util.HashMap;
import java.util.Map;

/**
 * <P>
 * A <CODE>Parameters</CODE> implementation that holds its name/value pairs
 * locally and falls back to its defaults for a name it does not hold.
 *
 */
public class DefaultParameters implements Parameters {

    private final Map<String, Object> params = new HashMap<String, Object>();
    private final Parameters defaults;

    /**
     * @param defaults The parameters consulted for a name that is not
     *          set locally; may be <CODE>null</CODE>
     */
    public DefaultParameters(Parameters defaults) {
        this.defaults = defaults;
    }

    public void setParam(String name, Object value) {
        params.put(name, value);
    }

    public Object getParam(String name) {
        Object value = params.get(name);
        if (value == null && defaults != null) {
            return defaults.getParam(name);
        }
        return value;
    }

    public Parameters getDefaults() {
        return defaults;
    }
}
