/*
 * Shows one lesson and lets the user share it to Facebook or Twitter. The lesson comes from the
 * "lesson" extra and is loaded into a LessonView; its load callback swaps the progress indicator
 * for the options button, and a missing extra ends the activity with a toast. Sharing needs a
 * logged-in account. When there is none, the launch methods open Settings to configure one and set
 * a flag, and onResume retries the share once on return. The separate lesson_id extra chooses the
 * title and link that are shared.
 */
package com.bralaria.babysamples.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.babysamples.facebook.SharerListener;
import com.bralaria.babysamples.twitter.BaseAsyncTweet;
import com.bralaria.babysamples.twitter.BaseAuthChecker;
import com.bralaria.babysamples.ui.dialog.AskFacebookLoginDialog;
import com.bralaria.babysamples.ui.dialog.AskTwitterLoginDialog;
import com.bralaria.babysamples.ui.dialog.LessonOptionsFragment;
import com.bralaria.babysamples.util.ToastUtils;
import com.bralaria.babysamples.view.LessonView;
import com.mitatec.freestuff.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.SessionStore;

import twitter4j.Twitter;

public class LessonContent extends FragmentActivity implements LessonView.OnContentLoad, View.OnClickListener {
    /**
     * Int extra used by the options dialog and by sharing to look up the title and link through
     * MapLesson; -1 when absent.
     */
    public static final String LESSON_ID = "lesson_id";
    /**
     * Int extra holding a string resource id for the title bar.
     */
    public static final String LESSON_TITLE = "title";
    /**
     * Int extra naming the lesson content handed to LessonView.loadContent; -1 means it was not
     * supplied.
     */
    public static final String LESSON_RAW = "lesson";
    private AsyncFacebookRunner mAsyncFacebookRunner;
    private TwitterAuthChecker mTwitterCallback;
    private Facebook mFacebook;
    private View mProgressBar;
    private View mOptionsLesson;
    /**
     * Set when Settings is opened to configure an account, so onResume repeats the share once when
     * the user comes back.
     */
    private boolean mWentToFacebook;
    private boolean mWentToConfigureTwitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, because the window rejects feature requests
        // after content is added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.lesson_content);
        mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        mAsyncFacebookRunner = new AsyncFacebookRunner(mFacebook);
        mTwitterCallback = new TwitterAuthChecker();
        mProgressBar = findViewById(R.id.title_refresh_progress);
        mOptionsLesson = findViewById(R.id.title_options_lesson);
        // The progress bar starts visible only on a fresh start, not when recreated with retained
        // state.
        if (getLastNonConfigurationInstance() == null)
            showProgress(true);
        TextView titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(getIntent().getIntExtra(LESSON_TITLE, 0));
        ImageView imageHome = (ImageView) findViewById(R.id.title_home_btn);
        imageHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(LessonContent.this, HomeActivity.class);
                startActivity(intent);
            }
        });
        int lessonId = getIntent().getIntExtra(LESSON_RAW, -1);
        if (lessonId == -1) {
            Toast.makeText(this, R.string.error_loading_lesson, Toast.LENGTH_LONG).show();
            finish();
        } else {
            setProgressBarIndeterminateVisibility(true);
            LessonView lessonView = (LessonView) findViewById(R.id.lesson_view);
            lessonView.setOnContentLoad(this);
            lessonView.loadContent(lessonId);
        }
    }

    protected void onResume() {
        super.onResume();
        // Each flag is cleared after one retry, so later resumes do not share again; if setup
        // failed, the retry simply shows the login dialog again.
        if (mWentToFacebook) {
            shareViaFacebook();
            mWentToFacebook = false;
        }
        if (mWentToConfigureTwitter) {
            shareViaTwitter();
            mWentToConfigureTwitter = false;
        }
    }

    /**
     * Called by LessonView once its content is ready.
     */
    public void onContentLoad(LessonView lessonView) {
        showProgress(false);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_options_lesson:
                FragmentManager fm = getSupportFragmentManager();
                // Uses lesson_id, not the "lesson" extra used for loading the content.
                int lessonId = getIntent().getIntExtra(LESSON_ID, -1);
                LessonOptionsFragment.newInstance(lessonId).show(fm, LessonOptionsFragment.DIALOG_ID);
                break;
        }
    }

    /**
     * The progress bar and the options button are never visible at the same time.
     */
    private void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mOptionsLesson.setVisibility(!show ? View.VISIBLE : View.GONE);
    }


    public void launchFacebook() {
        Intent intent = new Intent(this, Settings.class);
        intent.putExtra("configure_facebook", true);
        startActivity(intent);
        mWentToFacebook = true;
    }

    public void shareViaFacebook() {

        // Restores the saved session into the Facebook object before checking it; without a valid
        // session the user is asked to log in instead of a post being made.
        SessionStore.restore(this, mFacebook);
        if (mFacebook.isSessionValid())
            postToFacebookWall();
        else {
            new AskFacebookLoginDialog().show(getSupportFragmentManager(), AskFacebookLoginDialog.DIALOG_ID);
        }
    }

    public void shareViaTwitter() {
        // Checks Twitter authorization in the background; TwitterAuthChecker receives the answer.
        new BaseAuthChecker(LessonContent.this, mTwitterCallback).execute();
    }


    private void postToFacebookWall() {
        int lessonId = getIntent().getIntExtra(LESSON_ID, -1);
        Bundle parameters = new Bundle();
        parameters.putString("message", getString(MapLesson.getTitle(lessonId)));
        parameters.putString("description", getString(R.string.facebook_ad));
        parameters.putString("link", MapLesson.getLessonLink(lessonId));
        // Posts the lesson title, an ad line and the lesson link to the user's own feed
        // asynchronously; SharerListener receives the outcome.
        mAsyncFacebookRunner.request("me/feed", parameters,
                "POST", new SharerListener(this), new Object());
    }

    public void launchTwitter() {
        Intent intent = new Intent(this, Settings.class);
        intent.putExtra("configure_twitter", true);
        startActivity(intent);
        mWentToConfigureTwitter = true;
    }

    /**
     * Handles BaseAuthChecker's result codes: 0 tweets the lesson title and link, 1 asks the user
     * to log in, and 2 or 3 show a network error toast; any other code does nothing.
     */
    private class TwitterAuthChecker implements BaseAuthChecker.OnAuthCheckerResult {
        public void onAuthChecker(int result, Twitter twitter) {
            switch (result) {
                case 0: // authorized, post the tweet
                    int lessonId = getIntent().getIntExtra(LESSON_ID, -1);
                    new BaseAsyncTweet(LessonContent.this,
                            getString(MapLesson.getTitle(lessonId)) + " " + MapLesson.getLessonLink(lessonId)
                    ).execute();
                    break;
                case 1: // not logged in
                    new AskTwitterLoginDialog().show(getSupportFragmentManager(), AskTwitterLoginDialog.DIALOG_ID);
                    break;
                case 2: // failures
                case 3:
                    ToastUtils.showErrorToast(LessonContent.this, R.string.network_problems_twitter);
            }
        }
    }
}
