/*
 * Drives two tutorial activities through Robolectric and checks their slides, first-slide content,
 * navigation buttons and closing. The first test clicks through every slide, idling the main
 * looper after each click so the page change and button relabel that the click causes are applied
 * before the next check. The second test checks that Skip finishes the activity at once.
 */
package io.jalravan.android.activity.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import io.jalravan.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void showsItsSlidesAndDoneClosesIt() {
        InstagramNotificationsTutorialActivity activity = Robolectric.buildActivity(InstagramNotificationsTutorialActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Four slides means three Next clicks reach the last index, 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Follow the account", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.tutorial_background, null),
                ((ColorDrawable) activity.findViewById(R.id.layout_slide).getBackground()).getColor());

        Button next = activity.findViewById(R.id.nextButton);
        for (int i = 0; i < 3; i++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
            // Without idling, the page change posted by the click would not have run yet, and the
            // next label check would see stale text.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, pager.getCurrentItem());
        // On the last slide the same button reads Done and finishes the activity instead of
        // paging.
        assertEquals("Done", next.getText().toString());
        assertFalse(activity.isFinishing());
        next.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipClosesTheTutorial() {
        ManageAutoDownloadsTutorialActivity activity = Robolectric.buildActivity(ManageAutoDownloadsTutorialActivity.class).setup().get();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        activity.findViewById(R.id.skipButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
