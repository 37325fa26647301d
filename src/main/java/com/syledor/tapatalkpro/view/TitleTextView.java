/*
 * A title text view in medium type whose color follows the theme: dark grey on light themes and
 * white otherwise at construction, then white or a topic title color through setAdapterColor.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.settings.ThemeSettings;

public class TitleTextView extends TtfTypeTextView {
    private int paintFlags;
    private Context context;
    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (ThemeSettings.isLightTheme(this.context)){
            setTextColor(this.context.getApplicationContext().getResources().getColor(R.color.title_grey_3b));
        }else{
            setTextColor(Color.WHITE);
        }
        paintFlags = getPaintFlags();
        setTtfType(1);
    }
    
    /**
     * Unread titles and any title under a dark theme are white; read titles on other themes use
     * the topic title color.
     */
    public void setAdapterColor(boolean unread){
        if(ThemeSettings.isDarkTheme(context) || unread){
            setTextColor(Color.WHITE);
        }else{
            setTextColor(context.getResources().getColor(R.color.topictitle_color));
        }
    }
}
