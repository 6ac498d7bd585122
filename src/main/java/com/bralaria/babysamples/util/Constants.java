/*
 * Collects shared constants: screen names used as tracking labels, keys for a person's name, email
 * and postal code, identifiers for third-party services, and a market link to the app's store
 * page.
 */
package com.bralaria.babysamples.util;

public class Constants {

    /**
     * Screen names, used as tracking labels.
     */
    public static final String HOME = "home";
    public static final String GROCERY_COUPONS = "grocery coupons";
    public static final String CATALINA_COUPONS = "catalina coupons";
    public static final String FREE_SAMPLES_COUPONS = "free samples coupons";
    public static final String SUBSCRIPTION_PAGE = "subscription page";

    /**
     * Field keys for a person's contact details, kept apart from the screen labels above.
     */
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String EMAIL = "email";
    public static final String POSTAL_CODE = "postal_code";

    public static final String AIRPUSH_ID = "YOUR_AIRPUSH_APP_ID";
    public static final String AIRPUSH_API = "YOUR_AIRPUSH_API_KEY";

    public static final String ANALYTICS_ID = "UA-XXXXXXXX-X";
    /**
     * The market: scheme opens the app's details page in the store app rather than a browser.
     */
    public static final String URL_APP_ON_MARKET = "market://details?id=mk.g6.BabySamples&feature=search_result#?t=W251bGwsMSwxLDEsIm1rLmc2LkJhYnlTYW1wbGVzIl0.";
    public static final String ACT_APPS_SAVVY = "content/consume/home";
    public static final String SITE_ID_APP_SAVVY = "YOUR_APPS_SAVVY_SITE_ID";
    public static final String API_KEY_FLURRY_AGENT = "YOUR_FLURRY_API_KEY";

    /**
     * These two service identifiers are ints, unlike the string keys above.
     */
    public static final int SLING_LABS_PUBLISHER_ID = 0;
    public static final int SLING_LABS_APP_ID = 0;
}
