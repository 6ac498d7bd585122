package com.bralaria.babysamples.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Puts a downloaded bitmap on an image view, on the thread of the given handler, unless the view
 * has been given another image URL meanwhile (a recycled list row).
 */
public class BitmapObserver {
    private final ImageView mImageView;
    private final String mUrl;
    private final Handler mUiHandler;

    public BitmapObserver(ImageView imageView, String url, Handler uiHandler) {
        mImageView = imageView;
        mUrl = url;
        mUiHandler = uiHandler;
        // The tag records which URL this view now waits for. A later observer for the same view
        // overwrites it.
        imageView.setTag(url);
    }

    void onBitmap(final Bitmap bitmap) {
        // The update is posted to the handler's thread because the download thread must not touch
        // views.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A recycled row now tagged with another URL ignores this late bitmap.
                if (mUrl.equals(mImageView.getTag())) {
                    mImageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
