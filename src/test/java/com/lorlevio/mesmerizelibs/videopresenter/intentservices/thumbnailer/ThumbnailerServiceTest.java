/*
 * Checks under Robolectric that the thumbnailer service makes a JPEG thumbnail for each file the
 * stitcher finished, and then moves that file on. The test puts a real PNG and a three-byte MP4
 * into the stitch-complete folder and registers a checksum row for each, with thumbnail creation
 * pending. It then runs the service once and checks the thumbnail folder, the media folder, the
 * stitch folder, both checksum statuses and the service's monitor status.
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.thumbnailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.constants.ThumbnailCreationStatus;
import com.lorlevio.mesmerizecore.storage.constants.UnzippingStatus;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;
import com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailerServiceTest {

    @Test
    public void makesThumbnailsOfStitchedImagesAndVideosAndMovesThemToTheMediaFiles() throws Exception {
        PresenterFixture.setUp();
        // Made by the stitcher, which leaves these files.
        new File(FileResolver.getMediaFilesDirAbsolute()).mkdirs();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The photo has to be a decodable image, so a blank 640x480 bitmap is compressed to PNG at
        // full quality.
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        FileUtils.writeByteArrayToFile(FileResolver.getStitchCompleteFile("photo.png"), png.toByteArray());
        // The clip is only three bytes and cannot be decoded, yet a thumbnail is still expected
        // for it.
        FileUtils.writeByteArrayToFile(FileResolver.getStitchCompleteFile("clip.mp4"), new byte[] {1, 2, 3});
        // Marks each file as waiting for a thumbnail and not for unzipping.
        PresenterFixture.checkSum("photo.png", png.toByteArray(), ThumbnailCreationStatus.PENDING, UnzippingStatus.NOT_ALLOWED);
        PresenterFixture.checkSum("clip.mp4", new byte[] {1, 2, 3}, ThumbnailCreationStatus.PENDING, UnzippingStatus.NOT_ALLOWED);

        // create() runs the service's onCreate, and then the handler is called directly with an
        // empty intent.
        ThumbnailerService_ service = Robolectric.buildService(ThumbnailerService_.class).create().get();
        service.onHandleIntent(new Intent());

        // Thumbnails take the base name plus .jpg, so photo.png gives photo.jpg and clip.mp4 gives
        // clip.jpg.
        for (String name : new String[] {"photo", "clip"}) {
            assertTrue(name, FileResolver.getThumbnailFilesDirFile(name + ".jpg").exists());
        }
        assertTrue(FileResolver.getThumbnailFilesDirFile("photo.jpg").length() > 0);
        assertTrue(FileResolver.getMediaFile("photo.png").exists() && FileResolver.getMediaFile("clip.mp4").exists());
        // The PNG must no longer be in the stitch-complete folder once it has moved to the media
        // files.
        assertFalse(FileResolver.getStitchCompleteFile("photo.png").exists());
        PacketBL_ packets = PacketBL_.getInstance_(RuntimeEnvironment.getApplication());
        assertEquals(ThumbnailCreationStatus.GENERATED, packets.getMediaFileCheckSum("photo.png").getThumbnailCreationStatus());
        assertEquals(ThumbnailCreationStatus.GENERATED, packets.getMediaFileCheckSum("clip.mp4").getThumbnailCreationStatus());
        // After the run, the service's own row says it needs no monitoring.
        assertEquals(ComponentMonitorStatus.NOT_REQUIRED, SystemServiceBL_.getInstance_(RuntimeEnvironment.getApplication())
                .getSystemServiceByName(MesmerizeComponentName.THUMBNAIL_CREATION_SERVICE).getComponentMonitorStatus());
    }
}
