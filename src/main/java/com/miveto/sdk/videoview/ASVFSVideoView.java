/*
 * An Android activity that plays a video ad in landscape, either filling the display or, when a
 * background image URL is supplied, inline at a scaled size and offset over that image. onCreate
 * reads the ad settings from intent extras, builds every view inside one RelativeLayout, and
 * starts a thread whose run method only sends message 0 to handler. That handler then picks the
 * video URL by network type, starts playback and reports the open and start events. Once the
 * player is prepared, up to three main-thread tasks take over: one enables skip at the cue point,
 * one rewrites the remaining-time text and one reports the 25, 50 and 75 percent marks. Taps on
 * the video, the image and the max button switch between inline and full-display sizes or toggle
 * the toolbar, and onDestroy removes the queued tasks and the receiver.
 */
package com.miveto.sdk.videoview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.miveto.sdk.cache.ASVCacheStore;
import com.miveto.sdk.manager.ASVAdManager;
import com.miveto.sdk.sensor.ASVOrientationListener;
import com.miveto.sdk.sensor.ASVOrientationManager;
import com.miveto.sdk.utils.ASVConnectionUtils;
import com.miveto.sdk.utils.ASVConstant;
import com.miveto.sdk.utils.ASVRingModeReceiver;
import com.miveto.sdk.utils.ASVScreenReceiver;
import com.miveto.sdk.utils.ASVUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;

/** * Full screen video ad activity. The video is rendered in full screen
 * mode by default; when a background image is supplied it is rendered
 * inline using the given size and padding (VideoWidth, VideoHeight,
 * VideoLeftPad, VideoTopPad, etc.) read from the intent extras.
 */
public class ASVFSVideoView extends Activity implements Runnable ,ASVOrientationListener {
	//Environment url used to build the event urls
	private String envURL;
	//TapToWeb Url
	private String TapToWebUrl;
	//Video Start event Url
	private String VideoStartUrl;
	//Background Image Url
	private String BackgroundImageUrl;
	//Online video link
	private String Android3GUrl;
	/**
	 * Video link used when the network type is anything other than "mobile".
	 */
	private String AndroidWiFiUrl;
	//Path of the video currently being played
	private String current;
	//Y Axis
	private String VideoTopPad;
	//X axis
	private String VideoLeftPad;
	//Width and Height of the inline video
	private String VideoHeight;
	private String VideoWidth;
	/**
	 * Read with Boolean.parseBoolean, so only a case-insensitive "true" counts; null or any other
	 * text is false.
	 */
	private String Skippable;
	/**
	 * Skip cue point in whole seconds; onPrepared multiplies it by 1000 to get the delay in
	 * milliseconds.
	 */
	private String SkipCuePoint;
	//Template of the remaining time text
	private String Text;
	/**
	 * Parsed with Integer.parseInt in getDurationView, so a non-numeric value throws there.
	 */
	private String FontSize;
	/**
	 * Colour strings go through Color.parseColor, which throws IllegalArgumentException on text it
	 * cannot parse.
	 */
	private String BackgroundColor;
	/**
	 * Left padding of the time text in raw pixels; unlike the other sizes, it is not multiplied by
	 * scale.
	 */
	private String FontPadding;
	private String FontColor;
	/**
	 * Created in getFunctionbarView, which onCreate must call before attaching the skip, learnMore
	 * and max listeners.
	 */
	private ImageButton skip;
	private ImageButton learnMore;
	private ImageButton max;
	private ImageView mImageView;

	/**
	 * Kept as a field so the touch and max handlers can change the video margins after layout.
	 */
	private RelativeLayout.LayoutParams lpVideo;
	private RelativeLayout.LayoutParams lpText;
	private RelativeLayout.LayoutParams lpTable;
	private RelativeLayout.LayoutParams lpBtn;
	private RelativeLayout.LayoutParams lpImage;
	private RelativeLayout.LayoutParams lProgressBarLayoutParms;
	private RelativeLayout.LayoutParams lProgressBarTextLayoutParms;

	private TableLayout mTl;
	private TextView mTv;
	private ASVCustomVideoView mVideoView;
	/**
	 * Playback position in milliseconds, written by onSaveInstanceState and passed to seekTo in
	 * onResume; it starts at 0.
	 */
	private int videoSeek;
	private RelativeLayout rl;
	private Display display;
	/**
	 * Factor from ASVUtils.getScale applied to every size and pad from the extras before it is
	 * used as pixels.
	 */
	private float scale;
	/**
	 * Set true only when BackgroundImageUrl is present; it decides whether taps resize the video
	 * or toggle the toolbar.
	 */
	boolean isInlineVideo;

