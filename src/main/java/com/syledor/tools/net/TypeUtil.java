/*
 * Holds the shared conversions behind the readers in this package. toStr is the base case, and
 * toLong and toBoolean fall back to it for anything that is not already a number or a boolean.
 */
package com.syledor.tools.net;

/**
 * Reads loosely typed reply values (numbers, numeric strings, "1"/"true", XML-RPC byte[] text).
 */
public class TypeUtil {

    /**
     * Goes through toLong and keeps the low 32 bits, so 4294967297 becomes 1.
     */
    public static Integer toInteger(Object value) {
        Long l = toLong(value);
        return l == null ? null : Integer.valueOf(l.intValue());
    }

    public static Long toLong(Object value) {
        if (value instanceof Number) {
            return Long.valueOf(((Number) value).longValue());
        }
        if (value instanceof Boolean) {
            return Long.valueOf(((Boolean) value).booleanValue() ? 1L : 0L);
        }
        String s = toStr(value);
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        // Whole-number text parses directly, and decimal text such as "12.7" is truncated to 12.
        // Text that is neither throws NumberFormatException to the caller.
        try {
            return Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return Long.valueOf((long) Double.parseDouble(s.trim()));
        }
    }

    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return Boolean.valueOf(((Number) value).intValue() != 0);
        }
        String s = toStr(value);
        if (s == null) {
            return null;
        }
        // Only "true" or "yes" in any case, or exactly "1", count as true; "0", "" and any other
        // text give false.
        return Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s) || "yes".equalsIgnoreCase(s));
    }

    public static String toStr(Object value) {
        if (value == null || value == org.json.JSONObject.NULL) {
            return null;
        }
        if (value instanceof byte[]) {
            try {
                return new String((byte[]) value, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return new String((byte[]) value);
            }
        }
        return String.valueOf(value);
    }
}
