package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Where the app keeps its files (photos taken, header images, saved objects) under its cache
 * directory, and the saving of an object to such a file.
 */
public class ImageCachePath {

    /** The app's cache directory, with a trailing separator. */
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /** A file name part made of the forum URL and user name, safe for the file system. */
    private static String key(String url, String username) {
        return (url + "_" + username).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static String getCameraImagePath(Context context) {
        return getCacheDir(context) + "camera.jpg";
    }

    public static String getTempPhotoPath(Context context) {
        return getCacheDir(context) + "temp_photo.jpg";
    }

    public static String getHeaderPath(Context context, String forumUrl, String username) {
        return getCacheDir(context) + "header_" + key(forumUrl, username);
    }

    public static String getCookieCachePath(Context context, String forumUrl, String username) {
        return getCacheDir(context) + "cookies_" + key(forumUrl, username);
    }

    public static String getForumIdsPath(Context context) {
        return getCacheDir(context) + "forum_ids";
    }

    public static String getForumStatusPath(Context context, String forumUrl, String username) {
        return getCacheDir(context) + "forumstatus_" + key(forumUrl, username);
    }

    /** Writes the object to the file; a failed write leaves no file. */
    public static void saveObject(String path, Serializable object) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
            try {
                out.writeObject(object);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            new File(path).delete();
        }
    }
}
