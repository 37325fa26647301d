package com.syledor.tapatalkpro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The image type of a file (from its content, since cached files have no extension) or of a
 * URL (from its name).
 */
public class FileTypeUtils {

    /** One of the {@link MimeTypes} constants, or null when unknown. */
    public static String getFileType(String pathOrUrl) {
        if (pathOrUrl == null) {
            return null;
        }
        File file = new File(pathOrUrl);
        if (file.isFile()) {
            try {
                InputStream stream = new FileInputStream(file);
                try {
                    return MimeTypes.detect(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        String name = pathOrUrl.toLowerCase(Locale.US);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.endsWith(".gif")) {
            return MimeTypes.GIF;
        }
        if (name.endsWith(".png")) {
            return MimeTypes.PNG;
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return MimeTypes.JPG;
        }
        return null;
    }

    public static String getMimeType(String path) {
        String type = getFileType(path);
        return type == null ? null : "image/" + (MimeTypes.JPG.equals(type) ? "jpeg" : type);
    }
}
