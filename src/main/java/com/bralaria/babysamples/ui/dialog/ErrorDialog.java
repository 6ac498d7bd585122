/*
 * Shows a message with an error icon and a close button; newInstance carries the text to
 * onCreateDialog through the fragment's arguments.
 */
package com.bralaria.babysamples.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.mitatec.freestuff.R;

/**
 * Shows an error message with a button that closes it.
 */
public class ErrorDialog extends DialogFragment {
    private static final String MESSAGE = "message";

    /**
     * The message goes into the arguments bundle, not a field, because the framework keeps
     * arguments when it re-creates the fragment, for example after a rotation.
     */
    public static ErrorDialog newInstance(String message) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.error)
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton(R.string.close, null)
                .create();
    }
}
