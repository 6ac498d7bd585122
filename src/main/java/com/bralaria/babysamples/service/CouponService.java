package com.bralaria.babysamples.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.bralaria.babysamples.model.CodeCoupon;
import com.bralaria.babysamples.model.GroceryCoupon;
import com.bralaria.babysamples.model.SampleCoupon;
import com.bralaria.babysamples.net.HttpHelper;
import com.bralaria.babysamples.util.XmlHelper;
import com.bralaria.persistence.Persistence;
import com.mitatec.freestuff.R;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Downloads the coupon feed of one type (http://feed.coupons.example/TYPE.xml, a <coupons> list of
 * <coupon> elements), stores it in place of the stored coupons of that type and reports to the
 * receiver: 200 when the coupons changed, 300 when they did not, 503 with the message under
 * "result" when the feed could not be downloaded or read.
 */
public class CouponService extends IntentService {
    public static final String FEED_URL = "http://feed.coupons.example/";
    /**
     * These extra keys are shared by start() and onHandleIntent().
     */
    private static final String RECEIVER = "receiver";
    private static final String TYPE = "type";

    /**
     * The feed's root element, listing the coupons of one class.
     */
    abstract static class Feed {
        /** The coupons listed, null when none. */
        abstract List<?> coupons();

        /**
         * When the feed lists no coupons, the stored rows of this class are deleted.
         */
        abstract Class<?> couponClass();
    }

    /**
     * All three roots are named coupons, so the type extra decides which class parses the feed,
     * not the XML.
     */
    @Root(name = "coupons")
    static class SampleFeed extends Feed {
        /**
         * inline = true reads the coupon elements directly under the root. With required = false
         * the list is null when there are none, and onHandleIntent treats that as an empty feed.
         */
        @ElementList(inline = true, required = false)
        List<SampleCoupon> coupons;

        List<?> coupons() {
            return coupons;
        }

        Class<?> couponClass() {
            return SampleCoupon.class;
        }
    }

    @Root(name = "coupons")
    static class GroceryFeed extends Feed {
        @ElementList(inline = true, required = false)
        List<GroceryCoupon> coupons;

        List<?> coupons() {
            return coupons;
        }

        Class<?> couponClass() {
            return GroceryCoupon.class;
        }
    }

    @Root(name = "coupons")
    static class CodeFeed extends Feed {
        @ElementList(inline = true, required = false)
        List<CodeCoupon> coupons;

        List<?> coupons() {
            return coupons;
        }

        Class<?> couponClass() {
            return CodeCoupon.class;
        }
    }

    public CouponService() {
        super("CouponService");
    }

    public static void start(Context context, ResultReceiver receiver, String type) {
        Intent intent = new Intent(context, CouponService.class);
        intent.putExtra(RECEIVER, receiver);
        intent.putExtra(TYPE, type);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        String type = intent.getStringExtra(TYPE);
        // Any other type, null included, is read as samples, but the URL still uses the raw value:
        // a null type fetches FEED_URL + "null.xml".
        Class<? extends Feed> feedClass = "grocery_type".equals(type) ? GroceryFeed.class
                : "codes_type".equals(type) ? CodeFeed.class : SampleFeed.class;
        Feed feed = XmlHelper.fromXml(feedClass, HttpHelper.execute(FEED_URL + type + ".xml"));
        if (feed == null) {
            Bundle result = new Bundle();
            result.putString("result", getString(R.string.error_fetching_coupons));
            // The receiver must have been passed through start(), because a missing extra leaves
            // it null here.
            receiver.send(503, result);
        } else {
            // An empty feed deletes every stored coupon of that class and counts as a change only
            // if some existed. Otherwise storeUniqueCollection stores the list and reports whether
            // anything changed.
            boolean changed = feed.coupons() == null
                    ? Persistence.quick(this).delete(feed.couponClass(), null, null) > 0
                    : Persistence.quick(this).storeUniqueCollection(feed.coupons(), null);
            receiver.send(changed ? 200 : 300, Bundle.EMPTY);
        }
    }
}
