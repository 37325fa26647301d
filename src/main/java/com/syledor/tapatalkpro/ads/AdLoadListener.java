package com.syledor.tapatalkpro.ads;

/**
 * Told when a ForumAdController has shown its ad, so the row holding it can be drawn again.
 */
public abstract class AdLoadListener {

    public abstract void onAdShown();
}
