/*
 * Stand-in for Crashlytics (Fabric's crash reporter, which can't be had here): logged exceptions
 * go to the device log only.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged exception", throwable);
    }
}
