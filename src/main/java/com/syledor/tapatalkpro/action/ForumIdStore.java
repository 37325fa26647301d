package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.cache.ImageCachePath;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * The forum ids saved on the device (ImageCachePath.getForumIdsPath), read back.
 */
public final class ForumIdStore {

    /** An empty list when nothing was saved or the file cannot be read. */
    public static ArrayList<Integer> getForumIds(Context context) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(ImageCachePath.getForumIdsPath(context)));
            try {
                return (ArrayList<Integer>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return new ArrayList<Integer>();
        }
    }
}
