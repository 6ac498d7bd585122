/*
 * Supplies the generic coupon list fragment with its rows by loading every stored SampleCoupon
 * through Persistence.
 */
package com.bralaria.babysamples.ui;

import com.bralaria.babysamples.model.SampleCoupon;
import com.bralaria.persistence.Persistence;

import java.util.List;

public class SampleCouponsListFragment extends CouponsListFragment<SampleCoupon> {
    @Override protected List<SampleCoupon> getList() {
        return Persistence.quick(getActivity()).findAll(SampleCoupon.class);
    }
}
