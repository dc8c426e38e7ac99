/*
 * Wraps a context but reports a fixed package name from getPackageName, while other calls go to
 * the wrapped base.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public class InstagramContext extends ContextWrapper {
    public InstagramContext(Context base) {
        super(base);
    }

    @Override
    public String getPackageName() {
        return "com.instagram.android";
    }
}
