/*
 * Stand-in for the Facebook SDK's start (a sign-in service's client; the real one needs the
 * Facebook app id of an installed Instagram app and throws without it). It does nothing.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
