/*
 * Checks that opening the home screen with the update-check preference on reads a store listing
 * registered in StandIns and posts a notification linking to the store only when the listing is
 * newer. Each test resets the device, then calls start, which writes the preference, optionally
 * registers a listing, launches HomeActivity and waits for its background work before checking the
 * notification manager's shadow. The assertions expect version 2 to notify and versions 1 and 0
 * not to.
 */
package com.bralaria.babysamples.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bralaria.babysamples.Device;
import com.mitatec.freestuff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SearchUpdateAppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Fetched in setUp after Device.fresh, so it records only the notifications posted during the
     * current test.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Device.fresh();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void homeStartWithTheBoxOnNotifiesANewerListing() throws Exception {
        start(true, 2, "Faster lists");
        // Polls rather than checking once, in case the notification is posted after start has
        // returned.
        Device.until("the notification", () -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.now) + " Faster lists", shadowOf(notification).getContentText());
        // The content intent must open the store listing: a VIEW intent with the market scheme
        // whose id query parameter is the same id the listing was registered under in start.
        Intent store = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getScheme());
        assertEquals("YOUR_MARKET_APP_ID", store.getData().getQueryParameter("id"));
    }

    @Test
    public void noNotificationForTheInstalledOrAnOlderVersionNorWithTheBoxOff() throws Exception {
        // Each call launches a new HomeActivity, and the count is checked only once at the end, so
        // a notification from any of the three runs fails the test.
        start(true, 1, "same");
        start(true, 0, "older");
        start(false, 2, "newer");
        assertEquals(0, notifications.size());
    }

    @Test
    public void aMissingListingNotifiesNothingAndDoesNotCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on a background thread would not fail the test by itself, so the default handler
        // collects crashes instead, and the finally block restores the previous handler for later
        // tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            start(true, 2, null);
            // A fixed pause lets a crash that happens after start returns still reach the handler.
            Thread.sleep(200);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing the list's text with "[]" makes a failure print the collected exceptions.
        assertEquals("[]", crashes.toString());
        assertEquals(0, notifications.size());
    }

    /** Starts home with the box as given and a store listing (none without a change), and waits for its background work. */
    private void start(boolean box, int version, String change) throws Exception {
        // commit writes the preference synchronously, so it is stored before the activity reads
        // it; SettingsTest checks that the checkbox saves under this same key.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("search updates availables", box).commit();
        // A null change registers no listing, which is the case
        // aMissingListingNotifiesNothingAndDoesNotCrash relies on.
        if (change != null) {
            StandIns.put("market", "YOUR_MARKET_APP_ID",
                    "<appOnMarket><version_code>" + version + "</version_code><change>" + change + "</change></appOnMarket>");
        }
        Robolectric.buildActivity(HomeActivity.class).setup();
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute queues work on this serial executor, so the latch counts down only
        // after background tasks queued earlier by the activity have run.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Idling the main looper runs the callbacks those tasks posted back to the UI thread, such
        // as posting the notification.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
