/*
 * Shows long toasts with an icon beside the message. The error and success variants use fixed
 * drawables, and the custom variant takes any drawable. All three go through one helper, which
 * finds the first TextView in the toast's view and sets the icon as its left compound drawable.
 */
package com.bralaria.babysamples.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatec.freestuff.R;

public class ToastUtils {

    public static void showCustomToast(Context c, int msg, int image){
        showToast(c, msg, Toast.LENGTH_LONG, image);
    }

    public static void showErrorToast(Context c, int msg){
        showToast(c, msg, Toast.LENGTH_LONG, R.drawable.error);
    }

    public static void showSuccessToast(Context c, int msg){
        showToast(c, msg, Toast.LENGTH_LONG, R.drawable.ok);
    }

    private static void showToast(Context c, int msg, int length, int image){
        Toast t = Toast.makeText(c, msg, length);
        // If the view is not a ViewGroup or has no TextView child, the toast still shows, only
        // without the icon.
        if (t.getView() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) t.getView();
            for (int i=0 ; i< group.getChildCount() ; i++ ){
                if (group.getChildAt(i) instanceof TextView) {
                    TextView tv = (TextView) group.getChildAt(i);
                    Drawable d = c.getResources().getDrawable(image);
                    tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                    // A 10 pixel gap between the icon and the text.
                    tv.setCompoundDrawablePadding(10);
                    break;
                }
            }
        }
        t.show();
    }

}
