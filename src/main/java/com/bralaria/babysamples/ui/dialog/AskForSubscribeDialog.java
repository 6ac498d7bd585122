/*
 * Shows a two-button prompt that invites the user to join the mailing list. Subscribe opens a
 * ContactologyDialog on the same fragment manager. No thanks stores false under the
 * "ask_for_subscribe" preference.
 */
package com.bralaria.babysamples.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bralaria.babysamples.util.PrefsManager;
import com.mitatec.freestuff.R;

/**
 * Invites the user to the mailing list: join opens its form, no thanks stops the invitations.
 */
public class AskForSubscribeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.subscribe)
                .setMessage(R.string.join_our_mailing_list)
                .setPositiveButton(R.string.subscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is shown on the activity's fragment manager rather than as a child,
                        // so it stays up after this dialog closes itself on the click.
                        new ContactologyDialog().show(getFragmentManager(), ContactologyDialog.DIALOG_ID);
                    }
                })
                .setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // PrefsManager.is also reads an unset key as false. The stored false
                        // therefore differs from never having answered only for a reader that
                        // passes true as the default.
                        PrefsManager.getInstance(getActivity()).setBoolean("ask_for_subscribe", false);
                    }
                })
                .create();
    }
}
