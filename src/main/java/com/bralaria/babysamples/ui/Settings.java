/*
 * Lets the user sign in to Facebook and Twitter and toggle the update check, which is stored as a
 * boolean preference. Twitter sign-in is a three-step OAuth flow. RequestTokenTask gets a request
 * token for the callback URL and opens its authorization page in the browser; onNewIntent receives
 * the callback with its verifier; and AccessTokenTask trades both for an access token, whose token
 * and secret are saved under BaseAuthChecker's keys. mTwitter and mRequestToken carry the flow's
 * state between these steps.
 */
package com.bralaria.babysamples.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bralaria.babysamples.twitter.BaseAuthChecker;
import com.bralaria.babysamples.util.ToastUtils;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;
import com.mitatec.freestuff.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Configures the Facebook and Twitter accounts and the update check. Started with the extra
 * configure_facebook or configure_twitter it runs that sign-in and finishes, so the screen that
 * sent the user here shares again.
 */
public class Settings extends CommonActivity {
    private static final String CHECK_UPDATES_KEY = "search updates availables";
    /**
     * The browser returns to this URI after authorization, and onNewIntent compares incoming URIs
     * with it.
     */
    private static final String TWITTER_CALLBACK = "freestuff-twitter://callback";

    private Twitter mTwitter;
    private RequestToken mRequestToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        track("settings");
        setContentView(R.layout.settings);
        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        CheckBox updates = (CheckBox) findViewById(R.id.checkbox_updates_app);
        updates.setChecked(mPrefsManager.is(CHECK_UPDATES_KEY));
        updates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                mPrefsManager.setBoolean(CHECK_UPDATES_KEY, checked);
            }
        });
        // Runs the requested sign-in only on first creation, so recreating the screen, for example
        // on rotation, does not start it again.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("configure_facebook", false)) {
                configureFacebook();
            } else if (getIntent().getBooleanExtra("configure_twitter", false)) {
                configureTwitter();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.facebook:
                configureFacebook();
                break;
            case R.id.twitter:
                configureTwitter();
                break;
        }
    }

    /** Twitter's browser step ends here (singleTask) with the callback URL and its verifier. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Ignores intents that are not the Twitter callback, and also callbacks that arrive when
        // no request token is pending, as after twitterDone has cleared it.
        if (uri == null || !uri.toString().startsWith(TWITTER_CALLBACK) || mRequestToken == null) {
            return;
        }
        String verifier = uri.getQueryParameter("oauth_verifier");
        // A callback without oauth_verifier ends the flow as a failure.
        if (verifier == null) {
            twitterDone(false);
        } else {
            new AccessTokenTask().execute(verifier);
        }
    }

    private void configureFacebook() {
        final Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        // Asks for posting and e-mail permissions. On success the session is saved with
        // SessionStore, where CouponSharingActivity restores it.
        facebook.authorize(this, new String[]{"publish_stream", "email"}, new Facebook.DialogListener() {
            public void onComplete(Bundle values) {
                SessionStore.save(facebook, Settings.this);
                ToastUtils.showSuccessToast(Settings.this, R.string.facebook_account_configured);
                finishIfConfiguring();
            }

            public void onFacebookError(FacebookError e) {
                ToastUtils.showErrorToast(Settings.this, R.string.error_fb_auth);
                finishIfConfiguring();
            }
        });
    }

    private void configureTwitter() {
        // An unsigned client with only the consumer key is needed to request a token, and
        // AccessTokenTask later uses this same instance.
        mTwitter = BaseAuthChecker.getTwitter(null);
        new RequestTokenTask().execute();
    }

    private void twitterDone(boolean success) {
        // Clearing the request token means any later callback is ignored until a new flow starts.
        mRequestToken = null;
        if (success) {
            ToastUtils.showSuccessToast(this, R.string.twitter_auth_success);
        } else {
            ToastUtils.showErrorToast(this, R.string.error_auth_twitter);
        }
        finishIfConfiguring();
    }

    private void finishIfConfiguring() {
        // When the screen was opened with either extra, as launchFacebook and launchTwitter do, it
        // closes after any outcome so that the caller's onResume retries the share.
        if (getIntent().getBooleanExtra("configure_facebook", false)
                || getIntent().getBooleanExtra("configure_twitter", false)) {
            finish();
        }
    }

    private class RequestTokenTask extends AsyncTask<Void, Void, RequestToken> {
        @Override
        protected RequestToken doInBackground(Void... params) {
            try {
                return mTwitter.getOAuthRequestToken(TWITTER_CALLBACK);
            } catch (TwitterException e) {
                // A failure yields null, which onPostExecute reports through twitterDone(false).
                return null;
            }
        }

        @Override
        protected void onPostExecute(RequestToken token) {
            if (token == null) {
                twitterDone(false);
                return;
            }
            // Kept for onNewIntent and AccessTokenTask while the authorization page opens in the
            // browser.
            mRequestToken = token;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL())));
        }
    }

    private class AccessTokenTask extends AsyncTask<String, Void, AccessToken> {
        @Override
        protected AccessToken doInBackground(String... verifier) {
            try {
                return mTwitter.getOAuthAccessToken(mRequestToken, verifier[0]);
            } catch (TwitterException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(AccessToken token) {
            // Both parts are stored only on success, so a failure leaves any previously saved
            // account in place.
            if (token != null) {
                mPrefsManager.set(BaseAuthChecker.TOKEN_KEY, token.getToken());
                mPrefsManager.set(BaseAuthChecker.SECRET_KEY, token.getTokenSecret());
            }
            twitterDone(token != null);
        }
    }
}
