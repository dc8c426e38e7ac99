/*
 * Stores a Context that subclasses such as FileStorage use for toasts, media scans and starting
 * activities.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("CommitPrefEdits")
public class ContextBase {

    /**
     * Public and never reassigned here; FileStorage casts it to Activity when navigating to login,
     * so the Context a subclass gets may need to be an Activity.
     */
    public Context context;

    public ContextBase(Context context) {
        this.context = context;
    }
}
