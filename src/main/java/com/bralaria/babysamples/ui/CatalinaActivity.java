/*
 * Loads the Catalina coupon list layout and answers the sharing hooks of CouponSharingActivity.
 * Each hook loads the coupon with the given id from Persistence and builds a link, tweet, Facebook
 * text or e-mail from its link and title. A static reference to the live instance lets static code
 * toggle the title progress view.
 */
package com.bralaria.babysamples.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bralaria.babysamples.model.CatalinaCoupon;
import com.bralaria.babysamples.util.Constants;
import com.bralaria.persistence.Persistence;
import com.mitatec.freestuff.R;

/**
 * The Catalina coupons screen: CatalinaCouponsFragment lists the coupons that the coupon widget
 * shows, and this screen shares them.
 */
public class CatalinaActivity extends CouponSharingActivity {
    /**
     * The screen shown, whose progress the fragment switches.
     */
    private static CatalinaActivity sShown;
    private View mProgressTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sShown = this;
        setContentView(R.layout.catalina_list_coupons);
        mProgressTitle = findViewById(R.id.title_refresh_progress);
        track(Constants.CATALINA_COUPONS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen is recreated, the new instance's onCreate can run before the old one's
        // onDestroy, so the field is cleared only while it still points at this instance.
        if (sShown == this) sShown = null;
    }

    static void showProgress(boolean show) {
        // Does nothing while no screen is alive.
        if (sShown != null) {
            sShown.mProgressTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private CatalinaCoupon getCouponById(long id) {
        // Builds an example coupon with only the id set and returns the first stored coupon that
        // Persistence matches to it.
        CatalinaCoupon where = new CatalinaCoupon();
        where.setId(id);
        return Persistence.quick(this).findFirst(where);
    }

    @Override
    public void goToWeb(long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(getCouponById(id).getLink()));
        startActivity(intent);
    }

    @Override
    public String getClipboardInformation(long id) {
        return getCouponById(id).getLink();
    }

    @Override
    protected String getTweet(long id) {
        CatalinaCoupon coupon = getCouponById(id);
        String tweet = coupon.getLink() + " " + coupon.getTitle();
        // The link comes first so that it survives the cut. For example, a 30-character link, a
        // space and a 120-character title make 151 characters, which are cut to 140, dropping the
        // last 11 characters of the title.
        if (tweet.length() > 140) {
            tweet = tweet.substring(0, 140);
        }
        return tweet;
    }

    @Override
    protected String getLinkFacebook(long id) {
        return getCouponById(id).getLink();
    }

    @Override
    protected String getDescriptionCoupon(long id) {
        return getCouponById(id).getTitle();
    }

    @Override
    protected String getEmailSubject(long id) {
        return getCouponById(id).getTitle();
    }

    @Override
    protected String getEmailBody(long id) {
        CatalinaCoupon coupon = getCouponById(id);
        StringBuilder builder = new StringBuilder();
        builder.append("<b>").append(getString(R.string.title)).append("</b>: ");
        builder.append(coupon.getTitle()).append("<br/>");
        builder.append("<a href='").append(coupon.getLink()).append("'>");
        builder.append(getString(R.string.print_coupon)).append("</a>");
        return builder.toString();
    }

    @Override
    protected String getFacebookText(long id) {
        return getCouponById(id).getTitle();
    }
}
