package com.bralaria.babysamples.ui;

/**
 * A screen that shares its coupons, each known by its id; the details dialogs call it.
 */
public interface SocialActivity {
    void shareViaFacebook(long id);

    void shareViaTwitter(long id);

    void sendAEmail(long id);

    /**
     * This is the text copied for the coupon, which the long-press copy item puts on the
     * clipboard.
     */
    String getClipboardInformation(long id);

    void goToWeb(long id);
}
