/*
 * Shows the country-code list screen with a toolbar whose up arrow closes it, sliding in from
 * below on open and back down on close.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.yuborexpress.customer.R;

/**
 * Hosts PhoneCodeListFragment, which returns the tapped country as the "countryItem" result
 * extra.
 */
public class PhoneCodeListActivity extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the slide_up entry animation, with the previous screen
        // held by stay, applies when this screen opens.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_code_list_view);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.country_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Set right after onBackPressed so the closing uses slide_down instead of the default
            // transition, and returning true marks the item as handled.
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
