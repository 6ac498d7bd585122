/*
 * Home screen that starts ad and push SDKs and loads a banner ad. It keeps a launch counter in
 * preferences and uses it to decide when to show the rate-app and subscribe dialogs, and when to
 * open the subscribe screen on the first counted launch. getLastNonConfigurationInstance tells a
 * recreation apart from a fresh start, so a rotation does not count as a launch. The logo changes
 * its image while pressed, and low memory clears the shared bitmap cache.
 */
package com.bralaria.babysamples.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airpush.android.Airpush;
import com.appenda.Appenda;
import com.miveto.sdk.manager.ASVAdManager;
import com.bralaria.babysamples.ui.dialog.AskForSubscribeDialog;
import com.bralaria.babysamples.ui.dialog.RateAppDialog;
import com.bralaria.babysamples.util.MiveToHelper;
import com.bralaria.babysamples.util.BitmapHelper;
import com.bralaria.babysamples.util.Constants;
import com.mitatec.freestuff.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class HomeActivity extends CommonActivity implements View.OnTouchListener {
    private ImageView mLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        track(Constants.HOME);
        // Creating these SDK objects is all the setup done here; no reference to them is kept.
        new Airpush(this, Constants.AIRPUSH_ID, Constants.AIRPUSH_API);
        new Appenda(30, 140, "", "", this, this);
        setContentView(R.layout.home_activity);
        AdView adView = (AdView) findViewById(R.id.ad_container);
        adView.loadAd(new AdRequest());
        mLogo = (ImageView) findViewById(R.id.logo_bar);
        mLogo.setOnTouchListener(this);
        ((TextView) findViewById(R.id.title_view)).setText(R.string.app_name);
        // Runs the update check in the background only when that preference is on.
        if (mPrefsManager.is("search updates availables")) {
            new SearchUpdateApp(this).execute();
        }
        long count = mPrefsManager.getLong("counter", 0);
        boolean wasSubscribe = mPrefsManager.is("already_sent_to_contactology");
        // Display pop up to rate app in every fourth launch.
        // Don't display pop up if there is a rotation change
        if (!mPrefsManager.is("second_time_app_is_launched")) {
            // Null unless the activity is being recreated with retained state, so only a fresh
            // start increments and saves the counter.
            if (getLastNonConfigurationInstance() == null) {
                count++;
                // Example: a stored counter of 7 becomes 8, so the rate dialog shows; at 10 the
                // subscribe dialog can show; at 20 both can appear.
                if (count % 4 == 0) {
                    new RateAppDialog().show(getSupportFragmentManager(), RateAppDialog.DIALOG_ID);
                    mPrefsManager.setBoolean("second_time_app_is_launched", false);
                }
                boolean askForSubscribe = mPrefsManager.is("ask_for_subscribe", true);
                // The subscribe dialog needs all three: no earlier subscription, a count divisible
                // by 5, and ask_for_subscribe still on, which defaults to true.
                if (!wasSubscribe && (count % 5 == 0) && askForSubscribe) {
                    new AskForSubscribeDialog().show(getSupportFragmentManager(), "ask_for_subscribe");
                }
                // Saved only on counted launches, so rotations and launches after the flag is set
                // leave the stored value unchanged.
                mPrefsManager.setLong("counter", count);
            }
        }
        // count is 1 only on the first counted launch, which opens the subscribe screen. A
        // rotation on that first run sees the value reloaded from prefs, also 1, and is skipped.
        if (count == 1 && getLastNonConfigurationInstance() == null) {
            startActivity(new Intent(this, SubscribeBabySamples.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each return from a started activity builds new ad-manager settings and initializes a new
        // manager with them.
        String jsonString = MiveToHelper.getJson(Constants.ACT_APPS_SAVVY, "YOUR_MIVETO_API_KEY");
        final ASVAdManager adm = new ASVAdManager(getBaseContext(), this);
        adm.init(jsonString);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Pressing shows the top logo and lifting restores the launcher icon; other actions, such
        // as cancel, leave the current image.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLogo.setImageResource(R.drawable.top_logo);
                break;
            case MotionEvent.ACTION_UP:
                mLogo.setImageResource(R.drawable.ic_launcher);
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's normal handling continues.
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapHelper.getInstance().clearCache();
    }
}
