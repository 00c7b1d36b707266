package com.lorlevio.mesmerizelib.intentservices.versionnotification;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerVersionNotificationServiceTest {

    @After
    public void tearDown() {
        SvcFixture.tearDown();
    }

    @Test
    public void newerInstalledVersionIsReportedOnceAndStored() throws Exception {
        Application app = SvcFixture.setUp();
        StandInServer server = SvcFixture.startServer(Collections.<String, byte[]>emptyMap(), 1024);
        SvcFixture.install();

        CoreFixture.runService(new Intent(app, PlayerVersionNotificationService_.class));
        // The server keeps the player version from the install's report; the first run has set it
        // to "1.0".
        assertEquals("1.0", server.getInstalls().get(0).playerVersion);
        MediaPlayer player = MediaPlayerBL_.getInstance_(app).getMediaPlayer();
        assertEquals(1, player.getVersionCode());
        assertEquals("1.0", player.getVersionName());

        // A second report would replace this marker with "1.0". The marker surviving the rerun
        // shows the version is reported only once.
        server.getInstalls().get(0).playerVersion = "reported";
        CoreFixture.runService(new Intent(app, PlayerVersionNotificationService_.class));
        assertEquals("reported", server.getInstalls().get(0).playerVersion);
    }
}
