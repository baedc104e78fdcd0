/*
 * Stand-in for the app's interstitial loader holder (the ads SDK, play-services-ads, is not in this
 * build): b is the loaded ad, c the task to run once it closes; neither is ever set.
 */
package com.google.ads.mediation;

public final class d_2 {
    public Object b;
    public Runnable c;
}
