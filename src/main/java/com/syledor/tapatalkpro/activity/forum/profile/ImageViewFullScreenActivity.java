/*
 * Shows one image full screen from the URL in the launching intent and offers share and save
 * actions for it. onCreate first checks the app's file cache. A cached GIF is played through the
 * GIF loader and any other cached file is decoded to a bitmap. Only when nothing is cached is the
 * URL handed to the image loader, whose listener drives the loading spinner. Share and save both
 * look up the same cached file again, so they act only once the image is in the cache. Sharing can
 * also send a logging request when the share-log flag is on and a ForumStatus was passed in.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.FileTypeUtils;
import com.syledor.tapatalkpro.util.MimeTypes;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.url.UrlBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageViewFullScreenActivity extends ActionBarHost {
    /**
     * Spinner for the cache-miss path; completion, failure and cancel all hide it.
     */
    TapaTalkLoading loadingView;
    private ActionBar actionBar;
    /**
     * One view serves both animated GIF drawables and still bitmaps.
     */
    GifImageView gifImageView;
    /**
     * Set once in onCreate and reused by both menu actions to find the cached file again.
     */
    private String imageUrl;
    /**
     * Read once in onCreate; together with forumStatus it gates the share logging request.
     */
    private boolean shouldLogShare = false;
    /**
     * May be null when the intent carries no forum, and share logging is then skipped.
     */
    private ForumStatus forumStatus;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_fullscreen_layout);
        setupToolbar(findViewById(R.id.toolbar));
        getToolbar().setBackgroundResource(R.color.translucent_background_20);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // An empty title leaves only the up arrow on the toolbar.
            actionBar.setTitle("");
        }
        shouldLogShare = StringUtil.isShareLogEnabled();
        imageUrl = getIntent().getStringExtra("tag_string_avatar");
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("tag_javabean_forumstatus");

        gifImageView = (GifImageView) findViewById(R.id.image_view_gifview);
        loadingView = (TapaTalkLoading) findViewById(R.id.progress);
        // On a cache hit the image is set directly without the image loader, so
        // AnimateFirstDisplayListener never runs on this path.
        File file = TapatalkApp.getInstance().imageCache.get(imageUrl);
        if (file != null && file.exists()) {
            String mimeType = FileTypeUtils.getMimeType(file.getPath());
            // GIFs take the GIF drawable path because BitmapFactory would decode only the first
            // frame.
            if (MimeTypes.GIF_MIME_TYPE.equals(mimeType)) {
                try {
                    GifDrawable gifDrawable = TapatalkApp.getInstance().gifBuilder.from(file).build();
                    gifImageView.setImageDrawable(gifDrawable);
                } catch (Exception e) {
                    gifImageView.setImageResource(ThemeUtil.getDrawableId(ImageViewFullScreenActivity.this, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark));
                }
            } else {
                // decodeFile returns null for an undecodable file, which leaves the view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                gifImageView.setImageBitmap(bitmap);
            }
        } else {
            // On a cache miss the loader fetches the URL and reports to
            // AnimateFirstDisplayListener; the null options argument means the loader's defaults,
            // and no progress listener is given.
            TapatalkApp.getInstance().imageLoader.displayImage(imageUrl, new ImageViewAware(gifImageView), null, new AnimateFirstDisplayListener(), null);
        }
    }

    /**
     * Loader callbacks for the cache-miss path. Start, failure and cancel all set the theme's
     * default avatar in the view, and completion, failure and cancel change the spinner to GONE.
     */
    private class AnimateFirstDisplayListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String arg0, View arg1) {
            loadingView.setVisibility(View.VISIBLE);
            // The placeholder is the light or dark default avatar, chosen from the current theme.
            gifImageView.setImageResource(ThemeUtil.getDrawableId(ImageViewFullScreenActivity.this, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark));
        }

        @Override
        public void onLoadingFailed(String loaderUrl, View arg1, FailReason arg2) {
            loadingView.setVisibility(View.GONE);
            gifImageView.setImageResource(ThemeUtil.getDrawableId(ImageViewFullScreenActivity.this, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark));
        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {
            loadingView.setVisibility(View.GONE);
            gifImageView.setImageResource(ThemeUtil.getDrawableId(ImageViewFullScreenActivity.this, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark));
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
            // The loader puts the bitmap into the wrapped view itself, so only the spinner is
            // updated here.
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 (share) and 1 (save) are the values matched in onOptionsItemSelected; both
        // items stay in the overflow menu.
        MenuItem shareOption = menu.add(0, 0, 0, getResources().getString(R.string.share));
        shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        shareOption.setIcon(R.drawable.bubble_share_dark);

        MenuItem addr = menu.add(0, 1, 0, getResources()
                .getString(R.string.dlg_save_button));
        addr.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        addr.setIcon(R.drawable.ic_menu_save);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case 0:
                try {
                    // Share needs the cached file; if the image never reached the cache, nothing
                    // happens.
                    File file = TapatalkApp.getInstance().imageCache.get(imageUrl);
                    if (file != null && file.exists()) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        String mimeType = FileTypeUtils.getMimeType(file.getPath());
                        // GIFs are copied byte for byte into DCIM and shared by file URI, so the
                        // original GIF file is sent; other types go through MediaStore instead.
                        if ("image/gif".equalsIgnoreCase(mimeType)) {
                            File parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            if (!parent.exists()) {
                                parent.mkdir();
                            }
                            // The timestamped name keeps repeated shares from overwriting each
                            // other's copies.
                            File targetFile = new File(parent.getPath(), "forumapp_gif_" + System.currentTimeMillis() + ".gif");
                            StringUtil.copyFile(file, targetFile);
                            shareIntent.setType(mimeType);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
                        } else {
                            // insertImage adds the file to the device gallery and returns its
                            // content URI as a string, which is parsed into the share stream.
                            String str = MediaStore.Images.Media.insertImage(getContentResolver(), file.getPath(), "title", null);
                            shareIntent.setType(mimeType);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(str));
                        }

                        if (shouldLogShare && forumStatus != null) {
                            // The username stays empty unless the forum has one, and it is
                            // URL-encoded because it becomes a query value.
                            String userName = "";
                            if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getUserNameOrDisplayName())) {
                                userName = StringUtil.urlEncode(forumStatus.tapatalkForum.getUserNameOrDisplayName());
                            }
                            String forumId = forumStatus.getForumId();
                            String uid = forumStatus.tapatalkForum.getUserId();
                            // Parameters are appended straight onto the signed URL, each starting
                            // with '&'. For example, forum 12 with no uid and user Bob appends
                            // &forum_id=12&uid=0&username=Bob&action=share-android.
                            String string = UrlBuilder.buildSignedUrl(ImageViewFullScreenActivity.this, "https://log2.forumapp.example/common.php");
                            StringBuilder params = new StringBuilder("");
                            params.append("&forum_id=").append(forumId);
                            if (StringUtil.isEmpty(uid)) {
                                uid = "0";
                            }
                            params.append("&uid=").append(uid);
                            if (!StringUtil.isEmpty(userName)) {
                                params.append("&username=").append(userName);
                            }
                            params.append("&action=share-android");
                            string += params.toString();
                            HttpTask task = new HttpTask(ImageViewFullScreenActivity.this);
                            ShareLogCallback shareLogCallback = new ShareLogCallback(ImageViewFullScreenActivity.this);
                            task.request(string, shareLogCallback);
                        }

                        // The chooser opens whether or not the logging branch ran.
                        Intent chooserIntent = Intent.createChooser(shareIntent, "Share Image");
                        startActivity(chooserIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Save copies the cached file into the public DCIM folder under a timestamped
                    // name, taking the extension from the file's content rather than its name.
                    File parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    if (!parent.exists()) {
                        parent.mkdir();
                    }

                    File file = TapatalkApp.getInstance().imageCache.get(imageUrl);
                    if (file != null) {
                        InputStream stream = StringUtil.openStream(file.getPath());
                        String extenstion = MimeTypes.getExtension(stream);
                        // The stream is only needed to work out the extension and is closed before
                        // the copy.
                        stream.close();
                        String fileName = "forumapp_" + System.currentTimeMillis() + extenstion;
                        // The folder's File is concatenated as its path string.
                        String filePath = parent + File.separator + fileName;
                        // The cached file is copied to the new DCIM path.
                        StringUtil.copyFile(file, new File(filePath));
                        try {
                            FileInputStream fileInputStream = new FileInputStream(filePath);
                            fileInputStream.available();
                            fileInputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            File savedFile = new File(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The toast appears only after the copy returns; any exception above skips
                        // it.
                        Toast.makeText(ImageViewFullScreenActivity.this, getString(R.string.save_photo_to_device), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
