/*
 * Builds a three-slide tutorial once TutorialActivity's onCreate has run, adding one SlideFragment
 * each for the profile, select and list steps in that order. Every slide pairs its own title,
 * description and drawable with the shared tutorial_background colour resolved through
 * ContextCompat.
 */
package io.jalravan.android.activity.tutorial;

import android.os.Bundle;

import io.jalravan.android.fragment.SlideFragment;

import android.support.v4.content.ContextCompat;
import io.jalravan.android.R;

public class ManageAutoDownloadsTutorialActivity extends TutorialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Strings are resolved before the slide is built, so each slide stores plain text rather
        // than resource ids.
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_manage_auto_downloads_profile_title), context.getString(R.string.tutorial_manage_auto_downloads_profile_desc), R.drawable.tutorial_manage_auto_downloads_profile, ContextCompat.getColor(context, R.color.tutorial_background)));
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_manage_auto_downloads_select_title), context.getString(R.string.tutorial_manage_auto_downloads_select_desc), R.drawable.tutorial_manage_auto_downloads_select, ContextCompat.getColor(context, R.color.tutorial_background)));
        addSlide(SlideFragment.newInstance(context.getString(R.string.tutorial_manage_auto_downloads_list_title), context.getString(R.string.tutorial_manage_auto_downloads_list_desc), R.drawable.tutorial_manage_auto_downloads_list, ContextCompat.getColor(context, R.color.tutorial_background)));
    }
}
