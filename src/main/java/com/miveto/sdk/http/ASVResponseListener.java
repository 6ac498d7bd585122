/*
 * Callback contract for receiving one completed HTTP response.
 */
package com.miveto.sdk.http;

import org.apache.http.HttpResponse;

public interface ASVResponseListener {

	public abstract void onResponseReceived(HttpResponse response);
}
