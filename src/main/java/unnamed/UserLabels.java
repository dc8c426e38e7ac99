/*
 * Builds user labels: "@" plus the username, or for formatNameOrHandle a non-empty full name
 * before falling back to that handle. Both methods return null for a null user.
 */
package unnamed;

import android.text.TextUtils;

public class UserLabels {
    public static String formatHandle(User user) {
        String formatted = null;
        if (user != null) {
            formatted = "@" + user.getUsername();
        }
        return formatted;
    }

    public static String formatNameOrHandle(User user) {
        String formatted = null;
        if (user != null) {
            String name = user.getFullName();
            if (!TextUtils.isEmpty(name)) {
                formatted = name;
            } else {
                formatted = "@" + user.getUsername();
            }
        }
        return formatted;
    }
}
