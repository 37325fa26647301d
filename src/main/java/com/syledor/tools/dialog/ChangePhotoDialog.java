/*
 * Builds a two-item picker dialog whose choice starts either the app's single-photo selector or
 * the system camera. Both are started through the given fragment, so the fragment, not the
 * activity, receives onActivityResult. The caller tells the two results apart by request code and
 * reads the camera photo back from the same temp path that the intent names.
 */
package com.syledor.tools.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tapatalkpro.photo_selector.PhotoSelector;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivity;

import java.io.File;

/**
 * Asks where a new photo comes from: the gallery (request 1000, result extra "image") or the
 * camera (request 1001, written to ImageCachePath.getTempPhotoPath). The result goes to the
 * fragment.
 */
public final class ChangePhotoDialog {

    public static AlertDialog create(final Activity activity, final Fragment fragment) {
        String[] choices = new String[] { activity.getString(R.string.upload_by_gallery),
                activity.getString(R.string.upload_by_camera) };
        return new AlertDialog.Builder(activity)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the gallery entry; any other index, in practice 1, takes the
                        // camera branch.
                        if (which == 0) {
                            Intent intent = new Intent(activity, PhotoSelectorActivity.class);
                            intent.putExtra(PhotoSelector.EXTRA_SELECT_MODE, PhotoSelector.MODE_SINGLE);
                            // Single mode with a count of 1 keeps the selector to one picture.
                            intent.putExtra(PhotoSelector.EXTRA_SELECT_COUNT, 1);
                            fragment.startActivityForResult(intent, 1000);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera app writes the full-size photo to this
                            // file instead of returning a small thumbnail in the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(ImageCachePath.getTempPhotoPath(activity))));
                            fragment.startActivityForResult(intent, 1001);
                        }
                    }
                })
                .create();
    }
}
