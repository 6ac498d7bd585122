/*
 * Checks that the Settings screen keeps the update checkbox under the preference key HomeActivity
 * reads, and that its Facebook and Twitter rows start their sign-ins.
 */
package com.bralaria.babysamples.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.bralaria.babysamples.Device;
import com.bralaria.babysamples.util.PrefsManager;
import com.facebook.android.Facebook;
import com.facebook.android.SessionStore;
import com.mitatec.freestuff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        Device.fresh();
    }

    @Test
    public void updateBoxIsSavedUnderTheKeyHomeReads() {
        // After Device.fresh the box starts unchecked, because no preference has been stored yet.
        CheckBox box = (CheckBox) Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.checkbox_updates_app);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(PrefsManager.getInstance(RuntimeEnvironment.getApplication()).is("search updates availables"));
        // A second Settings instance shows the box checked, so the value is read back from
        // preferences when the screen is created.
        box = (CheckBox) Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.checkbox_updates_app);
        assertTrue(box.isChecked());
    }

    @Test
    public void rowsStartTheSignIns() throws Exception {
        // Sets the user the Facebook class answers for, so the Facebook row's sign-in succeeds.
        Facebook.signInAs("Ann", "ann@mail.example");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.facebook).performClick();
        // restore returning true shows that the click stored a Facebook session.
        assertTrue(SessionStore.restore(settings, new Facebook("app")));
        settings.findViewById(R.id.twitter).performClick();
        // The Twitter row gets its token in the background before it starts the browser, so the
        // test polls for the started activity.
        Device.until("the browser", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://api.twitter.com/oauth/authorize?oauth_token="));
        // Settings has to stay open while the browser authorizes, so that it can receive the
        // callback intent later.
        assertFalse(settings.isFinishing());
    }
}
