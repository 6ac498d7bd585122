/*
 * Renders code coupons in rows showing thumbnail, store, promotion code and description, with list
 * storage, inflater and image loading inherited from CouponAdapter. setMultipleMode flips a flag
 * and forces a redraw, and getView reads that flag for every row to show or hide the row's
 * checkbox.
 */
package com.bralaria.babysamples.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.babysamples.model.CodeCoupon;
import com.mitatec.freestuff.R;

/**
 * Coupons adapter shows a List of code coupons. Use updateAdapter(List) in
 * order to update the data set.
 * 
 */
public class CodeCouponAdapter extends CouponAdapter<CodeCoupon> {
  /**
   * False until setMultipleMode is called, so checkboxes start hidden.
   */
  private boolean mMultipleMode;

	public CodeCouponAdapter(final Context context) {
		super(context);
	}

  @Override public long getItemId(int position) {
    return getItem(position).getId();
  }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CodeCoupon code = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.codes_coupons_row, null);
			viewHolder.imgCoupon = (ImageView) convertView
					.findViewById(R.id.thumb);
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.store);
			viewHolder.txtCode = (TextView) convertView
					.findViewById(R.id.code);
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
		setImage(code.getThumb(), viewHolder.imgCoupon);
		// txtCode itself carries the id that setCode looks up, so setCode acts on this same view
		// and makes it visible.
		setCode(viewHolder.txtCode, code.getCode());
		viewHolder.txtTitle.setText(code.getStore());
		// fromHtml strips markup to plain text, then each two-backslash-and-quote sequence becomes
		// a plain quote, so Save \\"now\\" reads Save "now".
		viewHolder.txtDescription
				.setText(Html.fromHtml(code.getDescription())
						.toString().replace("\\\\\"", "\""));
		return convertView;
	}

  @Override public void setMultipleMode(boolean enabled) {
    mMultipleMode = enabled;
    notifyDataSetChanged();
  }

  public static class ViewHolder {
		private ImageView imgCoupon;
		private TextView txtTitle;
		private TextView txtDescription;
		private TextView txtCode;
	}
}
