// Stand-in for the Facebook sign-in service (not rebuilt): keeps the session in SharedPreferences.
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
    private static final String NAME = "facebook-session";

    public static boolean save(Facebook session, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString("access_token", session.getAccessToken())
                .putLong("expires_in", session.getAccessExpires())
                .putString("profile", session.getProfile())
                .commit();
    }

    public static boolean restore(Context context, Facebook session) {
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        session.setAccessToken(prefs.getString("access_token", null));
        session.setAccessExpires(prefs.getLong("expires_in", 0));
        session.setProfile(prefs.getString("profile", null));
        return session.isSessionValid();
    }
}
