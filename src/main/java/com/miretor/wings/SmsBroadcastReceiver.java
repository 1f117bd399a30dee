/*
 * Watches incoming SMS and posts the first message that matches an app filter to the default
 * EventBus as a Message with sender and body.
 */
package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.miretor.wings.data.Message;

import org.greenrobot.eventbus.EventBus;

public class SmsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data  = intent.getExtras();

        if (data == null) {
            return;
        }
        Object[] pdus = (Object[]) data.get("pdus");
        if (pdus == null) {
            return;
        }
        for(Object pdu : pdus){


            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);

            String messageBody = smsMessage.getMessageBody();
            String sender = smsMessage.getOriginatingAddress();
            // A message matches when the sender contains "Wing" or the body contains "Verify
            // with:". The method returns after the first match, so later matching parts are not
            // posted.
            if (sender != null && sender.contains("Wing") || (messageBody != null && messageBody.contains("Verify with:"))){
                Message message = new Message(sender, messageBody);
                EventBus.getDefault().post(message);
                return;
            }

        }
    }
}
