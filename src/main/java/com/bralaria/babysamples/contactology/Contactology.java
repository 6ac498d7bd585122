/*
 * Sends a signup to a mail-list service in the background: buildContactologyString assembles a GET
 * URL from an email and first name, and executing the task issues that request on a worker thread.
 * Only when the request returns without an IOException is the preference
 * already_sent_to_contactology set to true, so a failed send leaves it unset.
 */
package com.bralaria.babysamples.contactology;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Contactology extends AsyncTask<Void, Void, Void> {
	private final StringBuilder builder;
  private final SharedPreferences prefs;

	public Contactology(final Context context, final StringBuilder url) {
		builder = url;
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
  }

	/**
	 * Both values are URL-encoded before being appended, so spaces or ampersands in a name cannot
	 * break the query.
	 */
	public static StringBuilder buildContactologyString(final String firstname, final String email) {
		final StringBuilder url = new StringBuilder(
				"http://server1.emailcampaigns.net/autoadd/?c=YOUR_CONTACTOLOGY_ID&email=");
		url.append(URLEncoder.encode(email));
		url.append("&first_name=");
		url.append(URLEncoder.encode(firstname));
		url.append("&signup_source=fsr_android&lid=1");
		return url;
	}

	@Override
	protected Void doInBackground(final Void... voids) {
    Log.i("FreeSamples", "Sending data to contactology...");
    try {
			downloadContactologyImage(builder);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("already_sent_to_contactology", true);
      // commit writes synchronously, which is acceptable here because this runs off the UI thread.
      editor.commit();
    } catch (final IOException e) {
			e.printStackTrace();
		}
    return null;
	}

	private void downloadContactologyImage(final StringBuilder url)
			throws IOException {
		HttpGet request = new HttpGet(url.toString());
		HttpClient client = new DefaultHttpClient();
		try {
			client.execute(request);
		} finally {
			// Shutting down in finally releases the connection whether execute succeeds or throws.
			client.getConnectionManager().shutdown();
		}
		Log.i("FreeSamples", "Sent to contactology...");
	}
}
