/*
 * Builds a four-slide tutorial once TutorialActivity's onCreate has run, adding one SlideFragment
 * each for the follow, notify, receive and access steps in that order. Every slide has its own
 * title and description strings and its own drawable. All four share the tutorial_background
 * colour, resolved through ContextCompat from the inherited context field.
 */
package io.jalravan.android.activity.tutorial;

import android.os.Bundle;

import io.jalravan.android.fragment.SlideFragment;

import android.support.v4.content.ContextCompat;
import io.jalravan.android.R;

public class InstagramNotificationsTutorialActivity extends TutorialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Strings and the colour are resolved here, so the slide's arguments carry plain text and
        // a colour int rather than resource ids.
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_notifications_follow_title), context.getString(R.string.tutorial_instagram_notifications_follow_desc), R.drawable.tutorial_instagram_notifications_follow, ContextCompat.getColor(context, R.color.tutorial_background)));
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_notifications_notify_title), context.getString(R.string.tutorial_instagram_notifications_notify_desc), R.drawable.tutorial_instagram_notifications_notify, ContextCompat.getColor(context, R.color.tutorial_background)));
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_notifications_receive_title), context.getString(R.string.tutorial_instagram_notifications_receive_desc), R.drawable.tutorial_instagram_notifications_receive, ContextCompat.getColor(context, R.color.tutorial_background)));
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_notifications_access_title), context.getString(R.string.tutorial_instagram_notifications_access_desc), R.drawable.tutorial_instagram_notifications_access, ContextCompat.getColor(context, R.color.tutorial_background)));
    }
}
