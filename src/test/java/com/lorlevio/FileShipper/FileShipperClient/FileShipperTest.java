package com.lorlevio.FileShipper.FileShipperClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.j256.ormlite.table.TableUtils;
import com.lorlevio.FileShipper.Database.DatabaseHelper;
import com.lorlevio.FileShipper.Entities.FileDeliveryQueueEntity;
import com.lorlevio.FileShipper.Entities.FilePacketEntity;
import com.lorlevio.FileShipper.Enums.ProcessStatus;
import com.lorlevio.FileShipper.Enums.ResponseStatus;
import com.lorlevio.FileShipper.PacketShipperService.MultiPartUploader;
import com.lorlevio.FileShipper.PacketShipperService.PacketMetadata;
import com.lorlevio.FileShipper.PacketShipperService.Response;
import com.lorlevio.FileShipper.PurgerService.Purger;
import com.lorlevio.FileShipper.Singletons.DatabaseConnection;
import com.lorlevio.mesmerizecore.utils.CodecUtil;
import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.filesystem.FileResolver;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** FileShipper: a file shipped in packets to the upload call, the purge of delivered records, the sample screen. */
@RunWith(RobolectricTestRunner.class)
public class FileShipperTest {

    /**
     * One day in milliseconds, 86,400,000. The final long factor makes the multiplication by 1000
     * happen in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private DatabaseHelper db;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = DatabaseConnection.getInstance(app);
        // The database connection outlives a single test, so rows left by an earlier one are
        // removed here. The tests read rows by position and compare whole lists of identifiers.
        TableUtils.clearTable(db.getConnectionSource(), FileDeliveryQueueEntity.class);
        TableUtils.clearTable(db.getConnectionSource(), FilePacketEntity.class);
    }

    @After
    public void tearDown() {
        // The purger test starts no server, so this field stays null there.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void shipsAFileOfSeveralPacketsThenMarksItDeliveredAndCleansUp() throws Exception {
        server = CoreFixture.startServer(folder.getRoot().toPath());
        // 66,536 bytes, which is two blocks of 32,768 plus 1,000; the test expects them to be sent
        // as three packets.
        byte[] data = new byte[2 * 32768 + 1000];
        // A fixed seed makes the content and its MD5 identical on every run.
        new Random(7).nextBytes(data);
        // The identifier carries the MD5 hex of the content between the Layer1_42_ prefix and the
        // .gz suffix.
        String id = "Layer1_42_" + CodecUtil.md5Hex(new ByteArrayInputStream(data)) + ".gz";
        File file = new File(FileResolver.getPlayLogArchiveDirAbsolute() + "/" + id);
        Files.write(file.toPath(), data);

        Intent intent = new Intent(app, FileShipperClient.class).putExtra("baseFolderPath", FileResolver.getMesmerizeBaseDir())
                .putExtra("fileIdentifier", id).putExtra("fileURL", file.getAbsolutePath())
                .putExtra("shippingDestURL", URLResolver.getUploadPlayLogUrl());
        // Handles the shipping intent synchronously. The next line expects it to have started two
        // more services, which runStartedServices then runs.
        CoreFixture.runService(intent);
        assertEquals(2, CoreFixture.runStartedServices());

        // Each packet is named after the file identifier with a one-based suffix.
        assertEquals(Arrays.asList(id + "-1", id + "-2", id + "-3"), server.getUploadedPlayLogPackets());
        assertEquals(1, server.getJoinedPlayLogs().size());
        // The server's joined copy must match the original byte for byte.
        assertArrayEquals(data, Files.readAllBytes(server.getJoinedPlayLogs().get(0)));
        FileDeliveryQueueEntity row = db.getFileDao().queryForAll().get(0);
        assertEquals(ProcessStatus.PROCESSED, row.getFileDeliveryStatus());
        assertNotNull(row.getDeliveryTimestamp());
        // All three packet rows end up marked processed.
        assertEquals(3, db.getPacketDao().queryForEq(FilePacketEntity.PACKET_DELIVERY_STATUS_FIELDNAME, ProcessStatus.PROCESSED).size());
        // After delivery, both the .gz file and a file of the same name without .gz must be gone.
        assertFalse(file.exists());
        assertFalse(new File(file.getPath().replace(".gz", "")).exists());
    }

    @Test
    public void aFileThatCannotBeSplitStaysQueuedAndTheFilesAroundItShip() throws Exception {
        server = CoreFixture.startServer(folder.getRoot().toPath());
        // 40,000 zero bytes, expected to go out as two packets.
        ship("Layer1_42_a.gz", 40000);
        ship("playlog", 1000);
        ship("Layer2_42_b.gz", 1000);
        // Repeats the drain until a call finds nothing left to run. This covers services started
        // while the previous round was running.
        while (CoreFixture.runStartedServices() > 0) {
        }

        // The one-packet file is uploaded under its plain name with no suffix. Nothing from
        // playlog reaches the server.
        assertEquals(Arrays.asList("Layer1_42_a.gz-1", "Layer1_42_a.gz-2", "Layer2_42_b.gz"), server.getUploadedPlayLogPackets());
        FileDeliveryQueueEntity noDot = db.getFileDao().queryForEq(FileDeliveryQueueEntity.FILE_IDENTIFIER_FIELDNAME, "playlog").get(0);
        // The dotless file's row stays unpacketized, yet the file queued after it still shipped.
        assertEquals(ProcessStatus.UNPROCESSED, noDot.getPacketizationStatus());
    }

    @Test
    public void aReplyThatIsNotWrappedJsonIsAnError() throws Exception {
        server = CoreFixture.startServer(folder.getRoot().toPath());
        File packet = folder.newFile("packet");

        Response response = new MultiPartUploader().UploadMediaFile(packet.getPath(), new PacketMetadata(), server.getBaseUrl() + "/nowhere");

        assertEquals(ResponseStatus.ERROR, response.getStatus());
        // The HTTP code is kept on the response alongside the error status.
        assertEquals(404, response.getHttpStatusCode());
    }

    @Test
    public void purgerRemovesDeliveredRecordsPastTheirAgeOnly() throws Exception {
        // Two days before now, older than the purger's cutoff; recent.gz uses the current time.
        Date old = new Date(System.currentTimeMillis() - 2 * DAY);
        // old.gz is delivered with both of its packets processed.
        queue("old.gz", old, ProcessStatus.PROCESSED, ProcessStatus.PROCESSED);
        queue("recent.gz", new Date(), ProcessStatus.PROCESSED);
        // partly.gz is just as old, but its second packet is still unprocessed.
        queue("partly.gz", old, ProcessStatus.PROCESSED, ProcessStatus.UNPROCESSED);

        CoreFixture.runService(new Intent(app, Purger.class));

        // Only old.gz is deleted, and the two remaining rows keep their query order.
        assertEquals(Arrays.asList("recent.gz", "partly.gz"), fileIds());
        // recent.gz is too new, so it keeps its single packet row.
        assertEquals(1, db.getPacketDao().queryForEq(FilePacketEntity.FILE_IDENTIFIER_FIELDNAME, "recent.gz").size());
        // For partly.gz the processed packet row is removed and only the unprocessed one remains,
        // while its file row stays.
        assertEquals(ProcessStatus.UNPROCESSED, db.getPacketDao().queryForEq(FilePacketEntity.FILE_IDENTIFIER_FIELDNAME, "partly.gz").get(0).getDeliveryStatus());
        assertEquals(1, db.getPacketDao().queryForEq(FilePacketEntity.FILE_IDENTIFIER_FIELDNAME, "partly.gz").size());
    }

    @Test
    public void helloAndroidActivityShipsItsFileToTheAppsUploadCall() throws Exception {
        server = CoreFixture.startServer(folder.getRoot().toPath());
        byte[] data = new byte[40000];
        new Random(3).nextBytes(data);
        // A fixed path under external storage holding 40,000 random bytes, expected to go out as
        // two packets.
        File file = new File(Environment.getExternalStorageDirectory() + "/UploadTest/Layer1_34_2f6e94193f8bd0ecbb3d72dcb5933626.gz");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);

        HelloAndroidActivity activity = Robolectric.buildActivity(HelloAndroidActivity.class).setup().get();
        // Once set up, the activity's content view holds one child.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // Runs the services that the activity started during setup.
        CoreFixture.runStartedServices();

        assertEquals(Arrays.asList(file.getName() + "-1", file.getName() + "-2"), server.getUploadedPlayLogPackets());
        assertArrayEquals(data, Files.readAllBytes(server.getJoinedPlayLogs().get(0)));
    }

    /**
     * Writes a zero-filled file of the given size to the archive folder and runs the client on it.
     * Unlike the first test, no baseFolderPath extra is passed.
     */
    private void ship(String id, int size) throws Exception {
        File file = new File(FileResolver.getPlayLogArchiveDirAbsolute() + "/" + id);
        Files.write(file.toPath(), new byte[size]);
        CoreFixture.runService(new Intent(app, FileShipperClient.class).putExtra("fileIdentifier", id)
                .putExtra("fileURL", file.getAbsolutePath()).putExtra("shippingDestURL", URLResolver.getUploadPlayLogUrl()));
    }

