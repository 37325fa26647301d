/*
 * Declares no methods, so implementing it only tags a class with this type.
 */
package com.syledor.tapatalkpro.view.callback;

public interface Marker {
}
