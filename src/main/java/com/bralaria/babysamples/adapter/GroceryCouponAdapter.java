/*
 * Shows grocery coupons with the same codes_coupons_row layout as code coupons, filling thumbnail,
 * brand and description while leaving the code view untouched. Storage and image loading come from
 * CouponAdapter; setMultipleMode stores a flag and redraws, and getView applies that flag to each
 * row's checkbox.
 */
package com.bralaria.babysamples.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.babysamples.model.GroceryCoupon;
import com.mitatec.freestuff.R;

/**
 * Shows a List of grocery coupons. Use updateAdapter(List) in order to update
 * the data set.
 * 
 */
public class GroceryCouponAdapter extends CouponAdapter<GroceryCoupon> {
  private boolean mMultipleMode;

	public GroceryCouponAdapter(final Context context) {
		super(context);
	}

  @Override public long getItemId(int position) {
    return getItem(position).getId();
  }

  /**
   * notifyDataSetChanged makes the list call getView again for visible rows, which is where the
   * new flag takes effect.
   */
  @Override public void setMultipleMode(boolean multipleMode) {
    mMultipleMode = multipleMode;
    notifyDataSetChanged();
  }

  @Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final GroceryCoupon coupon = getItem(position);
		// Rows are recycled: a new row is inflated and its views cached in the tag only when
		// convertView is null.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.codes_coupons_row, null);
			viewHolder.txtStore = (TextView) convertView
					.findViewById(R.id.store);
			viewHolder.imgThumb = (ImageView) convertView
					.findViewById(R.id.thumb);
			viewHolder.txtDescription = (TextView) convertView
					.findViewById(R.id.description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
    // Applied on every call because a recycled row keeps the checkbox visibility from its last
    // use.
    if (mMultipleMode) {
      convertView.findViewById(R.id.coupon_checkbox).setVisibility(View.VISIBLE);
    } else {
      convertView.findViewById(R.id.coupon_checkbox).setVisibility(View.GONE);
    }
		setImage(coupon.getImage(), viewHolder.imgThumb);
    // The brand fills the store field of the shared layout.
    viewHolder.txtStore.setText(coupon.getBrand());
    viewHolder.txtDescription.setText(coupon.getDescription());
		return convertView;
	}

	public static class ViewHolder {
		TextView txtStore;
		ImageView imgThumb;
		TextView txtDescription;
	}

}
