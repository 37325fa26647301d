package com.syledor.tapatalkpro.util;

public interface TopicListCallback {
}
