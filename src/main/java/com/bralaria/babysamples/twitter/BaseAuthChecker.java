package com.bralaria.babysamples.twitter;

import android.content.Context;
import android.os.AsyncTask;

import com.bralaria.babysamples.util.PrefsManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Checks in the background whether the Twitter account saved by Settings is still accepted.
 * Results: 0 accepted, 1 no account saved, 2 network failure, 3 any other error.
 */
public class BaseAuthChecker extends AsyncTask<Void, Void, Integer> {
    /**
     * Settings writes these keys after a successful sign-in, and getStoredToken reads them.
     */
    public static final String TOKEN_KEY = "twitter_access_token";
    public static final String SECRET_KEY = "twitter_access_token_secret";
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    public interface OnAuthCheckerResult {
        void onAuthChecker(int result, Twitter twitter);
    }

    private final Context mContext;
    private final OnAuthCheckerResult mCallback;
    private Twitter mTwitter;

    public BaseAuthChecker(Context context, OnAuthCheckerResult callback) {
        mContext = context;
        mCallback = callback;
    }

    /** The saved access token, or null when no account is configured. */
    public static AccessToken getStoredToken(Context context) {
        PrefsManager prefs = PrefsManager.getInstance(context);
        String token = prefs.get(TOKEN_KEY);
        // The token alone decides whether an account exists. A missing secret is passed on as
        // null.
        return token == null ? null : new AccessToken(token, prefs.get(SECRET_KEY));
    }

    /** The app's Twitter client (twitter4j.properties applies), signed with the token when given. */
    public static Twitter getTwitter(AccessToken token) {
        // Each call builds a new client, so a token set here belongs to this caller only.
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
        if (token != null) {
            twitter.setOAuthAccessToken(token);
        }
        return twitter;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        AccessToken token = getStoredToken(mContext);
        if (token == null) {
            return 1;
        }
        try {
            Twitter twitter = getTwitter(token);
            twitter.verifyCredentials();
            // The client is kept only after verification succeeds, so the callback gets null for
            // every result except 0.
            mTwitter = twitter;
            return 0;
        } catch (TwitterException e) {
            // The result is 2 only when twitter4j blames the network. Rejected tokens and every
            // other failure give 3.
            return e.isCausedByNetworkIssue() ? 2 : 3;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // This runs on the UI thread. mTwitter is null unless the result is 0.
        mCallback.onAuthChecker(result, mTwitter);
    }
}
