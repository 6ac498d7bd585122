package com.miveto.sdk.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

/**
 * Stand-in for the ad SDK's missing ASVClient class: sends the ad request in the background and
 * hands the response to the listener on the main thread. A failed request calls nothing back.
 */
public class ASVClient {

	public static void sendRequest(final HttpGet request, ASVResponseListener listener) {
		final ASVCallbackWrapper callback = new ASVCallbackWrapper(listener);
		new Thread(new Runnable() {
			public void run() {
				try {
					callback.setResponse(new DefaultHttpClient().execute(request));
					new Handler(Looper.getMainLooper()).post(callback);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
