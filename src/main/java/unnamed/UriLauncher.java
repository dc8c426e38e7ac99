package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Launches a Uri.
 */
public class UriLauncher {
    /**
     * Opens the URI in a viewer; any failure is ignored.
     */
    public static void launchUri(Context context, String uri) {
        // Any exception, from the conversion or from startActivity when no viewer exists, is
        // swallowed.
        try {
            String url = org.apache.commons.lang3.StringUtils.strip(uri, null);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {}
    }
}
