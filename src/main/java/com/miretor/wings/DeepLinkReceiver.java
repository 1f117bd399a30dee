/*
 * Listens for the result broadcast of a deep-link dispatch and writes one log line per link: info
 * level on success, error level with the reported message otherwise.
 */
package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.airbnb.deeplinkdispatch.DeepLinkHandler;

/**
 * Logs each deep link that DeepLinkDispatch handled or failed to handle.
 */
public class DeepLinkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String uri = intent.getStringExtra(DeepLinkHandler.EXTRA_URI);
        // A broadcast without the success extra counts as a failure.
        if (intent.getBooleanExtra(DeepLinkHandler.EXTRA_SUCCESSFUL, false)) {
            Log.i("DeepLinkReceiver", "Opened deep link " + uri);
        } else {
            Log.e("DeepLinkReceiver", "Deep link " + uri + " failed: " + intent.getStringExtra(DeepLinkHandler.EXTRA_ERROR_MESSAGE));
        }
    }
}
