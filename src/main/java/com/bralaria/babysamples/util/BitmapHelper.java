/*
 * Fetches images from URLs on a pool of two threads and caches them in memory by URL, through one
 * shared instance. getBitmap answers at once from the cache, or returns null and registers the
 * observer. Only the first request for a URL starts a download; later requests join its waiting
 * list. When the download ends, download caches the bitmap and hands it to each waiting observer.
 * Both maps are read and changed only under the instance's lock.
 */
package com.bralaria.babysamples.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images in the background and keeps them in memory.
 */
public class BitmapHelper {
    private static BitmapHelper sInstance;
    private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
    /**
     * Keys are URLs whose download is in flight; each list holds every observer that asked
     * meanwhile.
     */
    private final Map<String, List<BitmapObserver>> mWaiting = new HashMap<String, List<BitmapObserver>>();
    private final ExecutorService mDownloads = Executors.newFixedThreadPool(2);

    public static synchronized BitmapHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapHelper();
        }
        return sInstance;
    }

    /**
     * @return the cached bitmap, or null while it downloads; the observer then gets it
     */
    public Bitmap getBitmap(final String url, BitmapObserver observer, Context context) {
        synchronized (this) {
            Bitmap bitmap = mCache.get(url);
            if (bitmap != null) return bitmap;
            List<BitmapObserver> waiting = mWaiting.get(url);
            // A download for this URL is already running, so the observer joins it instead of
            // fetching the image twice.
            if (waiting != null) {
                waiting.add(observer);
                return null;
            }
            waiting = new ArrayList<BitmapObserver>();
            waiting.add(observer);
            mWaiting.put(url, waiting);
        }
        // The download is queued after leaving the lock, so the network call never holds it.
        mDownloads.execute(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        });
        return null;
    }

    private void download(String url) {
        Bitmap bitmap = null;
        try {
            InputStream stream = new URL(url).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Log.w("BitmapHelper", "could not download " + url, e);
        }
        List<BitmapObserver> observers;
        // The waiting list is removed under the same lock getBitmap uses. A request arriving after
        // this point finds the bitmap cached, or, after a failure, starts a new download.
        synchronized (this) {
            if (bitmap != null) mCache.put(url, bitmap);
            observers = mWaiting.remove(url);
        }
        // On failure the observers are dropped without a call, and their views keep whatever image
        // they had.
        if (bitmap != null) {
            for (BitmapObserver observer : observers) {
                observer.onBitmap(bitmap);
            }
        }
    }

    /**
     * Only cached bitmaps are dropped; downloads in flight still finish and cache their result.
     */
    public synchronized void clearCache() {
        mCache.clear();
    }
}
