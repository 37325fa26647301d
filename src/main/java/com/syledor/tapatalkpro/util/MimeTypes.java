package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image types the app tells apart, and their detection from a file's first bytes.
 */
public class MimeTypes {
    public static final String GIF = "gif";
    public static final String PNG = "png";
    public static final String JPG = "jpg";
    public static final String GIF_MIME_TYPE = "image/gif";

    /** The type of the image in the stream (read from its first bytes), or null if unknown. */
    static String detect(InputStream stream) throws IOException {
        byte[] head = new byte[4];
        int read = stream.read(head);
        if (read >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return GIF;
        }
        if (read >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return PNG;
        }
        if (read >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
            return JPG;
        }
        return null;
    }

    /** The file name extension (".gif", ".png", ".jpg") of the image in the stream. */
    public static String getExtension(InputStream stream) throws IOException {
        String type = detect(stream);
        return "." + (type == null ? JPG : type);
    }
}
