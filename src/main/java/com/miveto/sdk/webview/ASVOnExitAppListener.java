/*
 * Callback for when the page asks to close the ad.
 */
package com.miveto.sdk.webview;

public interface ASVOnExitAppListener {

	void onAppExit();

}
