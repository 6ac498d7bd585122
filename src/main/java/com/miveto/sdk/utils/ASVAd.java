package com.miveto.sdk.utils;

/**
 * An ad view that reports its lifecycle through one listener set here.
 */
public interface ASVAd {
	/**
	 * @param asvadListener
	 *            the adListener to set
	 */
	void setAdListener(ASVAdListener asvadListener);
}
