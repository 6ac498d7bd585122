/*
 * Drives CatalinaActivity through the JavaScript bridge its WebView registers as "COUPONKIM", as
 * the widget page's script would. Each test starts with one stored coupon, "Old", which the list
 * must show once the activity is set up. reportImage and reportText give a link's image URL and
 * title, and dump ends a batch. The stored and shown coupons are then compared by title. Page
 * records the last WebView given a bridge, so page() can reach it.
 */
package com.bralaria.babysamples.ui;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralaria.babysamples.Device;
import com.bralaria.babysamples.model.CatalinaCoupon;
import com.bralaria.persistence.Persistence;
import com.mitatec.freestuff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CatalinaActivityTest.Page.class)
public class CatalinaActivityTest {
    private static final String IMAGES = "http://images.coupons.example/";

    /** Keeps the widget page's WebView, whose script the tests play. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * It is static, so until setUp builds the new activity it still holds the WebView of the
         * previous test.
         */
        static Page last;

        @Implementation
        protected void addJavascriptInterface(Object object, String name) {
            // Calling super keeps ShadowWebView's own record, which getJavascriptInterface reads
            // back.
            super.addJavascriptInterface(object, name);
            last = this;
        }
    }

    private CatalinaActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Device.fresh();
        // Old is stored before the activity is built, so the "[Old]" check shows the activity
        // loads stored coupons when it starts.
        CatalinaCoupon old = new CatalinaCoupon();
        old.setLink("http://c/old");
        old.setTitle("Old");
        Persistence.quick(RuntimeEnvironment.getApplication())
                .storeCollection(Collections.singletonList(old), null);
        activity = Robolectric.buildActivity(CatalinaActivity.class).setup().get();
        list = ((ListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.catalina_fragment)).getListView();
        assertEquals("[Old]", shown());
    }

    @Test
    public void widgetReportsReplaceStoredCouponsShownWithImages() throws Exception {
        // Writes a 2x1 and a 3x1 PNG into the images host's folder; a row's bitmap width later
        // tells which image it got.
        for (int width = 2; width <= 3; width++) {
            ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png",
                    new File(StandIns.folder("images.coupons.example"), width + ".png"));
        }
        page("reportImage", "http://c/yogurt", IMAGES + "3.png");
        page("reportText", "http://c/yogurt", "Yogurt");
        page("reportImage", "http://c/none", IMAGES + "2.png");
        page("reportImage", "http://c/bread", IMAGES + "2.png");
        page("reportText", "http://c/bread", "Bread");
        page("dump");
        // stored() sorts but shown() keeps adapter order, so this also checks that the list shows
        // Bread before Yogurt.
        assertEquals("[Bread, Yogurt]", stored());
        assertEquals("[Bread, Yogurt]", shown());
        final View[] rows = new View[2];
        // Images come from BitmapHelper's threads and reach the views through the main looper, so
        // the loop lays out again until row 0 has width 2 and row 1 has width 3.
        Device.until("rows with their images", () -> {
            list.measure(0, 0);
            // Measuring and laying out create the row views; before that, getChildAt returns null.
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < 2; i++) {
                rows[i] = list.getChildAt(i);
                if (rows[i] == null || width(rows[i]) != 2 + i) return false;
            }
            return true;
        });
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "Bread" : "Yogurt", text(rows[i], R.id.lbl_catalina_details));
        }
        // Clicking the Yogurt row opens its details dialog, tagged "grocery_coupon_details".
        list.performItemClick(rows[1], 1, list.getAdapter().getItemId(1));
        Device.until("details", () -> details() != null);
        assertEquals("Yogurt", text(details().getDialog().getWindow().getDecorView(), R.id.coupon_description));
        // The copy button puts the coupon's link, not its title, on the clipboard.
        details().getDialog().findViewById(R.id.copy_it).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://c/yogurt", clipboard.getText().toString());
    }

    @Test
    public void dumpKeepsStoredCouponsWithoutReportsAndDropsIncompleteLinks() throws Exception {
        // A dump with no reports leaves the stored "Old" in place instead of clearing it.
        page("dump");
        assertEquals("[Old]", stored());
        assertEquals("[Old]", shown());
        // The refresh progress view is hidden once the dump is handled.
        assertEquals(View.GONE, activity.findViewById(R.id.title_refresh_progress).getVisibility());
        // Tea gets a title but no image and is dropped. Jam has both, and after the dump it
        // replaces Old.
        page("reportText", "http://c/t", "Tea");
        page("reportImage", "http://c/j", IMAGES + "j.png");
        page("reportText", "http://c/j", "Jam");
        page("dump");
        assertEquals("[Jam]", stored());
        assertEquals("[Jam]", shown());
    }

    private void page(String method, String... args) throws Exception {
        Device.callFromPage(Page.last.getJavascriptInterface("COUPONKIM"), method, args);
    }

    private String stored() {
        List<CatalinaCoupon> coupons = Persistence.quick(activity).findAll(CatalinaCoupon.class);
        // Sorting makes the comparison independent of the database's id order.
        Collections.sort(coupons);
        return titles(coupons);
    }

    private String shown() {
        List<CatalinaCoupon> coupons = new ArrayList<CatalinaCoupon>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            coupons.add((CatalinaCoupon) list.getAdapter().getItem(i));
        }
        return titles(coupons);
    }

    private static String titles(List<CatalinaCoupon> coupons) {
        List<String> titles = new ArrayList<String>();
        for (CatalinaCoupon coupon : coupons) {
            titles.add(coupon.getTitle());
        }
        return titles.toString();
    }

    private DialogFragment details() {
        // This is null until the dialog is added, which Device.until polls for.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("grocery_coupon_details");
    }

    private static int width(View row) {
        ImageView image = (ImageView) row.findViewById(R.id.image_catalina_coupon);
        // The bitmap's pixel width identifies which of the two PNGs the row shows.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
