/*
 * Grocery coupon screen built on the CouponsList base. It names the coupon type sent to the
 * service, creates the list fragment and adapter, and turns a coupon id into the text and links
 * used for the browser, the context-menu title, tweets, Facebook posts, email and the clipboard.
 * Every id-based method goes through getCouponById. That method reads a coupon from the database
 * once and then keeps it in a static map shared by all instances of this class for the life of the
 * process.
 */
package com.bralaria.babysamples.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.bralaria.babysamples.adapter.CouponAdapter;
import com.bralaria.babysamples.adapter.GroceryCouponAdapter;
import com.bralaria.babysamples.model.GroceryCoupon;
import com.bralaria.babysamples.ui.dialog.CouponsDetails;
import com.bralaria.babysamples.ui.dialog.GroceryCouponsDetails;
import com.bralaria.babysamples.util.Constants;
import com.bralaria.persistence.Persistence;
import com.bralaria.persistence.SqlAdapter;
import com.mitatec.freestuff.R;

import java.util.HashMap;
import java.util.Map;

public class GroceryCouponsList extends CouponsList {
    /**
     * Static, so entries outlive the activity; nothing in this class removes them, so a coupon
     * that changes in the database after it was cached is still served from here.
     */
    private static final Map<Long, GroceryCoupon> sCache = new HashMap<Long, GroceryCoupon>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        track(Constants.GROCERY_COUPONS);
    }

    /**
     * The list fragment passes this value to CouponService to choose which coupons to fetch.
     */
    protected String getCouponType() {
        return "grocery_type";
    }

    protected Fragment getListFragment() {
        return new GroceryCouponsListFragment();
    }

    protected SqlAdapter getCursor() {
        return Persistence.getSqliteAdapter(this);
    }

    /**
     * The list fragment installs the returned adapter as its list adapter; each call creates a new
     * one.
     */
    protected CouponAdapter<GroceryCoupon> getAdapter() {
        return new GroceryCouponAdapter(this);
    }

    @Override
    public void goToWeb(long id) {
        GroceryCoupon found = getCouponById(id);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        // Opens the coupon's link in a browser; the id must match a stored coupon, because the
        // result is used directly.
        i.setData(Uri.parse(found.getLink()));
        startActivity(i);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The menu is opened on the list, so menuInfo carries the row id, which is used as the
        // coupon id.
        AdapterView.AdapterContextMenuInfo informationCoupon = (AdapterView.AdapterContextMenuInfo) menuInfo;
        GroceryCoupon groceryCoupon = getCouponById(informationCoupon.id);
        // The header title is set only when a coupon is found for that id.
        if (groceryCoupon != null)
            menu.setHeaderTitle(groceryCoupon.getBrand());
    }

    protected String getDescriptionCoupon(long id) {
        GroceryCoupon groceryCoupon = getCouponById(id);
        return groceryCoupon.getBrand() + ": " + groceryCoupon.getDescription();
    }

    @Override
    protected String getTweet(long id) {
        GroceryCoupon coupon = getCouponById(id);
        String tweet = coupon.getLink() + " " + coupon.getDescription();
        // Trims link-plus-description to 140 characters; because the link comes first, only the
        // description gets cut. Example: a 30-character link and a 150-character description make
        // 181 characters, cut to the first 140.
        if (tweet.length() > 140)
            tweet = tweet.substring(0, 140);
        return tweet;
    }

    @Override
    protected String getLinkFacebook(long id) {
        GroceryCoupon found = getCouponById(id);
        return found.getLink();
    }

    @Override
    protected String getEmailSubject(long id) {
        GroceryCoupon groceryCoupon = getCouponById(id);
        return groceryCoupon.getDescription();

    }

    @Override
    public String getClipboardInformation(long id) {
        GroceryCoupon found = getCouponById(id);
        return found.getLink();
    }

    /**
     * Builds an HTML body with labelled lines for brand, active date, expiration and shutoff,
     * followed by a link to print the coupon. Only the brand label gets ": " after it; the other
     * labels are placed directly against their values.
     */
    protected String getEmailBody(long id) {
        GroceryCoupon groceryCoupon = getCouponById(id);
        StringBuilder buffer = new StringBuilder();
        buffer.append("<b>").append(getString(R.string.brand)).append("</b>: ");
        buffer.append(groceryCoupon.getBrand()).append("<br/>");
        buffer.append("<b>").append(getString(R.string.active_date)).append("</b>");
        buffer.append(groceryCoupon.getActiveDate()).append("<br/>");
        buffer.append("<b>").append(getString(R.string.expiration)).append("</b>");
        buffer.append(groceryCoupon.getExpiration()).append("<br/>");
        buffer.append("<b>").append(getString(R.string.shutoff)).append("</b>");
        buffer.append(groceryCoupon.getShutoff()).append("<br/>");
        buffer.append("<a href='").append(groceryCoupon.getLink()).append("'>");
        buffer.append(getString(R.string.print_coupon)).append("</a>");
        return buffer.toString();
    }

    @Override
    protected String getFacebookText(long id) {
        GroceryCoupon groceryCoupon = getCouponById(id);
        return groceryCoupon.getDescription();
    }

    @Override
    protected CouponsDetails getDetailsDialogInstance(long id) {
        return GroceryCouponsDetails.newInstance(id);
    }

    /**
     * Looks up a grocery coupon by id, keeping results in a static cache.
     *
     * @param id coupon id
     * @return the object with all information of coupon
     */
    private GroceryCoupon getCouponById(long id) {
        GroceryCoupon groceryCoupon;
        // Uses containsKey rather than a null check on get, so a null result from findFirst is
        // cached too and later calls return it without querying again.
        if (sCache.containsKey(id)) {
            groceryCoupon = sCache.get(id);
        } else {
            // Builds a GroceryCoupon that holds only the id and passes it to findFirst as the
            // search value.
            GroceryCoupon where = new GroceryCoupon();
            where.setId(id);
            groceryCoupon = Persistence.quick(this).findFirst(where);
            sCache.put(id, groceryCoupon);
        }
        return groceryCoupon;
    }
}
