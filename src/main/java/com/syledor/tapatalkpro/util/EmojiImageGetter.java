package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives Html.fromHtml the emoji pictures named in {@code <img src=emojiN.png>} tags, from the
 * app's "emoji" assets, sized to the text.
 */
public class EmojiImageGetter implements Html.ImageGetter {
    private final Context context;

    public EmojiImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        try {
            InputStream stream = context.getAssets().open("emoji/" + source);
            try {
                Drawable drawable = Drawable.createFromStream(stream, source);
                int size = StringUtil.dpToPx(context, 20);
                drawable.setBounds(0, 0, size, size);
                return drawable;
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
