package com.bralaria.babysamples.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityAdsTest {
    private static final String ADS = "ads.sdkhost.example";
    /**
     * Built in setUp. The screen home starts on launch is taken off the queue there, so returnHome
     * only sees what the return started.
     */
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
        // The answer's adResponse carries the HTML that the web ad screen loads.
        StandIns.put(ADS, "ad.json", "{\"response\":\"true\",\"adFormat\":\"display\",\"adResponse\":\"" + html
                + "\",\"oasId\":\"o\",\"creativeId\":\"c\",\"asrId\":\"a\"}");
        Intent ad = returnHome();
        assertEquals(ASVFSWebView.class.getName(), ad.getComponent().getClassName());
        // A display answer starts the web ad screen, which is then built from that same intent to
        // check what it loads.
        Activity shown = Robolectric.buildActivity(ASVFSWebView.class, ad).setup().get();
        WebView web = find(shown.getWindow().getDecorView(), WebView.class);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        Device.until("the open event", () -> events().contains("/ads/event/6"));
        // The open event's "values" parameter is comma-joined and ends with the answer's oasId,
        // creativeId and asrId, "o,c,a".
        assertEquals("YOUR_MIVETO_API_KEY,content/consume/home,o,c,a", event("/ads/event/6").params.get("values"));
        // The page's close button.
        Device.callFromPage(shadowOf(web).getJavascriptInterface("jsinterface"), "exitApp");
        // Calling exitApp through the page's JavaScript interface finishes the screen and reports
        // "/ads/event/14".
        assertTrue(shown.isFinishing());
        Device.until("the close event", () -> events().contains("/ads/event/14"));
    }

    @Test
    public void adPageRefusesLocationShowsOneVideoProgressAndFollowsTheRinger() throws Exception {
        // Built by hand with the adResponse, envURL and eventValue extras, so neither an ad answer
        // nor the home screen is needed.
        Intent ad = new Intent().putExtra("adResponse", "<p>ad</p>").putExtra("envURL", ADS)
                .putExtra("eventValue", new String[]{"s", "a"});
        Activity shown = Robolectric.buildActivity(ASVFSWebView.class, ad).setup().get();
        WebChromeClient chrome = shadowOf(find(shown.getWindow().getDecorView(), WebView.class)).getWebChromeClient();
        boolean[] allowed = {true};
        // The callback records the allow flag, and the ad page must pass false.
        chrome.onGeolocationPermissionsShowPrompt("http://ad.example", (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
        // Two calls add exactly one shown dialog, so the progress view is created once and then
        // reused.
        int dialogs = ShadowDialog.getShownDialogs().size();
        chrome.getVideoLoadingProgressView();
        chrome.getVideoLoadingProgressView();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        View plain = new View(shown);
        // A plain view handed to onShowCustomView ends up attached to a parent.
        chrome.onShowCustomView(plain, () -> { });
        assertTrue(plain.getParent() != null);

        AudioManager audio = (AudioManager) shown.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode mutes the music stream and normal mode unmutes it. Each change is checked
        // after idling the main looper delivers the broadcast.
        for (int mode : new int[]{AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_NORMAL}) {
            audio.setRingerMode(mode);
            shown.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(mode == AudioManager.RINGER_MODE_SILENT, audio.isStreamMute(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void videoAdOpensThePlayerAndNoAdKeepsHome() throws Exception {
        // A video answer whose fields are copied onto the player intent as string extras.
        StandIns.put(ADS, "ad.json", "{\"response\":true,\"adFormat\":\"video\",\"Android3GUrl\":\"http://images.coupons.example/ad.mp4\","
                + "\"VideoStartUrl\":[\"http://ads.sdkhost.example/ads/event/start\"],\"Skippable\":\"true\",\"SkipCuePoint\":\"5\","
                + "\"Text\":\"ends in % s\",\"BackgroundOpacity\":\"128\",\"oasId\":\"o\",\"creativeId\":\"c\",\"asrId\":\"a\"}");
        Intent ad = returnHome();
        assertEquals(ASVFSVideoView.class.getName(), ad.getComponent().getClassName());
        Bundle video = ad.getExtras();
        // The five copied fields are joined with spaces so one assertion covers them all. envURL
        // is the ad host.
        assertEquals("http://images.coupons.example/ad.mp4 true 5 ends in % s " + ADS,
                video.getString("Android3GUrl") + " " + video.getString("Skippable") + " " + video.getString("SkipCuePoint")
                        + " " + video.getString("Text") + " " + video.getString("envURL"));
        // VideoStartUrl is passed on as a JSON array string.
        assertEquals("http://ads.sdkhost.example/ads/event/start", new JSONArray(video.getString("VideoStartUrl")).getString(0));
        Robolectric.buildActivity(ASVFSVideoView.class, ad).setup();
        // With ad.json deleted, the return starts nothing and the host receives "/ads/event/2".
        new File(StandIns.folder(ADS), "ad.json").delete();
        assertNull(returnHome());
        assertTrue(events().contains("/ads/event/2"));
    }

    /** Opens Settings from the dashboard, comes back, and gives what home started then, if anything. */
    private Intent returnHome() throws Exception {
        home.findViewById(R.id.home_btn_settings).performClick();
        // Hands home a cancelled result for the Settings intent it just started, as if the user
        // backed out.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // peek leaves the intent queued, so the next line can take it. When only the event
        // arrived, that line returns null.
        Device.until("the ad answer", () -> shadowOf(home).peekNextStartedActivity() != null || events().contains("/ads/event/2"));
        return shadowOf(home).getNextStartedActivity();
    }

    private static StandIns.Request event(String path) {
        // Returns the first recorded request with that path, or null.
        for (StandIns.Request request : StandIns.requests(ADS)) if (request.path.equals(path)) return request;
        return null;
    }

    private static String events() {
        StringBuilder paths = new StringBuilder();
        // Each recorded path is followed by a space in the joined string that contains() checks.
        for (StandIns.Request request : StandIns.requests(ADS)) paths.append(request.path).append(' ');
        return paths.toString();
    }

    private static <T> T find(View view, Class<T> type) {
        // Searches depth-first: it returns the view itself when it matches, else the first match
        // among its children in order, else null.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
