/*
 * Shows a dialog with a fixed title and message telling the user that new content was found. It
 * sets no buttons.
 */
package com.bralaria.babysamples.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class NewContentDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("New content")
                .setMessage("We found new content. Want to load it now?")
                .create();
    }
}
