/*
 * A base tutorial screen. Subclasses call addSlide after super.onCreate, because the pager and
 * adapter exist only once onCreate here has run. The Next button's label follows the pager:
 * updateNextButton runs on every page change and every added slide.
 */
package io.jalravan.android.activity.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import io.jalravan.android.R;

import unnamed.FragmentTabAdapter;

/**
 * Pages through the slides a subclass adds in onCreate. Next moves on a slide; Skip, and Done on
 * the last slide, close the tutorial.
 */
public class TutorialActivity extends AppCompatActivity {

    /**
     * Open to subclasses; set to this activity in onCreate.
     */
    protected Context context;

    private FragmentTabAdapter adapter;
    private ViewPager viewPager;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_tutorial);

        viewPager = findViewById(R.id.viewpager);
        nextButton = findViewById(R.id.nextButton);
        adapter = new FragmentTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton();
            }
        });

        findViewById(R.id.skipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on while a later slide exists. On the last slide, or when there are no
                // slides at all, the button closes the screen.
                if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Appends the slide after the others, then refreshes the label, since the slide that was last
     * may no longer be last.
     */
    public void addSlide(Fragment fragment) {
        adapter.addFragment(fragment);
        updateNextButton();
    }

    private void updateNextButton() {
        // Example: with three slides, positions 0 and 1 show next and position 2 shows done. With
        // no slides the count minus one is -1, so the label is done.
        nextButton.setText(viewPager.getCurrentItem() < adapter.getCount() - 1 ? R.string.tutorial_next : R.string.tutorial_done);
    }
}
