/*
 * Sets up the collections screen: it inflates the layout, installs the toolbar as the action bar
 * with an up arrow when one is available, and loads a banner ad into the container view.
 */
package io.jalravan.android.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import io.jalravan.android.R;

import unnamed.BaseActivity;

public class CollectionsActivity extends BaseActivity {

    private LinearLayout adContainer;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);

        adContainer = findViewById(R.id.container);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        adManager.loadBanner(adContainer);
    }
}
