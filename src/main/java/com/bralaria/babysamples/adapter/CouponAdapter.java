/*
 * Base list adapter for the coupon screens: it owns the backing list, the inflater and a UI-thread
 * handler, and leaves row building, item ids and multiple-selection mode to subclasses. Data
 * enters only through updateAdapter or clear, both of which redraw the list; subclasses call
 * setImage and setCode from getView to fill shared row parts.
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

import com.bralaria.babysamples.util.BitmapHelper;
import com.bralaria.babysamples.util.BitmapObserver;
import com.mitatec.freestuff.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CouponAdapter<T> extends BaseAdapter {
	/**
	 * Owned by the adapter and never replaced, so updateAdapter copies elements in rather than
	 * keeping the caller's list.
	 */
	private final List<T> mList = new ArrayList<T>();
	private final LayoutInflater mInflater;
	private Context mContext;
	private final Handler mUiHandler;

	protected CouponAdapter(final Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mUiHandler = new Handler();
	}

	public LayoutInflater getInflater() {
		return mInflater;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(final int position) {
		return mList.get(position);
	}

	@Override
	public abstract long getItemId(int i);

	@Override
	public abstract View getView(int i, View convertView, ViewGroup viewGroup);

  public abstract void setMultipleMode(boolean enabled);

	/**
	 * Replaces the list items with the given coupons
	 * 
	 * @param coupons
	 */
	public void updateAdapter(final List coupons) {
		mList.clear();
		mList.addAll(coupons);
		notifyDataSetChanged();
	}

	/**
	 * Displays promotion code
	 * 
	 * @param view
	 * @param code
	 */
	void setCode(final View view, final String code) {
		final TextView txtCode = (TextView) view
				.findViewById(R.id.code);
		txtCode.setVisibility(View.VISIBLE);
		txtCode.setText(code);
	}

	/**
	 * A null URL and a null bitmap from the helper both end with the dialer icon as the
	 * placeholder.
	 */
	void setImage(final String url, final ImageView imgThumb) {
		Bitmap bm = null;
		if (url != null) {
			final BitmapObserver observer = new BitmapObserver(imgThumb,
					url, mUiHandler);
			bm = BitmapHelper.getInstance().getBitmap(url, observer,
					mContext);
		}
		if (bm != null) {
			imgThumb.setImageBitmap(bm);
		} else {
			imgThumb.setImageResource(android.R.drawable.ic_dialog_dialer);
		}
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

}
