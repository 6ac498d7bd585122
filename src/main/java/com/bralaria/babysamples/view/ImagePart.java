/*
 * A lesson part showing one drawable: each getView call inflates a fresh ImageView from the
 * lesson_image layout and sets the stored drawable resource on it.
 */
package com.bralaria.babysamples.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mitatec.freestuff.R;

class ImagePart implements Part {

    private final int mDrawable;
    private final LayoutInflater mInflater;

    public ImagePart(LayoutInflater inflater, int drawable) {
        mDrawable = drawable;
        mInflater = inflater;
    }

    @Override
    public View getView() {
        // Inflated with no parent, so the caller adds it to its own container.
        ImageView imageView = (ImageView) mInflater.inflate(R.layout.lesson_image, null);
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
