package com.miveto.sdk.sensor;

/**
 * Callbacks for device tilt; each onXxxUp method names the edge that points up, so the opposite
 * edge faces the ground.
 */
public interface ASVOrientationListener {

	/**
	 * This method is used for orientation when bottom touches the ground
	 */
	void onTopUp();

	/**
	 * This method is used for orientation when top touches the ground
	 */
	void onBottomUp();

	/**
	 * This method is used for orientation when left touches the ground
	 */
	void onLeftUp();

	/**
	 * This method is used for orientation when right touches the ground
	 */
	void onRightUp();

	/**
	 * This method is used to report the current azimuth, pitch and roll
	 */
	void onOrientationChanged(float azimuth, float pitch, float roll);
}
