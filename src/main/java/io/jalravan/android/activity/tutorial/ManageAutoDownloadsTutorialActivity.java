package io.jalravan.android.activity.tutorial;

import android.os.Bundle;

import io.jalravan.android.fragment.SlideFragment;

import android.support.v4.content.ContextCompat;

/**
 * Three slides in the order added, all sharing one background colour.
 */
public class ManageAutoDownloadsTutorialActivity extends TutorialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(SlideFragment.newInstance(context.getString(2131558922), context.getString(2131558921), 2131165917, ContextCompat.getColor(context, 2131034174)));
        addSlide(SlideFragment.newInstance(context.getString(2131558924), context.getString(2131558923), 2131165918, ContextCompat.getColor(context, 2131034174)));
        addSlide(SlideFragment.newInstance(context.getString(2131558920), context.getString(2131558919), 2131165916, ContextCompat.getColor(context, 2131034174)));
    }
}
