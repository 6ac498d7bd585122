/*
 * Adds a long-press menu with copy, e-mail, Facebook and Twitter items, and turns each choice into
 * a share of the coupon whose id the list row carries. The share texts come from abstract hooks
 * that each subclass fills from its own coupons. A Facebook share posts to the wall once a
 * restored session is valid; a Twitter share checks the saved account in the background and tweets
 * when it is accepted. When either account is missing, a dialog appears and the id is remembered.
 * After launchFacebook or launchTwitter has opened Settings, onResume repeats the share with that
 * id.
 */
package com.bralaria.babysamples.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.bralaria.babysamples.contactology.FacebookContactology;
import com.bralaria.babysamples.facebook.SharerListener;
import com.bralaria.babysamples.twitter.BaseAsyncTweet;
import com.bralaria.babysamples.twitter.BaseAuthChecker;
import com.bralaria.babysamples.ui.dialog.AskFacebookLoginDialog;
import com.bralaria.babysamples.ui.dialog.AskTwitterLoginDialog;
import com.bralaria.babysamples.util.PrefsManager;
import com.bralaria.babysamples.util.ToastUtils;
import com.mitatec.freestuff.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.SessionStore;

import twitter4j.Twitter;

/**
 * A screen of coupons, each known by its id, that shares them: by e-mail, on Facebook and on
 * Twitter, from the long-press menu and from the details dialogs. The coupon lists and the
 * Catalina screen extend it.
 */
public abstract class CouponSharingActivity extends CommonActivity implements SocialActivity {

