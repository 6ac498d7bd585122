package com.bralaria.babysamples.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * Loads a list in the background (loadInBackground) and keeps it; unlike the support loader
 * alone, it starts loading as soon as it is started.
 */
public abstract class ListLoader<T> extends AsyncTaskLoader<List<T>> {
    private List<T> mList;

    public ListLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(List<T> list) {
        // The list is kept even while stopped, so onStartLoading can hand it over at once on the
        // next start.
        mList = list;
        if (isStarted()) {
            super.deliverResult(list);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mList != null) {
            deliverResult(mList);
        }
        // It reloads when nothing is kept yet or the content changed while stopped; otherwise the
        // kept list is reused.
        if (takeContentChanged() || mList == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Reset drops the list, so the next start loads afresh.
        mList = null;
    }
}
