package com.miretor.wings.ui.international;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.ui.DialogFragmentActivity;
import com.yuborexpress.customer.R;

public class CountryInterListActivity extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the slide-up entry animation applies to this activity.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_inter_list_view);

        // The window draws under the status bar. The toolbar padding below keeps the toolbar
        // content beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (toolbar != null) {
            // Top padding equal to the status bar height keeps the title out from under the
            // translucent status bar.
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.country_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Slide-down matches the slide-up entry. The fragment uses the same pair when an item
            // is picked.
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
