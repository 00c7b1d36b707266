/*
 * Checks the file requestor after a download has run. One explicit request is saved for a file the
 * server has and one for a file it lacks, and then the service runs once. The known file's request
 * ends COMPLETED, the unknown one stays PENDING, nothing stays queued on the server, and the
 * requestor component stays REQUIRED.
 */
package com.lorlevio.mesmerizelib.intentservices.filerequestor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.lorlevio.mesmerizecore.storage.constants.ComponentMonitorStatus;
import com.lorlevio.mesmerizecore.storage.constants.MesmerizeComponentName;
import com.lorlevio.mesmerizecore.storage.constants.RequestStatus;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.application.CoreFixture;
import com.lorlevio.mesmerizelib.intentservices.MesmerizeIntentService;
import com.lorlevio.mesmerizelib.storage.bl.FileRequestBL_;
import com.lorlevio.mesmerizelib.storage.bl.SystemServiceBL_;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FileRequestorServiceTest {

    @After
    public void tearDown() {
        SvcFixture.tearDown();
    }

    @Test
    public void requestsAreClosedLocallyOrPostedAndUnknownFilesStayPending() throws Exception {
        Application app = SvcFixture.setUp();
        StandInServer server = SvcFixture.startServer(Collections.singletonMap("note.txt", "welcome".getBytes()), 100);
        long distributionId = SvcFixture.install().getDistributionId();
        SvcFixture.downloadQueue();
        // Runs the services that the download started, so their work is done before the requests
        // are saved.
        CoreFixture.runStartedServices();
        FileRequestBL_ requests = FileRequestBL_.getInstance_(app);
        // note.txt is the file served in the map given to startServer; missing.png is not in that
        // map.
        requests.savePendingExplicitFileRequest("note.txt");
        requests.savePendingExplicitFileRequest("missing.png");

        // isExecuting is private in MesmerizeIntentService, so it is read by reflection from the
        // instance that runService returns.
        Field executing = MesmerizeIntentService.class.getDeclaredField("isExecuting");
        executing.setAccessible(true);
        assertFalse((Boolean) executing.get(CoreFixture.runService(new Intent(app, FileRequestorService_.class))));
        assertEquals(0, server.getQueueSize(distributionId));
        // Fetches at most 10 requests per status; the first COMPLETED request is note.txt and the
        // first PENDING one is missing.png.
        assertEquals("note.txt", requests.getExplicitFileRequestsByStatus(RequestStatus.COMPLETED, 10).get(0).getFileName());
        assertEquals("missing.png", requests.getExplicitFileRequestsByStatus(RequestStatus.PENDING, 10).get(0).getFileName());
        // The component stays REQUIRED because a pending request is left.
        assertEquals(ComponentMonitorStatus.REQUIRED, SystemServiceBL_.getInstance_(app).getSystemServiceByName(
                MesmerizeComponentName.FILE_REQUESTER_SERVICE).getComponentMonitorStatus());
    }
}
