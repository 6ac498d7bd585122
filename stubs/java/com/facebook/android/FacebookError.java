// Stand-in for the Facebook sign-in service (not rebuilt): the error its callbacks report.
package com.facebook.android;

public class FacebookError extends Throwable {
    public FacebookError(String message) {
        super(message);
    }
}
