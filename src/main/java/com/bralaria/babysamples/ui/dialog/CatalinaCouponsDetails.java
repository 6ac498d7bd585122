/*
 * Shows a Catalina coupon inside the shared coupon details dialog. newInstance stores the coupon
 * id in the fragment arguments. getDetailsView reads that id back, loads the coupon and puts its
 * title into the layout.
 */
package com.bralaria.babysamples.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.bralaria.babysamples.model.CatalinaCoupon;
import com.bralaria.persistence.Persistence;
import com.mitatec.freestuff.R;

public class CatalinaCouponsDetails extends CouponsDetails {
    @Override
    protected View getDetailsView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.catalina_coupons_details, null);
        CatalinaCoupon catalinaCoupon = getCatalinaCoupon();
        // When the lookup returns null, the description view keeps the text its layout gives it.
        if (catalinaCoupon != null) {
            configureTextView(view, R.id.coupon_description, catalinaCoupon.getTitle());
        }
        return view;
    }

    public static CatalinaCouponsDetails newInstance(long id) {
        CatalinaCouponsDetails catalinaCouponsDetails = new CatalinaCouponsDetails();
        putArguments(catalinaCouponsDetails, id);
        return catalinaCouponsDetails;
    }

    /**
     * Looks the coupon up by example: a new coupon with only its id set is passed to findFirst.
     * The caller handles a null result.
     */
    private CatalinaCoupon getCatalinaCoupon() {
        long id = getArguments().getLong(ID_KEY);
        CatalinaCoupon c = new CatalinaCoupon();
        c.setId(id);
        return Persistence.quick(getActivity()).findFirst(c);
    }
}
