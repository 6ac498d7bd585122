/*
 * Adapts the generic coupon list screen to free-sample coupons. It names the coupon type and
 * provides the list fragment, details dialog, adapter and database adapter. It also turns a coupon
 * id into the text used for each sharing channel. Every per-coupon method goes through
 * getCouponById, which loads a SampleCoupon once by id and then serves it from a static cache
 * shared by all instances of this activity.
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
import com.bralaria.babysamples.adapter.SamplesCouponAdapter;
import com.bralaria.babysamples.model.SampleCoupon;
import com.bralaria.babysamples.ui.dialog.CouponsDetails;
import com.bralaria.babysamples.ui.dialog.SamplesCouponsDetails;
import com.bralaria.babysamples.util.Constants;
import com.bralaria.persistence.Persistence;
import com.bralaria.persistence.SqlAdapter;
import com.mitatec.freestuff.R;

import java.util.HashMap;
import java.util.Map;

public class SamplesCouponsList extends CouponsList {
    /**
     * Static, so entries last for the life of the process and are shared across activity
     * instances; this class only ever adds to it.
     */
    private static final Map<Long, SampleCoupon> sCache = new HashMap<Long, SampleCoupon>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        track(Constants.FREE_SAMPLES_COUPONS);
    }

    @Override protected String getCouponType() {
        return "free_samples_type";
    }

    @Override protected Fragment getListFragment() {
        return new SampleCouponsListFragment();
    }

    @Override protected CouponsDetails getDetailsDialogInstance(long id) {
        return SamplesCouponsDetails.newInstance(id);
    }
    
    protected String getDescriptionCoupon(long id) {
        SampleCoupon sampleCoupon = getCouponById(id);
        return sampleCoupon.getDescription();
    }
    
    @Override
    protected String getTweet(long id) {
        SampleCoupon coupon = getCouponById(id);
        String tweet = coupon.getLink() + " " + coupon.getDescription();
        // Caps the shared text at 140 characters. The link comes first so it survives the cut: a
        // 30-character link plus a space leaves 109 characters for the description.
        if (tweet.length() > 140) {
            tweet = tweet.substring(0, 140);
        }
        return tweet;
    }
    
    @Override
    protected String getLinkFacebook(long id) {
        SampleCoupon found = getCouponById(id);
        return found.getLink();
    }
    
    @Override
    protected String getEmailSubject(long id) {
        SampleCoupon sampleCoupon = getCouponById(id);
        return sampleCoupon.getDescription();
    }
    
    @Override
    public String getClipboardInformation(long id) {
        SampleCoupon found = getCouponById(id);
        return found.getLink();
    }
    
    /**
     * Builds an HTML body: bold labels for the title and description, each line ended by a line
     * break, then a link labelled with the print_coupon string.
     */
    protected String getEmailBody(long id) {
        SampleCoupon sampleCoupon = getCouponById(id);
        StringBuilder builder = new StringBuilder();
        builder.append("<b>").append(getString(R.string.title)).append("</b>: ");
        builder.append(sampleCoupon.getTitle()).append("<br/>");
        builder.append("<b>").append(getString(R.string.description)).append("</b>: ");
        builder.append(sampleCoupon.getDescription()).append("<br/>");
        builder.append("<a href='").append(sampleCoupon.getLink()).append("'>");
        builder.append(getString(R.string.print_coupon)).append("</a>");
        return builder.toString();
    }

    @Override
    protected String getFacebookText(long id) {
        SampleCoupon sampleCoupon = getCouponById(id);
        return sampleCoupon.getDescription();
    }

    @Override protected SqlAdapter getCursor() {
        return Persistence.getSqliteAdapter(this);
    }

    @Override protected CouponAdapter getAdapter() {
        return new SamplesCouponAdapter(this);
    }

    /**
     * Opens the coupon's link in whichever app handles ACTION_VIEW with a browsable category.
     */
    @Override public void goToWeb(long id) {
        SampleCoupon found = getCouponById(id);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(found.getLink()));
        startActivity(intent);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast holds because the menu is built for an adapter view. info.id is the row id that
        // the adapter reports, and it is used here as the coupon id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        SampleCoupon sampleCoupon = getCouponById(info.id);
        // The header title is set only when a coupon was found for the row.
        if (sampleCoupon != null) {
            menu.setHeaderTitle(sampleCoupon.getTitle());
        }
    }
  /**
   * Checks the cache first. On a miss it queries by example with a SampleCoupon carrying the id
   * and stores the result, so each id reaches the database at most once.
   */
  private SampleCoupon getCouponById(long id) {
      SampleCoupon sampleCoupon;
      if (sCache.containsKey(id)) {
          sampleCoupon = sCache.get(id);
      } else {
          SampleCoupon where = new SampleCoupon();
          where.setId(id);
          sampleCoupon = Persistence.quick(this).findFirst(where);
          // Stores whatever findFirst returns, including null, so later calls for a missing id are
          // also answered from the cache through containsKey.
          sCache.put(id, sampleCoupon);
      }
      return sampleCoupon;
  }
}
