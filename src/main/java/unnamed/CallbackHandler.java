/*
 * Base callback whose five notification hooks do nothing, so a subclass overrides only the ones it
 * needs and any other call just returns.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

/**
 * Callback whose handlers do nothing by default.
 */
public class CallbackHandler {
    public void notifyMessage(final String message, final Bundle data) {}

    public void notifyReady(final Bundle data) {}

    public void notifyEvent(final int code, final Bundle data) {}

    public void notifyEventWithUri(final int code, final Uri uri, final boolean scanned, final Bundle data) {}

    public void notifyExtraMessage(final String message, final Bundle data) {}
}
