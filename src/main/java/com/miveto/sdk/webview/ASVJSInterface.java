/*
 * Bridge the page calls through JavaScript. exitApp and actionButton only forward to listeners
 * that must be set first, or the call throws NullPointerException; nativeToggle calls back into
 * the page's jsToggle.
 */
package com.miveto.sdk.webview;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * webview is used to load all WebView feature
 */

public class ASVJSInterface {
	private WebView webView;
	private ASVOnExitAppListener exitListener;
	private ASVOnActionButtonListener actionListener;

	public ASVJSInterface(WebView webview) {
		webView = webview;
	}

	
	/**
	 * Calls the page's jsToggle() JavaScript function
	 */
	@JavascriptInterface
	public void nativeToggle() 
	{
		webView.loadUrl("javascript:jsToggle()");
	}

	@JavascriptInterface
	public void exitApp() 
	{
		exitListener.onAppExit();
	}

	@JavascriptInterface
	public void actionButton(String eventId,String url) 
	{
		actionListener.onActionButtonClicked(eventId, url);
	}

	public void setOnExitAppListener(ASVOnExitAppListener lis) 
	{
		exitListener = lis;
	}

	public void setOnActionButtonListener(ASVOnActionButtonListener lis) 
	{
		actionListener = lis;
	}

}
