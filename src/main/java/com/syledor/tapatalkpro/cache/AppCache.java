package com.syledor.tapatalkpro.cache;

public class AppCache {
}
