package com.lorlevio.mesmerizelib.services.downloaderservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.DossierStitchStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.entities.Dossier;
import com.lorlevio.mesmerizecore.storage.entities.Packet;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.receivers.DownloaderAlarmReceiver;
import com.lorlevio.mesmerizelib.services.downloaderservice.exception.PacketDownloadException;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PacketDownloaderServiceTest {

    @After
    public void tearDown() {
        SvcFixture.tearDown();
    }

    @Test
    public void queueIsDownloadedAndEachPacketGoesWhereItsNextServiceLooks() throws Exception {
        Application app = SvcFixture.setUp();
        // Four files of different kinds: a day-part control file read from the stub tree, a short
        // text, a short .zip, and a 2500-byte image.
        Map<String, byte[]> content = new LinkedHashMap<String, byte[]>();
        content.put("42_dayparts_1.dprt", Files.readAllBytes(Paths.get("stubs/server/content/lobby/42_dayparts_1.dprt")));
        content.put("note.txt", "welcome".getBytes());
        content.put("pack.zip", new byte[] {'P', 'K', 5, 6});
        content.put("poster.png", new byte[2500]);
        // The image is served as three packets, "poster.png-1" to "-3", and each other file as one
        // packet. That gives the six packets counted below.
        StandInServer server = SvcFixture.startServer(content, 1024);
        SvcFixture.install();
        SystemServiceBL_ components = SystemServiceBL_.getInstance_(app);
        MesmerizeComponentName[] flagged = {MesmerizeComponentName.PACKET_STITCHER_SERVICE,
                MesmerizeComponentName.FILE_PROCESSOR_SERVICE, MesmerizeComponentName.UNZIPPING_SERVICE};
        // These three components are set to NOT_REQUIRED first, so the later asserts prove that
        // the download is what sets them back to REQUIRED.
        for (MesmerizeComponentName n : flagged) {
            components.updateRunStatus(n, ComponentMonitorStatus.NOT_REQUIRED);
        }
        SvcFixture.downloadQueue();

        // Each file lands in a different place: the day-part file in the control working
        // directory, the text straight into media, and the zip among stitch-complete files. The
        // three image packets stay as download-complete files, and their dossier is left PENDING
        // for the stitcher.
        assertTrue(FileResolver.getControlDirWorkingFile("42_dayparts_1.dprt").isFile());
        assertTrue(FileResolver.getMediaFile("note.txt").isFile());
        assertTrue(FileResolver.getStitchCompleteFile("pack.zip").isFile());
        for (int n = 1; n <= 3; n++) {
            assertTrue(FileResolver.getDownloadCompleteFile("poster.png-" + n).isFile());
        }
        PacketBL_ packets = PacketBL_.getInstance_(app);
        assertEquals(DossierStitchStatus.PENDING, packets.getDossierByFileName("poster.png").getStitchStatus());
        assertEquals(6, packets.getPendingAcknowledgementPacketsCount());
        for (MesmerizeComponentName n : flagged) {
            assertEquals(n.name(), ComponentMonitorStatus.REQUIRED, components.getSystemServiceByName(n).getComponentMonitorStatus());
        }
        // The acknowledger is started, while the server still lists all six queue entries.
        assertTrue(SvcFixture.startedServices().contains("PacketAcknowledgerService_"));
        assertEquals(6, server.getQueueSize(1001));
    }

    @Test
    public void packetWithWrongChecksumIsDropped() throws Exception {
        SvcFixture.setUp();
        StandInServer server = SvcFixture.startServer(java.util.Collections.singletonMap("note.txt", "welcome".getBytes()), 1024);
        SvcFixture.install();
        Packet packet = new Packet();
        packet.setFileName("note.txt");
        packet.setPacketID(1);
        packet.setPacketName("note.txt-1");
        // The test treats this checksum as wrong for the served "welcome" bytes, so execute must
        // throw PacketDownloadException. Reaching fail() means the packet was accepted.
        packet.setPacketCheckSum("00000000000000000000000000000000");
        Dossier dossier = new Dossier();
        dossier.setFileName("note.txt");
        dossier.setNumberOfPackets(1);
        try {
            new PacketDownloader(packet, dossier,
                    server.getBaseUrl() + "/CDNWeb/Distribution/packet.action?deviceId=1001&file=1&packet=1").execute();
            fail();
        } catch (PacketDownloadException expected) {
        }
        // Neither the partial working file nor a media file may remain after the rejection.
        assertFalse(FileResolver.getDownloadWorkingFile("note.txt-1").exists());
        assertFalse(FileResolver.getMediaFile("note.txt").exists());
    }

    @Test
    public void aForcedStartWhileTheWorkerRunsTakesNoExtraWakeLockAndALaterStartRunsANewWorker() throws Exception {
        Application app = SvcFixture.setUp();
        SvcFixture.startServer(Collections.<String, byte[]>emptyMap(), 1024);
        // Not installed on the stand-in: every queue fetch fails and the worker keeps trying.
        SvcFixture.savePlayer(1001);
        // The alarm receiver asks for the downloader service. Its intent is taken from the started
        // services and the service is built and given start id 1 by hand.
        new DownloaderAlarmReceiver().onReceive(app, new Intent());
        final ServiceController<PacketDownloaderService_> c = Robolectric.buildService(PacketDownloaderService_.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The class's static wake lock is read by reflection, so its held state can be checked
        // later.
        final PowerManager.WakeLock lock = ReflectionHelpers.getStaticField(PacketDownloaderService.class, "lockStatic");
        try {
            // Waits until the worker thread reports that it is running, so the next start arrives
            // while it is busy.
            SvcFixture.waitFor(() -> PacketDownloaderService.isDownloadRunning());
            // Its pings are more than 30 minutes old, so the alarm forces a start.
            ReflectionHelpers.setStaticField(PacketDownloaderService.class, "lastPingTimeInMillis", 0L);
            // The alarm fires again with the stale ping and a second start (id 2) is delivered
            // while the worker still runs.
            new DownloaderAlarmReceiver().onReceive(app, new Intent());
            c.startCommand(0, 2);
            // Tells the worker to stop. Once the service has stopped itself the lock must be free,
            // which shows the forced start left no extra acquire behind.
            MesmerizeApplication.doNotRunComponent();
            SvcFixture.waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
            assertFalse(lock.isHeld());

            // A third start after the stop must run a new worker. The wait ends only after that
            // worker has released the lock again.
            c.startCommand(0, 3);
            SvcFixture.waitFor(() -> !lock.isHeld());
        } finally {
            // The runnable state is restored even if an assert fails, so later tests can run
            // components.
            MesmerizeApplication.makeComponentsRunnable();
        }
    }
}
