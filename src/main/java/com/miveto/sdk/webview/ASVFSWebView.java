package com.miveto.sdk.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.miveto.sdk.manager.ASVAdManager;
import com.miveto.sdk.utils.ASVConnectionUtils;
import com.miveto.sdk.utils.ASVConstant;
import com.miveto.sdk.utils.ASVRingModeReceiver;
import com.miveto.sdk.utils.ASVScreenReceiver;
import com.miveto.sdk.utils.ASVUtils;

/**
 * Full-screen activity that shows ad HTML in ASVCustomWebView. Without extras, sdkFrameStyle,
 * adResponse, envURL and eventValue all stay null.
 */
public class ASVFSWebView extends Activity implements ASVConstant {

	/**
	 * To manage the EventID and set to HTTPUrlConnection through URL
	 */
	private String adResponse, envURL;

	/**
	 * To manage ADResponse replace the dynamic values and construct the
	 * parameter
	 */
	private String htmlAD, sdkFrameStyle;

	/**
	 * Passing parameter in EventID String array
	 */
	private String[] eventValue;

	/**
	 * Verify the ring mode
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * Verify the video object
	 */
	private VideoView mVideoView;
	private boolean bVideo;

	/**
	 * Reference to Base class WebView
	 */
	private ASVCustomWebView mWebView;

	/**
	 * Reference to Activity class
	 */
	private Context context;

	/**
	 * Called when the activity is first created
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Activity Instance Variables
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sdkFrameStyle = extras.getString("sdkFrameStyle");
			adResponse = extras.getString("adResponse");
			envURL = extras.getString("envURL");
			eventValue = extras.getStringArray("eventValue");

		}

		mWebView = new ASVCustomWebView(this, envURL, eventValue);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.clearCache(true);
		ASVJSInterface jsInterface = new ASVJSInterface(mWebView);
		// Page script reaches nativeToggle, exitApp and actionButton under the name "jsinterface".
		mWebView.addJavascriptInterface(jsInterface, "jsinterface");

		mReceiver = new ASVRingModeReceiver();// Check Ring Mode is On/Off
												// position
		IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mReceiver, filter);

		try {
			// Call to Listener Status and sending the status code
			ASVUtils.adListenerStatus(107);

			Log.i("event:", ASVUtils.EventURLType(OPENAD, envURL, getBaseContext(), eventValue));
			ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(OPENAD, envURL, getBaseContext(), eventValue));
			// With a frame style, adResponse is placed into it; otherwise the raw response is
			// loaded.
			if (sdkFrameStyle != null) {
				htmlAD = ASVUtils.placeAdResponseValue(sdkFrameStyle, adResponse);
			} else {
				htmlAD = adResponse;
			}

			// if cacheToggle condition is true
			ASVUtils.checkcache(getApplicationContext());
			// If the ad URL is already stored, URLs are rewritten before loading. Otherwise the
			// original HTML is loaded and then stored. The adapter is closed afterwards.
			if (ASVUtils.cacheToggle) {
				ASVAdManager.mySQLiteAdapter.openToRead();
				if (ASVAdManager.mySQLiteAdapter.isExist(ASVUtils.findURLFromHTML(htmlAD))) {
					webViewLoadData(mWebView, ASVUtils.replaceUrl(getApplicationContext(), htmlAD));
				} else {
					webViewLoadData(mWebView, htmlAD);
					ASVAdManager.mySQLiteAdapter.openToWrite();
					ASVUtils.loadInCache(getApplicationContext(), htmlAD);
				}
				if (ASVAdManager.mySQLiteAdapter != null) {
					ASVAdManager.mySQLiteAdapter.close();
				}
			}

			else {
				ASVUtils.checkcache(getApplicationContext());
				webViewLoadData(mWebView, htmlAD);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The layout from getLayout already contains the WebView.
		setContentView(mWebView.getLayout());

		// Called from the page through the JavaScript interface
		jsInterface.setOnExitAppListener(new ASVOnExitAppListener() {

			public void onAppExit() {
				try {
					ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(CLOSEAD, envURL, getBaseContext(), eventValue));
					// Result code 1 is set on exit and on the action button, but only exit
					// finishes the activity.
					setResult(1);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Called from the page through the JavaScript interface
		jsInterface.setOnActionButtonListener(new ASVOnActionButtonListener() {

			@Override
			public void onActionButtonClicked(String event, String url) {
				try {
					if (event != null) {
						ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(event, envURL, getBaseContext(), eventValue));
					}
					setResult(1);
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Function to save webview state into bundle
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebView.saveState(outState);
	}

	/**
	 * method is override to recognize and relocate view into new orientation
	 * portrait mode or landscape mode
	 */

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reattaches the same layout after the configuration change.
		setContentView(mWebView.getLayout());

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mWebView.loadUrl("javascript:updateOrientation(0);");
			// Each getVideoInfo call pauses the video; start and seekTo then resume from the last
			// polled position.
			if (mWebView.getVideoInfo().containsKey("vView")) {
				mVideoView = (VideoView) mWebView.getVideoInfo().get("vView");
				bVideo = true;
				mVideoView.start();
				mVideoView.seekTo(mWebView.getSeekValue());
			}

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mWebView.loadUrl("javascript:updateOrientation(90);");
			if (mWebView.getVideoInfo().containsKey("vView")) {
				mVideoView = (VideoView) mWebView.getVideoInfo().get("vView");
				bVideo = true;
				mVideoView.start();
				mVideoView.seekTo(mWebView.getSeekValue());
			}
		}
	}

	/**
	 * On function is call the activity life cycle is started
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * On function is call when the activity is receiving access to the screen
	 * video play and focus the WebView
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// bVideo is set only in onConfigurationChanged, so mVideoView is non-null whenever it is
		// true.
		if (ASVScreenReceiver.wasScreenOn) {
			if (bVideo) {
				mVideoView.requestFocus();
			}
		}
		mWebView.requestFocus();
		mWebView.invalidate();

	}

	/**
	 * On function is call when the activity is receiving access to the screen
	 * video paused the WebView Sound mute false to enable the music at
	 * broadcasting receiver
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (ASVScreenReceiver.wasScreenOn) {
			if (bVideo) {
				mVideoView.pause();
			}
		}
		AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		// The music stream is unmuted on every pause.
		am.setStreamMute(AudioManager.STREAM_MUSIC, false);

	}

	/**
	 * On function is call when the activity is finished to destroy the ring
	 * mode receiver SQLite adapter and status code
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		if (ASVAdManager.mySQLiteAdapter != null) {
			ASVAdManager.mySQLiteAdapter.close();
		}
		ASVUtils.adListenerStatus(109);
	}

	@Override
	public void onStop() {
		super.onStop();
		mWebView.stopLoading();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
			mWebView.hideCustomView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @param webview
	 *            reference variable of WebView use to execute the WebView
	 *            functionality
	 * @param html
	 *            parameter is used to get the HTML string contain
	 */

	private final void webViewLoadData(WebView webview, String html) {
		// With a null base URL the page loads as about:blank, so relative URLs in the ad cannot
		// resolve.
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

}
