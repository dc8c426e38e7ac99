package com.belbelix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Process;

public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * Gets an activity from a context.
     *
     * @param context The context to check.
     * @return The activity that relates to this context or null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        Context currentContext = context;
        // Unwrap wrapper layers until an Activity appears; null input or a chain ending in a
        // non-wrapper base context returns null.
        while (currentContext instanceof ContextWrapper) {
            if (currentContext instanceof Activity) {
                return (Activity) currentContext;
            }
            currentContext = ((ContextWrapper) currentContext).getBaseContext();
        }
        return null;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Uses this process's pid and uid, so it reports whether this app itself holds the
        // permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
