/*
 * Offers two ways to read a loosely typed map. The static get returns values as they are,
 * optionally filtered by class. The instance methods convert values through TypeUtil toward the
 * default's type.
 */
package com.syledor.tools.net;

import java.util.Map;

/**
 * Typed reads from a reply or event map, with a default for missing or unreadable values.
 */
public class MapReader {
    private Map<?, ?> map;

    public MapReader(Map<?, ?> map) {
        this.map = map;
    }

    /**
     * With checkType, a value of another class than the default's gives the default.
     */
    public static Object get(Map<?, ?> map, Object key, Object defaultValue, boolean checkType) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        // With a default of Integer 0 and a stored "5", checkType gives 0 and no check gives "5";
        // a null default skips the check.
        if (checkType && defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            return defaultValue;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value == null) {
            return defaultValue;
        }
        // Conversion follows the default's class: "7" becomes 7 for an Integer default, and
        // unparseable text falls back to the default.
        if (defaultValue instanceof Integer) {
            try {
                Integer i = TypeUtil.toInteger(value);
                return i == null ? defaultValue : (T) i;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        if (defaultValue instanceof Long) {
            try {
                Long l = TypeUtil.toLong(value);
                return l == null ? defaultValue : (T) l;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        if (defaultValue instanceof Boolean) {
            Boolean b = TypeUtil.toBoolean(value);
            return b == null ? defaultValue : (T) b;
        }
        if (defaultValue instanceof String) {
            // Unlike getString, a JSON null value here yields null, because toStr maps it to null
            // and no default is applied afterwards.
            return (T) TypeUtil.toStr(value);
        }
        return (T) value;
    }

    public String getString(String key, String defaultValue) {
        // A missing key and a JSON null both give the default; any other value is turned into
        // text, so 5 becomes "5".
        String value = map == null ? null : TypeUtil.toStr(map.get(key));
        return value == null ? defaultValue : value;
    }

    public Boolean optBoolean(String key, Boolean defaultValue) {
        return getValue(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getValue(key, Boolean.FALSE).booleanValue();
    }
}
