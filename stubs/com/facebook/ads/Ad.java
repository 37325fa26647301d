/*
 * Stand-in for the Facebook Audience Network's Ad (com.facebook.ads): an ad that can be loaded.
 */
package com.facebook.ads;

public interface Ad {
}
