package com.miveto.sdk.http;

import org.apache.http.HttpResponse;

public class ASVCallbackWrapper implements Runnable{

	private ASVResponseListener callbackActivity;
	private HttpResponse response;
	
	public ASVCallbackWrapper(ASVResponseListener response) {
		callbackActivity = response;
	}
	
    public void run() {
        callbackActivity.onResponseReceived(response);
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }
}
