package com.miveto.sdk.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.miveto.sdk.utils.ASVConnectionUtils;
import com.miveto.sdk.utils.ASVConstant;
import com.miveto.sdk.utils.ASVUtils;

import java.util.HashMap;
import java.util.Map;

public class ASVCustomWebView extends WebView {

	private Context mContext;

	private VideoView mVideoView;
	/**
	 * To manage the EventID and set to HTTPUrlConnection through URL
	 */
	private String envURL;

	/**
	 * Passing parameters in EventID String array
	 */
	private String[] eventValue;

	/**
	 * To show the progressing values of Video
	 */
	private ProgressDialog dialog;

	/**
	 * Checking values of Video playing position from starting to end
	 */
	private boolean bVideo, check25, check50, check75;

	/**
	 * Current playing position and full duration of the video
	 */
	private int videoSeek;
	private int videoDuration;

	/**
	 * Posts the video progress checks
	 */
	Handler fireEventHandler = new Handler();

	
	private FrameLayout mLayout;
	private FrameLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private FrameLayout mBrowserFrameLayout;
	

	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	/**
	 * Shared by every instance; used to make the browser frame fill mLayout.
	 */
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private MyWebChromeClient mWebChromeClient;
	

	/**
	 * This class provides the base implementation of a class that can be passed to WebView.setWebChromeClient().
	 */
	private class MyWebChromeClient extends WebChromeClient {

		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;

		/**
		 * onShowCustomView function is override
		 */

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			setVisibility(View.GONE);

			// Only one custom view at a time: a second request is told it was hidden at once and
			// nothing is attached.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			if(view instanceof FrameLayout){

