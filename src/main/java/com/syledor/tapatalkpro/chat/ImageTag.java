package com.syledor.tapatalkpro.chat;

/**
 * The local path, remote url and display size of a chat image; set as the image view's tag so
 * load listeners can tell whether the view still shows that image.
 */
final class ImageTag {
    final String path;
    final String url;
    final int width;
    final int height;

    ImageTag(String path, String url, int width, int height) {
        this.path = path;
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
