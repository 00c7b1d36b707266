/*
 * Checks that the stitcher joins downloaded 100-byte packets into whole files and asks again for
 * files it cannot finish. In the first test a day-part control file, banner.png and poster.png are
 * downloaded, and one piece of banner.png is overwritten. After the stitcher runs, the control
 * file is in the control working folder and poster.png is stitched. banner.png is discarded, and a
 * requestor start is queued; running it completes the request. The second test blocks the stitched
 * file's path and expects a pending request for the file.
 */
package com.lorlevio.mesmerizelib.intentservices.stitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorlevio.mesmerizecore.storage.constants.DossierStitchStatus;
import com.lorlevio.mesmerizecore.storage.constants.RequestStatus;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.filerequestor.FileRequestorService_;
import com.lorlevio.mesmerizelib.storage.bl.FileRequestBL_;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PacketStitcherServiceTest {

    @After
    public void tearDown() {
        SvcFixture.tearDown();
    }

    @Test
    public void packetsAreStitchedAndABadFileIsRequestedAgain() throws Exception {
        Application app = SvcFixture.setUp();
        Map<String, byte[]> content = new LinkedHashMap<String, byte[]>();
        // The control file is read from a path relative to the test's working directory.
        content.put("42_dayparts_1.dprt", Files.readAllBytes(Paths.get("stubs/server/content/lobby/42_dayparts_1.dprt")));
        content.put("banner.png", new byte[250]);
        content.put("poster.png", new byte[250]);
        StandInServer server = SvcFixture.startServer(content, 100);
        long distributionId = SvcFixture.install().getDistributionId();
        SvcFixture.downloadQueue();
        CoreFixture.runStartedServices();
        // Running the started services after the download leaves nothing queued on the server
        // before the stitcher runs.
        assertEquals(0, server.getQueueSize(distributionId));
        // Overwriting banner.png's second downloaded piece with a single byte leaves a piece that
        // cannot be stitched.
        Files.write(FileResolver.getDownloadCompleteFile("banner.png-2").toPath(), new byte[] {1});

        CoreFixture.runService(new Intent(app, PacketStitcherService_.class));
        PacketBL_ packets = PacketBL_.getInstance_(app);
        // The control file goes to the control working folder, poster.png is stitched with a
        // COMPLETED dossier, and its downloaded pieces are removed.
        assertTrue(FileResolver.getControlDirWorkingFile("42_dayparts_1.dprt").isFile());
        assertTrue(FileResolver.getStitchCompleteFile("poster.png").isFile());
        assertEquals(DossierStitchStatus.COMPLETED, packets.getDossierByFileName("poster.png").getStitchStatus());
        assertFalse(FileResolver.getDownloadCompleteFile("poster.png-1").exists());

        // The damaged file has no dossier left, and its downloaded pieces are deleted as well.
        assertNull(packets.getDossierByFileName("banner.png"));
        assertFalse(FileResolver.getDownloadCompleteFile("banner.png-1").exists());
        // The stitcher queued a start of FileRequestorService_, and the test runs that intent
        // itself.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(FileRequestorService_.class.getName(), request.getComponent().getClassName());
        CoreFixture.runService(request);
        assertEquals(RequestStatus.COMPLETED, FileRequestBL_.getInstance_(app)
                .getExplicitFileRequestsByStatus(RequestStatus.COMPLETED, 10).get(0).getRequestStatus());
        // Asking again queues the 250-byte banner.png on the server in 100-byte packets: 100 + 100
        // + 50, which is 3 entries.
        assertEquals(3, server.getQueueSize(distributionId));
    }

    @Test
    public void aStitchedFileThatCannotReachItsFolderIsRequestedAgain() throws Exception {
        Application app = SvcFixture.setUp();
        SvcFixture.startServer(Collections.singletonMap("poster.png", new byte[250]), 100);
        SvcFixture.install();
        SvcFixture.downloadQueue();
        CoreFixture.runStartedServices();
        // Making a directory at the stitched file's path means the stitched file cannot be put
        // there.
        assertTrue(FileResolver.getStitchCompleteFile("poster.png").mkdirs());

        CoreFixture.runService(new Intent(app, PacketStitcherService_.class));
        // When the stitched file cannot be placed, its dossier is dropped and the file goes back
        // to a pending explicit request.
        assertNull(PacketBL_.getInstance_(app).getDossierByFileName("poster.png"));
        assertEquals("poster.png", FileRequestBL_.getInstance_(app)
                .getExplicitFileRequestsByStatus(RequestStatus.PENDING, 10).get(0).getFileName());
    }
}
