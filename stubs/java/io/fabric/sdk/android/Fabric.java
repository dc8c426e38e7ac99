/*
 * Stand-in for Fabric (the Fabric SDK can't be had here): starts the kits it is given and reports
 * nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context.getApplicationContext());
        }
    }
}
