/*
 * Checks that the unzipper service unpacks each pending zip package under names that carry the
 * package name. It also checks that a package with an entry climbing out of the target folder is
 * counted as a retry instead of being unzipped. Three zips are built in memory, written to the
 * stitch-complete folder and registered with unzipping pending. A single service run then handles
 * all three.
 */
package com.lorlevio.mesmerizelibs.videopresenter.intentservices.unzipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.lorlevio.mesmerizecore.storage.constants.ThumbnailCreationStatus;
import com.lorlevio.mesmerizecore.storage.constants.UnzippingStatus;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelibs.videopresenter.PresenterFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnzipperServiceTest {

    /**
     * Arguments alternate between entry name and UTF-8 text, so ("a", "x", "b", "y") gives two
     * entries. An odd count fails at namesAndTexts[i + 1].
     */
    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    @Test
    public void unzipsEachPackageIntoItsOwnFolderWhereTheWebFragmentLooksAndRejectsEscapingEntries() throws Exception {
        PresenterFixture.setUp();
        // Made by the stitcher, which leaves these files.
        new File(FileResolver.getMediaFilesDirAbsolute()).mkdirs();
        // "img/" with empty text is a folder entry, and "img/a.txt" is a file inside it.
        byte[] pack = zip("index.html", "<h1>pack</h1>", "img/", "", "img/a.txt", "a");
        byte[] other = zip("index.html", "<h1>other</h1>");
        // Its only entry climbs two levels above wherever it is unpacked.
        byte[] evil = zip("../../escaped.html", "x");
        for (Object[] z : new Object[][] {{"pack.zip", pack}, {"other.zip", other}, {"evil.zip", evil}}) {
            FileUtils.writeByteArrayToFile(FileResolver.getStitchCompleteFile((String) z[0]), (byte[]) z[1]);
            // Each package is marked for unzipping and not for a thumbnail.
            PresenterFixture.checkSum((String) z[0], (byte[]) z[1], ThumbnailCreationStatus.NOT_ALLOWED, UnzippingStatus.PENDING);
        }

        UnzipperService_ service = Robolectric.buildService(UnzipperService_.class).create().get();
        service.onHandleIntent(new Intent());

        // Two packages with the same entry names keep apart.
        assertEquals("<h1>pack</h1>", FileUtils.readFileToString(FileResolver.getUnzippedMediaFile("pack.zip_index.html"), "UTF-8"));
        // Both packages hold index.html, and they are read back as "pack.zip_index.html" and
        // "other.zip_index.html", the package name joined to the entry name by an underscore.
        assertEquals("<h1>other</h1>", FileUtils.readFileToString(FileResolver.getUnzippedMediaFile("other.zip_index.html"), "UTF-8"));
        assertEquals("a", FileUtils.readFileToString(FileResolver.getUnzippedMediaFile("pack.zip_img/a.txt"), "UTF-8"));
        PacketBL_ packets = PacketBL_.getInstance_(RuntimeEnvironment.getApplication());
        assertEquals(UnzippingStatus.UNZIPPED, packets.getMediaFileCheckSum("pack.zip").getUnzipingStatus());
        // The escaping package is not reported unzipped, and after this one run its retry count is
        // 1.
        assertEquals(1, packets.getMediaFileCheckSum("evil.zip").getUnzippingRetry());
        // A package that was unzipped leaves the stitch-complete folder.
        assertFalse(FileResolver.getStitchCompleteFile("pack.zip").exists());
    }
}
