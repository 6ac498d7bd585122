/*
 * Sets the subscribe layout, calls track for the subscription page and shows ContactologyDialog.
 */
package com.bralaria.babysamples.ui;

import android.os.Bundle;

import com.bralaria.babysamples.ui.dialog.ContactologyDialog;
import com.bralaria.babysamples.util.Constants;
import com.mitatec.freestuff.R;

/**
 * The subscribe screen that the first launch opens: it shows the mailing-list form.
 */
public class SubscribeBabySamples extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe);
        track(Constants.SUBSCRIPTION_PAGE);
        // The fragment manager restores a shown dialog when the screen is recreated, so the dialog
        // is added only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            new ContactologyDialog().show(getSupportFragmentManager(), ContactologyDialog.DIALOG_ID);
        }
    }
}
