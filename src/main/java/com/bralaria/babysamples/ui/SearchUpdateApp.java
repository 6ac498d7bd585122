/*
 * Checks in the background whether a newer version of the app is listed and, if so, posts a
 * notification. doInBackground reads the installed versionCode, fetches the listing and parses it
 * into AppOnMarket, and returns a change message only when the listed version is higher.
 * onPostExecute runs on the main thread and builds a notification that opens the listing when
 * tapped.
 */
package com.bralaria.babysamples.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.bralaria.babysamples.net.HttpHelper;
import com.bralaria.babysamples.util.AppOnMarket;
import com.bralaria.babysamples.util.XmlHelper;
import com.mitatec.freestuff.R;

public class SearchUpdateApp extends AsyncTask<Void, Void, String>{
    /**
     * The context is used on both the background thread and the main thread, and it is held for
     * the task's lifetime.
     */
    private Context mContext;
    /**
     * A fixed id, so a later notify with the same id replaces the earlier update notice instead of
     * adding a second one.
     */
    private static final int NOTIFICATION_ID = 43657;

    public SearchUpdateApp(Context context) {
        mContext = context;
    }

    @Override protected String doInBackground(Void... voids) {

        String pkg = mContext.getPackageName();
        // Stays 0 if the package lookup fails, so any listed version above 0 then counts as newer.
        int currentVersionCode = 0;
        try {
            currentVersionCode = mContext.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The market response is parsed as XML into AppOnMarket. A null or unparsable result
        // makes appOnMarket null: nothing is reported then.
        String marketPage = HttpHelper.execute("market://details?id=YOUR_MARKET_APP_ID&feature=search_result#?t=" +
                "W251bGwsMSwxLDEsIm1rLmc2LkJhYnlTYW1wbGVzIl0.");
        AppOnMarket appOnMarket = XmlHelper.fromXml(AppOnMarket.class, marketPage);
        if (appOnMarket == null) {
            return null;
        }
        // The notification text is the "now" string, a space, then the listed change text.
        String changes = mContext.getString(R.string.now) + " " + appOnMarket.getChange();
        // no notification unless the market has a newer version than the installed one
        if (currentVersionCode >= appOnMarket.getVersion()) {
            changes = null;
        } 
        return changes;
    }

    @Override protected void onPostExecute(String changes) {
        super.onPostExecute(changes);
        if (changes != null) {
            NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.ic_stat_information_app, mContext.getString(R.string.new_version_babysamples_available),
                    System.currentTimeMillis());
            // Adds the default sound, and FLAG_AUTO_CANCEL removes the notice once it is tapped.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;   
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=YOUR_MARKET_APP_ID&feature=search_result#?t=W251bGwsMSwxLDEsIm1rLmc2LkJhYnlTYW1wbGVzIl0."));
            // Request code 0 and no flags; when tapped, the PendingIntent opens the listing in
            // whichever app handles the market URI.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,notificationIntent, 0);

            notification.setLatestEventInfo(mContext,  mContext.getString(R.string.app_name), changes,
                    contentIntent);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
