/*
 * Asks the user to rate the app. The positive button opens the app's market page, and the negative
 * button records a preference flag. The neutral button only closes the dialog.
 */
package com.bralaria.babysamples.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bralaria.babysamples.util.PrefsManager;
import com.bralaria.babysamples.util.ToastUtils;
import com.mitatec.freestuff.R;

public class RateAppDialog extends DialogFragment {

    public static final String DIALOG_ID = "rate_app";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.market_icon)
                .setTitle(R.string.rate_our_app_title)
                .setMessage(R.string.rate_our_app_content)
                .setPositiveButton(R.string.rate_our_app_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showErrorToast(getActivity(), R.string.couldnt_load_market);
                        }
                    }
                })
                .setNegativeButton(R.string.rate_our_app_already, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets the second_time_app_is_launched flag to true in preferences when
                        // the user says they have already rated the app.
                        PrefsManager.getInstance(getActivity()).setBoolean("second_time_app_is_launched", true);
                    }
                })
                .setNeutralButton(R.string.rate_our_app_later, null)
                .create();
    }
}
