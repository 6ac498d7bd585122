/*
 * Supplies the grocery list's rows by reading every stored GroceryCoupon; this runs on the
 * loader's background thread.
 */
package com.bralaria.babysamples.ui;

import com.bralaria.babysamples.model.GroceryCoupon;
import com.bralaria.persistence.Persistence;

import java.util.List;

public class GroceryCouponsListFragment extends CouponsListFragment<GroceryCoupon> {
    @Override
    protected List<GroceryCoupon> getList() {
        return Persistence.quick(getActivity()).findAll(GroceryCoupon.class);
    }
}