	//Receiver watching over the ringer mode changes
	private BroadcastReceiver mReceiver;
	/**
	 * Static, so getContext returns the most recently created instance of this activity.
	 */
	private static Context ctx;
	private String BackgroundHeight;
	private String BackgroundOpacity;
	/**
	 * Spinner is offset this many pixels left of the computed video centre.
	 */
	private int spinnerPosCenter = 80;
	/**
	 * Zero, so the negative right margin in getProgressBarText is zero as well.
	 */
	private int loadingTextPosCenter = 0;
	private ProgressBar spinner;
	private TextView pTv;
	private Button sBtn;
	//Variables for firing the quartiles
	private String[] eventValue;
	/**
	 * Each flag is set once its mark is reported; fireEventTask tests them in order, so a later
	 * mark is checked only after the earlier ones.
	 */
	private boolean check25;
	private boolean check50;
	private boolean check75;
	/**
	 * Total length in milliseconds, captured in onPrepared; it stays 0 until then.
	 */
	private int videoDuration;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Force landscape orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Must run before setContentView, because window features cannot be requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//set to full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		display = getWindowManager().getDefaultDisplay();
		// Display size is read once here; later size comparisons and full-display sizing all use
		// this display object.
		scale = ASVUtils.getScale(display.getWidth(), display.getHeight());
		rl = new RelativeLayout(this);
		setContentView(rl);
		ctx=this;

		//Read the ad data from the intent extras
		Bundle extras = getIntent().getExtras();
		// With no extras every setting stays null, and the null checks in the layout methods fall
		// back to full-display sizing.
		if(extras != null){
			BackgroundImageUrl=extras.getString("BackgroundImageUrl");
			VideoTopPad=extras.getString("VideoTopPad");
			VideoHeight=extras.getString("VideoHeight");
			VideoLeftPad=extras.getString("VideoLeftPad");
			VideoWidth=extras.getString("VideoWidth");
			TapToWebUrl=extras.getString("TapToWebUrl");
			VideoStartUrl=extras.getString("VideoStartUrl");
			AndroidWiFiUrl=extras.getString("AndroidWiFiUrl");
			Skippable=extras.getString("Skippable");
			SkipCuePoint=extras.getString("SkipCuePoint");
			Android3GUrl=extras.getString("Android3GUrl");
			Text=extras.getString("Text");
			FontColor=extras.getString("FontColor");
			FontPadding=extras.getString("FontPadding");
			BackgroundHeight=extras.getString("BackgroundHeight");
			FontSize=extras.getString("FontSize");
			BackgroundColor=extras.getString("BackgroundColor");
			BackgroundOpacity=extras.getString("BackgroundOpacity");
			envURL=extras.getString("envURL");
			eventValue=extras.getStringArray("eventValue");
		}
		//Start loading the video
		new Thread(this).start();

		//Ringer Volume Receiver to monitor the volume level changes.
		mReceiver=new ASVRingModeReceiver();
		// Only ringer-mode changes are delivered to the receiver, which onDestroy unregisters.
		IntentFilter filter1=new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		registerReceiver(mReceiver,filter1);

		mImageView=new ImageView(this);
		mTv = new TextView(this);
		mVideoView= new ASVCustomVideoView(this);
		mTl = new TableLayout(this);
		spinner = new ProgressBar(this);
		pTv=new TextView(this);
		sBtn=new Button(this);
		sBtn.setVisibility(View.INVISIBLE);

