package com.miretor.wings;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;
import com.airbnb.deeplinkdispatch.DeepLinkHandler;

import java.util.Collections;

/**
 * Receives the app's links and hands each to the activity whose @DeepLink pattern it matches, with the
 * link's first path segment as "prefix" and its query as "params"; DeepLinkReceiver hears the outcome.
 */
@DeepLinkHandler({AppDeepLinkModule.class})
public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null && !uri.getPathSegments().isEmpty()) {
            getIntent().putExtra("prefix", uri.getPathSegments().get(0)).putExtra("params", uri.getEncodedQuery());
        }
        new BaseDeepLinkDelegate(Collections.singletonList(new AppDeepLinkModuleLoader())).dispatchFrom(this);
        finish();
    }
}
