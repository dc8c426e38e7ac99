/*
 * Opens profiles or posts in the app with a fixed package name, and copies a media caption to the
 * clipboard with toast feedback. Each open method first sends a view intent restricted to that
 * package. If no activity handles it and fallback is allowed, it resends an unrestricted view
 * intent for a web URL. A second failure is swallowed, so callers get no signal either way.
 * openProfile and openPost always allow the fallback.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import io.jalravan.android.R;

public final class InstagramIntents {
    /**
     * Builds a new list with two package names on every call, so callers may modify it.
     */
    public static final List<String> getInstagramPackages() {
        List<String> packages = new ArrayList<>();
        packages.add("com.instagram.android");
        packages.add("com.gbinstagram");
        return packages;
    }

    public static void openProfile(Context context, String username) {
        openProfileWithFallback(context, username, true);
    }

    public static void openPost(Context context, String shortCode) {
        openPostWithFallback(context, shortCode, true);
    }

    public static void openProfileWithFallback(Context context, String username, boolean allowFallback) {
        // Null or empty usernames return without starting anything.
        if (TextUtils.isEmpty(username)) {
            return;
        }

        Intent appIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("https://www.instagram.com/_u/%s/", username)));
        // Restricting the intent to one package makes startActivity throw
        // ActivityNotFoundException when that app cannot handle it, which triggers the fallback.
        appIntent.setPackage("com.instagram.android");

        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            if (!allowFallback) {
                return;
            }

            // Without setPackage, any installed handler for the web URL can open it.
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("https://www.instagram.com/%s/", username)));

            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException webError) {
                return;
            }
        }
    }

    public static void openPostWithFallback(Context context, String shortCode, boolean allowFallback) {
        // Null or empty short codes return silently, matching the profile variant.
        if (TextUtils.isEmpty(shortCode)) {
            return;
        }

        Intent appIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("https://www.instagram.com/p/%s/", shortCode)));
        appIntent.setPackage("com.instagram.android");

        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            if (!allowFallback) {
                return;
            }

            // The fallback uses the same URL as the app intent and differs only in having no
            // package restriction.
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("https://www.instagram.com/p/%s/", shortCode)));

            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException webError) {
                return;
            }
        }
    }

    public static void copyCaption(Context context, MediaItem item) {
        // A null item returns without any toast, unlike a missing or empty caption, which shows
        // the no-caption toast.
        if (item == null) {
            return;
        }

        Caption caption = item.getCaption();
        if (caption == null) {
            Toast.makeText(context, R.string.ig_no_caption, Toast.LENGTH_SHORT).show();
            return;
        }

        String text = caption.getText();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(context, R.string.ig_no_caption, Toast.LENGTH_SHORT).show();
            return;
        }

        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null clipboard service shows the copy-failed toast instead of throwing.
        if (manager != null) {
            ClipData data = ClipData.newPlainText("Caption", text);
            manager.setPrimaryClip(data);
            Toast.makeText(context, R.string.ig_caption_copied, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.ig_copy_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
