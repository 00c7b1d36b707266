/*
 * Runs the packet acknowledger against a test server that serves one file. The first test
 * downloads the file, then runs the service twice and watches both the server queue and the local
 * count of pending acknowledgements drop. The second test handles an intent with nothing pending.
 * SvcFixture.tearDown runs after each test.
 */
package com.lorlevio.mesmerizelib.intentservices.acknowledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.storage.bl.PacketBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PacketAcknowledgerServiceTest {

    @After
    public void tearDown() {
        SvcFixture.tearDown();
    }

    @Test
    public void downloadedPacketsAreAcknowledgedInBatchesOfTen() throws Exception {
        Application app = SvcFixture.setUp();
        StandInServer server = SvcFixture.startServer(Collections.singletonMap("poster.png", new byte[1200]), 100);
        long distributionId = SvcFixture.install().getDistributionId();
        SvcFixture.downloadQueue();
        // Twelve queued entries match a 1200-byte file cut into 100-byte packets.
        assertEquals(12, server.getQueueSize(distributionId));

        CoreFixture.runService(new Intent(app, PacketAcknowledgerService_.class));
        // One run removes ten entries, so 12 - 10 = 2 stay on the server and 2 stay pending
        // locally, and the component remains REQUIRED while work is left.
        assertEquals(2, server.getQueueSize(distributionId));
        assertEquals(2, PacketBL_.getInstance_(app).getPendingAcknowledgementPacketsCount());
        SystemServiceBL_ components = SystemServiceBL_.getInstance_(app);
        assertEquals(ComponentMonitorStatus.REQUIRED, components.getSystemServiceByName(
                MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE).getComponentMonitorStatus());

        CoreFixture.runService(new Intent(app, PacketAcknowledgerService_.class));
        // The second run clears the last two entries, and only then does the component turn
        // NOT_REQUIRED.
        assertEquals(0, server.getQueueSize(distributionId));
        assertEquals(ComponentMonitorStatus.NOT_REQUIRED, components.getSystemServiceByName(
                MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE).getComponentMonitorStatus());
    }

    @Test
    public void aRunWithNothingPendingSetsNotRequiredAndStopsExecuting() throws Exception {
        Application app = SvcFixture.setUp();
        // The service is created and onHandleIntent is called on it directly, outside the usual
        // start path. The execution flag reads false afterwards.
        ServiceController<PacketAcknowledgerService_> c = Robolectric.buildService(PacketAcknowledgerService_.class).create();
        c.get().onHandleIntent(new Intent(app, PacketAcknowledgerService_.class));
        assertFalse(PacketAcknowledgerService_.getExecutionStatus());
        // The service is destroyed before the status is read, and the status is NOT_REQUIRED when
        // nothing was pending.
        c.destroy();
        assertEquals(ComponentMonitorStatus.NOT_REQUIRED, SystemServiceBL_.getInstance_(app).getSystemServiceByName(
                MesmerizeComponentName.PACKET_ACKNOWLEDGER_SERVICE).getComponentMonitorStatus());
    }
}
