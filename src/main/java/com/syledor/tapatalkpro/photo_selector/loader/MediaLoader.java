/*
 * Reads pictures, and videos when withVideo is set, from the media store on a background thread
 * and returns them with a grouping by parent folder. loadInBackground fills one list through
 * query, images first and then videos, so the list is newest first within each kind but is not
 * merged by date. It then walks that list once and builds the folders. Both lists go into a
 * raw-typed map under "images" and "folders".
 */
package com.syledor.tapatalkpro.photo_selector.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.photo_selector.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the device's pictures (and videos when asked) from the media store, newest first: the
 * map's "images" holds them all and "folders" groups them by the folder they are in.
 */
public class MediaLoader extends AsyncTaskLoader<HashMap<String, ArrayList>> {
    private final boolean withVideo;

    public MediaLoader(Context context, boolean withVideo) {
        super(context);
        this.withVideo = withVideo;
    }

    @Override
    protected void onStartLoading() {
        // Starts a fresh query on every start; no earlier result is kept or delivered first.
        forceLoad();
    }

    @Override
    public HashMap<String, ArrayList> loadInBackground() {
        ArrayList<Image> images = new ArrayList<Image>();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images);
        if (withVideo) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, images);
        }
        ArrayList<ImageFolder> folders = new ArrayList<ImageFolder>();
        for (Image image : images) {
            // A path with no parent gets folder path "", so all such files share one folder named
            // "".
            File parent = new File(image.getPath()).getParentFile();
            ImageFolder folder = new ImageFolder();
            folder.path = parent == null ? "" : parent.getAbsolutePath();
            // The lookup uses ImageFolder's equals on a probe that has only its path set; a match
            // reuses the folder built earlier.
            int index = folders.indexOf(folder);
            if (index < 0) {
                folder.name = parent == null ? "" : parent.getName();
                // The first image met for a folder becomes its cover, which is the newest image of
                // that kind in it; for example, /sdcard/DCIM/Camera/a.jpg opens the folder
                // "Camera".
                folder.cover = image;
                folder.images = new ArrayList<Image>();
                folders.add(folder);
            } else {
                folder = folders.get(index);
            }
            folder.images.add(image);
        }
        HashMap<String, ArrayList> result = new HashMap<String, ArrayList>();
        result.put("images", images);
        result.put("folders", folders);
        return result;
    }

    private void query(android.net.Uri uri, ArrayList<Image> images) {
        // The reads below go by position, so this order must stay: 0 path, 1 name, 2 date added, 3
        // MIME type.
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE};
        Cursor cursor = getContext().getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // The resolver can return null; that media kind then adds nothing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone from disk, or that have no path, are skipped.
                if (path != null && new File(path).exists()) {
                    images.add(new Image(path, cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
                }
            }
        } finally {
            cursor.close();
        }
    }
}
