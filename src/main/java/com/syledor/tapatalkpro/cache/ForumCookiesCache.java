package com.syledor.tapatalkpro.cache;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A forum session's cookies, saved at {@link #writeTime} (ms) and valid for {@link #saveForTime} ms.
 */
public class ForumCookiesCache implements Serializable {
    private static final long serialVersionUID = 1L;

    public long writeTime;
    public long saveForTime;
    public HashMap<String, String> cookies;
}
