package com.syledor.tapatalkpro.view;

import android.content.Context;

/**
 * The fonts of the app's text views. The app uses the system fonts (regular and medium sans
 * serif), so there is nothing to load.
 */
final class FontUtils {

    static void loadFonts(Context context) {
    }
}
