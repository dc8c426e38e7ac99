/*
 * Stand-in for AdMob's AdSize (play-services-ads is not served here).
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
