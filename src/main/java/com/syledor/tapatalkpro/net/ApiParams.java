/*
 * Builds the map of app and device values that POSTs to the app's servers carry. getInstance makes
 * one shared instance on its first call and returns that same instance afterwards, whatever
 * context later calls pass. getBaseParams builds a new map on each call, so callers can add their
 * own keys to it.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.url.UrlBuilder;

import java.util.HashMap;

/**
 * The app and device parameters every POST to the app's servers carries.
 */
public class ApiParams {
    private static ApiParams instance;
    private Context context;

    private ApiParams(Context context) {
        // The application context outlives any screen whose context is passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized ApiParams getInstance(Context context) {
        if (instance == null) {
            instance = new ApiParams(context);
        }
        return instance;
    }

    public HashMap<String, Object> getBaseParams() {
        StringUtil.loadAppInfo();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("app_id", UrlBuilder.appId);
        params.put("app_key", UrlBuilder.appKey);
        params.put("app_name", TapatalkApp.appName);
        params.put("version", String.valueOf(StringUtil.getVersionCode()));
        params.put("device_id", StringUtil.getDeviceId(context));
        params.put("device_type", StringUtil.getDeviceType());
        params.put("locale", StringUtil.getLocale(context));
        return params;
    }
}
