/*
 * Shows a list of coupons of type T, read from the local store on a background loader and
 * refreshed when a background service reports new content. onActivityCreated takes the adapter and
 * coupon type from the hosting CouponsList activity. It then starts loader 0 through queryCache
 * and starts CouponService with a ResultReceiver; a 200 result runs the loader again, and its
 * output replaces the adapter's rows. Subclasses supply the rows through getList. An options menu
 * item switches the list to multiple-choice mode, where taps update the sibling share-options
 * fragment and shareSelected or restartList end the selection.
 */
package com.bralaria.babysamples.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.bralaria.babysamples.adapter.CouponAdapter;
import com.bralaria.babysamples.service.CouponService;
import com.bralaria.babysamples.ui.dialog.ErrorDialog;
import com.mitatec.freestuff.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CouponsListFragment<T> extends ListFragment implements LoaderManager.LoaderCallbacks<List<T>> {
    private CouponAdapter mAdapter;
    private OptionsShareCouponsFragment mFragmentOptions;
    private CouponsReceiver mCouponsReceiver;
    /**
     * Item id of the menu entry that turns on multiple selection; onPrepareOptionsMenu hides it
     * while that mode is active.
     */
    private final static int MENU_CHOOSE_MULTIPLE = 324;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getActivity().getResources().getString(R.string.no_coupons_yet));
        // Looked up by id in the activity's layout, so that fragment must be present there; later
        // taps and the menu item call it directly.
        mFragmentOptions = (OptionsShareCouponsFragment) getFragmentManager()
                .findFragmentById(R.id.options_share_fragment);
        // The host activity must be a CouponsList; it supplies both the shared adapter and the
        // coupon type passed to the service.
        CouponsList activity = (CouponsList) getActivity();
        mAdapter = activity.getAdapter();
        setListAdapter(mAdapter);
        registerForContextMenu(getListView());
        getListView().setItemsCanFocus(false);
        setHasOptionsMenu(true);
        // Loads cached rows before the service starts, so a later 503 result can tell from the
        // adapter count whether anything is already on screen.
        queryCache();
        // The Handler is created on the main thread, so onReceiveResult runs there and may touch
        // views.
        mCouponsReceiver = new CouponsReceiver(new Handler());
        CouponService.start(getActivity(), mCouponsReceiver, activity.getCouponType());
    }

    @Override
    public Loader<List<T>> onCreateLoader(int i, Bundle bundle) {
        // Each loader run calls the subclass's getList on a background thread.
        return new ListLoader<T>(getActivity()) {
            @Override
            public List<T> loadInBackground() {
                return getList();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<T>> listLoader, List<T> coupons) {
        // Replaces the adapter's rows with the newly loaded list.
        mAdapter.updateAdapter(coupons);
    }

    @Override
    public void onLoaderReset(Loader<List<T>> listLoader) {
        // Empties the adapter when the loader is reset, so no rows from the old loader remain.
        mAdapter.clear();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Outside multiple-choice mode a tap opens the item through the activity. Inside it the
        // tap only toggles a check, so the share options are shown or hidden depending on whether
        // any row is still checked.
        if (getListView().getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
            ((CouponsList) getActivity()).onItemClick(l, v, position, id);
        } else {
            mFragmentOptions.showShareOptions(isAtLeastOneSelected());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(0, MENU_CHOOSE_MULTIPLE, 0, R.string.choose_multiple)
                .setIcon(R.drawable.ic_menu_multiple);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Visible only outside multiple-choice mode; restartList sets the mode back to none, which
        // brings the entry back.
        menu.findItem(MENU_CHOOSE_MULTIPLE).setVisible(
                getListView().getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case MENU_CHOOSE_MULTIPLE:
                // Entering selection mode: the list starts tracking checked positions, the adapter
                // switches to its multiple-mode rows, and the share options appear.
                getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                ((CouponAdapter) getListAdapter()).setMultipleMode(true);
                mFragmentOptions.show(true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Runs on the loader's background thread, so it must not touch views; the list it returns
     * replaces the adapter's contents.
     */
    protected abstract List<T> getList();

    /**
     * Collects the ids of checked rows and passes them to the activity for sharing; it does
     * nothing unless multiple-choice mode is active.
     */
    void shareSelected() {
        if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            // Captures all selected ids with a loop
            SparseBooleanArray array = getListView().getCheckedItemPositions();
            List<Long> ids = new ArrayList<Long>();
            // The sparse array keeps false entries for rows that were checked and then unchecked,
            // so those are skipped. Example: {0:true, 2:false, 5:true} gives the ids of rows 0 and
            // 5.
            for (int i = 0; i < array.size(); i++) {
                if (!array.valueAt(i)) {
                    continue;
                }
                int key = array.keyAt(i);
                long id = getListAdapter().getItemId(key);
                ids.add(id);
            }
            ((CouponsList) getActivity()).shareMultiple(ids);
            // Clears the checks after sharing; the list stays in multiple-choice mode until
            // restartList.
            array.clear();
        }
    }

    /**
     * Leaves selection mode. It clears checked positions while the list is still in multiple mode,
     * because getCheckedItemPositions returns null once the mode is none.
     */
    void restartList() {
        SparseBooleanArray array = getListView().getCheckedItemPositions();
        array.clear();
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        ((CouponAdapter) getListAdapter()).setMultipleMode(false);
    }

    boolean isAtLeastOneSelected() {
        SparseBooleanArray array = getListView().getCheckedItemPositions();
        // Null when the list is not tracking checks, which counts as nothing selected.
        if (array != null) {
            boolean isSelected = false;
            // Stops at the first true entry and passes over false ones left by unchecking; for
            // example, {1:false, 3:true} returns true.
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                isSelected = array.get(key);
                if (isSelected) break;
            }
            return isSelected;
        }
        return false;
    }

    /**
     * Repeats the fetch done at creation and shows progress; the receiver hides the progress again
     * when a result arrives while the fragment is resumed.
     */
    public void refresh() {
        CouponService.start(getActivity(), mCouponsReceiver, ((CouponsList) getActivity()).getCouponType());
        ((CouponsList) getActivity()).showProgress(true);
    }

    /**
     * Receives the service's status codes. Results that arrive while the fragment is not resumed
     * are ignored, including hiding the progress indicator.
     */
    private class CouponsReceiver extends ResultReceiver {
        public CouponsReceiver(Handler handler) {
            super(handler);
        }

        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (isResumed()) {
                switch (resultCode) {
                    case 200: // Content modified, retrieve from cache
                        Log.i(getClass().toString(), "New content found, retrieving");
                        queryCache();
                        break;
                    case 300: // not modified
                        Log.i(getClass().toString(), "Content retrieved but there is nothing to update");
                        break;
                    case 503: // coupons not downloaded to DB
                        // The service passes its error text under the key "result".
                        String errorMessage = resultData.getString("result");
                        // With an empty list, the error gets a dialog because nothing else is on
                        // screen; when cached rows are already shown, a toast is enough.
                        if (getListView().getAdapter().getCount() == 0) {
                            ErrorDialog.newInstance(errorMessage)
                                    .show(getFragmentManager(), "error");
                        } else {
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                ((CouponsList) getActivity()).showProgress(false);
            }
        }
    }

    private void queryCache() {
        // Loader 0 is the only loader. The first call creates it, and later calls restart it so
        // that getList runs again instead of the old result being reused.
        Loader loader = getLoaderManager().getLoader(0);
        if (loader == null) {
            getLoaderManager().initLoader(0, null, this);
        }
        else {
            getLoaderManager().restartLoader(0, null, this);
        }
    }
}
