package com.syledor.tools.net;

/**
 * Reads one JSON value as text: null and JSON null give "".
 */
public class JsonValueUtil {

    public static String asString(Object value) {
        String s = TypeUtil.toStr(value);
        return s == null ? "" : s;
    }
}
