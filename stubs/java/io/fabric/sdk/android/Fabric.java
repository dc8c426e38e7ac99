/*
 * Stand-in for Fabric (the Fabric SDK can't be had here): takes the kits it is given, starts
 * nothing and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Starts none of the kits, where Fabric initializes each kit it is given.
     */
    public static void with(Context context, Kit... kits) {
    }
}
