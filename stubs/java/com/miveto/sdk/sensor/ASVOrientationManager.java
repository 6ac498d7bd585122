package com.miveto.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.miveto.sdk.videoview.ASVFSVideoView;

import java.util.List;

/**
 * Stand-in for the ad SDK's missing ASVOrientationManager class: passes the device's orientation
 * sensor readings to one listener, and tells it which edge points up when that changes.
 */
public class ASVOrientationManager {

	private static SensorManager sensorManager;
	private static SensorEventListener sensorListener;

	public static boolean isSupported() {
		return !sensors().isEmpty();
	}

	public static void startListening(final ASVOrientationListener listener) {
		stopListening();
		sensorListener = new SensorEventListener() {
			private int up = -1;

			public void onSensorChanged(SensorEvent event) {
				float pitch = event.values[1], roll = event.values[2];
				listener.onOrientationChanged(event.values[0], pitch, roll);
				int side = pitch < -45 ? 0 : pitch > 45 ? 1 : roll > 45 ? 2 : roll < -45 ? 3 : up;
				if (side == up)
					return;
				up = side;
				if (side == 0) listener.onTopUp();
				else if (side == 1) listener.onBottomUp();
				else if (side == 2) listener.onRightUp();
				else listener.onLeftUp();
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sensorManager.registerListener(sensorListener, sensors().get(0), SensorManager.SENSOR_DELAY_UI);
	}

	public static void stopListening() {
		if (sensorListener != null)
			sensorManager.unregisterListener(sensorListener);
		sensorListener = null;
	}

	@SuppressWarnings("deprecation")
	private static List<Sensor> sensors() {
		sensorManager = (SensorManager) ASVFSVideoView.getContext().getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
	}
}
