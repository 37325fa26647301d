/*
 * Carries an event name and a map of values. Typed getters convert whatever was put: Numbers and
 * Strings to Integer, anything to String, and Booleans or their text to boolean.
 */
package com.syledor.tapatalkpro.bean;

import java.util.HashMap;

/**
 * An event posted on the app's EventBus: a name ("package|event") and the values that go with it.
 */
public class EventMessage {

    private String eventName;
    private HashMap<String, Object> data = new HashMap<String, Object>();

    public EventMessage(String eventName) {
        this.eventName = eventName;
    }

    /**
     * A second put with the same key replaces the earlier value.
     */
    public void put(String key, Object value) {
        data.put(key, value);
    }

    public String getEventName() {
        return eventName;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public Object getObject(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        // Any stored object is turned into its String form; a missing key gives null.
        return value == null ? null : String.valueOf(value);
    }

    /**
     * A Number is truncated by intValue, so 3.7 gives 3. Text is parsed, so "12" gives 12. Text
     * that is not an integer, such as "abc", throws NumberFormatException. A missing key gives
     * null.
     */
    public Integer getInteger(String key) {
        Object value = data.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? null : Integer.valueOf(String.valueOf(value));
    }

    /**
     * A missing key becomes the text "null", which parses to false. Text is parsed ignoring case,
     * so "TRUE" gives true.
     */
    public boolean getBoolean(String key) {
        Object value = data.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }
}
