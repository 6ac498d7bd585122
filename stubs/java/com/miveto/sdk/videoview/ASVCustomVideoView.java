package com.miveto.sdk.videoview;

import android.content.Context;
import android.widget.VideoView;

/**
 * Stand-in for the ad SDK's missing ASVCustomVideoView class: a VideoView measured at the size
 * it is given.
 */
public class ASVCustomVideoView extends VideoView {

	private int width, height;

	public ASVCustomVideoView(Context context) {
		super(context);
	}

	public void setDimensions(int w, int h) {
		width = w;
		height = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
}
