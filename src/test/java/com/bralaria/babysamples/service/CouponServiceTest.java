/*
 * Checks the result codes CouponService sends its ResultReceiver for the "codes_type" feed served
 * by StandIns. A new or changed feed gives 200, an unchanged one 300, and a missing one 503 with
 * an error text. run starts the service through CouponService.start, then runStarted handles the
 * queued Intent at once. So the receiver has already set mCode and mData when run returns.
 */
package com.bralaria.babysamples.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.bralaria.babysamples.Device;
import com.mitatec.freestuff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CouponServiceTest {
    /**
     * These hold the last result code and bundle; each run overwrites them.
     */
    private int mCode;
    private Bundle mData;

    /**
     * Runs the service on the Intent last started, on the main thread: Robolectric's
     * ResultReceiver.send calls the receiver at once, on the sender's thread, where Android posts
     * to the receiver's Handler.
     */
    public static void runStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(CouponService.class, intent).create().get().onHandleIntent(intent);
    }

    private int run() {
        CouponService.start(RuntimeEnvironment.getApplication(), new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                mCode = code;
                mData = data;
            }
        }, "codes_type");
        // Without this step the Intent would only be queued, and mCode would still hold the
        // previous result.
        runStarted();
        return mCode;
    }

    @Test
    public void answers200ForANewOrEmptiedFeed300ForTheSameAnd503WithTheMessageWhenItIsMissing() throws Exception {
        Device.fresh();
        File feed = StandIns.put("feed.coupons.example", "codes_type.xml",
                "<coupons><coupon><store>Shop</store><code>A1</code></coupon></coupons>");
        // A one-coupon feed fetched the first time is new, giving 200; fetching the same file
        // again gives 300.
        assertEquals(200, run());
        assertEquals(300, run());
        // Replacing the feed with an empty list counts as a change (200), not an error; fetching
        // it again is unchanged (300).
        StandIns.put("feed.coupons.example", "codes_type.xml", "<coupons/>");
        assertEquals(200, run());
        assertEquals(300, run());
        // With the file gone the fetch fails, and 503 comes with the error_fetching_coupons text
        // under "result".
        feed.delete();
        assertEquals(503, run());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_fetching_coupons),
                mData.getString("result"));
    }
}
