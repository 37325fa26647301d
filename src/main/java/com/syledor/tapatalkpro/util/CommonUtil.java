package com.syledor.tapatalkpro.util;

/**
 * Left-over trace point of the feed adapter.
 */
public class CommonUtil {

    /** Marks a point the code passes; it does no work of its own. */
    public static void refreshState() {
    }
}
