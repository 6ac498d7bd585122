// Stand-in for the Facebook sign-in service (not rebuilt): the answer of a graph request.
package com.facebook.android;

public interface RequestListener {
    void onComplete(String response, Object state);

    void onFacebookError(FacebookError e, Object state);
}
