package com.syledor.tapatalkpro.util;

/**
 * Where a card sits in the feed: which of its top and bottom margins it keeps.
 */
public enum CardPositionStatus {
    no_margin, margin_top, margin_bottom
}
