/*
 * Checks sharing a coupon or a lesson to Facebook and Twitter. Each test either stores one coupon
 * and opens the coupon list, or opens lesson 3 from LessonList, then picks a share action from a
 * dialog. When no sign-in exists yet, configure answers the ask dialog, runs Settings with the
 * intent the screen started, follows the Twitter authorize redirect by hand where needed, waits
 * for Settings to finish and restarts the original screen so that the pending share goes ahead.
 * Results are read from AsyncFacebookRunner.POSTS, MailingList.SIGNUPS, the requests recorded by
 * StandIns and the latest toast.
 */
package com.bralaria.babysamples.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.bralaria.babysamples.Device;
import com.bralaria.babysamples.model.SampleCoupon;
import com.bralaria.babysamples.util.PrefsManager;
import com.bralaria.babysamples.util.XmlHelper;
import com.bralaria.persistence.Persistence;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.mitatec.freestuff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import standin.MailingList;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    /**
     * Link, space and description come to 37 + 1 + 118 = 156 characters, more than 140, so the
     * coupon tweet test also checks that the text is cut.
     */
    private static final String DESCRIPTION = "Free diapers for every new mother who signs up before the end of the month, "
            + "shipped at no cost, one pack per household";
    private static final String LINK = "http://offers.example/diapers?ref=app";

    @Before
    public void setUp() throws Exception {
        Device.fresh();
        // Sets the user a Facebook sign-in gives, whose name and address are expected in the
        // mailing-list sign-up.
        Facebook.signInAs("Ann", "ann@mail.example");
    }

    @Test
    public void couponGoesToFacebookAfterSigningInThroughSettings() throws Exception {
        ActivityController<SamplesCouponsList> list = couponList();
        tapCouponButton(list.get(), R.id.like_it);
        // No session exists yet, so liking asks first; configure completes the Facebook sign-in
        // through Settings.
        configure(list, "ask_for_facebook", "configure_facebook");
        // The first sign-in also signs the user up to the mailing list, recorded as "name
        // <address>".
        Device.until("the post and the sign-up", () -> AsyncFacebookRunner.POSTS.size() == 1 && MailingList.SIGNUPS.size() == 1);
        Bundle post = AsyncFacebookRunner.POSTS.get(0);
        assertEquals(DESCRIPTION, post.getString("message"));
        assertEquals(LINK, post.getString("link"));
        assertEquals("Ann <ann@mail.example>", MailingList.SIGNUPS.get(0));
        Device.until("the shared toast", () -> toasted(R.string.shared));
    }

    @Test
    public void signedInSubscribedUserPostsAtOnceAndIsNotSentToTheMailingList() throws Exception {
        // Marks the mailing-list sign-up as done, and the Settings launch below signs in before
        // the coupon list opens, so liking posts without asking.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setBoolean("already_sent_to_contactology", true);
        Robolectric.buildActivity(Settings.class, new Intent().putExtra("configure_facebook", true)).setup();
        tapCouponButton(couponList().get(), R.id.like_it);
        Device.until("the post", () -> toasted(R.string.shared));
        // Waits a fixed two seconds for a sign-up that must not come, then checks that no request
        // reached the mailing-list host.
        long end = System.currentTimeMillis() + 2000;
        Device.until("a sign-up's time", () -> System.currentTimeMillis() > end);
        assertEquals(1, AsyncFacebookRunner.POSTS.size());
        assertEquals(0, StandIns.requests("server1.emailcampaigns.net").size());
    }

    @Test
    public void lessonGoesToFacebookAfterSigningInThroughSettings() throws Exception {
        ActivityController<LessonContent> lesson = lesson();
        // In the lesson options dialog, item 1 shares to Facebook and item 2 (see
        // lessonIsTweetedWithAnAcceptedToken) tweets.
        optionOfLesson(lesson.get(), 1);
        configure(lesson, "ask_for_facebook", "configure_facebook");
        Device.until("the post", () -> AsyncFacebookRunner.POSTS.size() == 1);
        Bundle post = AsyncFacebookRunner.POSTS.get(0);
        // The post carries lesson 3's text as the message and its map link as the link.
        assertEquals(lesson.get().getString(R.string.lesson3), post.getString("message"));
        assertEquals(MapLesson.getLessonLink(R.id.lesson_3), post.getString("link"));
    }

    @Test
    public void couponIsTweetedAfterSigningInThroughSettings() throws Exception {
        ActivityController<SamplesCouponsList> list = couponList();
        tapCouponButton(list.get(), R.id.tweet_it);
        configure(list, "ask_for_twitter", "configure_twitter");
        Device.until("the tweet", () -> toasted(R.string.success_tweet));
        // Coupon tweets put the link before the description; (37 + 1 + 118) characters are cut to
        // the first 140.
        assertEquals((LINK + " " + DESCRIPTION).substring(0, 140), tweeted());
    }

    @Test
    public void lessonIsTweetedWithAnAcceptedToken() throws Exception {
        // Registers t1 as an accepted token for the Twitter host, and the next line stores the
        // same token in the app, so no sign-in is needed.
        StandIns.put("api.twitter.com", "tokens", "t1");
        Device.storeTwitterToken("t1");
        ActivityController<LessonContent> lesson = lesson();
        optionOfLesson(lesson.get(), 2);
        Device.until("the tweet", () -> toasted(R.string.success_tweet));
        // Lesson tweets put the text before the link, the reverse of coupon tweets.
        assertEquals(lesson.get().getString(R.string.lesson3) + " " + MapLesson.getLessonLink(R.id.lesson_3), tweeted());
    }

    @Test
    public void twitterFailureIsToldToTheUser() throws Exception {
        // Registers a "down" entry for the Twitter host; with a token stored, the test expects the
        // network-problems toast instead of success.
        StandIns.put("api.twitter.com", "down", "");
        Device.storeTwitterToken("t1");
        tapCouponButton(couponList().get(), R.id.tweet_it);
        Device.until("the toast", () -> toasted(R.string.network_problems_twitter));
    }

    private static ActivityController<SamplesCouponsList> couponList() throws Exception {
        // The coupon is parsed from XML and stored before the list opens, so the list shows
        // exactly one row.
        SampleCoupon coupon = XmlHelper.fromXml(SampleCoupon.class, "<coupon><title>Diapers</title><description>"
                + DESCRIPTION + "</description><link>" + LINK + "</link></coupon>");
        Persistence.quick(RuntimeEnvironment.getApplication()).storeCollection(Collections.singletonList(coupon), null);
        return Robolectric.buildActivity(SamplesCouponsList.class).setup();
    }

    private static void tapCouponButton(SamplesCouponsList activity, int button) throws Exception {
        ListView listView = (ListView) activity.findViewById(android.R.id.list);
        // The list fills after setup has returned, so the test waits until it holds the stored
        // coupon.
        Device.until("the stored coupon", () -> listView.getCount() == 1);
        // Clicking row 0 opens the coupon details dialog, whose like and tweet buttons the tests
        // then press.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, listView.getItemIdAtPosition(0));
        dialog(activity, "grocery_coupon_details").findViewById(button).performClick();
    }

    private static ActivityController<LessonContent> lesson() {
        LessonList lessons = Robolectric.buildActivity(LessonList.class).setup().get();
        lessons.findViewById(R.id.lesson_3).performClick();
        Intent intent = shadowOf(lessons).getNextStartedActivity();
        return Robolectric.buildActivity(LessonContent.class, intent).setup();
    }

    private static void optionOfLesson(LessonContent lesson, int option) throws Exception {
        lesson.findViewById(R.id.title_options_lesson).performClick();
        // clickOnItem takes the index of the item in the dialog's list.
        shadowOf((AlertDialog) dialog(lesson, "lesson_option")).clickOnItem(option);
    }

    /** Answers the ask dialog with "configure", signs in through Settings and comes back. */
    private static void configure(ActivityController<? extends FragmentActivity> screen, String ask, String extra) throws Exception {
        ((AlertDialog) dialog(screen.get(), ask)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the button click's main-thread work, so the screen has started the Settings intent
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(screen.get()).getNextStartedActivity();
        // The extra tells Settings which sign-in to run; without it the sign-in would not start.
        assertTrue(intent.getBooleanExtra(extra, false));
        // Pausing and stopping the screen, then restarting and resuming it at the end, reproduces
        // leaving it for Settings and coming back, which is when the pending share continues.
        screen.pause().stop();
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, intent).setup();
        if (extra.equals("configure_twitter")) {
            Device.until("the browser", () -> shadowOf(settings.get()).peekNextStartedActivity() != null);
            // Instead of a browser, the authorize URL is fetched with redirects turned off; its
            // Location header is the callback, which is handed to Settings as a VIEW intent the
            // way a browser would.
            URL authorize = new URL(shadowOf(settings.get()).getNextStartedActivity().getDataString());
            HttpURLConnection browser = (HttpURLConnection) authorize.openConnection();
            browser.setInstanceFollowRedirects(false);
            String back = browser.getHeaderField("Location");
            settings.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
        }
        // Settings finishes itself once the sign-in completes.
        Device.until("the sign-in", () -> settings.get().isFinishing());
        screen.restart().resume();
    }

    /**
     * The dialogs are DialogFragments found by tag; the test polls because they can be added after
     * the triggering click returns.
     */
    private static Dialog dialog(FragmentActivity activity, String tag) throws Exception {
        Device.until(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Compares only against the latest toast, so an earlier toast with the same text does not
     * count.
     */
    private static boolean toasted(int text) {
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the status of the first recorded statuses/update.json request to the Twitter host,
     * or null if there is none.
     */
    private static String tweeted() {
        for (StandIns.Request request : StandIns.requests("api.twitter.com")) {
            if (request.path.endsWith("statuses/update.json")) return request.params.get("status");
        }
        return null;
    }
}
