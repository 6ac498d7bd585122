// Stand-in for the Facebook sign-in service (not rebuilt): answers graph requests from the session,
// without network, on a background thread. "me" answers the signed-in user's profile; a POST to
// "me/feed" is kept in POSTS (for tests) and answered with the new post's id.
package com.facebook.android;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncFacebookRunner {
    public static final List<Bundle> POSTS = Collections.synchronizedList(new ArrayList<Bundle>());

    private final Facebook mFacebook;

    public AsyncFacebookRunner(Facebook facebook) {
        mFacebook = facebook;
    }

    public void request(String graphPath, RequestListener listener) {
        request(graphPath, new Bundle(), "GET", listener, null);
    }

    public void request(final String graphPath, final Bundle params, final String httpMethod,
                        final RequestListener listener, final Object state) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // A missing session or an unknown request goes to onFacebookError here; the
                    // real runner passes the server's reply, error or not, to onComplete.
                    listener.onComplete(answer(graphPath, params, httpMethod), state);
                } catch (FacebookError e) {
                    listener.onFacebookError(e, state);
                } catch (JSONException e) {
                    listener.onFacebookError(new FacebookError(e.toString()), state);
                }
            }
        }.start();
    }

    private String answer(String graphPath, Bundle params, String httpMethod) throws FacebookError, JSONException {
        if (!mFacebook.isSessionValid() || mFacebook.getProfile() == null) {
            throw new FacebookError("no valid session");
        }
        if ("me".equals(graphPath) && "GET".equals(httpMethod)) {
            return mFacebook.getProfile();
        }
        if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
            POSTS.add(new Bundle(params));
            String userId = new JSONObject(mFacebook.getProfile()).getString("id");
            long postId = Math.abs((long) (params.getString("message") + params.getString("link")).hashCode());
            return new JSONObject().put("id", userId + "_" + postId).toString();
        }
        throw new FacebookError("unsupported request: " + httpMethod + " " + graphPath);
    }
}
