/*
 * Stand-in for Fabric's Kit (the Fabric SDK can't be had here): a part that Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    protected Context context;

    protected void onStart(Context context) {
        this.context = context;
    }
}
