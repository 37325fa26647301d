/*
 * Gives static access to the app-wide Universal Image Loader held by TapatalkApp, plus file and
 * bitmap helpers. The view-bound loaders pass through to displayImage, and those with a
 * placeholder build options from the app's default display options. The rest work on bitmaps
 * directly: reading and saving files, sizing content URIs, scaling into a box and a two-pass box
 * blur.
 */
package com.syledor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Image loading through the app's Universal Image Loader, and the few bitmap operations the
 * screens need.
 */
public class ImageLoaderUtil {
    private static final String EMAIL_AVATAR_URL = "https://avatar.forumapp.example/email/";

    private static ImageLoader loader() {
        return TapatalkApp.getInstance().imageLoader;
    }

    private static DisplayImageOptions options(int placeholderResId) {
        // Starting from a clone of the app's options keeps its caching and decoding choices. Only
        // the three placeholders are replaced, so loading, an empty URL and failure all show the
        // same resource.
        return new DisplayImageOptions.Builder()
                .cloneFrom(TapatalkApp.getInstance().displayOptions)
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .build();
    }

    /** Shows the image of the URL, with the placeholder while it loads and when it fails. */
    public static void loadImage(Context context, String url, ImageView view, int placeholderResId) {
        loader().displayImage(url, view, options(placeholderResId));
    }

    public static void loadImage(Context context, String url, ImageView view) {
        displayImage(url, view);
    }

    /** Loads the image for the listener, without a view. */
    public static void loadImage(String url, ImageLoadingListener listener) {
        loader().loadImage(url, listener);
    }

    public static void displayImage(String url, ImageView view) {
        loader().displayImage(url, view);
    }

    public static void displayImage(String url, ImageView view, int placeholderResId, ImageLoadingListener listener) {
        loader().displayImage(url, view, options(placeholderResId), listener);
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
        loader().displayImage(url, view, options);
    }

    public static void displayDrawable(int resId, ImageView view) {
        loader().displayImage("drawable://" + resId, view);
    }

    /** The avatar URL made from the e-mail address (its MD5, as avatar services key them). */
    public static String getEmailAvatarUrl(String email, int size) {
        try {
            // Trimming and lower-casing with Locale.US gives the same digest for mixed-case input
            // with surrounding spaces, whatever the device locale.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(email.trim().toLowerCase(Locale.US).getBytes("UTF-8"));
            // Signum 1 keeps the 16-byte digest positive, and %032x pads the leading zeros
            // BigInteger drops, so the hash is always 32 hex digits.
            return EMAIL_AVATAR_URL + String.format("%032x", new BigInteger(1, digest)) + "?s=" + size;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The size of the image behind the URI, in KB. */
    public static int getImageSize(Context context, Uri uri) throws FileNotFoundException {
        android.content.res.AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        try {
            // Integer division rounds down: 1536 bytes give 1 KB, and anything under 1024 bytes
            // gives 0.
            return (int) (fd.getLength() / 1024);
        } finally {
            try {
                fd.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Bitmap readBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                // PNG is lossless, so the encoder ignores the quality 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // On a write or close failure the partly written file is removed, so no broken image
            // is left at the path.
            new java.io.File(path).delete();
        }
    }

    /** The bitmap scaled to fit a width x height box, keeping its proportions. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScalingLogic logic) {
        // The smaller ratio makes the whole bitmap fit: 400x200 into 100x100 gives scale 0.25 and
        // a 100x50 result.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is at least 1 pixel, since createScaledBitmap rejects a zero size; 1000x1 into
        // 100x100 would otherwise round the height to 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** A box blur of the bitmap with the given radius, run over rows and then columns. */
    public static Bitmap blur(Bitmap source, int radius) {
        // Working on a mutable ARGB_8888 copy leaves the source untouched and allows setPixels.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, radius, 1, w);
        // The second call swaps length, lines and the strides, so each line is a column: its
        // pixels are w apart and the columns are 1 apart.
        boxBlur(pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each of {@code lines} lines of {@code length} pixels, {@code step} apart. */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                // Each line is copied out first, so the averages read the original values and not
                // pixels already blurred earlier in the same line.
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends: with radius 1 the first pixel averages 2
                // values and inner ones 3, and radius 0 leaves the image unchanged.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
