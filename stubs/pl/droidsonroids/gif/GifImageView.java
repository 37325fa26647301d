/*
 * Stand-in for the GIF library's GifImageView (pl.droidsonroids.gif): an ImageView, which shows a
 * GifDrawable's still frame like any other drawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
