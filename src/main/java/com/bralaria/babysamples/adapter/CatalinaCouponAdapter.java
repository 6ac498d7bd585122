/*
 * Feeds a list view with catalina coupons, one row per coupon showing a thumbnail and its title.
 * The adapter reads straight from the list it was given, so getCount, getItem and getItemId all
 * index that same list. getView recycles rows through a holder kept in the row's tag and asks the
 * shared bitmap helper for each image, falling back to a placeholder drawable. updateCoupons swaps
 * in a new list.
 */
package com.bralaria.babysamples.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.babysamples.model.CatalinaCoupon;
import com.bralaria.babysamples.util.BitmapHelper;
import com.bralaria.babysamples.util.BitmapObserver;
import com.mitatec.freestuff.R;

import java.util.List;

/**
 * The {@link android.widget.ListAdapter} for the list of catalina coupons
 */
public class CatalinaCouponAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<CatalinaCoupon> mList;
	private final Context mContext;
	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that builds the
	 * adapter; each BitmapObserver is handed this handler.
	 */
	private final Handler mUiHandler;

	private static class ViewHolder {
		ImageView imgCoupon;
		TextView txtDetails;
	}

	/**
	 * CatalinaCouponAdapter constructor requires {@link List} of
	 * {@link CatalinaCoupon}
	 * 
	 * @param context
	 * 
	 * @param coupons
	 */
	public CatalinaCouponAdapter(final Context context,
			final List<CatalinaCoupon> coupons) {
		inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, not copied, so later changes to it show up in
		// getCount on the next redraw.
		mList = coupons;
		mContext = context;
		mUiHandler = new Handler();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(final int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return mList.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CatalinaCoupon coupon = (CatalinaCoupon) getItem(position);
		ViewHolder holder;
		// A null convertView means there is no row to recycle: inflate one and cache its two child
		// views in the tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.catalina_coupons_row, null);
			holder.imgCoupon = (ImageView) convertView
					.findViewById(R.id.image_catalina_coupon);
			holder.txtDetails = (TextView) convertView
					.findViewById(R.id.lbl_catalina_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bitmap bm = null;
		// A null image URL skips the lookup and leaves bm null, so the placeholder is shown.
		if (coupon.getImgUrl() != null) {
			BitmapObserver observer = new BitmapObserver(holder.imgCoupon,
					coupon.getImgUrl(), mUiHandler);
			bm = BitmapHelper.getInstance().getBitmap(coupon.getImgUrl(),
					observer, mContext);
		}
		// The image is set on every call because a recycled row still shows the previous coupon's
		// image.
		if (bm != null) {
			holder.imgCoupon.setImageBitmap(bm);
		} else {
			holder.imgCoupon
					.setImageResource(R.drawable.coupon_thumb_place_holder);
		}
		holder.txtDetails.setText(coupon.getTitle());
		return convertView;
	}

	/**
	 * updateCoupons updates the field mList with new {@link List} of
	 * {@link CatalinaCoupon}
	 * 
	 * @param catalinaCoupons
	 */
	public void updateCoupons(final List<CatalinaCoupon> catalinaCoupons) {
		// Only the reference changes; no notifyDataSetChanged is issued here, and a null list
		// would make getCount throw.
		mList = catalinaCoupons;
	}
}
