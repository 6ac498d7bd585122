package com.bralaria.babysamples.ui;

import static com.bralaria.babysamples.service.CouponServiceTest.runStarted;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaria.babysamples.Device;
import com.bralaria.babysamples.model.CodeCoupon;
import com.bralaria.babysamples.model.GroceryCoupon;
import com.bralaria.babysamples.model.SampleCoupon;
import com.bralaria.babysamples.util.XmlHelper;
import com.bralaria.persistence.Persistence;
import com.mitatec.freestuff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CouponsListTest {
    /**
     * Set by open(). A second open in the same test replaces both this and mList, and every later
     * helper then works on the new screen.
     */
    private CouponsList<?> mActivity;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        Device.fresh();
    }

    /** A coupon element of the feed, from tag and text pairs. */
    private static String coupon(String... pairs) {
        // Tags sit at even positions and their texts at odd ones. For example, coupon("title",
        // "Soap", "link", "x") gives <coupon><title>Soap</title><link>x</link></coupon>. An odd
        // count fails on pairs[i + 1] with an index out of bounds.
        StringBuilder xml = new StringBuilder("<coupon>");
        for (int i = 0; i < pairs.length; i += 2) {
            xml.append('<').append(pairs[i]).append('>').append(pairs[i + 1]).append("</").append(pairs[i]).append('>');
        }
        return xml.append("</coupon>").toString();
    }

    /**
     * Wraps the given coupon elements in one <coupons> root and puts it on the feed host as
     * "<type>.xml". The returned File lets a test delete it later so the next download fails.
     */
    private static File serve(String type, String... coupons) throws Exception {
        return StandIns.put("feed.coupons.example", type + ".xml", "<coupons>" + String.join("", coupons) + "</coupons>");
    }

    /**
     * Parses the XML into the model class and stores it as a one-element collection, so the screen
     * has a row before any download runs.
     */
    private static void store(Class<?> model, String coupon) {
        Persistence.quick(RuntimeEnvironment.getApplication())
                .storeCollection(singletonList(XmlHelper.fromXml(model, coupon)), null);
    }

    private void open(Class<? extends CouponsList> screen) {
        // setup() takes the activity through creation to resumed. The list is then read from the
        // fragment tagged "list_fragment".
        mActivity = Robolectric.buildActivity(screen).setup().get();
        mList = ((ListFragment) mActivity.getSupportFragmentManager().findFragmentByTag("list_fragment")).getListView();
    }

    /** The rows' first lines, as shown. */
    private String shown() {
        // Lays out child views from the adapter, so getChildAt reads the current rows rather than
        // stale or missing ones.
        shadowOf(mList).populateItems();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < mList.getChildCount(); i++) {
            // Joins each row's R.id.store text with spaces and trims the trailing one. Two rows
            // "First" and "Second" give "First Second", and an empty list gives "".
            rows.append(((TextView) mList.getChildAt(i).findViewById(R.id.store)).getText()).append(' ');
        }
        return rows.toString().trim();
    }

    private void showsStoredThenDownloaded(Class<? extends CouponsList> screen, Class<?> model, String type,
                                           String name) throws Exception {
        // name is the tag each screen puts in a row's first line: title, brand or store. The
        // stored row carries "Stored".
        store(model, coupon(name, "Stored", "description", "old"));
        serve(type, coupon(name, "First", "description", "one"), coupon(name, "Second", "description", "two"));
        open(screen);
        // The stored coupon shows before the service runs. After runStarted only the two served
        // coupons are listed, so the download replaces the stored row rather than adding to it.
        Device.until("the stored row", () -> "Stored".equals(shown()));
        runStarted();
        Device.until("the downloaded rows", () -> "First Second".equals(shown()));
    }

    @Test
    public void freeSamplesShowStoredThenDownloadedCoupons() throws Exception {
        showsStoredThenDownloaded(SamplesCouponsList.class, SampleCoupon.class, "free_samples_type", "title");
    }

    @Test
    public void groceryCouponsShowStoredThenDownloadedCoupons() throws Exception {
        showsStoredThenDownloaded(GroceryCouponsList.class, GroceryCoupon.class, "grocery_type", "brand");
    }

    @Test
    public void codeCouponsShowStoredThenDownloadedCoupons() throws Exception {
        showsStoredThenDownloaded(CodeCouponsList.class, CodeCoupon.class, "codes_type", "store");
    }

    @Test
    public void refreshRunsTheServiceAgainAndAFailedDownloadShowsAnErrorDialogOrAToastOverRows() throws Exception {
        // No feed is served yet, so the first download fails. With no rows on screen, the failure
        // shows as the "error" dialog fragment.
        open(SamplesCouponsList.class);
        runStarted();
        // Idling the main looper lets the dialog fragment commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment error = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("error");
        String message = mActivity.getString(R.string.error_fetching_coupons);
        assertEquals(message, shadowOf((AlertDialog) error.getDialog()).getMessage());

        File feed = serve("free_samples_type", coupon("title", "Soap", "description", "free"));
        mActivity.findViewById(R.id.title_refresh).performClick();
        // The progress view is visible from the click until the service has run, and is GONE again
        // once the rows arrive.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.title_refresh_progress).getVisibility());
        runStarted();
        Device.until("the downloaded row", () -> "Soap".equals(shown()));
        assertEquals(View.GONE, mActivity.findViewById(R.id.title_refresh_progress).getVisibility());

        // Deleting the served file makes the next download fail. With a row already on screen, the
        // failure shows as a toast and the "Soap" row stays.
        feed.delete();
        mActivity.findViewById(R.id.title_refresh).performClick();
        runStarted();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals("Soap", shown());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.title_refresh).getVisibility());
    }

    private DialogFragment tap(int row) {
        // shown() runs first so the row views exist. The click passes the row view, its position
        // and its adapter id, as a real tap would.
        shown();
        mList.performItemClick(mList.getChildAt(row), row, mList.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
        // The samples and code screens are also read under this tag in the tests below.
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("grocery_coupon_details");
    }

    private String clipboard() {
        // Reads the text of the primary clip's first item. It throws if nothing has been copied
        // yet.
        return ((ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    private void openWith(Class<? extends CouponsList> screen, Class<?> model, String... coupons) throws Exception {
        // Stores the coupons one by one, then waits until the list count equals how many were
        // stored, so a following tap finds every row.
        for (String coupon : coupons) store(model, coupon);
        open(screen);
        Device.until("the stored rows", () -> mList.getCount() == coupons.length);
    }

    @Test
    public void tapOpensThatCouponsDetailsWhoseButtonsEmailAndLaunchIt() throws Exception {
        openWith(SamplesCouponsList.class, SampleCoupon.class,
                coupon("title", "Soap", "description", "Free soap", "link", "http://s.example/soap"),
                coupon("title", "Milk", "description", "Free milk", "link", "http://s.example/milk"));
        // Row 1 is the second stored coupon, "Milk". The dialog's title, e-mail and launch all use
        // that coupon.
        DialogFragment details = tap(1);
        assertEquals("Milk", ((TextView) details.getDialog().findViewById(R.id.coupon_title)).getText().toString());
        details.getDialog().findViewById(R.id.email_it).performClick();
        Intent email = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The subject is the coupon's description followed by a fixed suffix.
        assertEquals("Free milk - CouponKim", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Milk"));
        // The details are opened again before the launch button is pressed. The launch intent
        // carries the coupon link as its data.
        tap(1).getDialog().findViewById(R.id.launch_it).performClick();
        assertEquals("http://s.example/milk", shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void longPressMenuCopiesTheLinkOrTheCodeAsDoesTheDetailsCopyButton() throws Exception {
        openWith(SamplesCouponsList.class, SampleCoupon.class,
                coupon("title", "Soap", "link", "http://s.example/soap"),
                coupon("title", "Milk", "link", "http://s.example/milk"));
        shown();
        // Robolectric shows the row's context menu as an AlertDialog titled with that row's
        // coupon.
        mList.showContextMenuForChild(mList.getChildAt(1));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Milk", shadowOf(menu).getTitle());
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < menu.getListView().getCount(); i++) entries.append(menu.getListView().getItemAtPosition(i)).append(';');
        assertEquals("Copy link to clipboard;E-mail it;Post to Facebook;Tweet it;", entries.toString());
        // Position 0, the copy-link entry, puts the tapped coupon's link on the clipboard.
        menu.getListView().performItemClick(null, 0, 0);
        assertEquals("http://s.example/milk", clipboard());

        // Opening the code screen replaces mActivity and mList. On that screen the details copy
        // button copies the code and shows a toast.
        openWith(CodeCouponsList.class, CodeCoupon.class,
                coupon("store", "Shop", "description", "Ten off", "code", "TEN"),
                coupon("store", "Mall", "description", "Half off", "code", "HALF"));
        tap(1).getDialog().findViewById(R.id.copy_it).performClick();
        assertEquals("HALF", clipboard());
        assertEquals(mActivity.getString(R.string.code_copied_clipboard), ShadowToast.getTextOfLatestToast());
    }

    private int checkbox(int row) {
        shown();
        // The row views must exist first, so shown() is called before reading the checkbox
        // visibility.
        return mList.getChildAt(row).findViewById(R.id.coupon_checkbox).getVisibility();
    }

    private void chooseMultiple() {
        // Robolectric records the options menu when it opens. The first item must be the
        // choose-multiple entry, and it is fired by its id as a menu selection would be.
        mActivity.openOptionsMenu();
        Menu menu = shadowOf(mActivity).getOptionsMenu();
        assertEquals(mActivity.getString(R.string.choose_multiple), menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
    }

    @Test
    public void chooseMultipleSharesTheCheckedCouponsInOneEmailAndCancelLeavesMultipleMode() throws Exception {
        openWith(GroceryCouponsList.class, GroceryCoupon.class, coupon("brand", "Soap"),
                coupon("brand", "Milk"), coupon("brand", "Tea"));
        View bar = mActivity.findViewById(R.id.options_share_layout);
        View share = mActivity.findViewById(R.id.share_selected);
        chooseMultiple();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Multi-choice mode shows the share bar and each row's checkbox.
        assertEquals(View.VISIBLE, checkbox(1));
        // In this mode taps check rows instead of opening details. Rows 0 and 2 are checked and
        // row 1 is left out.
        tap(0);
        tap(2);
        assertTrue(share.isEnabled());
        share.performClick();
        String body = shadowOf(mActivity).getNextStartedActivity().getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Soap") && body.contains("Tea") && !body.contains("Milk"));
        // Sharing starts one activity only, and the bar is hidden afterwards.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertEquals(View.GONE, bar.getVisibility());

        chooseMultiple();
        tap(1);
        // Cancel leaves multi-choice mode even with a row checked, hiding the bar and the
        // checkboxes.
        mActivity.findViewById(R.id.cancel).performClick();
        assertEquals(ListView.CHOICE_MODE_NONE, mList.getChoiceMode());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, checkbox(1));
    }
}
