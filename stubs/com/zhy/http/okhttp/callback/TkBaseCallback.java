/*
 * Stand-in for the OkHttp client fork's app callback (com.zhy.http.okhttp.callback): a second
 * parsing step that runs on the network thread, with its result kept in parseData.
 */
package com.zhy.http.okhttp.callback;

public abstract class TkBaseCallback extends Callback {
    public Object parseData;

    /** Turns the parsed response into the result onResponse gets; runs on the network thread. */
    public Object asyncParseData(Object parsed) {
        return parsed;
    }
}
