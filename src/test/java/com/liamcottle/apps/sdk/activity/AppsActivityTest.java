/*
 * Runs AppsActivity under Robolectric against a local StubServer and checks paging, the detail
 * screen with back navigation, and the error state. Replies arrive on other threads, so the
 * helpers poll. step sleeps briefly and then advances the main looper, and waitForTexts repeats
 * this until enough visible texts appear or about 250 rounds have passed. texts reads the visible
 * TextViews with a given id from the recycler view's laid-out children only.
 */
package com.liamcottle.apps.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.jalravan.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;
import unnamed.AppPreference;
import unnamed.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AppsActivityTest {

    private StubServer server;

    @Before
    public void pointAtTheStandIn() {
        // Runs before each test. The returned server supplies the base URL that the failure test
        // builds its bad address from.
        server = TestServer.start();
    }

    @Test
    public void listsTheServersAppsPageByPage() {
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        // two apps a page: the short first page reaches the list's end, which loads the second
        List<String> names = waitForTexts(activity, R.id.nameTextView, 3);
        assertEquals(List.of("Notes Stand-in", "Weather Stand-in", "Clock Stand-in"), names);
    }

    @Test
    public void aChosenAppShowsItsDetailAndBackShowsBothPagesAgain() {
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        waitForTexts(activity, R.id.nameTextView, 3);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Child 1 is the second app row, Weather, whose name the detail screen then shows as its
        // first name text.
        list.getChildAt(1).performClick();
        assertEquals("What's new in v2.0", waitForTexts(activity, R.id.titleTextView, 1).get(0));
        assertEquals("Weather Stand-in", texts(activity, R.id.nameTextView).get(0));

        // Going back must show all three names again, both pages, not just the first page.
        activity.onBackPressed();
        assertEquals(List.of("Notes Stand-in", "Weather Stand-in", "Clock Stand-in"), waitForTexts(activity, R.id.nameTextView, 3));
    }

    @Test
    public void aFailedListOffersARetry() {
        // Points the apps API at /missing/ under the server's base URL, which this test expects to
        // fail loading.
        AppPreference.APPS_API.setValue(server.getBaseUrl() + "/missing/");
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        TextView empty = activity.findViewById(android.R.id.empty);
        // Polls up to 250 steps of 20 ms each, about 5 seconds, until the empty view turns visible
        // with the error text.
        for (int i = 0; i < 250 && empty.getVisibility() != View.VISIBLE; i++) {
            step();
        }
        assertTrue(empty.getText().toString().startsWith("Something went wrong: "));
        assertTrue(empty.getText().toString().endsWith("Tap to retry."));
    }

    private static List<String> waitForTexts(AppsActivity activity, int id, int count) {
        List<String> found = texts(activity, id);
        // Stops early once count texts are found. After 250 rounds it returns whatever it has, so
        // the caller's assertEquals reports a short list instead of hanging.
        for (int i = 0; i < 250 && found.size() < count; i++) {
            step();
            found = texts(activity, id);
        }
        return found;
    }

    private static void step() {
        try {
            // The real sleep gives background threads time to post their results. idleFor then
            // runs the main-looper tasks due within the next 20 ms.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes an unchecked exception, so the test fails instead of going on
            // with a half-loaded list.
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static List<String> texts(AppsActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Only visible views count, so rows that hide this id add no empty entries.
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
