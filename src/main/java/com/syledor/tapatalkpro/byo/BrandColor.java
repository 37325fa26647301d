package com.syledor.tapatalkpro.byo;

import android.support.v4.content.ContextCompat;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.TapatalkApp;

/**
 * The app's brand colour (notification accents and the like).
 */
public class BrandColor {

    public static int getColor() {
        return ContextCompat.getColor(TapatalkApp.getInstance(), R.color.blue_12b5d9);
    }
}
