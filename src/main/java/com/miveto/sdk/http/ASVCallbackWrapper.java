/*
 * Runnable that hands a stored HTTP response to a listener; setResponse must be called before run,
 * or the listener receives null.
 */
package com.miveto.sdk.http;

import org.apache.http.HttpResponse;

public class ASVCallbackWrapper implements Runnable{

	private ASVResponseListener callbackActivity;
	private HttpResponse response;
	
	public ASVCallbackWrapper(ASVResponseListener listener) {
		callbackActivity = listener;
	}
	
    public void run() {
        callbackActivity.onResponseReceived(response);
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }
}
