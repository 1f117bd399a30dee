/*
 * Forwards each broadcast to a new CustomCampaignTrackingReceiver, so the referrer is handled the
 * same way through either receiver.
 */
package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the received broadcast on to CustomCampaignTrackingReceiver
 */
public class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new CustomCampaignTrackingReceiver().onReceive(context, intent);
        }
    }
