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
            FileInputStream fileIn = new FileInputStream(ImageCachePath.getForumIdsPath(context));
            try {
                ObjectInputStream in = new ObjectInputStream(fileIn);
                return (ArrayList<Integer>) in.readObject();
            } finally {
                fileIn.close();
            }
        } catch (Exception e) {
            return new ArrayList<Integer>();
        }
    }
}
