package com.bralaria.babysamples.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bralaria.babysamples.Device;
import com.miveto.sdk.videoview.ASVFSVideoView;
import com.miveto.sdk.webview.ASVFSWebView;
import com.mitatec.freestuff.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityAdsTest {
    private static final String ADS = "ads.sdkhost.example";
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Device.fresh();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void returningHomeShowsTheDisplayAdAndReportsItOpened() throws Exception {
        String html = "<html><body>Diapers half price</body></html>";
        StandIns.put(ADS, "ad.json", "{\"response\":\"true\",\"adFormat\":\"display\",\"adResponse\":\"" + html
                + "\",\"oasId\":\"o\",\"creativeId\":\"c\",\"asrId\":\"a\"}");
        Intent ad = returnHome();
        assertEquals(ASVFSWebView.class.getName(), ad.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(ASVFSWebView.class, ad).setup().get();
        WebView web = find(shown.getWindow().getDecorView(), WebView.class);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        Device.until("the open event", () -> events().contains("/ads/event/6"));
    }

    @Test
    public void videoAdOpensThePlayerAndNoAdKeepsHome() throws Exception {
        StandIns.put(ADS, "ad.json", "{\"response\":true,\"adFormat\":\"video\",\"Android3GUrl\":\"http://images.coupons.example/ad.mp4\","
                + "\"VideoStartUrl\":[\"http://ads.sdkhost.example/ads/event/start\"],\"Skippable\":\"true\",\"SkipCuePoint\":\"5\","
                + "\"Text\":\"ends in % s\",\"oasId\":\"o\",\"creativeId\":\"c\",\"asrId\":\"a\"}");
        Intent ad = returnHome();
        assertEquals(ASVFSVideoView.class.getName(), ad.getComponent().getClassName());
        Bundle video = ad.getExtras();
        assertEquals("http://images.coupons.example/ad.mp4 true 5 ends in % s " + ADS,
                video.getString("Android3GUrl") + " " + video.getString("Skippable") + " " + video.getString("SkipCuePoint")
                        + " " + video.getString("Text") + " " + video.getString("envURL"));
        assertEquals("http://ads.sdkhost.example/ads/event/start", new JSONArray(video.getString("VideoStartUrl")).getString(0));
        Robolectric.buildActivity(ASVFSVideoView.class, ad).setup();
        new File(StandIns.folder(ADS), "ad.json").delete();
        assertNull(returnHome());
        assertTrue(events().contains("/ads/event/2"));
    }

    /** Opens Settings from the dashboard, comes back, and gives what home started then, if anything. */
    private Intent returnHome() throws Exception {
        home.findViewById(R.id.home_btn_settings).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Device.until("the ad answer", () -> shadowOf(home).peekNextStartedActivity() != null || events().contains("/ads/event/2"));
        return shadowOf(home).getNextStartedActivity();
    }

    private static String events() {
        StringBuilder paths = new StringBuilder();
        for (StandIns.Request request : StandIns.requests(ADS)) paths.append(request.path).append(' ');
        return paths.toString();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
