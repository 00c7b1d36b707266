/*
 * Produces a JPEG thumbnail from an image file in two decode passes. generate first reads only the
 * image dimensions through loadImageBoundaries. loadResizedImage then picks a power-of-two
 * inSampleSize from the aspect-preserving fit that calculateScaledSize returns, and decodes the
 * pixels. The result is compressed into the thumbnail file at THUMBNAIL_IMAGE_COMPRESS_QUALITY.
 * Because inSampleSize only reaches the nearest power of two at or below the needed ratio, the
 * written bitmap can be larger than the requested bounds.
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.thumbnailgenerator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.googlecode.androidannotations.annotations.EBean;
import com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer.helpers.InSampleSizeCalculator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

@EBean
public class ImageThumbnailGenerator implements IThumbnailGenerator {

    @Override
    public void generate(File originalFile, File thumbnailFile, int thumbWidth, int thumbHeight) throws IOException {
        FileOutputStream fos = null;
        try {
            BitmapFactory.Options opts = loadImageBoundaries(originalFile);
            Bitmap imageBitmap = loadResizedImage(originalFile, thumbWidth, thumbHeight, opts);
            // The output stream is opened only after both decodes, so a missing source throws
            // FileNotFoundException before the thumbnail file is created or truncated.
            fos = new FileOutputStream(thumbnailFile);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_IMAGE_COMPRESS_QUALITY, fos);
            imageBitmap.recycle();
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    private Bitmap loadResizedImage(File imageFile, int maxWidth, int maxHeight, BitmapFactory.Options boundaries) throws FileNotFoundException {
        BitmapFactory.Options resizeOptions = null;

        if (shouldBeScaledDown(maxWidth, maxHeight, boundaries.outWidth, boundaries.outHeight)) {
            resizeOptions = new BitmapFactory.Options();
            int[] framedSize = calculateScaledSize(maxWidth, maxHeight, boundaries.outWidth, boundaries.outHeight);  // customize scaled image size
            // scaleRatio is how many source pixels map to one thumbnail pixel; for example,
            // 1920x1080 into 320x240 fits to 320x180, giving max(6, 6) = 6.
            double scaleRatio = Math.max((double) boundaries.outWidth / framedSize[0], (double) boundaries.outHeight / framedSize[1]);


            // NEAREST_BIGGER_POW yields 2^floor(log2 ratio), so a ratio of 6 gives 4 and a 480x270
            // decode, never smaller than the fitted size.
            resizeOptions.inSampleSize = InSampleSizeCalculator.NEAREST_BIGGER_POW.calculateSampleSize(scaleRatio);
        }

        return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), resizeOptions);
    }

    private boolean shouldBeScaledDown(int maxW, int maxH, int width, int height) {
        // A limit that is zero or negative is not checked for its side.
        return ((maxW > 0) && (width > maxW)) || ((maxH > 0) && (height > maxH));
    }

    private BitmapFactory.Options loadImageBoundaries(File imageFile) throws FileNotFoundException {
        if (!imageFile.exists()) {
            throw new FileNotFoundException("ImageFile does not exists " + imageFile.getAbsolutePath());
        }

        BitmapFactory.Options checkSizeOptions = new BitmapFactory.Options();
        // Parse only output proportions of image, before parsing whole image
        checkSizeOptions.inJustDecodeBounds = true;
        // Reads only the image dimensions into the options
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), checkSizeOptions);

        return checkSizeOptions;
    }

    public int[] calculateScaledSize(int maxW, int maxH, int width, int height) {
        double wRatio = (double) width / maxW;
        double hRatio = (double) height / maxH;
        // The side with the larger ratio is pinned to its limit and the other side is divided by
        // that same ratio, then clamped so rounding cannot push it past its own limit.
        if (wRatio > hRatio) {
            int destHeight = (int) Math.round(height / wRatio);
            return new int[]{maxW, destHeight <= maxH ? destHeight : maxH};
        } else {
            int destWidth = (int) Math.round(width / hRatio);
            return new int[]{destWidth <= maxW ? destWidth : maxW, maxH};
        }
    }

}
