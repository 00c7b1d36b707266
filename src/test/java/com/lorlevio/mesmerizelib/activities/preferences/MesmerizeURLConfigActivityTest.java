/*
 * Drives the URL settings screen end to end. It checks the CDN field's initial text, then that a
 * URL ending in a slash is reported invalid and cannot be saved. Finally it checks that a valid
 * URL is accepted, stored in the mesmerizeUrlConfig preferences, closes the screen and is picked
 * up by URLResolver.
 */
package com.lorlevio.mesmerizelib.activities.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorlevio.mesmerizelib.R;
import com.lorlevio.mesmerizelib.SvcFixture;
import com.lorlevio.mesmerizelib.utils.URLResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MesmerizeURLConfigActivityTest {

    @Test
    public void urlsAreShownValidatedAndSaved() throws Exception {
        SvcFixture.setUp();
        MesmerizeURLConfigActivity_ screen = Robolectric.buildActivity(MesmerizeURLConfigActivity_.class).setup().get();
        EditText cdn = screen.findViewById(R.id.cdnEditURL);
        // setUp writes no URL preferences, so the field shows the value the screen starts with.
        assertEquals("http://localhost:8765", cdn.getText().toString());

        // The trailing slash alone is enough to make validation fail.
        cdn.setText("http://cdn.example:9000/");
        screen.findViewById(R.id.btnValidate).performClick();
        assertEquals("URLs are NOT valid.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btnSave).performClick();
        // Save is refused while the URLs are invalid, so the screen stays open.
        assertFalse(screen.isFinishing());

        cdn.setText("http://cdn.example:9000");
        screen.findViewById(R.id.btnValidate).performClick();
        assertEquals("URLs are valid. Please go ahead and save", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        // Saving reloads URLResolver, whose acknowledge URL is built on the new CDN base under a
        // /CDNWeb/ path.
        assertTrue(URLResolver.getPacketAcknowledgeUrl().startsWith("http://cdn.example:9000/CDNWeb/"));
        assertEquals("http://cdn.example:9000", screen.getSharedPreferences("mesmerizeUrlConfig", 0).getString("cdnBaseUrl", null));
    }
}
