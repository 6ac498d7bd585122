/*
 * Base activity for the app's screens. In onCreate it fetches the shared preferences manager for
 * subclasses to use. Every setContentView copies the activity title into the layout's title view
 * when one exists. A click on the home button returns to HomeActivity.
 */
package com.bralaria.babysamples.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralaria.babysamples.util.Analytics;
import com.bralaria.babysamples.util.PrefsManager;
import com.mitatec.freestuff.R;

public class CommonActivity extends Analytics implements View.OnClickListener {

    protected PrefsManager mPrefsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefsManager = PrefsManager.getInstance(getApplicationContext());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        TextView title = (TextView) findViewById(R.id.title_view);
        if (title != null) {
            title.setText(getTitle());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_home_btn:
                Intent intent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP finishes the activities above an existing HomeActivity instead of
                // stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
}
