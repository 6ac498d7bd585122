package com.miveto.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Ties music volume to the ringer: silent or vibrate mutes the music stream, and normal mode
 * unmutes it and sets it to full volume.
 */
public class ASVRingModeReceiver extends BroadcastReceiver {

	/**
	 * Constructor
	 */
	public ASVRingModeReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		final boolean mute;

		// Any other broadcast leaves the volume untouched.
		if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
			int mode = am.getRingerMode();
			mute = (mode == AudioManager.RINGER_MODE_SILENT || mode == AudioManager.RINGER_MODE_VIBRATE);
		} else {
			return;
		}

		if (mute) {
			am.setStreamMute(AudioManager.STREAM_MUSIC, true);
		} else {
			am.setStreamMute(AudioManager.STREAM_MUSIC, false);
			// Flag 0 changes the volume without showing the system volume UI or playing a sound.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		}
	}
}