				FrameLayout fView = (FrameLayout) view;
				// Listeners are hooked only when the fullscreen frame's focused child is a
				// VideoView; any other custom view is shown without event reporting.
				if (fView.getFocusedChild() instanceof VideoView) {
					mVideoView = (VideoView) fView.getFocusedChild();
					mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							try {
								// A failed report is printed and skipped, so the player is still
								// stopped and the view still hidden.
								ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(ASVConstant.VIDEO_COMPLETE, envURL, mContext, eventValue));
							} catch (Exception e) {
								e.printStackTrace();
							}
							mp.stop();
							hideCustomView();
						}
					});
					mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						public void onPrepared(MediaPlayer mp) {
							// Closes the spinner opened by getVideoLoadingProgressView once the
							// video is ready.
							if (dialog != null)
								dialog.dismiss();
							mVideoView.start();// start here
							bVideo = true;
							// Read after start so fireEventTask has the length in milliseconds to
							// compute its milestone windows.
							videoDuration = mVideoView.getDuration();

							try {
								ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(ASVConstant.VIDEO_START, envURL, mContext, eventValue));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The first position check runs one second after playback starts;
							// fireEventTask then keeps itself scheduled.
							fireEventHandler.postDelayed(fireEventTask, 1000);
						}
					});

					mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						public boolean onError(MediaPlayer mp, int what, int extra) {

							// Returning false leaves the error unhandled here, so the player's
							// default error handling runs.
							return false;
						}
					});

				}
			}

			// The container was added to mBrowserFrameLayout after mContentView, so the video
			// draws over the page.
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

		/**
		 * onHideCustomView function is override
		 */
		public void onHideCustomView() {
			// The null guard makes repeated hides harmless, for example a back key after the
			// dialog was cancelled.
			if (mCustomView == null) {
				return;
			}
			mCustomView.setVisibility(View.GONE);
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			// Tells WebView the fullscreen view is gone, then the page is shown again.
			mCustomViewCallback.onCustomViewHidden();
			setVisibility(View.VISIBLE);
		}

		/**
		 * Video Poster check
		 */
		@Override
		public Bitmap getDefaultVideoPoster() {
			// Decoded once on first request and reused afterwards.
			if (mDefaultVideoPoster == null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(), ASVUtils.getResourceID(mContext, "default_video_poster"));
			}
			return mDefaultVideoPoster;
		}

		/**
		 * Display the progress bar of video
		 */
		@Override
		public View getVideoLoadingProgressView() {
			// A dialog is created only when none is showing, so repeated calls don't stack
			// spinners.
			if (dialog == null || !dialog.isShowing()) {
				
				dialog = new ProgressDialog(mContext);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage(ASVConstant.LOADINGVIDEOTEXT);
				dialog.getWindow().setGravity(Gravity.CENTER);
				

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the spinner, for example with back, leaves fullscreen video.
						onHideCustomView();
					}
				});

				dialog.show();

			}
			return mVideoProgressView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			((Activity) mContext).setTitle(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			((Activity) mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Every origin is denied location, and the choice is not retained.
			callback.invoke(origin, false, false);
		}

	}

	/**
	 * This class provides the basic behavior that controls a WebView. It can
	 * be used to do things like URL loading, context menus, Javascript dialog
	 * boxes and much more.
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {
		/**
		 * When rotating the screen orientation change event fire, if the
		 * orientation is portrait canvas add updateOrientation(0) else
		 * add updateOrientation(90)
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			// Runs on each resource load, so the page is told the orientation repeatedly; the
			// context must be an Activity.
			Activity parent = (Activity) getContext();
			Display display = parent.getWindowManager().getDefaultDisplay();
			int rotation = 0;
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1)
				rotation = display.getOrientation();
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				rotation = display.getRotation();
			// Rotation 0 maps to 0; any other rotation, including upside-down, is reported to the
			// page as 90.
			if (rotation == 0)
				view.loadUrl("javascript:updateOrientation(0);");
			else
				view.loadUrl("javascript:updateOrientation(90);");
		}

		/**
		 * override the method to redirect URL to browsers
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && url.startsWith("http://")) {
				try {
					ASVUtils.adListenerStatus(108);

					ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(ASVConstant.CLICKEDAD, envURL, mContext, eventValue));

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Opened in an outside activity even when the click report failed; true stops the
				// WebView loading the link itself.
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			return false;
		}
	}

	/**
	 * Constructor to execute the function
	 * 
	 * @param context
	 * @param URL
	 *            (envURL value)
	 * @param data
	 *            (eventValue contents)
	 */
	public ASVCustomWebView(Context context, String URL, String[] data) {
		super(context);
		// init runs before the event fields are set; they are only read later, from callbacks.
		init(context);
		envURL = URL;
		eventValue = data;
	}


	private void init(Context context) {

		mContext = context;

		
		mLayout = new FrameLayout(context);
		FrameLayout.LayoutParams centeredParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);		
		centeredParams.gravity = Gravity.CENTER;
		
		mContentView = new FrameLayout(mContext);
		mContentView.setVisibility(View.VISIBLE);
		mContentView.setLayoutParams(centeredParams);
		
		
		mCustomViewContainer = new FrameLayout(mContext);
		mCustomViewContainer.setVisibility(View.VISIBLE);
		mCustomViewContainer.setLayoutParams(centeredParams);
		
		mBrowserFrameLayout = new FrameLayout(mContext);
		// mContentView is added first, so the custom-view container stacks above the page.
		mBrowserFrameLayout.addView(mContentView);
		mBrowserFrameLayout.addView(mCustomViewContainer);
		
		mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);

		mWebChromeClient = new MyWebChromeClient();
		setWebChromeClient(mWebChromeClient);
		setWebViewClient(new MyWebViewClient());

		WebSettings settings = getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setSavePassword(true);
		settings.setSaveFormData(true);

		// Needed for the updateOrientation calls and the page's jsinterface calls.
		settings.setJavaScriptEnabled(true);

		settings.setSupportZoom(false);

		settings.setDomStorageEnabled(false);

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The view now has a parent, so putting it into another layout directly fails; attach
		// getLayout() instead.
		mContentView.addView(this);

	}

	/**
	 * Call to activity when transmitting the video playing current position
	 * 
	 * @return
	 */

	public int getSeekValue() {
		// Last position sampled by fireEventTask; 0 until playback has been polled.
		return videoSeek;
	}

	public ASVCustomWebView(Context context, AttributeSet attrs) {
		// This constructor and the next leave envURL and eventValue null.
		super(context, attrs);

		init(context);
	}

	public ASVCustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public FrameLayout getLayout() 
	{
		return mLayout;
	}

	/**
	 * Whether a custom (video) view is currently shown
	 */

	public boolean inCustomView() {
		return (mCustomView != null);
	}

	/**
	 * Hides the custom (video) view
	 */

	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks page history only while no video is shown and history exists; otherwise the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCustomView == null
				&& this.canGoBack()) {
			this.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Call to activity to get the video playing object instead of surfaceview
	 * 
	 * @return
	 */

	public Map<String, Object> getVideoInfo() {
		Map<String, Object> map = new HashMap<String, Object>();

		// Empty map until a video has been prepared; when present, the video is paused as a side
		// effect.
		if (bVideo) {
			mVideoView.pause();
			map.put("vView", mVideoView);
		}

		return map;
	}

	/**
	 * Fires the 25, 50 and 75 percent video progress events
	 */
	private Runnable fireEventTask = new Runnable() {
		public void run() {
			try {
				// Each run checks only the first milestone not yet sent, so midpoint waits until
				// quartile 1 has fired.
				videoSeek = mVideoView.getCurrentPosition();
				if (!check25) {
					// Window for 100000 ms: (int)(100000/4.05) = 24691, so the position must fall
					// between 24691 and 25000.
					if (((int) (videoDuration / 4.05)) < mVideoView
							.getCurrentPosition()
							&& mVideoView.getCurrentPosition() < videoDuration / 4) {
						ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(ASVConstant.VIDEO_QUARTILE_1, envURL, mContext, eventValue));
						check25 = true;

					}

				} else if (!check50) {
					// For 100000 ms: (int)(100000/2.01) = 49751, so midpoint fires only between
					// 49751 and 50000.
					if (((int) (videoDuration / 2.01)) < mVideoView
							.getCurrentPosition()
							&& mVideoView.getCurrentPosition() < videoDuration / 2) {
						ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(ASVConstant.VIDEO_MIDPOINT, envURL, mContext, eventValue));
						check50 = true;

					}

				} else if (!check75) {
					// For 100000 ms the third-quartile window is 70000 to 90000.
					if (((int) (videoDuration * (0.7))) < mVideoView
							.getCurrentPosition()
							&& mVideoView.getCurrentPosition() < ((int) (videoDuration * (0.9)))) {
						ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(ASVConstant.VIDEO_QUARTILE_3, envURL, mContext, eventValue));// event
						check75 = true;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reposted with no delay, so checks continue until the handler's callbacks are
			// removed; exceptions above never stop the loop.
			fireEventHandler.post(this);
		}
	};

}
