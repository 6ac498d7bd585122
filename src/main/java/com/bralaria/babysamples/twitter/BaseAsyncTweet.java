/*
 * Sends mText as a status on a worker thread, using a client signed with the token that
 * BaseAuthChecker reads from preferences. It then shows a success or failure toast on the UI
 * thread, based on the Boolean result.
 */
package com.bralaria.babysamples.twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bralaria.babysamples.util.ToastUtils;
import com.mitatec.freestuff.R;

import twitter4j.TwitterException;

/**
 * Posts a tweet in the background with the account saved by Settings, and tells the user.
 */
public class BaseAsyncTweet extends AsyncTask<Void, Void, Boolean> {
    private final Context mContext;
    private final String mText;

    public BaseAsyncTweet(Context context, String text) {
        mContext = context;
        mText = text;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            BaseAuthChecker.getTwitter(BaseAuthChecker.getStoredToken(mContext)).updateStatus(mText);
            return true;
        } catch (TwitterException e) {
            Log.e("BaseAsyncTweet", "tweet failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean tweeted) {
        if (tweeted) {
            ToastUtils.showSuccessToast(mContext, R.string.success_tweet);
        } else {
            ToastUtils.showErrorToast(mContext, R.string.error_tweeting);
        }
    }
}
