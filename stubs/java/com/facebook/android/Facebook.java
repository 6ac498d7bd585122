// Stand-in for the Facebook sign-in service (not rebuilt): no network; signing in gives at once a
// session for the user that the run chose with signInAs.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {
    private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static JSONObject sSigningIn;

    private final String mAppId;
    private String mAccessToken;
    private long mAccessExpires;
    private String mProfile;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);
    }

    public Facebook(String appId) {
        mAppId = appId;
    }

    /** Chooses the user who signs in from now on (runs and tests only); a null name: nobody. */
    public static synchronized void signInAs(String firstName, String email) {
        if (firstName == null) {
            sSigningIn = null;
            return;
        }
        try {
            sSigningIn = new JSONObject().put("id", String.valueOf(Math.abs((long) email.hashCode())))
                    .put("first_name", firstName).put("email", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        JSONObject user;
        synchronized (Facebook.class) {
            user = sSigningIn;
        }
        if (user == null) {
            listener.onFacebookError(new FacebookError("nobody signs in"));
            return;
        }
        mProfile = user.toString();
        mAccessToken = mAppId + "-" + user.optString("id") + "-" + System.currentTimeMillis();
        mAccessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", mAccessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mAccessExpires;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public long getAccessExpires() {
        return mAccessExpires;
    }

    public void setAccessExpires(long time) {
        mAccessExpires = time;
    }

    /** The signed-in user's profile JSON, kept with the session. */
    public String getProfile() {
        return mProfile;
    }

    public void setProfile(String profile) {
        mProfile = profile;
    }
}
