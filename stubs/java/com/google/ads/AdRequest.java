package com.google.ads;

/**
 * Stand-in for the ad network's ad request: carries nothing.
 */
public class AdRequest {
}
