package com.appenda;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Appenda ad network's entry class: it starts nothing.
 */
public class Appenda {

	public Appenda(int arg0, int arg1, String arg2, String arg3, Context context, Activity activity) {
	}
}
