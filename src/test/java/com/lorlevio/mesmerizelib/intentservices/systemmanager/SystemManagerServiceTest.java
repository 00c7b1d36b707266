/*
 * Has a SystemManagerService_ handle three intents in a row and checks which services it starts
 * each time. With no player saved it starts nothing. After SvcFixture.savePlayer(1001) it starts
 * the seven required intent services. With minimumStorageRequiredMB raised to Integer.MAX_VALUE,
 * the free space counts as too low and FilePurgerJob_ is among the started services.
 */
package com.lorlevio.mesmerizelib.intentservices.systemmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorlevio.mesmerizelib.SvcFixture;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemManagerServiceTest {

    @Test
    public void requiredComponentsAreStartedOnceActivatedAndLowDiskStartsThePurger() throws Exception {
        SvcFixture.setUp();
        SystemManagerService_ manager = Robolectric.buildService(SystemManagerService_.class).create().get();
        SvcFixture.handle(manager, new Intent());
        // No services start before a player is saved.
        assertTrue(SvcFixture.startedServices().isEmpty());

        SvcFixture.savePlayer(1001);
        SvcFixture.handle(manager, new Intent());
        List<String> started = SvcFixture.startedServices();
        // The names are sorted first, so the check does not depend on the order the manager starts
        // the services in.
        assertEquals(Arrays.asList("FileProcessorService_", "FileRequestorService_", "LogArchiverService_",
                "PacketAcknowledgerService_", "PacketStitcherService_", "ThumbnailerService_", "UnzipperService_"), sorted(started));

        // No free space can reach Integer.MAX_VALUE MB, so this handling always takes the low-disk
        // path.
        manager.minimumStorageRequiredMB = Integer.MAX_VALUE;
        SvcFixture.handle(manager, new Intent());
        assertTrue(SvcFixture.startedServices().contains("FilePurgerJob_"));
    }

    /**
     * Sorts the list in place and returns the same list, so the caller's list is changed.
     */
    private static List<String> sorted(List<String> names) {
        java.util.Collections.sort(names);
        return names;
    }
}
