/*
 * Writes a JPEG thumbnail of a video file with ThumbnailUtils, which extracts a frame at the
 * MINI_KIND size, compressed at THUMBNAIL_IMAGE_COMPRESS_QUALITY.
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.thumbnailgenerator;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.googlecode.androidannotations.annotations.EBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

@EBean
public class VideoThumbnailGenerator implements IThumbnailGenerator {

    @Override
    public void generate(File originalFile, File thumbnailFile, int thumbWidth, int thumbHeight) throws IOException {
        FileOutputStream fos = null;
        try {
            Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(originalFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
            fos = new FileOutputStream(thumbnailFile);
            // createVideoThumbnail returns null when no frame can be extracted; the output file is
            // already open by then, so it is left empty and no exception reaches the caller.
            if (thumbnailBitmap != null) {
                thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_IMAGE_COMPRESS_QUALITY, fos);
            }
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

}
