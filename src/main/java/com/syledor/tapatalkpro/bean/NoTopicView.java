package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gcspublishing.beerforum.R;

import java.io.Serializable;

/**
 * The row a topic list shows when it holds no topic.
 */
public class NoTopicView extends BaseItemView implements Serializable {

    @Override
    public View getItemView(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.nopmlayout, null);
        ((TextView) view.findViewById(R.id.message_text)).setText(R.string.no_topic);
        return view;
    }
}
