// Stand-in for the Facebook sign-in service (not rebuilt): a request listener that logs errors.
package com.facebook.android;

import android.util.Log;

public abstract class BaseRequestListener implements RequestListener {

    @Override
    public void onFacebookError(FacebookError e, Object state) {
        Log.e("Facebook", e.getMessage(), e);
    }
}
