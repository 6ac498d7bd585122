/*
 * Shows a grocery coupon inside the shared coupon details dialog. It fills in the description,
 * active date, expiration and shutoff from the coupon stored under the id that newInstance put
 * into the arguments.
 */
package com.bralaria.babysamples.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.bralaria.babysamples.model.GroceryCoupon;
import com.bralaria.persistence.Persistence;
import com.mitatec.freestuff.R;

public class GroceryCouponsDetails extends CouponsDetails implements View.OnClickListener, View.OnLongClickListener {

    @Override
    protected View getDetailsView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grocery_coupons_details, null);
        GroceryCoupon groceryCoupon = getGroceryCoupon();
        // When the lookup returns null, all four text views keep the text their layout gives them.
        if (groceryCoupon != null) {
            configureTextView(view, R.id.coupon_description, groceryCoupon.getDescription());
            configureTextView(view, R.id.active_date_txt, groceryCoupon.getActiveDate());
            configureTextView(view, R.id.expiration_txt, groceryCoupon.getExpiration());
            configureTextView(view, R.id.shutoff_txt, groceryCoupon.getShutoff());
        }
        return view;
    }

    public static GroceryCouponsDetails newInstance(long id) {
        GroceryCouponsDetails couponsDetails = new GroceryCouponsDetails();
        putArguments(couponsDetails, id);
        return couponsDetails;
    }

    /**
     * Looks the coupon up by example, using a new coupon that has only its id set.
     */
    private GroceryCoupon getGroceryCoupon() {
        long id = getArguments().getLong(ID_KEY);
        GroceryCoupon c = new GroceryCoupon();
        c.setId(id);
        return Persistence.quick(getActivity()).findFirst(c);
    }

}
