package com.miveto.sdk.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the ad SDK's missing ASVConnectionUtils class: fires event and tracking URLs.
 */
public class ASVConnectionUtils {

	/** Requests the URL (GET) on a background thread; callers are on the UI thread. */
	public static void doHttpUrlConnectionAction(final String url) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.getResponseCode();
					connection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
