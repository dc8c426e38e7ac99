/*
 * Helpers shared by the activity tests for finding visible text on a screen or in a dialog,
 * clicking it, and draining the main looper afterwards. collect is the single tree walk behind
 * textViews, texts, withText and allWithText: it goes depth first in child order and skips every
 * view that is not VISIBLE together with everything under it. click, dialog and press combine a
 * wait (waitFor from the login test), a lookup and settle, so callers see the effects of posted
 * work before they assert.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Finding what the user sees on a screen, and pressing it. */
final class Ui {

    /**
     * The constructor is private, so the class is never instantiated and is used only through its
     * static methods.
     */
    private Ui() {
    }

    /** The shown views (under root) that are TextViews with this id, in layout order. */
    static List<TextView> textViews(View root, int id) {
        List<TextView> found = new ArrayList<>();
        collect(root, id, null, found);
        return found;
    }

    /**
     * Gives the texts of textViews in the same layout order, so index 0 is the first visible
     * match.
     */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(root, id)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The first shown TextView under root whose text is this text, or null. */
    static TextView withText(View root, String text) {
        List<TextView> found = allWithText(root, text);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Passing id 0 turns off the id filter, so every visible TextView whose whole text equals this
     * text matches.
     */
    static List<TextView> allWithText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, 0, text, found);
        return found;
    }

    /**
     * An id of 0 matches any id and a null text matches any text; a view must pass both filters to
     * be added.
     */
    private static void collect(View view, int id, String text, List<TextView> found) {
        // Pruning here hides the whole subtree of a GONE or INVISIBLE view, so text on a hidden
        // tab or page is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (id == 0 || view.getId() == id)
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            found.add((TextView) view);
        }
        // Children are visited in index order, which gives the layout order that callers rely on
        // when they take the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    /** Waits for a shown view with this text in the activity and clicks it. */
    static void click(final Activity activity, final String text) {
        waitFor(() -> withText(activity.getWindow().getDecorView(), text) != null);
        // The view is looked up again because the wait keeps only whether a match exists, not the
        // match itself.
        clickable(withText(activity.getWindow().getDecorView(), text)).performClick();
        settle();
    }

    /** The view itself or the nearest parent that takes clicks. */
    static View clickable(View view) {
        // Climbs until a view with a click listener is found; when none is found, the topmost view
        // whose parent is no longer a View is returned. For example, the title inside a list row
        // yields the row.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Idles the main looper for a moment, for work posted by a click. */
    static void settle() {
        // Five idle passes also run work that earlier passes posted; longer chains of posted work
        // are not drained.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String snackbar(Activity activity) {
        List<String> texts = texts(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        // The last match in layout order is taken, so when several snackbars are present the
        // newest one is read; null when there is none.
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** Waits for a material dialog with this title or content to show. */
    static MaterialDialog dialog(final String text) {
        waitFor(() -> {
            // Only the latest dialog is examined, so an older dialog with the same text does not
            // end the wait.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof MaterialDialog && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Repeats the check so that a failure names the missing text in its message.
        assertNotNull(text, withText(dialog.getWindow().getDecorView(), text));
        return dialog;
    }

    /** Whether a dialog showing now has this text. */
    static boolean showing(String text) {
        // Unlike dialog, this looks at every dialog shown so far that is still showing, not only
        // the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        // Settling lets the button's posted work, such as dismissing the dialog or saving a
        // choice, finish before the caller checks its effect.
        settle();
    }
}
