/*
 * Wraps one JSONObject, which setJson can swap so the helper can be reused. Every typed read goes
 * through get, which picks a conversion by the runtime class of the default.
 */
package com.syledor.tools.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Typed reads from a reply's JSONObject that accept numbers, numeric strings and "1"/"true" alike.
 */
public class JsonHelper {
    private JSONObject json;

    public JsonHelper(JSONObject json) {
        this.json = json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing key, a JSON null, a null key and a null object all come back as null, which get
     * then turns into the default.
     */
    private Object value(String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        return json.opt(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = value(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Numeric text is accepted: "12" and 12.7 both read as 12. Text that is not a number
            // throws NumberFormatException, which the catch below turns into the default.
            if (defaultValue instanceof Long) {
                Object converted = TypeUtil.toLong(value);
                return (T) (converted == null ? defaultValue : converted);
            }
            if (defaultValue instanceof Integer) {
                Object converted = TypeUtil.toInteger(value);
                return (T) (converted == null ? defaultValue : converted);
            }
            // Any present value yields a boolean here, so "no" or "0" reads as false rather than
            // as the default.
            if (defaultValue instanceof Boolean) {
                return (T) TypeUtil.toBoolean(value);
            }
            if (defaultValue instanceof String) {
                return (T) TypeUtil.toStr(value);
            }
            // With a null default, or a default of another class, the raw value is returned under
            // an unchecked cast.
            return (T) value;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public String optString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public Boolean getBoolean(String key) {
        return get(key, Boolean.FALSE);
    }

    public Boolean optBoolean(String key, Boolean defaultValue) {
        return get(key, defaultValue);
    }

    public int optInt(String key) {
        return get(key, Integer.valueOf(0)).intValue();
    }

    public Integer getInteger(String key) {
        return get(key, Integer.valueOf(0));
    }

    public Integer optInteger(String key, Integer defaultValue) {
        return get(key, defaultValue);
    }

    public long optLong(String key, long defaultValue) {
        return get(key, Long.valueOf(defaultValue)).longValue();
    }

    public JSONObject optJSONObject(String key) {
        // A value of another type, such as a string, gives null rather than a conversion.
        Object value = value(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray optJSONArray(String key) {
        Object value = value(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

}
