/*
 * Turns the forum's list of field maps into CustomRegisterField objects and answers questions
 * about each one. It can tell which personal data a field asks for, by a lowercase substring of
 * its key or name, and which widget its type names. getOptions splits the options text into
 * value/label pairs. parse never fills prefetchValue.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tools.net.MapReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One registration field a forum asks for (prefetch_account's custom_register_fields): its
 * type, options ("value=label|value=label") and the value prefilled for an SSO registration.
 */
public class CustomRegisterField implements Serializable {
    public String name;
    public String key;
    public String type;
    public String format;
    public String defaultValue;
    public String options;
    public String prefetchValue;

    public static ArrayList<CustomRegisterField> parse(Object[] fields) {
        ArrayList<CustomRegisterField> list = new ArrayList<CustomRegisterField>();
        for (Object field : fields) {
            MapReader reader = new MapReader((HashMap) field);
            CustomRegisterField registerField = new CustomRegisterField();
            // Missing entries become empty strings, so the later lowercase and split calls on
            // name, key and options always get text.
            registerField.name = reader.getString("name", "");
            registerField.key = reader.getString("key", "");
            registerField.type = reader.getString("type", "");
            registerField.format = reader.getString("format", "");
            registerField.defaultValue = reader.getString("default", "");
            registerField.options = reader.getString("options", "");
            list.add(registerField);
        }
        return list;
    }

    private boolean names(String word) {
        // Matches anywhere in either text, so a key "user_birthday" or a name "Date of birth" both
        // count for "birth"; word must already be lowercase.
        return key.toLowerCase().contains(word) || name.toLowerCase().contains(word);
    }

    public boolean isBirthday() {
        return names("birth");
    }

    public boolean isGender() {
        return names("gender");
    }

    public boolean isCountry() {
        return names("country");
    }

    public boolean isLocation() {
        return names("location");
    }

    public boolean isRadioType() {
        return "radio".equalsIgnoreCase(type);
    }

    public boolean isDropType() {
        return "drop".equalsIgnoreCase(type);
    }

    public boolean isCheckBoxType() {
        return "cbox".equalsIgnoreCase(type);
    }

    public boolean isInputType() {
        return "input".equalsIgnoreCase(type);
    }

    public boolean isTextAreaType() {
        return "textarea".equalsIgnoreCase(type);
    }

    /** The option values, in order. */
    public ArrayList<String[]> getOptions() {
        ArrayList<String[]> list = new ArrayList<String[]>();
        // split takes a regular expression, hence the escaped pipe; "m=Male|f=Female" gives
        // ["m","Male"] and ["f","Female"], while an empty options text gives no pairs.
        for (String option : options.split("\\|")) {
            int eq = option.indexOf('=');
            // Parts with no '=' or with '=' first are dropped; only the first '=' splits, so
            // "a=b=c" gives ["a","b=c"].
            if (eq > 0) {
                list.add(new String[]{option.substring(0, eq), option.substring(eq + 1)});
            }
        }
        return list;
    }
}
