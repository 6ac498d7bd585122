/*
 * Abstract base for coupon list screens. onCreate sets the layout, opens an SQL adapter that
 * onDestroy closes, counts openings to decide on a subscription prompt, and adds the subclass's
 * list fragment under a fixed tag. Title-bar refresh clicks go to that fragment. Item clicks open
 * the subclass's details dialog. shareMultiple sends the email bodies of several coupons in one
 * send intent. Subclasses supply the fragment, dialog, adapter, type and cursor.
 */
package com.bralaria.babysamples.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.bralaria.babysamples.adapter.CouponAdapter;
import com.bralaria.babysamples.ui.dialog.AskForSubscribeDialog;
import com.bralaria.babysamples.ui.dialog.CouponsDetails;
import com.bralaria.babysamples.util.BitmapHelper;
import com.bralaria.babysamples.util.ToastUtils;
import com.bralaria.persistence.Persistence;
import com.bralaria.persistence.SqlAdapter;
import com.mitatec.freestuff.R;

import java.util.List;

public abstract class CouponsList<T> extends CouponSharingActivity implements AdapterView.OnItemClickListener {

    private SqlAdapter mAdapter;
    private View mRefreshButton;
    private View mProgressTitle;

    public static final String LIST_FRAGMENT_TAG = "list_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_list);
        mAdapter = Persistence.getSqliteAdapter(this);
        mRefreshButton = findViewById(R.id.title_refresh);
        mProgressTitle = findViewById(R.id.title_refresh_progress);
        showProgress(true);
        // The prompt shows only when the counter read here is 2, meaning the third onCreate after
        // a counter of 0, and only if the sent flag is unset and asking is still enabled (default
        // true).
        boolean alreadySentToContactology = mPrefsManager.is("already_sent_to_contactology");
        long cont = mPrefsManager.getLong("coupon_counter", 0L);
        boolean askForSubscribe = mPrefsManager.is("ask_for_subscribe", true);
        if (cont == 2 && !alreadySentToContactology && askForSubscribe) {
            new AskForSubscribeDialog().show(getSupportFragmentManager(), "ask_for_subscribe");
        }
        // The counter grows on every onCreate, including recreation after a configuration change.
        cont++;
        mPrefsManager.setLong("coupon_counter", cont);
        FragmentManager fm = getSupportFragmentManager();
        final Fragment fragment = fm.findFragmentByTag(LIST_FRAGMENT_TAG);
        // After recreation the fragment manager restores the tagged fragment, so adding it only
        // when it is missing avoids a second list.
        if (fragment == null) {
            FragmentTransaction tr = fm.beginTransaction();
            tr.add(R.id.list_container, getListFragment(), LIST_FRAGMENT_TAG);
            tr.commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        CouponsDetails detailsDialog = getDetailsDialogInstance(id);
        FragmentManager fm = getSupportFragmentManager();
        detailsDialog.show(fm.beginTransaction(), CouponsDetails.DIALOG_ID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onCreate.
        mAdapter.close();
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the home button. Only refresh is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_refresh:
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
                // The refresh click is ignored unless the tagged fragment is a
                // CouponsListFragment.
                if (fragment instanceof CouponsListFragment) {
                    CouponsListFragment f = (CouponsListFragment) fragment;
                    f.refresh();
                }
                break;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapHelper.getInstance().clearCache();
    }

    protected abstract Fragment getListFragment();

    protected abstract CouponsDetails getDetailsDialogInstance(long id);

    protected abstract String getCouponType();

    protected abstract CouponAdapter getAdapter();

    protected abstract SqlAdapter getCursor();

    /**
     * Shows the progress view in place of the refresh button, or the other way round. The views
     * are found in onCreate, so this must not be called earlier.
     */
    void showProgress(boolean show) {
        mRefreshButton.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void shareMultiple(List<Long> ids) {
        // An empty id list starts no intent.
        if (ids.size() == 0) return;
        StringBuilder builder = new StringBuilder();
        for (Long id : ids) {
            // Two line breaks separate the coupons, and appendMarketLink adds its text after the
            // last one. The HTML is passed as Spanned text.
            builder.append(getEmailBody(id)).append("<br/><br/>");
        }
        appendMarketLink(builder);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_multiple_subject));
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(builder.toString()));
        intent.setType("text/html");
        // startActivity throws when no app handles ACTION_SEND, and the error toast is shown
        // instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showErrorToast(this, R.string.email_client_not_found);
        }
    }
}
