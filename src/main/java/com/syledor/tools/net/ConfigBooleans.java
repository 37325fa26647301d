package com.syledor.tools.net;

/**
 * Reads an on/off value of the function config ("1", "true", 1, true); unset gives the default.
 */
public class ConfigBooleans {

    public static boolean getBoolean(Object value, boolean defaultValue) {
        Boolean b = TypeUtil.toBoolean(value);
        return b == null ? defaultValue : b.booleanValue();
    }
}
