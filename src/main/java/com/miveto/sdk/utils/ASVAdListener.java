package com.miveto.sdk.utils;

/**
 * Callbacks for ad lifecycle events; the boolean tells a full-screen video ad apart from other
 * ads.
 */
public interface ASVAdListener {

	/**
	 * This method is used to notify about the details of the Ad when user clicks through the ad.
	 * 
	 * @param isFullScreenVideo
	 */
	void userClickedThrough(boolean isFullScreenVideo);

	/**
	 * This method is used to notify about the details of the Ad when it is opened
	 * 
	 * @param isFullScreenVideo
	 */
	void adOpened(boolean isFullScreenVideo);

	/**
	 * This method is used to notify about the details of the Ad when user closes the ad.
	 * 
	 * @param isFullScreenVideo
	 */
	void userClosedAd(boolean isFullScreenVideo);

	/**
	 * This method is used when a new Ad is requested but unable to get it.
	 * 
	 * @param showERROR
	 */
	void failedToReceiveAd(String showERROR);

	/**
	 * This method is used when a new Ad is requested and it has been sent to the server to register this request.
	 * 
	 * @param showLOADING
	 */
	void attemptingToFetchAd(String showLOADING);
}
