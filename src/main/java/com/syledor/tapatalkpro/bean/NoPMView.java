/*
 * Builds the view shown when a list has no items by inflating R.layout.nopmlayout and, in two of
 * its methods, writing a message into its message_text TextView. Each call inflates a fresh view
 * with no parent, so the caller must attach it.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

import java.io.Serializable;

public class NoPMView extends BaseItemView implements Serializable {
    public View getItemView(Activity activity) {
        return activity.getLayoutInflater().inflate(R.layout.nopmlayout, null);
    }

    /**
     * Static, so a message view can be made without an instance.
     */
    public static View getItemLoadView(Activity activity, String message) {
        View view = activity.getLayoutInflater().inflate(R.layout.nopmlayout, null);
        ((TextView) view.findViewById(R.id.message_text)).setText(message);
        return view;
    }

    public View getItemView(Activity activity, String emptyMessage) {
        View view = activity.getLayoutInflater().inflate(R.layout.nopmlayout, null);
        ((TextView) view.findViewById(R.id.message_text)).setText(emptyMessage);
        return view;
    }

}
