/*
 * Requests an ad from a server and opens a full-screen activity to show it. init turns a JSON
 * string into request parameters, builds a GET URL, sends it through ASVClient with this object as
 * listener and arms a five-second timeout; onResponseReceived stops the timer and reads the body
 * into result, and getAds parses it and starts a web view or video activity through an Intent.
 * Progress and failures go out as numeric codes through ASVUtils.adListenerStatus. The static
 * mySQLiteAdapter is shared with the cache classes.
 */
package com.miveto.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miveto.sdk.cache.ASVSQLiteAdapter;
import com.miveto.sdk.http.ASVClient;
import com.miveto.sdk.http.ASVResponseListener;
import com.miveto.sdk.utils.ASVAd;
import com.miveto.sdk.utils.ASVAdListener;
import com.miveto.sdk.utils.ASVConnectionUtils;
import com.miveto.sdk.utils.ASVConstant;
import com.miveto.sdk.utils.ASVEnvironment;
import com.miveto.sdk.utils.ASVJSONUtils;
import com.miveto.sdk.utils.ASVUtils;
import com.miveto.sdk.videoview.ASVFSVideoView;
import com.miveto.sdk.webview.ASVFSWebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;

public class ASVAdManager implements ASVConstant, ASVAd, ASVResponseListener {

	/**
	 * width and height stay "0" unless init finds both in the request JSON; result holds the last
	 * response body.
	 */
	private String result, envURL, width = "0", height = "0";
	private Map<String, String> apiRequestParams;
	private Context context;
	private Activity activity;
	private HttpGet getRequest;
	/**
	 * Shared by every ASVAdManager and by ASVCacheStore; created once here but not opened.
	 */
	public static ASVSQLiteAdapter mySQLiteAdapter;
	private Timer timer;

	public ASVAdManager(Context ctx, Activity act) {
		this.context = ctx;
		this.activity = act;

		if (mySQLiteAdapter == null)
			mySQLiteAdapter = new ASVSQLiteAdapter(context);
	}

	@Override
	public void setAdListener(ASVAdListener adsl) {
		ASVUtils.takeAdListner(adsl);
	}

	/**
	 * A null JSON string or an offline device reports 100 and closes the shared database; a JSON
	 * parse error reports 101 and sends nothing.
	 */
	public void init(String apiRequestJson) {
		if (ASVUtils.isOnline(context) && apiRequestJson != null) {
			try {
				apiRequestParams = ASVJSONUtils.getJsonValues(apiRequestJson);
			} catch (JSONException e1) {
				e1.printStackTrace();
				ASVUtils.adListenerStatus(101);
				return;
			}

			// Without an env value the fixed default host is used; otherwise ASVEnvironment maps
			// the value to a host.
			if (ASVUtils.isNullOrEmpty(apiRequestParams.get("env")))
				envURL = "ads.sdkhost.example";
			else
				envURL = ASVEnvironment.takeAction(apiRequestParams.get("env"));

			// Both sizes must be present: width "320" with no height still sends width=0 and
			// height=0.
			if (!(ASVUtils.isNullOrEmpty(apiRequestParams.get("width")) || ASVUtils
					.isNullOrEmpty(apiRequestParams.get("height")))) {
				width = apiRequestParams.get("width");
				height = apiRequestParams.get("height");
			}
			// javascript ad calling url

			if (ASVUtils.jsToggle) {
				// jsToggle selects the mobilejs path ending in .mobjs; otherwise the mobile path
				// ending in .mob is used with the same query. Missing keys are concatenated as the
				// text null.
				String jsurl = "http://" + envURL + "/ads/mobilejs/"
						+ apiRequestParams.get("siteId")
						+ ".mobjs?" + "&" + "act="
						+ apiRequestParams.get("act") + "&"
						+ "pos=" + apiRequestParams.get("pos")
						+ "&" + "frame="
						+ apiRequestParams.get("frame") + "&"
						+ "height=" + height + "&" + "width=" + width + "&"
						+ "seg=" + apiRequestParams.get("seg")
						+ "&" + "puid=" + ASVUtils.getUniqueDeviceID(context)
						+ "&" + "_r=" + ASVUtils.getGaussian()
						+ "&" + "deviceIP=" + ASVUtils.getLocalIpAddress()
						+ "&" + "client=" + CLIENT + "&" + "version=" + VERSION + "&"
						+ "userAgent=" + ASVUtils.escapeUserAgent(context);

				getRequest = new HttpGet(jsurl);
			}

			// regular ad calling url
			else {
				String url = "http://" + envURL + "/ads/mobile/"
						+ apiRequestParams.get("siteId") + ".mob?"
						+ "&" + "act="
						+ apiRequestParams.get("act") + "&"
						+ "pos=" + apiRequestParams.get("pos")
						+ "&" + "frame="
						+ apiRequestParams.get("frame") + "&"
						+ "height=" + height + "&" + "width=" + width + "&"
						+ "seg=" + apiRequestParams.get("seg")
						+ "&" + "puid=" + ASVUtils.getUniqueDeviceID(context)
						+ "&" + "_r=" + ASVUtils.getGaussian()
						+ "&" + "deviceIP=" + ASVUtils.getLocalIpAddress()
						+ "&" + "client=" + CLIENT + "&" + "version=" + VERSION + "&"
						+ "userAgent=" + ASVUtils.escapeUserAgent(context);
				getRequest = new HttpGet(url);
			}
			// startService then arms the timeout that aborts getRequest if no response has
			// cancelled it first.
			ASVClient.sendRequest(getRequest, this);
			startService();

		} else {
			// When offline, the SQLite database is closed.
			if (mySQLiteAdapter != null)
				mySQLiteAdapter.close();
			ASVUtils.adListenerStatus(100);
		}
	}

