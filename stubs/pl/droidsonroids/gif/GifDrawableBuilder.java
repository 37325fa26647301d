/*
 * Stand-in for the GIF library's GifDrawableBuilder (pl.droidsonroids.gif): builds a GifDrawable
 * from a file.
 */
package pl.droidsonroids.gif;

import java.io.File;
import java.io.IOException;

public class GifDrawableBuilder {
    private File file;

    public GifDrawableBuilder from(File file) {
        this.file = file;
        return this;
    }

    public GifDrawable build() throws IOException {
        return new GifDrawable(file);
    }
}
