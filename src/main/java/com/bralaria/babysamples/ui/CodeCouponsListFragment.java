/*
 * Supplies the generic coupon list fragment with every code coupon from the quick persistence
 * store, unfiltered and unordered.
 */
package com.bralaria.babysamples.ui;

import com.bralaria.babysamples.model.CodeCoupon;
import com.bralaria.persistence.Persistence;

import java.util.List;

public class CodeCouponsListFragment extends CouponsListFragment<CodeCoupon> {

    @Override
    protected List<CodeCoupon> getList() {
        return Persistence.quick(getActivity()).findAll(CodeCoupon.class);
    }
}
