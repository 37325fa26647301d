/*
 * Stand-in for Flurry's FlurryAgent (com.flurry.android): keeps the targeting it is given; there
 * is no Flurry service to send it to.
 */
package com.flurry.android;

public final class FlurryAgent {
    private static boolean logEnabled;
    private static byte gender = -1;
    private static int age;
    private static double latitude;
    private static double longitude;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setGender(byte value) {
        gender = value;
    }

    public static void setAge(int value) {
        age = value;
    }

    public static void setLocation(double lat, double lon) {
        latitude = lat;
        longitude = lon;
    }
}
