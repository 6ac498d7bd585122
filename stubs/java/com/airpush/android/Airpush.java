package com.airpush.android;

import android.content.Context;

/**
 * Stand-in for the Airpush ad network's entry class: it starts nothing.
 */
public class Airpush {

	public Airpush(Context context, String appId, String apiKey) {
	}
}
