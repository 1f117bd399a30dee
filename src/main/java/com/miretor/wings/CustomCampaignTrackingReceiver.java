/*
 * Handles the install referrer broadcast. The referrer extra is saved to preferences, URL-decoded
 * and read as query parameters. When it names a recipient, RecipientActivateActivity opens with
 * that recipient's ID.
 */
package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miretor.wings.ui.RecipientActivateActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Receives install referrer broadcast from PlayStore
 */
public class CustomCampaignTrackingReceiver extends BroadcastReceiver {


    /**
     * Stores the referrer and opens recipient activation when the referrer points to a recipient
     *
     * @param context Context
     * @param intent  Intent
     */
    public void handleReferrer(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i("YEES", "IT WORKS!!!" + referrer);

        // The raw, still-encoded referrer is saved before any parsing, so it is stored even when
        // no activation follows.
        PreferenceUtils.setReferrer(context, referrer);
        try {
            // Example: utm_source%3Drecipient%26utm_content%3D17 decodes to
            // utm_source=recipient&utm_content=17.
            String referrerStr = URLDecoder.decode(referrer, "UTF-8");
            Map<String, String> referrerHash = ApiUtils.parseQueryString(referrerStr);
            // Only a recipient source that also has a utm_content value opens activation, and that
            // value becomes the id extra.
            if ("recipient".equals(referrerHash.get("utm_source")) && referrerHash.containsKey("utm_content")) {
                Intent activationIntent = new Intent(context, RecipientActivateActivity.class);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context.
                activationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activationIntent.putExtra("is_deep_link_flag", true);
                activationIntent.putExtra("id", referrerHash.get("utm_content"));
                context.startActivity(activationIntent);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleReferrer(context, intent);
        Log.i("YES", "IT WORKS!!");
    }


}
