/*
 * Callback for a page button, with an event ID and URL.
 */
package com.miveto.sdk.webview;

public interface ASVOnActionButtonListener {

	void onActionButtonClicked(String event,String url);

}
