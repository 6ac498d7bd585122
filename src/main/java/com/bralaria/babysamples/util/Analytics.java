package com.bralaria.babysamples.util;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

/**
 * Base of the app's screens: records which page the user opens.
 */
public class Analytics extends FragmentActivity {

    public void track(String page) {
        // Page views only go to the log, at info level.
        Log.i("Analytics", "page view: " + page);
    }
}
