package com.syledor.tapatalkpro.push;

/**
 * Declaration order fixes ordinal(), so reordering the values changes any ordinal that has been
 * stored.
 */
public enum NotificationTool$GROUPTYPE
{
    EVERY,
    SITE,
    SINGLE
}
