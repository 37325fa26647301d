/*
 * Wraps a possibly null Bundle so that argument reads need no null check at the call site.
 */
package com.syledor.tools.net;

import android.os.Bundle;

/**
 * Reads fragment arguments with defaults; a null bundle gives the defaults.
 */
public class BundleHelper {
    private Bundle bundle;

    public BundleHelper(Bundle bundle) {
        this.bundle = bundle;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle == null ? defaultValue : bundle.getBoolean(key, defaultValue);
    }

    /**
     * Bundle.getString also returns the default when the key maps to null, not only when the key
     * is missing.
     */
    public String getString(String key, String defaultValue) {
        return bundle == null ? defaultValue : bundle.getString(key, defaultValue);
    }
}
