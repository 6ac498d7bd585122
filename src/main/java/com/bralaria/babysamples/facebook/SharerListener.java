/*
 * Shows the result of a Facebook request as a toast. onComplete shows the shared message, and
 * onFacebookError first passes the error to the base listener and then shows the sharing error.
 */
package com.bralaria.babysamples.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralaria.babysamples.util.ToastUtils;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.FacebookError;
import com.mitatec.freestuff.R;

/**
 * Listener of a wall post: tells the user, on the UI thread, whether it was shared.
 */
public class SharerListener extends BaseRequestListener {
    private final Context mContext;
    /**
     * Because this Handler is bound to the main looper, the posted toasts run on the UI thread
     * whichever thread calls the listener.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SharerListener(Context context) {
        mContext = context;
    }

    @Override
    public void onComplete(String response, Object state) {
        mHandler.post(new Runnable() {
            public void run() {
                ToastUtils.showSuccessToast(mContext, R.string.shared);
            }
        });
    }

    @Override
    public void onFacebookError(FacebookError e, Object state) {
        super.onFacebookError(e, state);
        mHandler.post(new Runnable() {
            public void run() {
                ToastUtils.showErrorToast(mContext, R.string.error_sharing);
            }
        });
    }
}
