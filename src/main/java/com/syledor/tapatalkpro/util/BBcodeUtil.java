package com.syledor.tapatalkpro.util;

import java.util.regex.Pattern;

/**
 * Forum BBCode helpers: the emoji codes and the parsed elements of a post.
 */
public class BBcodeUtil {
    private static final Pattern EMOJI = Pattern.compile("\\[emoji(\\d{1,4})\\]", Pattern.CASE_INSENSITIVE);

    /** One parsed BBCode element of a post: its type (IMG, IMAGELINK, ...), value and extras. */
    public static class BBElement {
        private final String type;
        private final String value;
        private final String description;
        private final String youtubeThumbnail;

        public BBElement(String type, String value, String description, String youtubeThumbnail) {
            this.type = type;
            this.value = value;
            this.description = description;
            this.youtubeThumbnail = youtubeThumbnail;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        public String getYoutubeThumbnail() {
            return youtubeThumbnail;
        }
    }

    /** Turns each [emojiN] code into the image tag {@link EmojiImageGetter} draws. */
    public static String parseAllEmoji(String text) {
        return text == null ? "" : EMOJI.matcher(text).replaceAll("<img src=emoji$1.png>");
    }

    /** Notification texts carry emoji codes in any case; they are written as [emojiN]. */
    public static String parseEmojiForNotificationMsg(String text) {
        return text == null ? "" : EMOJI.matcher(text).replaceAll("[emoji$1]");
    }
}
