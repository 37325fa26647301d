package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.url.ForumUrls;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Tells the server where the device is, as its country and time zone, so that what it pushes
 * (daily picks, digests) fits the user's place and hour.
 */
public class LocationReporter {
    private final Context context;

    public LocationReporter(Context context) {
        this.context = context;
    }

    public void report() {
        String location = Locale.getDefault().getCountry() + "|" + TimeZone.getDefault().getID();
        ApiRequest.send(context, ForumUrls.getSettingUrl(context, "location", location), null);
    }
}