    /**
     * Inserts a file row already packetized and delivered at the given date, then one packet row
     * per status, named id-1 to id-n. Only processed packets get a delivery time; the others keep
     * null.
     */
    private void queue(String id, Date delivered, ProcessStatus... packets) throws Exception {
        FileDeliveryQueueEntity file = new FileDeliveryQueueEntity();
        file.setFileIdentifier(id);
        file.setPacketizationStatus(ProcessStatus.PROCESSED);
        file.setFileDeliveryStatus(ProcessStatus.PROCESSED);
        file.setDeliveryTimestamp(delivered);
        file.setNumberOfPackets(packets.length);
        db.getFileDao().create(file);
        for (int i = 0; i < packets.length; i++) {
            FilePacketEntity packet = new FilePacketEntity();
            packet.setFileIdentifier(id);
            packet.setPacketIdentifier(id + "-" + (i + 1));
            packet.setDeliveryStatus(packets[i]);
            packet.setDeliveryTimeStamp(packets[i] == ProcessStatus.PROCESSED ? delivered : null);
            db.getPacketDao().create(packet);
        }
    }

    /**
     * Returns the file identifiers in the order queryForAll yields them.
     */
    private java.util.List<String> fileIds() throws Exception {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (FileDeliveryQueueEntity file : db.getFileDao().queryForAll()) {
            ids.add(file.getFileIdentifier());
        }
        return ids;
    }
}
