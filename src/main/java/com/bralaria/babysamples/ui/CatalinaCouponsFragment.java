/*
 * Shows coupons gathered by loading a remote widget script into an off-screen WebView and reading
 * the links it renders. onActivityCreated first fills the list with coupons already in the SQL
 * store, then loads the script. When the page finishes, injected JavaScript calls the COUPONKIM
 * bridge for each image or text child of every anchor, then calls dump once. The bridge collects
 * image URL and title per link in a static map. On the UI thread, dump replaces the stored coupons
 * with the complete entries and hands them to the list adapter.
 */
package com.bralaria.babysamples.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.bralaria.babysamples.adapter.CatalinaCouponAdapter;
import com.bralaria.babysamples.model.CatalinaCoupon;
import com.bralaria.babysamples.ui.dialog.CatalinaCouponsDetails;
import com.bralaria.babysamples.ui.dialog.CouponsDetails;
import com.bralaria.persistence.Persistence;
import com.bralaria.persistence.SqlAdapter;
import com.mitatec.freestuff.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalinaCouponsFragment extends ListFragment {
    private SqlAdapter mAdapter;
    private OptionsShareCouponsFragment mFragmentOptions;
    private CatalinaCouponAdapter catalinaCouponAdapter;
    /**
     * Keyed by anchor href. It is static, so entries gathered under one fragment instance are
     * still there for later instances.
     */
    private static final Map<String, PairImageTitle> sCouponsByLink = new HashMap<String, PairImageTitle>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerForContextMenu(getListView());
        setEmptyText(getActivity().getResources().getString(R.string.no_coupons_yet));
        // The WebView is never attached to a layout. It only runs the script and the injected
        // JavaScript, and the client below captures it.
        final WebView webView = new WebView(getActivity());
        // This returns null unless the activity was recreated with a retained object, so the
        // progress indicator is switched on only for a fresh start; dump switches it off.
        if (getActivity().getLastNonConfigurationInstance() == null) {
            CatalinaActivity.showProgress(true);
        }
        mAdapter = Persistence.getSqliteAdapter(getActivity());
        // Looked up in the activity's layout and used only when the list is in multiple choice
        // mode.
        mFragmentOptions = (OptionsShareCouponsFragment) getFragmentManager().findFragmentById(R.id.options_share_fragment);

        WebViewClient webViewClient = new WebViewClient() {
            // Runs once the script page has loaded. Element nodes named IMG report their src, and
            // text nodes report their data, each paired with the enclosing anchor's href. dump is
            // then called once to commit the collected results.
            @Override
            public void onPageFinished(WebView view, String url) {
                // walks the widget's links and reports each image and text back to the JS interface
                webView.loadUrl("javascript:" +
                                "var as = document.getElementsByTagName('a');" +
                                "for(i in as){" +
                                "   for(j in as[i].childNodes) {" +
                                "       var currentNode = as[i].childNodes[j];" +
                                "       if(currentNode.nodeType==1 && /IMG/.test(currentNode.nodeName)){" +
                                "           window.COUPONKIM.reportImage(as[i].href, currentNode.src);" +
                                "       } else if(currentNode.nodeType==3 && /text/.test(currentNode.nodeName)) {" +
                                "           window.COUPONKIM.reportText(as[i].href, currentNode.data);" +
                                "       }" +
                                "   }" +
                                "}" +
                                "window.COUPONKIM.dump();"
                );
            }
        };
        webView.setWebViewClient(webViewClient);
        // JavaScript has to be enabled and the bridge registered under COUPONKIM before loading,
        // because the injected code calls window.COUPONKIM.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "COUPONKIM");
        // The page is only an external script tag, so the anchors walked later come from whatever
        // that script renders.
        webView.loadData("<script type=\"text/javascript\" charset=\"ISO-8859-1\" " +
                        "src=\"https://gcw.mysavings.com/gcw.asp?pid=YOUR_PUBLISHER_ID&tag=js&max=12\"></script>",
                "text/html", "utf-8");
        // The list is filled at once from stored coupons, so earlier results show while the widget
        // loads.
        List<CatalinaCoupon> coupons = mAdapter.findAll(CatalinaCoupon.class);
        Persistence.quick(getActivity()).storeUniqueCollection(coupons, null);
        catalinaCouponAdapter = new CatalinaCouponAdapter(getActivity(), coupons);
        setListAdapter(catalinaCouponAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // In single or no choice mode, a click opens the details dialog for the row id. In
        // multiple choice mode, it only updates the share options from the current selection.
        if (getListView().getChoiceMode() != ListView.CHOICE_MODE_MULTIPLE) {
            CouponsDetails detailsDialog = CatalinaCouponsDetails.newInstance(id);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            detailsDialog.show(fm.beginTransaction(), CouponsDetails.DIALOG_ID);
        } else {
            mFragmentOptions.showShareOptions(isAtLeastOneSelected());
        }
    }

    /**
     * SparseBooleanArray can keep false entries for positions that were checked and then
     * unchecked, so the value is tested, not just the size. For example, {2:false, 5:true} skips
     * key 2, finds key 5 true and returns true. A null array, as with no choice mode, gives false.
     */
    boolean isAtLeastOneSelected() {
        SparseBooleanArray array = getListView().getCheckedItemPositions();
        if (array != null) {
            boolean result = false;
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                if (array.get(key)) {
                    result = true;
                    break;
                }
            }
            return result;
        } else {
            return false;
        }
    }

    private class MyJavaScriptInterface {
        @JavascriptInterface
        public void reportImage(String anchor, String content) {
            PairImageTitle pairImageTitle = getPairImageTitle(anchor);
            pairImageTitle.setImgUrl(content);
            // The time is set only on the first report for a link, whether that report is the
            // image or the text.
            if (pairImageTitle.getTime() == 0) {
                pairImageTitle.setTime(System.currentTimeMillis());
            }
            // The put is needed for a new entry. For an existing entry it stores the same object
            // again.
            sCouponsByLink.put(anchor, pairImageTitle);
        }

        @JavascriptInterface
        public void reportText(String anchor, String text) {
            PairImageTitle pairImageTitle = getPairImageTitle(anchor);
            pairImageTitle.setTitle(text);
            if (pairImageTitle.getTime() == 0) {
                pairImageTitle.setTime(System.currentTimeMillis());
            }
            sCouponsByLink.put(anchor, pairImageTitle);
        }

        @JavascriptInterface
        public void dump() {
            // When the fragment is not resumed, nothing is written or shown, but the map keeps
            // what was reported.
            if (isResumed()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored coupons are deleted only if at least one link was reported, so a
                        // load that finds nothing keeps the previous list.
                        if (sCouponsByLink.keySet().size() > 0) {
                            mAdapter.delete(CatalinaCoupon.class, null, null);
                        }
                        List<CatalinaCoupon> coupons = new ArrayList<CatalinaCoupon>();
                        for (String key : sCouponsByLink.keySet()) {
                            CatalinaCoupon coupon = new CatalinaCoupon();
                            coupon.setLink(key);
                            coupon.setImgUrl(sCouponsByLink.get(key).getImgUrl());
                            coupon.setTitle(sCouponsByLink.get(key).getTitle());
                            // A link becomes a coupon only when both its image and its title were
                            // reported. A link that only reported text is skipped.
                            if(coupon.getImgUrl() != null && coupon.getTitle() != null)
                                coupons.add(coupon);
                            mAdapter.storeCollection(coupons, null);
                        }
                        // The adapter is updated only when there is at least one complete coupon,
                        // sorted by CatalinaCoupon's natural order.
                        if (coupons.size() > 0) {
                            Collections.sort(coupons);
                            catalinaCouponAdapter.updateCoupons(coupons);
                            catalinaCouponAdapter.notifyDataSetChanged();
                        }
                        CatalinaActivity.showProgress(false);
                    }
                });
            }
        }

        /**
         * Returns the existing entry for the link, or a new one that is not yet in the map; the
         * callers put it.
         */
        private PairImageTitle getPairImageTitle(String anchor) {
            PairImageTitle pairImageTitle;
            if (sCouponsByLink.containsKey(anchor)) {
                pairImageTitle = sCouponsByLink.get(anchor);
            } else {
                pairImageTitle = new PairImageTitle();
            }
            return pairImageTitle;
        }
    }
}
