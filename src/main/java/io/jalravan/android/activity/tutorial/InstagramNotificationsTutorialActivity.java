package io.jalravan.android.activity.tutorial;

import android.os.Bundle;

import io.jalravan.android.fragment.SlideFragment;

import android.support.v4.content.ContextCompat;

/**
 * Four slides, shown in the order added, all on the same background colour. Each takes a title, a
 * description, an image and a colour.
 */
public class InstagramNotificationsTutorialActivity extends TutorialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(SlideFragment.newInstance(context.getString(2131558914), context.getString(2131558913), 2131165913, ContextCompat.getColor(context, 2131034174)));
        addSlide(SlideFragment.newInstance(context.getString(2131558916), context.getString(2131558915), 2131165914, ContextCompat.getColor(context, 2131034174)));
        addSlide(SlideFragment.newInstance(context.getString(2131558918), context.getString(2131558917), 2131165915, ContextCompat.getColor(context, 2131034174)));
        addSlide(SlideFragment.newInstance(context.getString(2131558912), context.getString(2131558911), 2131165912, ContextCompat.getColor(context, 2131034174)));
    }
}
