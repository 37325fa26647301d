package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Lists and other serializable values kept in files under the app's cache directory, one file
 * per key, each with the time until which it is valid.
 */
public class ListCache {
    /** Values put without a lifetime stay a day. */
    public static final long DEFAULT_LIFETIME = 24 * 60 * 60 * 1000L;
    private final File dir;

    private ListCache(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "list_cache");
        dir.mkdirs();
    }

    public static ListCache getInstance(Context context) {
        return new ListCache(context);
    }

    private File file(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public void put(String key, Serializable value) {
        put(key, value, DEFAULT_LIFETIME);
    }

    /** Keeps the value for the lifetime in ms; -1 keeps it until it is replaced or removed. */
    public void put(String key, Serializable value, long lifetime) {
        synchronized (ListCache.class) {
            long validUntil = lifetime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + lifetime;
            try {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
                try {
                    out.writeUTF(key);
                    out.writeLong(validUntil);
                    out.writeObject(value);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                file(key).delete();
            }
        }
    }

    /** The value kept under the key, or null when there is none or it expired. */
    public Object get(String key) {
        synchronized (ListCache.class) {
            File file = file(key);
            if (!file.exists()) {
                return null;
            }
            try {
                FileInputStream fileIn = new FileInputStream(file);
                try {
                    ObjectInputStream in = new ObjectInputStream(fileIn);
                    if (!key.equals(in.readUTF()) || in.readLong() < System.currentTimeMillis()) {
                        return null;
                    }
                    return in.readObject();
                } finally {
                    fileIn.close();
                }
            } catch (IOException e) {
                return null;
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }

    public void remove(String key) {
        synchronized (ListCache.class) {
            file(key).delete();
        }
    }

    public void clear() {
        synchronized (ListCache.class) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }
}
