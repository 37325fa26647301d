package com.syledor.tapatalkpro.util;

public class FeedCache {
}