		// Opens the shared adapter for writing before isUrlExist is queried below; onDestroy and
		// the skip click close it.
		ASVAdManager.mySQLiteAdapter.openToWrite();
		if (BackgroundImageUrl != null) {
			// to check whether cache is available or not
			ASVUtils.checkcache(getApplicationContext());
			if (ASVUtils.cacheToggle) {
				// Cached branch: the stored file path is stripped of surrounding quotes and loaded
				// instead of the remote URL.
				if (ASVAdManager.mySQLiteAdapter.isUrlExist(BackgroundImageUrl)) {
					String cacheUrl = ASVCacheStore.getCacheFile(getApplicationContext(),
							BackgroundImageUrl);
					rl.addView(mImageView,getImageView(ASVUtils.stripLeadingAndTrailingQuotes(cacheUrl)));
				} else {
					// DownloadImageTask saves the image to the cache so that later shows take the
					// cached branch.
					rl.addView(mImageView,getImageView(BackgroundImageUrl));
					ASVUtils.checkcache(getApplicationContext());
				}
			} else {
				// Cache disabled, so the image is always fetched from its URL.
				rl.addView(mImageView,getImageView(BackgroundImageUrl));
			}
			//When the BackgroundImage is present it is treated as a Inline video
			isInlineVideo=true;
		}
		// Must be added before getDurationView runs, because that method aligns the time text to
		// the id that getVideoPlayer assigns.
		rl.addView(mVideoView, getVideoPlayer());
		//Put Spinner and ProgressText
		rl.addView(spinner, getProgressBar());
		rl.addView(pTv,getProgressBarText());
		rl.addView(mTv, getDurationView());
		rl.addView(mTl, getFunctionbarView());
		// Toolbar and time text stay hidden until onPrepared shows them.
		mTl.setVisibility(View.INVISIBLE);
		mTv.setVisibility(View.INVISIBLE);
		//To know whether tests are enabled or not
		if(ASVUtils.videoDebugToggle){
			// Debug-only button; it is added just when ASVUtils.videoDebugToggle is set.
			sBtn.setVisibility(View.VISIBLE);
			sBtn.setHeight(60);
			sBtn.setWidth(80);
			sBtn.setText("Skip");
			rl.addView(sBtn,getSkipToggleBtn());
		}
		//Grab the duration once the video is prepared
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			// Runs once the player can report its duration, and starts the timed tasks that need
			// it.
			@Override
			public void onPrepared(MediaPlayer arg0) {
				spinner.setVisibility(View.INVISIBLE);
				pTv.setVisibility(View.INVISIBLE);
				videoDuration=mVideoView.getDuration();
				if(SkipCuePoint!=null){
					// Example: SkipCuePoint "5" posts skipTimeTask after 5000 ms; with no cue
					// point, skip stays disabled.
					skipHandler.postDelayed(skipTimeTask,Integer.parseInt(SkipCuePoint)*1000);
				}
				// Skip starts disabled; only skipTimeTask enables it.
				skip.setEnabled(false);
				mTl.setVisibility(View.VISIBLE);
				mTv.setVisibility(View.VISIBLE);
				// First time update after 100 ms; mUpdateTimeTask then reposts itself.
				durationHandler.postDelayed(mUpdateTimeTask, 100);
				//firing quartile event
				fireEventHandler.postDelayed(fireEventTask, 1000);
			}
		});
		/*
		 * Event for video completion
		 */
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			// Reports completion and ad close, then finishes; if the first request throws, the
			// second is skipped but finish still runs.
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				try {
					ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(
							ASVConstant.VIDEO_COMPLETE, envURL, getBaseContext(), eventValue));
					ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(
							ASVConstant.CLOSEAD, envURL, getBaseContext(), eventValue));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				finish();
			}
		});
		//Capture the error events here
		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				return false;
			}
		});
		// Finishes without reporting any event.
		sBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//Skip button event code
		skip.setOnClickListener(new OnClickListener() {
			// Closes the shared adapter before reporting CLOSEAD and finishing; any exception is
			// printed and the activity stays open.
			@Override
			public void onClick(View v) {
				try
				{
					if (ASVAdManager.mySQLiteAdapter != null) {
						ASVAdManager.mySQLiteAdapter.close();
					}
					ASVConnectionUtils.doHttpUrlConnectionAction(
							ASVUtils.EventURLType(ASVConstant.CLOSEAD,
									envURL, getBaseContext(), eventValue));
					finish();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//Tap to Web event Click
		learnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					// Playback is paused before the browser intent is started, so the ad does not
					// keep playing behind it.
					mVideoView.pause();
					Uri uri = Uri.parse(TapToWebUrl);
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
					// Listener status 108 is sent before the click event URL is requested.
					ASVUtils.adListenerStatus(108);
					ASVConnectionUtils
					.doHttpUrlConnectionAction(ASVUtils
							.EventURLType(ASVConstant.CLICKEDAD,
									envURL, getBaseContext(), eventValue));
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		max.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inline ads toggle size: at full display size the video shrinks back to its
				// scaled inline size and pads; otherwise it grows to the display.
				if (isInlineVideo) {
					// Full display is detected by comparing the view's current size with the
					// display size, not by a stored flag.
					if (mVideoView.getWidth() == display.getWidth() && mVideoView.getHeight() == display.getHeight()) {
						// Example: VideoWidth "300", VideoHeight "200" and scale 1.5 give a 450 by
						// 300 view.
						mVideoView.setDimensions((int) (Integer.parseInt(VideoWidth) * scale),(int) (Integer.parseInt(VideoHeight) * scale));
						lpVideo.setMargins((int) (Integer.parseInt(VideoLeftPad) * scale),(int) (Integer.parseInt(VideoTopPad) * scale), 0, 0);
						mTv.setVisibility(View.VISIBLE);
						mTl.setVisibility(View.VISIBLE);
						// Called after each resize so that playback resumes on API 8 and above.
						checkVersionForVideoResume();
						try {
							ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(
									ASVConstant.USER_TAPS_INLINE_VIDEO_MAXBUTTON, envURL, getBaseContext(), eventValue));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mTv.setVisibility(View.INVISIBLE);
						mTl.setVisibility(View.INVISIBLE);
						lpVideo.setMargins(0, 0, 0, 0);
						mVideoView.setDimensions(display.getWidth(), display.getHeight());
						checkVersionForVideoResume();
					}
				} else {
					// For full-screen ads the max button only hides the toolbar and time text; it
					// never shows them again.
					if (mTv.getVisibility() == View.VISIBLE && mTl.getVisibility() == View.VISIBLE) {
						mTv.setVisibility(View.INVISIBLE);
						mTl.setVisibility(View.INVISIBLE);
					}
				}

			}
		});
		//Click event for VideoPlayer
		mVideoView.setOnTouchListener(new OnTouchListener() {
			// Same size toggle as the max button, but it reports a player-tap event and, for
			// full-screen ads, toggles the toolbar both ways.
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				//It has background and then touch events occur
				if (isInlineVideo) {
					if (mVideoView.getWidth() == display.getWidth() && mVideoView.getHeight() == display.getHeight()) {
						mVideoView.setDimensions((int) (Integer.parseInt(VideoWidth) * scale),(int) (Integer.parseInt(VideoHeight) * scale));
						lpVideo.setMargins((int) (Integer.parseInt(VideoLeftPad) * scale),(int) (Integer.parseInt(VideoTopPad) * scale), 0, 0);
						mTv.setVisibility(View.VISIBLE);
						mTl.setVisibility(View.VISIBLE);
						checkVersionForVideoResume();
						try {
							ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(
									ASVConstant.USER_TAPS_INLINE_VIDEO_PLAYER, envURL, getBaseContext(), eventValue));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Tapping while inline reports a full-screen tap before the view is
						// enlarged.
						try {
							ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(
									ASVConstant.USER_TAPS_FULLSCREEN_VIDEO_PLAYER, envURL, getBaseContext(), eventValue));
						} catch (Exception e) {
							e.printStackTrace();
						}
						mTv.setVisibility(View.INVISIBLE);
						mTl.setVisibility(View.INVISIBLE);
						lpVideo.setMargins(0, 0, 0, 0);
						mVideoView.setDimensions(display.getWidth(), display.getHeight());
						checkVersionForVideoResume();
					}
				} else {
					if (mTv.getVisibility() == View.VISIBLE && mTl.getVisibility() == View.VISIBLE) {
						mTv.setVisibility(View.INVISIBLE);
						mTl.setVisibility(View.INVISIBLE);
					} else {
						mTv.setVisibility(View.VISIBLE);
						mTl.setVisibility(View.VISIBLE);
					}
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		//on Image Click event
		mImageView.setOnTouchListener(new OnTouchListener() {
			// Taps on the background image behave like the player taps but report an ad-frame
			// event when shrinking.
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				//It has background and then touch events occur
				if (isInlineVideo) {
					if (mVideoView.getWidth() == display.getWidth() && mVideoView.getHeight() == display.getHeight()) {
						mVideoView.setDimensions((int) (Integer.parseInt(VideoWidth) * scale),(int) (Integer.parseInt(VideoHeight) * scale));
						lpVideo.setMargins((int) (Integer.parseInt(VideoLeftPad) * scale),(int) (Integer.parseInt(VideoTopPad) * scale), 0, 0);
						mTv.setVisibility(View.VISIBLE);
						mTl.setVisibility(View.VISIBLE);
						checkVersionForVideoResume();
						try {
							ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(
									ASVConstant.USER_TAPS_INLINE_VIDEO_ADFRAME, envURL, getBaseContext(), eventValue));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mTv.setVisibility(View.INVISIBLE);
						mTl.setVisibility(View.INVISIBLE);
						lpVideo.setMargins(0, 0, 0, 0);
						mVideoView.setDimensions(display.getWidth(), display.getHeight());
						checkVersionForVideoResume();
					}
				} else {
					if (mTv.getVisibility() == View.VISIBLE && mTl.getVisibility() == View.VISIBLE) {
						mTv.setVisibility(View.INVISIBLE);
						mTl.setVisibility(View.INVISIBLE);
					} else {
						mTv.setVisibility(View.VISIBLE);
						mTl.setVisibility(View.VISIBLE);
					}
				}
				return false;
			}
		});


	}

	/**
	 * Only delegates to the superclass; videoSeek is not read back from the bundle here.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	//To disable native back functionality ie. back button
	public void onBackPressed()
	{
	}

	/**
	 * Landscape is requested again on each start, and the orientation listener is started when the
	 * sensor is supported.
	 */
	@Override
	protected void onStart() {

		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (ASVOrientationManager.isSupported()) {
			ASVOrientationManager.startListening(this);
		}
		// Listener status 107 on start; onDestroy sends 109.
		ASVUtils.adListenerStatus(107);
	}

	//Considering all possible times, when onResume might be called
	protected void onResume()
	{
		super.onResume();
		// Resumes the view early only when the screen receiver reports the screen was on.
		if(ASVScreenReceiver.wasScreenOn){
			checkVersionForVideoResume();
		}
		if (ASVOrientationManager.isSupported()) {
			ASVOrientationManager.startListening(this);
		}
		//Finish when the saved position is invalid
		if (videoSeek <0)
		{
			// finish only queues the close, so the rest of this method still runs and seeks to
			// videoSeek.
			finish();
		}
		mVideoView.requestFocus();
		checkVersionForVideoResume();
		// Restores the position saved in onSaveInstanceState; on first start videoSeek is 0, so
		// playback begins at the start.
		mVideoView.seekTo(videoSeek);
		mVideoView.start();
	}

	//Resume the video view on versions that support it
	public void checkVersionForVideoResume() {


		// VideoView.resume exists from API 8, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mVideoView.resume();
		}
	}

	//When the screen locks during video playback.
	protected void onPause() {

		// The pause inside this check repeats the one after super.onPause.
		if(ASVScreenReceiver.wasScreenOn){
			mVideoView.pause();
		}
		super.onPause();


		mVideoView.pause();
		//Unmute the music stream
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Un-mutes the music stream whenever the activity pauses.
		audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}


	//Destroy
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		//Disable the broadcast receiver watching over the ringermode changes
		unregisterReceiver(mReceiver);
		//To ensure that the mySQLiteAdapter is closed when closing the activity
		if (ASVAdManager.mySQLiteAdapter != null) {
			// Closing here covers exits through completion, the debug button or the back path as
			// well as skip.
			ASVAdManager.mySQLiteAdapter.close();
		}

		// Removing every pending task stops the self-reposting loops from touching views after
		// destruction.
		skipHandler.removeCallbacks(skipTimeTask);
		// Drops a start message that may still be queued if the activity closes before handler
		// runs.
		handler.removeMessages(0);
		durationHandler.removeCallbacks(mUpdateTimeTask);
		//fireEvent
		fireEventHandler.removeCallbacks(fireEventTask);
		ASVUtils.adListenerStatus(109);
		if (ASVOrientationManager.isSupported()) {
			ASVOrientationManager.stopListening();
		}
	}

	/*
	 * If the users locks the screen or gets a call right in the middle of or while
	 * watching the video, it would be on pause and the state variables will be lost.
	 * Therefore we save the current progress so that it could be restored later on
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Position in milliseconds from the player; onResume later seeks to this field.
		videoSeek = mVideoView.getCurrentPosition();
		outState.putInt("videoSeek", videoSeek);
		super.onSaveInstanceState(outState);
	}
	//Keep the landscape orientation when the device turns to portrait
	public void onConfigurationChanged(Configuration newConfig) {

		// The activity asks for landscape again.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Asks for landscape again so that the screen returns from portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * May return an activity that is already finished, since ctx is never cleared.
	 */
	public static Context getContext() {

		return ctx;
	}
	/**
	 * Created on the main thread, so skipTimeTask runs there and may touch views.
	 */
	Handler skipHandler = new Handler();
	private Runnable skipTimeTask = new Runnable() {
		@Override
		public void run() {
			// Switches skip to its enabled image and makes it clickable at the cue point.
			skip.setBackgroundResource(ASVUtils.getResourceID(getBaseContext(),"skipenabled"));
			skip.setEnabled(true);
		}
	};
	//Layout of the debug skip button
	public RelativeLayout.LayoutParams getSkipToggleBtn() {

		// Places the debug button at the top right of the layout.
		lpBtn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpBtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		return lpBtn;
	}
	//To display the background image when used
	public RelativeLayout.LayoutParams getImageView(String path) {



		// Image fills the layout and is drawn from its top-left corner via FIT_START.
		lpImage = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Starts the download as a side effect, so each call begins a new fetch of path.
		new DownloadImageTask().execute(path);
		mImageView.setScaleType(ImageView.ScaleType.FIT_START);
		lpImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpImage.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		return lpImage;

	}

	/**
	 * Loads the background bitmap off the main thread and sets it on mImageView when done.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		Bitmap bitmap;

		@Override
		protected Bitmap doInBackground(String... urls) {

			try {
				if(urls[0]!=null){
					// Reads the URL content as a stream; a cache file path must be in a form
					// java.net.URL accepts, or MalformedURLException is printed and null returned.
					bitmap = BitmapFactory.decodeStream((InputStream) new URL(urls[0]).getContent());
					if(bitmap!=null){
						// Caps the view at the bitmap size times scale, e.g. a 400 by 300 bitmap
						// at scale 1.5 gives 600 by 450.
						mImageView.setMaxWidth((int) (bitmap.getWidth()*scale));
						mImageView.setMaxHeight((int) (bitmap.getHeight()*scale));
						// Saves only when the path is the remote BackgroundImageUrl, so an image
						// loaded from the cache path is not saved again.
						if (ASVUtils.cacheToggle && urls[0].equals(BackgroundImageUrl)) {
							ASVCacheStore.saveCacheFile(getApplicationContext(), urls[0], bitmap);
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Stays null when the URL is null, decoding fails or an exception is caught.
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// A null result leaves the image view empty.
			if(result!=null){
				mImageView.setImageBitmap(result);
			}
		}
	}

	//The component which hosts the video view
	public RelativeLayout.LayoutParams getVideoPlayer() {

		lpVideo = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both pads are needed; with either missing the video sits at the top-left corner.
		if(VideoTopPad!=null && VideoLeftPad!=null){
			lpVideo.setMargins((int)(Integer.parseInt(VideoLeftPad)*scale), (int)(Integer.parseInt(VideoTopPad)*scale), 0, 0);
		}else{
			lpVideo.setMargins(0, 0, 0, 0);
		}

		// Translucent window format is set while the video view is being configured.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);


		// Inline sizing needs width, height and a background image; otherwise the video fills the
		// display.
		if(VideoWidth!=null&&VideoHeight!=null&&BackgroundImageUrl!=null){
			mVideoView.setDimensions((int)(Integer.parseInt(VideoWidth)*scale), (int)(Integer.parseInt(VideoHeight)*scale));
		}else{
			mVideoView.setDimensions(display.getWidth(), display.getHeight());
		}
		mVideoView.requestFocus();
		// This id is the anchor for the ALIGN_TOP and ALIGN_LEFT rules in getDurationView.
		mVideoView.setId(3);
		lpVideo.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return lpVideo;
	}
	//Spinner animation, displayed when the video is loading
	public RelativeLayout.LayoutParams getProgressBar() {

		// Spinner is centred on the video area, or on the display when any inline value is
		// missing.
		lProgressBarLayoutParms = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		if (VideoTopPad != null && VideoLeftPad != null && VideoWidth != null && VideoHeight != null) {

			// Example: VideoLeftPad "10", VideoWidth "300", scale 1.5 give 15 + 450/2 = 240, so
			// the left margin is 240 - 80 = 160.
			int centerX = (int)(Integer.parseInt(VideoLeftPad) * scale) + (int)(Integer.parseInt(VideoWidth) * scale) / 2;
			int centerY = (int) (Integer.parseInt(VideoTopPad) * scale) + (int) (Integer.parseInt(VideoHeight) * scale) / 2;

			lProgressBarLayoutParms.setMargins(centerX - spinnerPosCenter, centerY, 0, 0);
		} else {
			lProgressBarLayoutParms.setMargins(display.getWidth() / 2 - spinnerPosCenter, display.getHeight() / 2, 0, 0);
		}
		// Fixed 40 by 40 pixel size, not scaled.
		lProgressBarLayoutParms.height=40;
		lProgressBarLayoutParms.width=40;
		spinner.setVisibility(View.VISIBLE);
		return lProgressBarLayoutParms;

	}
	//Text view which holds the text of "Loading Video..."
	public RelativeLayout.LayoutParams getProgressBarText() {

		lProgressBarTextLayoutParms = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (VideoTopPad != null && VideoLeftPad != null
				&& VideoWidth != null && VideoHeight != null) {

			int centerX = (int) (Integer.parseInt(VideoLeftPad) * scale)+(int)(Integer.parseInt(VideoWidth)* scale) / 2;
			int centerY = (int) (Integer.parseInt(VideoTopPad) * scale)+(int)(Integer.parseInt(VideoHeight)* scale) / 2;

			// Text starts at the video centre; its right margin is the negated
			// loadingTextPosCenter.
			lProgressBarTextLayoutParms.setMargins(centerX, centerY, -loadingTextPosCenter, 0);
		} else {
			lProgressBarTextLayoutParms.setMargins(display.getWidth() / 2, display.getHeight() / 2,-loadingTextPosCenter,0);
		}
		pTv.setText(ASVConstant.LOADINGVIDEOTEXT);

		return lProgressBarTextLayoutParms;

	}
	//The Duration that is displayed after the video is loaded
	public RelativeLayout.LayoutParams getDurationView() {

		lpText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Keeps the time text on the top-left corner of the video, following it when the video
		// moves or resizes.
		lpText.addRule(RelativeLayout.ALIGN_TOP,mVideoView.getId());
		lpText.addRule(RelativeLayout.ALIGN_LEFT, mVideoView.getId());

		if (FontSize != null) {
			// Text size in scaled pixels, the unit TextView.setTextSize uses by default.
			mTv.setTextSize(Integer.parseInt(FontSize));
		}

		if (BackgroundColor != null) {
			mTv.setBackgroundColor(Color.parseColor(BackgroundColor));
		}

		if (BackgroundHeight != null) {
			// Background height is scaled like the video sizes.
			mTv.setHeight((int) (Integer.parseInt(BackgroundHeight) * scale));
		}

		if (FontPadding != null) {
			mTv.setPadding(Integer.parseInt(FontPadding), 0, 0, 0);
		}

		if (FontColor != null) {
			mTv.setTextColor(Color.parseColor(FontColor));
		}
		// Opacity takes effect only when BackgroundColor created a background; Drawable alpha runs
		// from 0 to 255.
		if (BackgroundOpacity != null && mTv.getBackground() != null) {
			mTv.getBackground().setAlpha(Integer.parseInt(BackgroundOpacity));
		}
		return lpText;
	}
	// This is the component below the video view, that includes the skip button
	public RelativeLayout.LayoutParams getFunctionbarView() {

		// A quarter of the display width is used to space the toolbar buttons; e.g. an 800 pixel
		// display gives 200.
		int w = display.getWidth() / 4;

		lpTable = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// Table gravity pins the one-row toolbar to the bottom centre of the full-size table.
		mTl.setWeightSum(1);
		mTl.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		mTl.setOrientation(TableLayout.HORIZONTAL);
		TableRow tr=new TableRow(this);
		// Toolbar image and button images are looked up by name through ASVUtils.getResourceID.
		tr.setBackgroundResource(ASVUtils.getResourceID(getBaseContext(), "toolbarlandscape"));
		TableRow.LayoutParams trlp=new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		trlp.gravity=Gravity.CENTER_HORIZONTAL;
		tr.setLayoutParams(trlp);

		skip = new ImageButton(this);
		TableRow.LayoutParams skiptrlp=new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		skiptrlp.gravity=Gravity.CENTER_VERTICAL;
		skip.setLayoutParams(skiptrlp);
		// Skippable ads start with the skipdisabled image; any other value starts with
		// skipenabled.
		if(Boolean.parseBoolean(Skippable)){
			skip.setBackgroundResource(ASVUtils.getResourceID(getBaseContext(), "skipdisabled"));
		}else{
			skip.setBackgroundResource(ASVUtils.getResourceID(getBaseContext(), "skipenabled"));
		}
		tr.addView(skip);

		learnMore = new ImageButton(this);
		TableRow.LayoutParams urltrlp=new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// With w = 200, learnMore sits 180 pixels right of skip.
		urltrlp.setMargins(w-20, 0, 0, 0);
		learnMore.setLayoutParams(urltrlp);
		urltrlp.gravity=Gravity.CENTER;
		learnMore.setBackgroundResource(ASVUtils.getResourceID(getBaseContext(), "learnmore"));
		tr.addView(learnMore);

		max = new ImageButton(this);
		TableRow.LayoutParams maxtrlp=new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// With w = 200, max sits 100 pixels right of learnMore.
		maxtrlp.setMargins(w/2, 0, 0, 0);
		max.setLayoutParams(maxtrlp);
		maxtrlp.gravity=Gravity.RIGHT;
		max.setBackgroundResource(ASVUtils.getResourceID(getBaseContext(), "max"));
		tr.addView(max);

		mTl.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		return lpTable;
	}
	//Asks the handler to start the video
	public void run() {

		// Handler belongs to the main thread, so the start runs after onCreate returns and the
		// views exist.
		handler.sendEmptyMessage(0);

	}
	//Listen for the changes in orientation
	@Override
	public void onOrientationChanged(float azimuth, float pitch, float roll) {

	}
	/**
	 * Orientation callbacks are accepted but ignored.
	 */
	@Override
	public void onTopUp() {

	}
	@Override
	public void onBottomUp() {

	}
	@Override
	public void onLeftUp() {

	}
	@Override
	public void onRightUp() {

	}
	/**
	 * Picks the video URL, starts playback and reports the start events on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Network type "mobile" selects Android3GUrl; every other type, including null,
			// selects AndroidWiFiUrl.
			String url = null;
			//This method checks what is the network type on which the user is playing ads and saves it in String
			if ("mobile".equals(ASVUtils.getNetWorkInfo(getBaseContext()))) {
				url = Android3GUrl;
			} else {
				url = AndroidWiFiUrl;
			}
			try {
				// To avoid onError if in case url is empty
				if (url == null || url.length() == 0) {
					// A missing link closes the ad without any events.
					finish();
				}
				//Past this point it is assumed that the user is online
				//To avoid creating a parser everytime, it is checked if the video path is same, then use the same one
				else if (!url.equals(current) || mVideoView == null) {
					// setting the current value with current path value
					current = url;
					// current is set first, so a later message with the same URL takes the plain
					// restart branch.
					mVideoView.setVideoPath(url);
					mVideoView.start();

					//Video Start Events
					ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.
							EventURLType(ASVConstant.OPENAD, envURL, getBaseContext(), eventValue));
					// OPENAD and VIDEO_START are reported before VideoStartUrl is parsed, so a bad
					// array still leaves them sent.
					ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.EventURLType(ASVConstant.VIDEO_START,
							envURL, getBaseContext(), eventValue));

					// VideoStartUrl must be a JSON array of URL strings; each one is requested in
					// order.
					JSONArray jArray= new JSONArray(VideoStartUrl);
					for(int i=0;i<jArray.length();i++){
						ASVConnectionUtils.doHttpUrlConnectionAction(jArray.getString(i));
					}
					mVideoView.requestFocus();

				}

				//video path is unchanged, just restart playback
				else {
					// Same URL as before: the view is restarted without reporting start events
					// again.
					mVideoView.start();
					mVideoView.requestFocus();
				}
			}
			catch (Exception ex) {
				// Any exception in the block stops playback and closes the activity.
				if (mVideoView != null) {
					mVideoView.stopPlayback();
					finish();
				}
			}
		}
	};

	//Handler for the remaining time text
	Handler durationHandler = new Handler();
	//Runnable that keeps updating the remaining time text
	private Runnable mUpdateTimeTask = new Runnable()
	{
		// Reposts itself with no delay, so the text is refreshed on every pass of the main queue
		// until onDestroy removes it.
		public void run()
		{

			// Remaining milliseconds, e.g. 60000 - 12345 = 47655.
			int duration = (mVideoView.getDuration()-mVideoView.getCurrentPosition());

			Map<String,String> m=ASVUtils.getDurationString(Text);
			// Integer division shows whole seconds, so 47655 appears as 47, wrapped in the
			// template's beforeTime and afterTime parts.
			mTv.setText(m.get("beforeTime")+(duration/1000)+m.get("afterTime"));

			durationHandler.post(this);

		}
	};
	//Firing the event when the duration of the video crosses 25% 50% and 75%
	Handler fireEventHandler = new Handler();
	/**
	 * Polls the position on every pass of the main queue, first after the 1000 ms delay posted in
	 * onPrepared.
	 */
	private Runnable fireEventTask = new Runnable()
	{
		public void run()
		{

			try
			{
				if (!check25 )
				{
					// Quarter window for a 60000 ms video: (int)(60000/4.05) = 14814 to 15000, so
					// it must be seen between those values.
					if((int)(videoDuration/4.05)<mVideoView.getCurrentPosition() && mVideoView.getCurrentPosition()<(videoDuration/4))
					{
						ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.
								EventURLType(ASVConstant.VIDEO_QUARTILE_1, envURL, getBaseContext(), eventValue));
						check25 = true;
					}

				}
				else if (!check50)
				{

					// Midpoint window for 60000 ms: (int)(60000/2.01) = 29850 to 30000.
					if((int)(videoDuration/2.01)<mVideoView.getCurrentPosition() && mVideoView.getCurrentPosition()<(videoDuration/2))
					{
						ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.
								EventURLType(ASVConstant.VIDEO_MIDPOINT, envURL, getBaseContext(), eventValue));
						check50 = true;
					}

				}
				else if (!check75 )
				{

					// Third mark uses a wider window, 70 to 90 percent: 42000 to 54000 for a 60000
					// ms video.
					if(((int)(videoDuration*0.7))<mVideoView.getCurrentPosition() && mVideoView.getCurrentPosition()<((int)(videoDuration*0.9)))
					{
						ASVConnectionUtils.doHttpUrlConnectionAction(ASVUtils.
								EventURLType(ASVConstant.VIDEO_QUARTILE_3, envURL, getBaseContext(), eventValue));
						check75 = true;
					}

				}
			}
			catch(Exception ex)
			{
				// Failed requests are printed and polling continues.
				ex.printStackTrace();
			}
			// Reposted even after all three marks are reported, until onDestroy removes it.
			fireEventHandler.post(this);

		}
	};
}
