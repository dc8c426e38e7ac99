/*
 * Builds a six-slide tutorial about live-stream notifications on top of the base tutorial
 * activity, adding one slide fragment per step, each pairing a numbered title and description
 * string with the matching numbered image and the app accent color.
 */
package io.jalravan.android.activity.tutorial;

import android.os.Bundle;

import io.jalravan.android.R;
import io.jalravan.android.fragment.SlideFragment;
import android.support.v4.content.ContextCompat;

public class InstagramLiveStreamNotificationsTutorialActivity extends TutorialActivity
{
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// Base setup runs first; the inherited context field supplies every string and color below
		// and is read only after this call.
		super.onCreate(savedInstanceState);

        // Slide one; the next five calls repeat this pattern with suffixes 2 through 6, keeping
        // title, description and drawable numbers in step.
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_livestream_notification_title_1), context.getString(R.string.tutorial_instagram_livestream_notification_desc_1), R.drawable.t_live_1, ContextCompat.getColor(context, R.color.app_accent)));
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_livestream_notification_title_2), context.getString(R.string.tutorial_instagram_livestream_notification_desc_2), R.drawable.t_live_2, ContextCompat.getColor(context, R.color.app_accent)));
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_livestream_notification_title_3), context.getString(R.string.tutorial_instagram_livestream_notification_desc_3), R.drawable.t_live_3, ContextCompat.getColor(context, R.color.app_accent)));
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_livestream_notification_title_4), context.getString(R.string.tutorial_instagram_livestream_notification_desc_4), R.drawable.t_live_4, ContextCompat.getColor(context, R.color.app_accent)));
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_livestream_notification_title_5), context.getString(R.string.tutorial_instagram_livestream_notification_desc_5), R.drawable.t_live_5, ContextCompat.getColor(context, R.color.app_accent)));
        // A seventh slide would need its own title, description and drawable resources.
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_instagram_livestream_notification_title_6), context.getString(R.string.tutorial_instagram_livestream_notification_desc_6), R.drawable.t_live_6, ContextCompat.getColor(context, R.color.app_accent)));
	}
}
