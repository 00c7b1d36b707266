/*
 * Declares how a source file becomes a thumbnail file within a width and height, plus the shared
 * compression quality.
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.thumbnailgenerator;

import java.io.File;
import java.io.IOException;

public interface IThumbnailGenerator {
    public static final int THUMBNAIL_IMAGE_COMPRESS_QUALITY = 80;

    public void generate(File originalFile, File thumbnailFile, int thumbWidth, int thumbHeight) throws IOException;
}
