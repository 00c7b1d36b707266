package com.lorlevio.start;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaMetadataRetriever.BitmapParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for the platform's media frame reader, which has no native code under Robolectric (its own shadow
 * answers only for files registered with it); PlayerLauncher's @Config enables it, the suite does not. Like the
 * launcher's MediaPlayer media info, every file it is handed is a video of an hour, here 1280x720, and each frame
 * is a plain grey bitmap of that size (or scaled down to fit the size asked for). Nothing is decoded.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private static final long DURATION_MS = 3600 * 1000;

    @Implementation
    protected void setDataSource(String path) {
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return String.valueOf(WIDTH);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return String.valueOf(HEIGHT);
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(DURATION_MS);
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return "yes";
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option, BitmapParams params) {
        return frame(WIDTH, HEIGHT);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight, BitmapParams params) {
        float scale = Math.min((float) dstWidth / WIDTH, (float) dstHeight / HEIGHT);
        return frame(Math.round(WIDTH * scale), Math.round(HEIGHT * scale));
    }

    private static Bitmap frame(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }
}
