package com.syledor.tapatalkpro.youtube;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syledor.tools.activity.ActionBarHost;

/**
 * A YouTube video of a post ("youtube_url" is its id, "url" its page). The YouTube player is not
 * part of this build: the screen names the video, and a tap opens its page.
 */
public class YoutubeFullscreenActivity extends ActionBarHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        TextView video = new TextView(this);
        video.setText(getIntent().getStringExtra("youtube_url"));
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        setContentView(video);
    }
}
