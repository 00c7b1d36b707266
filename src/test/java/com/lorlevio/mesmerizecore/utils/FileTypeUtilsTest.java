/*
 * Checks that FileTypeUtils sorts names into image, video, zip and control classes by extension
 * regardless of letter case. It also checks that a name in one class is not taken for another, and
 * that a missing extension or a null name matches nothing.
 */
package com.lorlevio.mesmerizecore.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file classes that decide where a downloaded or stitched file goes. */
@RunWith(RobolectricTestRunner.class)
public class FileTypeUtilsTest {

    @Test
    public void classifiesByExtensionIgnoringCase() {
        assertTrue(FileTypeUtils.isImageFile("poster.JPG"));
        assertTrue(FileTypeUtils.isVideoFile("clip.mp4"));
        assertTrue(FileTypeUtils.isZipFile("page.Zip"));
        assertTrue(FileTypeUtils.isControlFile("1_2_3.dprt"));
        assertFalse(FileTypeUtils.isImageFile("clip.mp4"));
        assertFalse(FileTypeUtils.isControlFile("noextension"));
        assertFalse(FileTypeUtils.isImageFile(null));
    }
}
