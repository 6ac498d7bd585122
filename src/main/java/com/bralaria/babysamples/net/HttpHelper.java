package com.bralaria.babysamples.net;

import android.util.Log;

import com.bralaria.babysamples.util.IOUtils;

import java.io.IOException;
import java.net.URL;

public class HttpHelper {

    /**
     * Reads what the URL answers, through java.net.URL so that any scheme with a handler works.
     *
     * @return the body, or null when it cannot be read
     */
    public static String execute(String url) {
        try {
            // MalformedURLException is an IOException, so a bad URL also ends in null here.
            return IOUtils.convertStreamToString(new URL(url).openStream());
        } catch (IOException e) {
            Log.w("HttpHelper", "could not read " + url, e);
            return null;
        }
    }
}
