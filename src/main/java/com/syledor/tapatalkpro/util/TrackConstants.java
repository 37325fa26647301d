package com.syledor.tapatalkpro.util;

/**
 * Screen names used in the tracking calls.
 */
public class TrackConstants {
    public static final String SUBFORUM = "subforum";
}
