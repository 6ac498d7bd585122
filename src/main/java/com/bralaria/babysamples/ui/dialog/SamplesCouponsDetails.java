/*
 * Shows a sample coupon inside the shared coupon details dialog. It fills in the title and
 * description from the coupon stored under the id that newInstance put into the arguments.
 */
package com.bralaria.babysamples.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.bralaria.babysamples.model.SampleCoupon;
import com.bralaria.persistence.Persistence;
import com.mitatec.freestuff.R;

public class SamplesCouponsDetails extends CouponsDetails implements View.OnClickListener, View.OnLongClickListener {

    @Override
    protected View getDetailsView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.samples_coupons_details, null);
        SampleCoupon sampleCoupon = getSampleCoupon();
        // When the lookup returns null, the title and description views keep the text their layout
        // gives them.
        if (sampleCoupon != null) {
            configureTextView(view, R.id.coupon_title, sampleCoupon.getTitle());
            configureTextView(view, R.id.description_txt, sampleCoupon.getDescription());
        }
        return view;
    }

    public static SamplesCouponsDetails newInstance(long id) {
        SamplesCouponsDetails couponsDetails = new SamplesCouponsDetails();
        putArguments(couponsDetails, id);
        return couponsDetails;
    }

    /**
     * Looks the coupon up by example, using a new coupon that has only its id set. Unlike the
     * other coupon dialogs, this method is public.
     */
    public SampleCoupon getSampleCoupon() {
        long id = getArguments().getLong(ID_KEY);
        SampleCoupon c = new SampleCoupon();
        c.setId(id);
        return Persistence.quick(getActivity()).findFirst(c);
    }

}
