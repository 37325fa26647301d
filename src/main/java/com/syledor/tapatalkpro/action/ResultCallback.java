/*
 * Marker type that lets one field hold any of the result callbacks.
 */
package com.syledor.tapatalkpro.action;

public interface ResultCallback {
}
