/*
 * Sets up app-wide state when the process starts: the static instance, the chat network manager,
 * an image disk cache under the cache directory, shared display options and the global image
 * loader. The global loader and every per-forum loader are configured through buildConfiguration.
 * They therefore share the one disk cache and default display options, and each downloads through
 * the app's OkHttp client. getInstance and getContext depend on onCreate having run; before that
 * the instance is null and getContext fails.
 */
package com.syledor.tapatalkpro;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.braunster.chatsdk.network.BNetworkManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.syledor.tapatalkpro.cache.SyledorImageCache;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * The application: keeps the one instance that the rest of the app reaches through
 * {@link #getInstance()}, and the image loader, its display options and its disk cache.
 */
public class TapatalkApp extends Application {
    public static String appId = "APP_ID";
    public static String appName = "beerforum";
    public static String appFlavor = "play";

    private static TapatalkApp instance;

    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    public SyledorImageCache imageCache;
    public GifDrawableBuilder gifBuilder = new GifDrawableBuilder();
    /**
     * Per-forum loaders keyed by forum id, filled on demand by getImageLoader.
     */
    private final SparseArray<ImageLoader> forumImageLoaders = new SparseArray<ImageLoader>();

    public static TapatalkApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before the setup calls below, so from here on getInstance and
        // getContext return this object.
        instance = this;
        BNetworkManager.init(this);
        imageCache = new SyledorImageCache(new File(getCacheDir(), "images"));
        // RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT lets large images
        // be downsampled by a whole-number factor when decoded.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // ImageLoader.getInstance returns the library's shared loader, which init configures with
        // the app's configuration.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(buildConfiguration());
    }

    /**
     * Each call builds a new configuration with its own downloader but the same imageCache and
     * displayOptions. Both fields must therefore be set before it is called, as onCreate does.
     */
    public ImageLoaderConfiguration buildConfiguration() {
        return new ImageLoaderConfiguration.Builder(this)
                .diskCache(imageCache)
                .defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new BaseImageDownloader(this) {
                    // Pictures come through the app's HTTP client, so the server setting holds
                    // for them as for every other request.
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        Response response = OkDirectoryHttpUtils.getInstance(context).getOkHttpClient()
                                .newCall(new Request.Builder().url(imageUri).build()).execute();
                        // A non-success reply is closed and turned into an IOException naming the
                        // status code and URI, so the loader sees a failed download instead of
                        // decoding an error body.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("HTTP " + response.code() + " for " + imageUri);
                        }
                        // The body stream is returned open for the image loader to read.
                        return response.body().byteStream();
                    }
                })
                .build();
    }

    /**
     * The image loader of one forum: its own loader over the app's disk cache, made on first use.
     */
    public ImageLoader getImageLoader(int forumId) {
        // A forum seen for the first time gets a new loader, and later calls with the same id
        // return that same one.
        ImageLoader loader = forumImageLoaders.get(forumId);
        if (loader == null) {
            // An anonymous subclass is used because the library's ImageLoader constructor is
            // protected. This gives a separate instance instead of the global shared loader.
            loader = new ImageLoader() {
            };
            loader.init(buildConfiguration());
            forumImageLoaders.put(forumId, loader);
        }
        return loader;
    }
}
