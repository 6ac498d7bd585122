/*
 * Home dashboard that inflates a set of buttons and sends each one to its screen: four screens and
 * settings open with request code 0, and the mailing-list button shows a subscription dialog
 * instead.
 */
package com.bralaria.babysamples.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralaria.babysamples.ui.dialog.ContactologyDialog;
import com.mitatec.freestuff.R;

public class DashboardFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Each id listed here must exist in fragment_dashboard, because configureButtons sets
        // listeners on the found view directly; buttons not listed get no listeners.
        configureButtons(root, R.id.home_btn_free_samples, R.id.home_btn_grocery_coupons, R.id.catalina_coupons,
                R.id.home_btn_lesson_list, R.id.home_btn_mailing_list, R.id.home_btn_settings);
        return root;
    }

    private void configureButtons(View root, int... res) {
        // Click and long click on each button both go to the same handler.
        for (int resId : res) {
            root.findViewById(resId).setOnClickListener(this);
            root.findViewById(resId).setOnLongClickListener(this);
        }
    }

    public void onClick(View view) {
        handleClick(view);
    }

    /**
     * A long press acts like a tap; returning true consumes it, so no ordinary click follows when
     * the finger is lifted.
     */
    public boolean onLongClick(View view) {
        handleClick(view);
        return true;
    }

    /**
     * Views whose id matches no case are ignored.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.home_btn_free_samples:
                startActivityForResult(new Intent(getActivity(), SamplesCouponsList.class), 0);
                break;
            case R.id.home_btn_grocery_coupons:
                startActivityForResult(new Intent(getActivity(), GroceryCouponsList.class), 0);
                break;
            case R.id.catalina_coupons:
                startActivityForResult(new Intent(getActivity(), CatalinaActivity.class), 0);
                break;
            case R.id.home_btn_lesson_list:
                startActivityForResult(new Intent(getActivity(), LessonList.class), 0);
                break;
            case R.id.home_btn_mailing_list:
                new ContactologyDialog().show(getFragmentManager(), ContactologyDialog.DIALOG_ID);
                break;
            case R.id.home_btn_settings:
                startActivityForResult(new Intent(getActivity(), Settings.class), 0);
                break;
        }
    }
}
