package com.bralaria.babysamples.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mitatec.freestuff.R;

/**
 * One lesson image, inflated fresh each time getView is called.
 */
class ImagePart implements Part {

    private final int mDrawable;
    private final LayoutInflater mContext;

    public ImagePart(LayoutInflater context, int drawable) {
        mDrawable = drawable;
        mContext = context;
    }

    @Override
    public View getView() {
        // The lesson_image layout root must be an ImageView or this cast fails.
        ImageView imageView = (ImageView) mContext.inflate(R.layout.lesson_image, null);
        imageView.setImageResource(mDrawable);
        return imageView;
    }

    @Override
    public String toString() {
        return "ImagePart{" +
                "mDrawable=" + mDrawable +
                '}';
    }
}
