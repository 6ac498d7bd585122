package com.bralaria.babysamples.contactology;

import android.content.Context;

import com.facebook.android.BaseRequestListener;
import com.facebook.android.FacebookError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FacebookContactology is used for fetching data of users from Facebook graph
 * API. It extends base request listener class present in Facebook API.
 * 
 */
public class FacebookContactology extends BaseRequestListener {
	private Context mContext;

	public FacebookContactology(final Context context) {
		mContext = context;
	}

	@Override
	public void onComplete(final String response, final Object state) {
		try {
			// A missing first_name or email throws JSONException, so nothing is sent for users
			// without both.
			final JSONObject json = new JSONObject(response);
			final String firstname = json.getString("first_name");
			final String email = json.getString("email");
			final StringBuilder url = Contactology.buildContactologyString(
					firstname, email);
			// The request runs on a background task; this callback only starts it.
			new Contactology(mContext, url).execute();
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception ex) {
		}
	}

	@Override
	public void onFacebookError(final FacebookError e, final Object state) {
	}
	}
