/*
 * Stand-in for com.common.os.handler.DelayHandler: a Handler on the main thread's looper, for
 * running work after a delay.
 */
package com.common.os.handler;

import android.os.Handler;
import android.os.Looper;

public class DelayHandler extends Handler {
    public DelayHandler() {
        super(Looper.getMainLooper());
    }
}
