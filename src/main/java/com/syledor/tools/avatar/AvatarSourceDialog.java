/*
 * Builds a two-item dialog whose chosen item starts either the photo selector or the camera for a
 * result. When a fragment is given, starting from it makes the result come back to that fragment's
 * onActivityResult instead of the activity's.
 */
package com.syledor.tools.avatar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.cache.ImageCachePath;
import com.syledor.tapatalkpro.photo_selector.PhotoSelector;

import java.io.File;

/**
 * Asks where a new avatar comes from: the photo picker (result 1000, the "image" extra) or the
 * camera (result 1001, the shot at ImageCachePath.getCameraImagePath). Results go to the fragment
 * when one is given, else to the activity.
 */
public final class AvatarSourceDialog {

    private AvatarSourceDialog() {
    }

    public static Dialog create(final Activity activity, final Fragment fragment) {
        // The order here fixes the indexes read in onClick: 0 is the gallery and any other index
        // the camera.
        String[] items = {activity.getString(R.string.upload_by_gallery), activity.getString(R.string.upload_by_camera)};
        return new AlertDialog.Builder(activity).setTitle(R.string.choose_photo)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (fragment != null) {
                                PhotoSelector.getInstance().start(fragment, 1000, false);
                            } else {
                                PhotoSelector.getInstance().start(activity, 1000, false);
                            }
                            // Returning here keeps the gallery choice from also launching the
                            // camera.
                            return;
                        }
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes the photo to this file, so whatever
                        // handles result 1001 reads it from the same path.
                        camera.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(ImageCachePath.getCameraImagePath(activity))));
                        if (fragment != null) {
                            fragment.startActivityForResult(camera, 1001);
                        } else {
                            activity.startActivityForResult(camera, 1001);
                        }
                    }
                }).create();
    }
}
