/*
 * Controls a share/cancel options bar shown over a coupon list. The host shows or hides it through
 * show and enables the share button through showShareOptions. A click looks up the
 * CouponsListFragment by tag, shares the selection only for the share button, then hides the bar
 * and restarts the list.
 */
package com.bralaria.babysamples.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mitatec.freestuff.R;

public class OptionsShareCouponsFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept as a field so showShareOptions can toggle it; it is set in onActivityCreated, so
     * showShareOptions must not be called before then.
     */
    private Button mShareOptions;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.options_share_coupons, container, false);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView because getView returns the
        // inflated root only after onCreateView has returned.
        mShareOptions = (Button) getView().findViewById(R.id.share_selected);
        mShareOptions.setOnClickListener(this);
        getView().findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Cancel skips the share step, but both buttons hide the options bar and restart the list. The
     * list fragment must be registered as CouponsList.LIST_FRAGMENT_TAG.
     */
    @Override public void onClick(View view) {
        CouponsListFragment listFragment = (CouponsListFragment) getFragmentManager().findFragmentByTag(CouponsList.LIST_FRAGMENT_TAG);
        switch (view.getId()) {
            case R.id.share_selected:
                listFragment.shareSelected();
                break;
        }
        // Runs for both buttons, and only after sharing, so the list restarts once the selection
        // has been used.
        show(false);
        listFragment.restartList();
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden bar gives up its layout space.
     */
    public void show(boolean showOptions) {
        View optionsLayout = getView().findViewById(R.id.options_share_layout);
        optionsLayout.setVisibility(showOptions ? View.VISIBLE : View.GONE);
    }

    public void showShareOptions(boolean showShareOptions) {
        mShareOptions.setEnabled(showShareOptions);
    }
}
