/*
 * Checks that the log archiver ships rolled play logs to the server. The test clears the shipper's
 * queue and packet tables, writes one content gzip and one ad gzip into the play-log working
 * folder, and runs the archiver. It then keeps running started services until none are left. The
 * server must have rebuilt one file per layer with the same bytes, sent in more than two packets.
 */
package com.lorlevio.mesmerizelib.intentservices.logarchiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.j256.ormlite.table.TableUtils;
import com.lorlevio.FileShipper.Singletons.DatabaseConnection;
import com.lorlevio.FileShipper.Database.DatabaseHelper;
import com.lorlevio.FileShipper.Entities.FileDeliveryQueueEntity;
import com.lorlevio.FileShipper.Entities.FilePacketEntity;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogArchiverServiceTest {

    @After
    public void tearDown() {
        SvcFixture.tearDown();
    }

    /**
     * Builds a gzip of the given number of JSON lines with random ids. Seeding Random with the
     * line count makes the bytes the same on every run, so they can be compared with what the
     * server rebuilds.
     */
    private static byte[] gzip(int lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            Random random = new Random(lines);
            for (int i = 0; i < lines; i++) {
                out.write(("{\"playOutLogEntity\":{\"id\":" + random.nextLong() + "}}\n").getBytes());
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void rolledPlayLogsAreArchivedByLayerAndShippedInPackets() throws Exception {
        Application app = SvcFixture.setUp();
        DatabaseHelper shipperDb = DatabaseConnection.getInstance(app);
        // Both shipper tables are emptied, so the packets counted at the end come only from this
        // run.
        TableUtils.clearTable(shipperDb.getConnectionSource(), FileDeliveryQueueEntity.class);
        TableUtils.clearTable(shipperDb.getConnectionSource(), FilePacketEntity.class);
        // No files are served, and the second argument, 1024, matches the packet size the
        // 3000-line log has to be split over.
        StandInServer server = SvcFixture.startServer(Collections.<String, byte[]>emptyMap(), 1024);
        SvcFixture.install();
        byte[] content = gzip(3000);
        byte[] ads = gzip(10);
        Files.write(new File(FileResolver.getPlayLogWorkingDirAbsolute() + "contentPlayLog.1.gz").toPath(), content);
        Files.write(new File(FileResolver.getPlayLogWorkingDirAbsolute() + "adPlayLog.1.gz").toPath(), ads);

        Field executing = MesmerizeIntentService.class.getDeclaredField("isExecuting");
        executing.setAccessible(true);
        assertFalse((Boolean) executing.get(CoreFixture.runService(new Intent(app, LogArchiverService_.class))));
        assertEquals(0, new File(FileResolver.getPlayLogWorkingDirAbsolute()).list().length);
        // Each run of started services can start further services, so the loop repeats until a
        // pass runs none.
        while (CoreFixture.runStartedServices() > 0) {
        }

        // The TreeMap sorts by file name, so the Layer1 file is first and maps to the content log,
        // and the Layer2 file is last and maps to the ad log.
        TreeMap<String, byte[]> joined = new TreeMap<String, byte[]>();
        for (Path p : server.getJoinedPlayLogs()) {
            joined.put(p.getFileName().toString(), Files.readAllBytes(p));
        }
        assertEquals(2, joined.size());
        assertTrue(joined.firstKey().startsWith("Layer1_42_"));
        assertArrayEquals(content, joined.firstEntry().getValue());
        assertTrue(joined.lastKey().startsWith("Layer2_42_"));
        assertArrayEquals(ads, joined.lastEntry().getValue());
        // More than two packets for two files means at least one log was split into several
        // packets.
        assertTrue(server.getUploadedPlayLogPackets().size() > 2);
    }
}
