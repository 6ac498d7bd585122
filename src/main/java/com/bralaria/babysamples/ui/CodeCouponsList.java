/*
 * Activity for coupons that carry a promo code. It plugs code-specific pieces into CouponsList:
 * the list fragment, the adapter, the details dialog, and the text for each share channel. Every
 * per-coupon method turns its id into a CodeCoupon through getCouponById. That method checks a
 * static cache first, otherwise queries the store using an object with only the id set, and caches
 * the result. Web links are built from a fixed site base, the coupon's slug and a source query
 * parameter.
 */
package com.bralaria.babysamples.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.bralaria.babysamples.adapter.CodeCouponAdapter;
import com.bralaria.babysamples.adapter.CouponAdapter;
import com.bralaria.babysamples.model.CodeCoupon;
import com.bralaria.babysamples.ui.dialog.CodeCouponsDetails;
import com.bralaria.babysamples.ui.dialog.CouponsDetails;
import com.bralaria.persistence.Persistence;
import com.bralaria.persistence.SqlAdapter;
import com.mitatec.freestuff.R;

import java.util.HashMap;
import java.util.Map;

public class CodeCouponsList extends CouponsList {
    /**
     * Shared by every instance and keyed by row id. A lookup that found nothing is cached as null,
     * so later calls for that id return null without querying again.
     */
    private static final Map<Long, CodeCoupon> sCache = new HashMap<Long, CodeCoupon>();

    @Override
    protected String getCouponType() {
        return "codes_type";
    }

    @Override
    protected Fragment getListFragment() {
        return new CodeCouponsListFragment();
    }

    @Override
    protected SqlAdapter getCursor() {
        return Persistence.getSqliteAdapter(this);
    }

    @Override
    protected CouponAdapter<CodeCoupon> getAdapter() {
        return new CodeCouponAdapter(this);
    }

    @Override
    public void goToWeb(long id) {
        CodeCoupon found = getCouponById(id);
        // Does nothing when no coupon has this id.
        if (found != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("http://coupons-site.example" + found.getSlug() + "?source=android_app"));
            startActivity(intent);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // menuInfo is cast to AdapterContextMenuInfo, whose id is the row id and therefore the
        // coupon id used for the lookup.
        AdapterView.AdapterContextMenuInfo informationCoupon = (AdapterView.AdapterContextMenuInfo) menuInfo;
        CodeCoupon codeCoupon = getCouponById(informationCoupon.id);
        menu.setHeaderTitle(codeCoupon.getStore());
        // The superclass call above must run first so that the COPY_CLIPBOARD item exists to be
        // relabeled here.
        menu.findItem(COPY_CLIPBOARD).setTitle(R.string.copy_code_to_clipboard);
    }

    @Override
    protected String getDescriptionCoupon(long id) {
        CodeCoupon codeCoupon = getCouponById(id);
        // No separator goes between description and code. For example, store "Shop", description
        // "10% off " and code "SAVE10" give "Shop: 10% off SAVE10".
        return codeCoupon.getStore() + ": " + codeCoupon.getDescription() + codeCoupon.getCode();
    }

    @Override
    protected String getTweet(long id) {
        CodeCoupon codeCoupon = getCouponById(id);
        String description = codeCoupon.getDescription();
        // The HTML description is converted to plain text and follows the link after a single
        // space.
        String tweet = "http://coupons-site.example/" + codeCoupon.getSlug() + "?source=android_app " + Html.fromHtml(description).toString();
        // The tweet is cut to 140 characters. For example, a 60-character link part leaves 80
        // characters for the description.
        if (tweet.length() > 140) {
            tweet = tweet.substring(0, 140);
        }
        return tweet;
    }

    @Override
    protected String getLinkFacebook(long id) {
        CodeCoupon found = getCouponById(id);
        return "http://coupons-site.example" + found.getSlug() + "?source=android_app";
    }

    @Override
    protected String getEmailSubject(long id) {
        CodeCoupon codeCoupon = getCouponById(id);
        return Html.fromHtml(codeCoupon.getDescription()).toString();
    }

    @Override
    public String getClipboardInformation(long id) {
        CodeCoupon found = getCouponById(id);
        // Returns null when the coupon is not found, so the clipboard gets no code.
        return found != null ? found.getCode() : null;
    }

    @Override
    protected String getEmailBody(long id) {
        CodeCoupon codeCoupon = getCouponById(id);
        StringBuilder builder = new StringBuilder();
        builder.append("<b>").append(getString(R.string.store)).append("</b>: ");
        builder.append(codeCoupon.getStore()).append("<br/>");
        builder.append("<b>").append(getString(R.string.description)).append("</b>: ");
        builder.append(Html.fromHtml(codeCoupon.getDescription()).toString()).append("<br/>");
        builder.append("<b>").append(getString(R.string.code)).append("</b>: ");
        builder.append(codeCoupon.getCode()).append("<br/>");
        builder.append("<a href='").append("http://coupons-site.example").append(codeCoupon.getSlug()).append("?source=android_app").append("'>");
        builder.append(getString(R.string.slug)).append("</a>");
        return builder.toString();
    }

    @Override
    protected String getFacebookText(long id) {
        CodeCoupon codeCoupon = getCouponById(id);
        // The raw description is returned without HTML conversion, unlike in the tweet and the
        // email.
        return codeCoupon.getDescription();
    }

    @Override
    protected CouponsDetails getDetailsDialogInstance(long id) {
        return CodeCouponsDetails.newInstance(id);
    }

    private CodeCoupon getCouponById(long id) {
        CodeCoupon codeCoupon;
        if (sCache.containsKey(id)) {
            codeCoupon = sCache.get(id);
        } else {
            CodeCoupon where = new CodeCoupon();
            where.setId(id);
            codeCoupon = Persistence.quick(this).findFirst(where);
            sCache.put(id, codeCoupon);
        }
        return codeCoupon;
    }
}
