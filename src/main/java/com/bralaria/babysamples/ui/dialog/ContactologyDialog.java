/*
 * Collects a first name and an email address and hands them to Contactology for registration. It
 * pre-fills the email from the first Google account on the device and the name from the contact
 * whose email equals that address. Any values saved in preferences then override both fields. The
 * OK button validates the fields, starts the Contactology task, closes the dialog and saves the
 * entered values. Cancel clears the fields and closes the dialog.
 */
package com.bralaria.babysamples.ui.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralaria.babysamples.contactology.Contactology;
import com.bralaria.babysamples.util.Constants;
import com.bralaria.babysamples.util.PrefsManager;
import com.mitatec.freestuff.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactologyDialog extends DialogFragment {

    public static final String DIALOG_ID = "contactology_dialog";
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AccountManager am = AccountManager.get(getActivity());
        Account[] accounts = am.getAccounts();
        String email = null;
        // Only the first account of type com.google is used. If there is none, email stays null
        // and the contact lookup is skipped.
        for (Account account : accounts) {
            if ("com.google".equals(account.type)) {
                email = account.name;
                break;
            }
        }
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.contactology_registration, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.enter_registration_data)
                .setView(viewDialog)
                .create();

        final EditText firstNameTxt = (EditText) viewDialog.findViewById(R.id.first_name);
        final EditText emailTxt = (EditText) viewDialog.findViewById(R.id.email);
        if (email != null) {
            emailTxt.setText(email);
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Email._ID,
                    "display_name",
            };
            // Finds the contact rows whose email data equals the account address, reading only the
            // row id and the display name.
            Cursor c = getActivity().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    projection,
                    ContactsContract.CommonDataKinds.Email.DATA1 + "= ?",
                    new String[]{email},
                    null);
            if (c != null && c.moveToFirst()) {
                String name = c.getString(c.getColumnIndex("display_name"));
                // Skips a display name that is itself a valid email, since contacts without a name
                // often show their address there.
                if (name != null && !isValidEmail(name.trim())) {
                    firstNameTxt.setText(name.trim());
                }
            }
            if (c != null) {
                c.close();
            }
        }

        // Saved preferences are applied after the account and contact values, so a name or email
        // the user entered before wins over the ones found on the device.
        PrefsManager prefs = PrefsManager.getInstance(getActivity());
        String firstName = prefs.get(Constants.FIRST_NAME);
        String savedEmail = prefs.get(Constants.EMAIL);

        if (firstName != null) {
            firstNameTxt.setText(firstName);
        }
        if (savedEmail != null) {
            emailTxt.setText(savedEmail);
        }

        View okButton = viewDialog.findViewById(R.id.registration_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On invalid input, checkData has already marked the faulty field. The dialog
                // stays open so the user can correct it.
                if (!checkData(getActivity(), firstNameTxt, emailTxt)) {
                    Toast.makeText(getActivity(), R.string.error_data_invalid, Toast.LENGTH_LONG).show();
                    return;
                }
                StringBuilder sb = Contactology.buildContactologyString(firstNameTxt.getText().toString().trim(),
                        emailTxt.getText().toString().trim());

                // The task gets the trimmed values. The untrimmed field text is what gets saved,
                // and it comes back as the pre-fill next time.
                new Contactology(getActivity(), sb).execute();
                dismiss();
                PrefsManager prefs = PrefsManager.getInstance(getActivity());
                prefs.set(Constants.FIRST_NAME, firstNameTxt.getText().toString());
                prefs.set(Constants.EMAIL, emailTxt.getText().toString());
            }
        });
        viewDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the fields does not touch preferences, so the saved values still come
                // back when the dialog opens again.
                firstNameTxt.setText("");
                emailTxt.setText("");
                dismiss();
            }
        });
        // Moves focus to OK when both fields are already filled, so the user can confirm right
        // away.
        if (firstNameTxt.getText().length() > 0 && emailTxt.getText().length() > 0) {
            okButton.requestFocus();
        }
        return dialog;
    }

    /**
     * Checks the email first and the name only if the email is valid. This way at most one field
     * shows an error and takes focus at a time.
     */
    private static boolean checkData(Context context, EditText firstNameTxt, EditText emailTxt) {
        boolean result = true;
        if (!isValidEmail(emailTxt.getText().toString().trim())) {
            result = false;
            emailTxt.setError(context.getString(R.string.invalid_email));
            emailTxt.requestFocus();
        } else if (firstNameTxt.getText().toString().trim().equals("")) {
            result = false;
            firstNameTxt.setError(context.getString(R.string.first_name_invalid));
            firstNameTxt.requestFocus();
        }
        return result;
    }

    private static boolean isValidEmail(String email) {
        Matcher matcher = EMAIL_PATTERN.matcher(email);
        return matcher.matches();
    }

}