    static final int COPY_CLIPBOARD = 6576;
    private static final int EMAIL_IT = 5463;
    private static final int SEND_TO_FACEBOOK = 5432;
    private static final int SEND_TO_TWITTER = 2323;
    /**
     * These ids are remembered for the share that onResume retries after Settings returns.
     */
    private long mFacebookId = 0;
    private long mTwitterId = 0;
    private Facebook mFacebook;
    private AsyncFacebookRunner mAsyncFacebookRunner;
    private TwitterAuthChecker mTwitterCallback;
    /**
     * Set when Settings was opened to sign in, so the next onResume retries the pending share once
     * and then clears the flag.
     */
    private boolean mWentToFacebook;
    private boolean mWentToConfigureTwitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
        mAsyncFacebookRunner = new AsyncFacebookRunner(mFacebook);
        mTwitterCallback = new TwitterAuthChecker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the user came back without signing in, shareViaFacebook finds no valid session and
        // shows the login dialog again.
        if (mWentToFacebook) {
            shareViaFacebook(mFacebookId);
            mWentToFacebook = false;
        }
        if (mWentToConfigureTwitter) {
            shareViaTwitter(mTwitterId);
            mWentToConfigureTwitter = false;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, COPY_CLIPBOARD, 0, R.string.copy_url_to_clipboard);
        menu.add(0, EMAIL_IT, 0, R.string.email_it);
        menu.add(0, SEND_TO_FACEBOOK, 0, R.string.post_to_facebook);
        menu.add(0, SEND_TO_TWITTER, 0, R.string.tweet_it);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast assumes the menu was registered on an AdapterView. Its id is the adapter's row
        // id, which the hooks treat as the coupon id.
        AdapterView.AdapterContextMenuInfo informationCoupon = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        long id = informationCoupon.id;
        switch (item.getItemId()) {
            case COPY_CLIPBOARD:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(getClipboardInformation(id));
                break;
            case EMAIL_IT:
                sendAEmail(id);
                break;
            case SEND_TO_FACEBOOK:
                shareViaFacebook(id);
                break;
            case SEND_TO_TWITTER:
                shareViaTwitter(id);
                break;
        }
        return super.onContextItemSelected(item);
    }

    public void sendAEmail(long id) {
        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);
        email.addCategory(Intent.CATEGORY_DEFAULT);
        email.setType("text/html");
        email.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject(id) + " - CouponKim");
        StringBuilder body = new StringBuilder(getEmailBody(id)).append("<br/><br/>");
        appendMarketLink(body);
        // Html.fromHtml turns the HTML body, footer included, into styled text before it is put in
        // as the message.
        email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.toString()));
        try {
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            // When no app handles ACTION_SEND with this type, the user gets a toast instead of a
            // crash.
            ToastUtils.showErrorToast(this, R.string.no_email_clients);
        }
    }

    public abstract void goToWeb(long id);

    public abstract String getClipboardInformation(long id);

    protected abstract String getTweet(long id);

    protected abstract String getLinkFacebook(long id);

    protected abstract String getDescriptionCoupon(long id);

    protected abstract String getEmailSubject(long id);

    protected abstract String getEmailBody(long id);

    protected abstract String getFacebookText(long id);

    @Override
    public void shareViaFacebook(long id) {
        // Reloads any saved session into mFacebook first, so a sign-in completed in Settings is
        // seen here.
        SessionStore.restore(this, mFacebook);
        if (mFacebook.isSessionValid()) {
            postToFacebookWall(getFacebookText(id), id);
        } else {
            new AskFacebookLoginDialog().show(getSupportFragmentManager(), AskFacebookLoginDialog.DIALOG_ID);
            // Kept for onResume, which retries the share after launchFacebook.
            mFacebookId = id;
        }
    }

    void appendMarketLink(StringBuilder builder) {
        builder.append("--<br/>").append("<a href='").append(getString(R.string.market_link)).append("'>");
        builder.append(getString(R.string.email_footer)).append("</a>");
    }

    private void postToFacebookWall(String text, long id) {
        Bundle parameters = new Bundle();
        // Html.fromHtml(...).toString() strips the markup from the text and the description, so
        // only their plain text is posted.
        parameters.putString("message", Html.fromHtml(text).toString());
        parameters.putString("picture", "http://i.imgur.com/FA5YL.png");
        parameters.putString("description", Html.fromHtml(getDescriptionCoupon(id)).toString());
        parameters.putString("link", getLinkFacebook(id));
        // Posts to the user's feed asynchronously, and SharerListener reports the result.
        mAsyncFacebookRunner.request("me/feed", parameters, "POST", new SharerListener(this), new Object());
        // While this preference is unset, every wall post also requests the user's profile ("me")
        // for FacebookContactology.
        if (!PrefsManager.getInstance(this).is("already_sent_to_contactology")) {
            mAsyncFacebookRunner.request("me", new FacebookContactology(this));
        }
    }

    @Override
    public void shareViaTwitter(long id) {
        // The id goes to two places: the field, for a retry from onResume after launchTwitter, and
        // the callback, which tweets the coupon once the check ends.
        mTwitterId = id;
        mTwitterCallback.setId(id);
        new BaseAuthChecker(this, mTwitterCallback).execute();
    }

    public void launchFacebook() {
        Intent intent = new Intent(this, Settings.class);
        intent.putExtra("configure_facebook", true);
        startActivity(intent);
        // Set after startActivity so that returning to this screen from Settings triggers the
        // retry in onResume.
        mWentToFacebook = true;
    }

    public void launchTwitter() {
        Intent intent = new Intent(this, Settings.class);
        intent.putExtra("configure_twitter", true);
        startActivity(intent);
        mWentToConfigureTwitter = true;
    }

    private class TwitterAuthChecker implements BaseAuthChecker.OnAuthCheckerResult {
        /**
         * Set before each check so that onAuthChecker tweets the coupon the check was started for.
         */
        private long id;

        private void setId(long id) {
            this.id = id;
        }

        @Override
        public void onAuthChecker(int result, Twitter twitter) {
            // 0: authorized, 1: needs login, 2 and 3: network or response errors
            switch (result) {
                case 1:
                    new AskTwitterLoginDialog().show(getSupportFragmentManager(), AskTwitterLoginDialog.DIALOG_ID);
                    break;
                case 2:
                case 3:
                    ToastUtils.showErrorToast(CouponSharingActivity.this, R.string.network_problems_twitter);
                    break;
                case 0:
                    // The tweet task rereads the stored token rather than using the verified
                    // client passed in.
                    new BaseAsyncTweet(CouponSharingActivity.this, getTweet(id)).execute();
                    break;
            }
        }
    }
}
