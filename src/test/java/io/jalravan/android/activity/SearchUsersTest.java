/*
 * Robolectric tests for SearchUsersActivity. Before each test, alice signs in through the login
 * screen against TestServer. The tests then type into the FloatingSearchView through type, which
 * focuses the box and sets the text of its inner field. One test follows a query from the results
 * to the stored history, a tap on a result and the clear button. The other shows the stored
 * history on focus, searches an entry again, clears the history from the overflow menu, and turns
 * the history setting off.
 */
package io.jalravan.android.activity;

import static io.jalravan.android.activity.InstagramLoginActivityTest.signIn;
import static io.jalravan.android.activity.InstagramLoginActivityTest.waitFor;
import static io.jalravan.android.activity.UserPostsTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import io.jalravan.android.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPreference;
import unnamed.TestServer;
import unnamed.User;

/**
 * User search from the main screen's menu: results as the user types, the search history, a tap
 * on a result opens the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUsersTest {

    @Before
    public void signInAsAlice() {
        TestServer.start();
        final InstagramLoginActivity login = signIn("alice", "alice-pass");
        // No search starts until the login screen has queued its next activity, which shows that
        // the sign-in went through.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** Types into the focused search box, as the keyboard does. */
    static EditText type(FloatingSearchView searchView, String text) {
        // Focus is set first so the field behaves as it does with the keyboard up; setText then
        // delivers the text to the field as typing would.
        searchView.setSearchFocused(true);
        EditText input = searchView.findViewById(R.id.search_bar_text);
        input.setText(text);
        return input;
    }

    /**
     * The history suggestions list inside the search view, separate from the activity's results
     * list.
     */
    static RecyclerView suggestions(FloatingSearchView searchView) {
        return searchView.findViewById(R.id.suggestions_list);
    }

    @Test
    public void typingListsTheMatchesTheSearchKeyKeepsTheQueryATapOpensTheUserAndClearingEmptiesTheList() {
        SearchUsersActivity activity = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();
        FloatingSearchView searchView = activity.findViewById(R.id.search_view);
        final RecyclerView results = activity.findViewById(R.id.results);
        // The upper-case query DA still finds dave and only dave, so matching ignores case.
        EditText input = type(searchView, "DA");
        waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        assertEquals("@dave", ((TextView) results.getChildAt(0).findViewById(R.id.username)).getText().toString());

        // Pressing Enter stores the query exactly as typed, so the history holds the single entry
        // DA.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Collections.singletonList("DA"), AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.getStringList());

        results.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("dave", ((User) intent.getSerializableExtra("user")).getUsername());

        // The clear button empties the results and brings the empty view back.
        searchView.findViewById(R.id.clear_btn).performClick();
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void theHistoryShowsOnFocusATapSearchesAnEntryTheMenuClearsItAndTheSettingHidesIt() {
        // The history is seeded with erin first, then dave.
        AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.setValue(Arrays.asList("erin", "dave"));
        SearchUsersActivity activity = Robolectric.buildActivity(SearchUsersActivity.class).setup().get();
        FloatingSearchView searchView = activity.findViewById(R.id.search_view);
        searchView.setSearchFocused(true);
        final RecyclerView history = suggestions(searchView);
        waitFor(() -> history.getChildCount() == 2);
        // a tap on an entry searches it again
        for (int i = 0; i < history.getChildCount(); i++) {
            // The entry is picked by its text rather than by position, because the test does not
            // fix the order in which the history is shown.
            if (((TextView) history.getChildAt(i).findViewById(R.id.body)).getText().toString().equals("dave")) {
                history.getChildAt(i).performClick();
            }
        }
        final RecyclerView results = activity.findViewById(R.id.results);
        waitFor(() -> results.getChildCount() == 1);
        assertEquals("Dave Dune", ((TextView) results.getChildAt(0).findViewById(R.id.name)).getText().toString());

        searchView.findViewById(R.id.search_bar_overflow_menu).performClick();
        // choose, from UserPostsTest, picks the clear-history item from the overflow menu that was
        // just opened.
        choose(R.id.action_clear_history);
        assertTrue(AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.getStringList().isEmpty());

        AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.setValue(Arrays.asList("erin", "dave"));
        // With the history setting off, focusing the box shows no suggestions even though two
        // entries are stored.
        AppPreference.SEARCH_HISTORY_INSTAGRAM_USERS_ENABLED.setValue(false);
        searchView = Robolectric.buildActivity(SearchUsersActivity.class).setup().get().findViewById(R.id.search_view);
        searchView.setSearchFocused(true);
        assertEquals(0, suggestions(searchView).getAdapter().getItemCount());
    }
}
