/*
 * Checks the home screen's views and dashboard buttons, the database it creates, and the launch
 * counter that decides what each launch shows. launch() builds a fresh HomeActivity and reports
 * the screen it started plus the dialog fragments it added. It keeps the first started intent in
 * subscribeIntent. dialogs() reports which of three tagged dialogs an activity holds. Tests seed
 * counters in the default shared preferences to jump to a given launch, and click() presses a
 * dialog button and lets its effects settle.
 */
package com.bralaria.babysamples.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.babysamples.Device;
import com.bralaria.persistence.Persistence;
import com.google.ads.AdView;
import com.mitatec.freestuff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void setUp() throws Exception {
        Device.fresh();
    }

    @Test
    public void startShowsTitleLogoBannerAndDashboard() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(home.getString(R.string.app_name), ((TextView) home.findViewById(R.id.title_view)).getText().toString());
        assertNotNull((AdView) home.findViewById(R.id.ad_container));
        ImageView logo = (ImageView) home.findViewById(R.id.logo_bar);
        // Pressing the logo swaps in top_logo, and releasing it puts the launcher icon back.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.top_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.drawable.ic_launcher, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // The first launch starts the subscribe screen.
        assertEquals(SubscribeBabySamples.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        int[] buttons = {R.id.home_btn_free_samples, R.id.home_btn_grocery_coupons, R.id.catalina_coupons,
                R.id.home_btn_lesson_list, R.id.home_btn_settings};
        Class<?>[] screens = {SamplesCouponsList.class, GroceryCouponsList.class, CatalinaActivity.class,
                LessonList.class, Settings.class};
        // Buttons and screens pair by index, and each click must start the matching screen.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The mailing-list button adds a dialog fragment rather than starting a screen. Pending
        // transactions are run so the lookup sees it.
        home.findViewById(R.id.home_btn_mailing_list).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("contactology_dialog"));
        // Closes the quick database so the file can be opened directly and inspected.
        Persistence.quick(home).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath("freestuff.db").getPath(), null, 0);
        // Lists tables whose names end in "Coupon". Four are expected, in name order, in a version
        // 1 database.
        Cursor tables = db.rawQuery("select name from sqlite_master where name like '%Coupon' order by name", null);
        StringBuilder names = new StringBuilder();
        while (tables.moveToNext()) names.append(tables.getString(0)).append(' ');
        tables.close();
        assertEquals(1, db.getVersion());
        db.close();
        assertEquals("CatalinaCoupon CodeCoupon GroceryCoupon SampleCoupon ", names.toString());
    }

    @Test
    public void launchesOpenSubscribeScreenThenRateEveryFourthAndAskEveryFifth() throws Exception {
        StringBuilder shown = new StringBuilder();
        // Over ten launches the first starts the subscribe screen. Launches 4 and 8 show the rate
        // prompt and launches 5 and 10 show the subscribe prompt.
        for (int i = 1; i <= 10; i++) shown.append(i).append(launch()).append(' ');
        assertEquals("1 SubscribeBabySamples 2 3 4 rate_app 5 ask_for_subscribe 6 7 8 rate_app 9 10 ask_for_subscribe ",
                shown.toString());
        // The intent saved from the first launch builds the subscribe screen, which opens the
        // mailing-list dialog itself.
        SubscribeBabySamples subscribe = Robolectric.buildActivity(SubscribeBabySamples.class, subscribeIntent).setup().get();
        assertNotNull(subscribe.getSupportFragmentManager().findFragmentByTag("contactology_dialog"));
        shown.setLength(0);
        for (int i = 1; i <= 3; i++) {
            // Of three openings of the samples list, only the third shows the subscribe prompt.
            FragmentActivity list = Robolectric.buildActivity(SamplesCouponsList.class).setup().get();
            shown.append(i).append(dialogs(list)).append(' ');
        }
        assertEquals("1 2 3 ask_for_subscribe ", shown.toString());
    }

    @Test
    public void rateOpensStoreOrToastsAndAlreadyRatedEndsIt() throws Exception {
        // With counter 3, the next launch shows the rate prompt.
        prefs.edit().putBoolean("already_sent_to_contactology", true).putLong("counter", 3).commit();
        assertEquals(" rate_app", launch());
        // checkActivities(true) makes starting an intent with no handler fail. Rating with no
        // store registered therefore ends in the couldn't-load toast.
        shadowOf(home.getApplication()).checkActivities(true);
        click("rate_app", DialogInterface.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.couldnt_load_market), ShadowToast.getTextOfLatestToast());
        // The next four launches show the prompt once, so a failed store open leaves the prompt
        // active.
        assertEquals(" rate_app", launch() + launch() + launch() + launch());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitatec.freestuff"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "store";
        handler.activityInfo.name = "store.Details";
        // Registers a handler for the store URI, so rating now starts it.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(store, handler);
        click("rate_app", DialogInterface.BUTTON_POSITIVE);
        assertEquals(store.getData(), shadowOf(home).getNextStartedActivity().getData());
        // After a successful store open the prompt still comes back four launches later. Only the
        // negative button stops it, as the last four launches show nothing.
        assertEquals(" rate_app", launch() + launch() + launch() + launch());
        click("rate_app", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", launch() + launch() + launch() + launch());
    }

    @Test
    public void askJoinOpensFormAndNoThanksEndsIt() throws Exception {
        // With counter 4 the next launch asks to subscribe, and yes opens the mailing-list dialog
        // on home.
        prefs.edit().putLong("counter", 4).commit();
        assertEquals(" ask_for_subscribe", launch());
        click("ask_for_subscribe", DialogInterface.BUTTON_POSITIVE);
        assertEquals(" contactology_dialog", dialogs(home));
        prefs.edit().putLong("counter", 9).commit();
        assertEquals(" ask_for_subscribe", launch());
        click("ask_for_subscribe", DialogInterface.BUTTON_NEGATIVE);
        // After no thanks, five launches show a single rate prompt and no ask. With coupon_counter
        // at 2, opening the samples list shows no ask either.
        assertEquals(" rate_app", launch() + launch() + launch() + launch() + launch());
        prefs.edit().putLong("coupon_counter", 2).commit();
        assertEquals("", dialogs(Robolectric.buildActivity(SamplesCouponsList.class).setup().get()));
    }

    private HomeActivity home;
    private Intent subscribeIntent;
    /**
     * The test application's default preferences, where tests seed the counters before launching.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Launches home as from the launcher and tells what it shows: a started screen, dialogs. */
    private String launch() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Takes the started intent off the queue. Only a non-null one replaces subscribeIntent, so
        // it keeps the first launch's intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        if (started != null) subscribeIntent = started;
        // Strips everything up to the last dot, giving " SubscribeBabySamples", then appends the
        // dialog tags. When nothing shows, the result is "".
        return (started == null ? "" : " " + started.getComponent().getShortClassName().replaceAll(".*\\.", "")) + dialogs(home);
    }

    private static String dialogs(FragmentActivity activity) {
        String shown = "";
        // Commits pending fragment adds so that dialogs shown during the activity's start are
        // found.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Tags are checked in a fixed order, each with a leading space, so results compare as
        // whole strings.
        for (String tag : new String[]{"rate_app", "ask_for_subscribe", "contactology_dialog"}) {
            if (activity.getSupportFragmentManager().findFragmentByTag(tag) != null) shown += " " + tag;
        }
        return shown;
    }

    private void click(String tag, int button) {
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Idles the looper and runs pending transactions, so whatever the button started or added
        // is visible to the next check.
        shadowOf(Looper.getMainLooper()).idle();
        home.getSupportFragmentManager().executePendingTransactions();
    }
}
