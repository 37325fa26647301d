/*
 * Contract for turning a raw response body into a value of type K.
 */
package com.syledor.tools.net.okhttp;

public interface ResponseParser<K> {
    K parse(Object responseBody);
}