	/**
	 * result must hold the response JSON. Boolean.parseBoolean treats anything but "true" in any
	 * case, including a missing key, as no ad: that path reports 103 and fires the NOAD event URL,
	 * swallowing any error. Otherwise the first of DISPLAY format, jssdk client or VIDEO format
	 * picks the activity; a response matching none starts nothing.
	 */
	public void getAds() throws JSONException {
		Map<String, String> apiResponseParams = ASVJSONUtils
				.getJsonValues(result);
		if (!(Boolean.parseBoolean(apiResponseParams.get("response")))) {
			try {
				ASVUtils.adListenerStatus(103);
				ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils
						.EventURLType(NOAD, envURL, context,
								setEventMapValue(apiResponseParams)));
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}

		else if (DISPLAY.equals(apiResponseParams.get("adFormat"))) {
			// Display ads carry the frame style besides the markup; status 105 is reported before
			// the activity starts.
			Intent dIntent = new Intent();
			dIntent.putExtra("sdkFrameStyle",
					apiResponseParams.get("sdkFrameStyle"));
			dIntent.putExtra("adResponse",
					apiResponseParams.get("adResponse"));
			dIntent.putExtra("envURL", envURL);
			dIntent.putExtra("eventValue",
					setEventMapValue(apiResponseParams));

			dIntent.setClass(context, ASVFSWebView.class);
			ASVUtils.adListenerStatus(105);
			activity.startActivity(dIntent);
		}

		else if ("jssdk".equals(apiResponseParams.get("client"))) {
			// Same launch as the display branch but without sdkFrameStyle.
			Intent dIntent = new Intent();
			dIntent.putExtra("adResponse",
					apiResponseParams.get("adResponse"));
			dIntent.putExtra("envURL", envURL);
			dIntent.putExtra("eventValue",
					setEventMapValue(apiResponseParams));

			dIntent.setClass(context, ASVFSWebView.class);
			ASVUtils.adListenerStatus(105);
			activity.startActivity(dIntent);
		}

		else if (VIDEO.equals(apiResponseParams.get("adFormat"))) {
			// Every video field is forwarded as the raw string from the response; absent keys
			// become null extras.
			Intent fsvIntent = new Intent();

			fsvIntent.putExtra("adHeight", apiResponseParams.get("adHeight"));
			fsvIntent.putExtra("adTitle", apiResponseParams.get("adTitle"));
			fsvIntent.putExtra("BackgroundImageUrl",
					apiResponseParams.get("BackgroundImageUrl"));
			fsvIntent.putExtra("VideoTopPad", apiResponseParams.get("VideoTopPad"));
			fsvIntent.putExtra("VideoHeight",
					apiResponseParams.get("VideoHeight"));
			fsvIntent.putExtra("VideoLeftPad", apiResponseParams.get("VideoLeftPad"));
			fsvIntent.putExtra("VideoWidth",
					apiResponseParams.get("VideoWidth"));
			fsvIntent.putExtra("TapToWebUrl",
					apiResponseParams.get("TapToWebUrl"));
			fsvIntent.putExtra("AS_adTitle",
					apiResponseParams.get("AS_adTitle"));
			fsvIntent.putExtra("AndroidWiFiUrl",
					apiResponseParams.get("AndroidWiFiUrl"));
			fsvIntent
					.putExtra("Skippable", apiResponseParams.get("Skippable"));
			fsvIntent.putExtra("SkipCuePoint",
					apiResponseParams.get("SkipCuePoint"));
			fsvIntent.putExtra("Android3GUrl",
					apiResponseParams.get("Android3GUrl"));
			fsvIntent.putExtra("VideoStartUrl",
					apiResponseParams.get("VideoStartUrl"));
			fsvIntent.putExtra("Text", apiResponseParams.get("Text"));
			fsvIntent
					.putExtra("FontColor", apiResponseParams.get("FontColor"));
			fsvIntent.putExtra("FontPadding",
					apiResponseParams.get("FontPadding"));
			fsvIntent.putExtra("BackgroundHeight",
					apiResponseParams.get("BackgroundHeight"));
			fsvIntent.putExtra("Font", apiResponseParams.get("Font"));
			fsvIntent.putExtra("FontSize", apiResponseParams.get("FontSize"));
			fsvIntent.putExtra("BackgroundColor",
					apiResponseParams.get("BackgroundColor"));
			fsvIntent.putExtra("BackgroundOpacity",
					apiResponseParams.get("BackgroundOpacity"));

			fsvIntent.putExtra("envURL", envURL);
			fsvIntent.putExtra("eventValue",
					setEventMapValue(apiResponseParams));

			fsvIntent.setClass(context, ASVFSVideoView.class);
			ASVUtils.adListenerStatus(106);
			activity.startActivity(fsvIntent);
		}
	}

