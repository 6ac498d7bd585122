/*
 * Asks the user whether to set up a Facebook account, in an alert dialog with a Facebook title,
 * icon and message. The positive button passes the work to the host activity by calling its
 * launchFacebook method. The negative button only closes the dialog.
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

public class AskFacebookLoginDialog extends DialogFragment {

    public static final String DIALOG_ID = "ask_for_facebook";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.facebook_account)
                .setIcon(R.drawable.ic_dialog_facebook)
                .setMessage(R.string.no_fb_account_configured_yet)
                .setPositiveButton(R.string.configure_and_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The host's type decides the call, and the first of the three classes
                        // that matches is used. Under any other host activity the button just
                        // closes the dialog.
                        if (getActivity() instanceof CouponsList) {
                            ((CouponsList) getActivity()).launchFacebook();
                        } else if (getActivity() instanceof LessonContent) {
                            ((LessonContent) getActivity()).launchFacebook();
                        } else if (getActivity() instanceof CatalinaActivity) {
                            ((CatalinaActivity) getActivity()).launchFacebook();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
