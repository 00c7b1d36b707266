package com.lorlevio.mesmerizelib.activities.priming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorlevio.mesmerizecore.storage.entities.MediaPlayer;
import com.lorlevio.mesmerizeinfra.constants.MesmerizeResponseStatus;
import com.lorlevio.mesmerizeinfra.responseentities.MesmerizeResponse;
import com.lorlevio.mesmerizeinfra.transiententities.VerifyActivationCodeResponseEntity;
import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.activities.preferences.MesmerizeURLConfigActivity_;
import com.lorlevio.mesmerizelib.receivers.MesmerizeBootReceiver;
import com.lorlevio.mesmerizelib.storage.bl.MediaPlayerBL_;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PrimingActivityTest {

    @After
    public void tearDown() {
        SvcFixture.tearDown();
    }

    /**
     * Builds the screen and redirects its registry URL, so it must be called after startServer.
     */
    private PrimingActivity_ activationScreen(StandInServer server) {
        PrimingActivity_ activity = Robolectric.buildActivity(PrimingActivity_.class).setup().get();
        // The registry URL is a fixed resource (port 8765); here it is the stand-in's port.
        activity.deviceregisterurl = server.getBaseUrl() + StandInServer.DEVICE_REGISTRY_PATH;
        return activity;
    }

    /**
     * Enters the code and presses the activate button, as a user would.
     */
    private void activate(PrimingActivity_ activity, String code) {
        ((EditText) activity.findViewById(R.id.activationCode)).setText(code);
        activity.findViewById(R.id.activate_button).performClick();
    }

    @Test
    public void codeIsVerifiedConfirmedRegisteredAndInstalled() throws Exception {
        Application app = SvcFixture.setUp();
        StandInServer server = SvcFixture.startServer(Collections.<String, byte[]>emptyMap(), 1024);
        PrimingActivity_ activity = activationScreen(server);

        activate(activity, SvcFixture.CODE);
        // The verification reply is handled on the main looper, so the looper is idled until the
        // confirmation dialog exists.
        SvcFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("LOBBY SCREEN"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The screen finishing marks the end of registration and install.
        SvcFixture.waitFor(() -> activity.isFinishing());
        assertEquals(SvcFixture.ANDROID_ID, server.getRegisteredDevices().get(0).androidId);
        assertEquals(1, server.getInstalls().size());
        MediaPlayer player = MediaPlayerBL_.getInstance_(app).getMediaPlayer();
        assertEquals(server.getInstalls().get(0).distributionId, player.getDistributionId());
        assertEquals(42, player.getMediaPlayerId());
        assertEquals(SvcFixture.CODE, player.getActivationCode());
        assertEquals("Installation successful", ShadowToast.getTextOfLatestToast());
        // The first broadcast sent is addressed to the boot receiver.
        Intent startup = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MesmerizeBootReceiver.class.getName(), startup.getComponent().getClassName());
    }

    @Test
    public void emptyOrUnknownCodeIsRefused() throws Exception {
        SvcFixture.setUp();
        StandInServer server = SvcFixture.startServer(Collections.<String, byte[]>emptyMap(), 1024);
        PrimingActivity_ activity = activationScreen(server);

        activate(activity, "");
        // An empty code is refused without a server round trip, so a single idle shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please recheck activation code", ShadowToast.getTextOfLatestToast());

        activate(activity, "NOPE-0000");
        // An unknown code needs a server reply, so the wait is on the second toast.
        SvcFixture.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Invalid activation code NOPE-0000", ShadowToast.getTextOfLatestToast());
        // No install request reached the server.
        assertTrue(server.getInstalls().isEmpty());
    }

    @Test
    public void detailsWithNoSubOrgNameAreStillShownForConfirmation() throws Exception {
        SvcFixture.setUp();
        // No server is started. The reply is built by hand with only the server and host names
        // set, then passed straight to the handler.
        PrimingActivity_ activity = Robolectric.buildActivity(PrimingActivity_.class).setup().get();
        VerifyActivationCodeResponseEntity details = new VerifyActivationCodeResponseEntity();
        details.setMediaServerName("Lobby Screen");
        details.setHostName("Head Office");
        MesmerizeResponse<VerifyActivationCodeResponseEntity> reply = new MesmerizeResponse<VerifyActivationCodeResponseEntity>();
        reply.setStatus(MesmerizeResponseStatus.SUCCESS);
        reply.setEntities(Collections.singletonList(details));

        // A progress dialog is opened first, so the handler runs with one showing.
        activity.showProgressDialog("Activating");
        activity.onActivationResponse(reply);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("LOBBY SCREEN"));
    }

    @Test
    public void menuShowsVersionAndOpensUrlScreen() throws Exception {
        SvcFixture.setUp();
        PrimingActivity_ activity = Robolectric.buildActivity(PrimingActivity_.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.version);
        assertEquals("Mesmerize Version: 1.0", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.urlconfig);
        // The URL item starts the URL settings screen.
        assertEquals(MesmerizeURLConfigActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