	/**
	 * LinkedHashMap keeps insertion order, so the array is always [siteId, act, oasId, creativeId,
	 * asrId] with null for absent keys; apiRequestParams must already be set by init.
	 */
	public String[] setEventMapValue(Map<String, String> apiResponseParams) {
		Map<String, String> eventMap = new LinkedHashMap<String, String>();

		// put these apiRequestParams keys to eventMap
		eventMap.put("siteId", apiRequestParams.get("siteId"));
		eventMap.put("act", apiRequestParams.get("act"));

		// put these apiResponseParams keys to eventMap
		eventMap.put("oasId", apiResponseParams.get("oasId"));
		eventMap.put("creativeId", apiResponseParams.get("creativeId"));
		eventMap.put("asrId", apiResponseParams.get("asrId"));
		return eventMap.values().toArray(new String[eventMap.size()]);
	}

	@Override
	public void onResponseReceived(HttpResponse response) {

		// Cancels the timeout so it cannot abort a request that has already answered.
		timer.cancel();
		result = null;
		try {
			try {
				InputStream is = response.getEntity().getContent();

				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayOutputStream fos = new ByteArrayOutputStream();

				// The body is copied in 16384-byte chunks until read returns -1.
				int bytesReceived = 0;
				final byte[] cur_data = new byte[16384];
				bytesReceived = bis.read(cur_data);

				while ((bytesReceived != -1)
						&& (bytesReceived <= 16384)) {
					fos.write(cur_data, 0, bytesReceived);
					bytesReceived = bis.read(cur_data);
				}
				if (bytesReceived != -1)
					fos.write(cur_data, 0, bytesReceived);

				// Any failure while reading is swallowed, leaving result null, which reports 102
				// below.
				result = new String(fos.toByteArray(), "UTF-8");
				fos.close();
				bis.close();

			} catch (Exception e) {
			}

		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		}

		try {
			// A non-empty body reports 104 and is then dispatched; any exception from getAds, such
			// as malformed JSON, reports 101.
			if (!(ASVUtils.isNullOrEmpty(result))) {
				ASVUtils.adListenerStatus(104);
				getAds();
			} else {
				ASVUtils.adListenerStatus(102);
			}
		} catch (Exception e) {
			ASVUtils.adListenerStatus(101);
			e.printStackTrace();
		}
	}

	/**
	 * Arms a one-shot five-second timeout that aborts the request and reports 101.
	 */
	private void startService() {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {

				getRequest.abort(); // abort the pending request first
				timer.cancel(); // after the execution of this task, the timer
								// will be cancelled .
				ASVUtils.adListenerStatus(101);
			}

		};
		if (timer != null)
			timer.cancel(); // an earlier request's timer must not abort this one
		timer = new Timer(); // Create New Timer

		timer.schedule(timerTask, 5000); // scheduling the task for execution.
											// now time for listener : 5 sec.

	}
}
