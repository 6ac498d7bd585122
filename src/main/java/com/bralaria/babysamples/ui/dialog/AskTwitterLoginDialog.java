/*
 * Asks the user whether to set up a Twitter account, in an alert dialog with a Twitter title, icon
 * and message. The positive button passes the work to the host activity by calling its
 * launchTwitter method. The negative button only closes the dialog.
 */
package com.bralaria.babysamples.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bralaria.babysamples.ui.CatalinaActivity;
import com.bralaria.babysamples.ui.CouponsList;
import com.bralaria.babysamples.ui.LessonContent;
import com.mitatec.freestuff.R;

public class AskTwitterLoginDialog extends DialogFragment {

    public static final String DIALOG_ID = "ask_for_twitter";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.twitter)
                .setIcon(R.drawable.ic_dialog_twitter)
                .setMessage(R.string.no_tw_account_configured_yet)
                .setPositiveButton(R.string.configure_and_tweet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The host's type decides the call, and the first of the three classes
                        // that matches is used. Under any other host activity the button just
                        // closes the dialog.
                        if (getActivity() instanceof CouponsList) {
                            ((CouponsList) getActivity()).launchTwitter();
                        } else if (getActivity() instanceof LessonContent) {
                            ((LessonContent) getActivity()).launchTwitter();
                        } else if (getActivity() instanceof CatalinaActivity) {
                            ((CatalinaActivity) getActivity()).launchTwitter();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
