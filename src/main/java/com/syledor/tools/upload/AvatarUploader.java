/*
 * Takes one of two paths. upload(Uri) runs an AvatarUploadTask of type 1 on an AsyncTask and
 * reports to the callback on the main thread. upload(Uri, int, int, int) decodes the picture,
 * scales it to fit the box, writes it as a JPEG to the temp photo path, and hands that file to the
 * task's forum upload with the size cap. The callback, or the listener and the ForumStatus, must
 * be set before the matching call.
 */
package com.syledor.tools.upload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.syledor.tapatalkpro.action.UploadAvatarCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadResponse;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tools.avatar.AvatarUploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Changes an avatar: the app account's (reported to an UploadAvatarCallback), or the user's on a
 * forum, after fitting the picture to the forum's limits (reported to an AvatarUploadListener).
 */
public class AvatarUploader {
    private final Activity activity;
    private ForumStatus forumStatus;
    private UploadAvatarCallback callback;
    private AvatarUploadListener listener;

    public AvatarUploader(Activity activity) {
        this.activity = activity;
    }

    public AvatarUploader(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void setCallback(UploadAvatarCallback callback) {
        this.callback = callback;
    }

    public void setListener(AvatarUploadListener listener) {
        this.listener = listener;
    }

    /** Uploads the picture as the app account's avatar. */
    public void upload(Uri uri) {
        final AvatarUploadTask task = new AvatarUploadTask(activity, uri);
        task.setType(1);
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return task.uploadSync(null, null, null);
            }

            @Override
            protected void onPostExecute(String reply) {
                // A null reply (a network error or a non-2xx status) gives code 0 with an empty
                // description; a failure the server reports gives code 0 with its description.
                UploadResponse response = reply == null ? null : AvatarUploadTask.parseResponse(reply);
                if (response != null && response.isSuccess()) {
                    callback.onUploadResult(1, response.getUrl());
                } else {
                    callback.onUploadResult(0, response == null ? "" : response.getDescription());
                }
            }
        }.execute();
    }

    /** Scales the picture down to the forum's avatar size, then makes it the forum avatar. */
    public void upload(Uri uri, int maxHeight, int maxWidth, int maxSize) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // The scale is the smaller of the two fit ratios, capped at 1 so a small picture is
            // never enlarged. For example, a 1000x500 picture in a 200x200 box gets scale 0.2 and
            // becomes 200x100.
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            // Math.max keeps a very thin picture from scaling a side down to zero pixels.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            File file = new File(ImageCachePath.getTempPhotoPath(activity));
            FileOutputStream out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            AvatarUploadTask task = new AvatarUploadTask(activity, Uri.fromFile(file));
            // The forum's byte limit is applied again after scaling, by JPEG recompression in the
            // task.
            task.setMaxJpgSize(maxSize);
            task.upload(forumStatus, listener);
        } catch (IOException | RuntimeException e) {
            listener.sendHandlerMessage(0, e.getMessage());
        }
    }
}
