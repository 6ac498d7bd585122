/*
 * Reads and writes booleans, longs and strings in the app's default SharedPreferences. Every
 * getInstance call wraps that same file, so a value set through one wrapper is seen by all others.
 * Each setter commits before returning.
 */
package com.bralaria.babysamples.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences (where Contactology writes too).
 */
public class PrefsManager {
    private final SharedPreferences mPrefs;

    private PrefsManager(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PrefsManager getInstance(Context context) {
        // A new wrapper is made on every call; the values stay shared because they live in the one
        // default preferences file.
        return new PrefsManager(context);
    }

    public boolean is(String key) {
        // A key that was never set reads as false.
        return is(key, false);
    }

    public boolean is(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread before returning.
        mPrefs.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        return mPrefs.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        mPrefs.edit().putLong(key, value).commit();
    }

    /**
     * @return the saved text, or null when the key was never set
     */
    public String get(String key) {
        return mPrefs.getString(key, null);
    }

    public void set(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }
}
