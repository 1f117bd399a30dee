/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads string
 * fields from the payload and reports the push log as received through the injected UserService
 * when a push_log_id is present. It then picks one of four builders: a plain notification that
 * opens HomeActivity, an order-success or driver-assignment notification keyed by order ID, or a
 * notification with up to three buttons that each open ActionPushActivityNew. The builders share
 * one sequence: content intent, optional picture loaded with Picasso, icon and colour, channel
 * creation on Android O and later, then notify. onCreate must inject userService before any
 * message is handled.
 */
package com.miretor.wings;

import android.accounts.AccountManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.data.RefreshEvent;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ActionPushActivityNew;
import com.miretor.wings.ui.AssignDriverActivity;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.OrderSuccessActivity;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Receives Firebase push messages and shows the matching notifications.
 *
 */
public class MyGcmListenerService extends FirebaseMessagingService {
        /**
         * Filled by the Dagger component in onCreate; read only by the task that
         * sendPushLogReceived builds.
         */
        @Inject
        UserService userService;
        /**
         * Reports the push log ID to the server with status "received". It returns early when the
         * account authenticator is not valid, so such devices send nothing.
         */
        private void sendPushLogReceived(final Long pushLogId) {
            AccountManager manager = AccountManager.get(getApplicationContext());
            boolean validAuth = AccountUtils.isAuthenticatorValid(manager);
            if (!validAuth) {
                return;
            }

            // Results only reach the log: both failure and success are recorded with Log.d, and
            // nothing retries the report.
            MyRoboAsyncTask updateTask = new MyRoboAsyncTask(WingApplication.getApplication()) {
                @Override
                public Object call() throws IOException, JSONException {
                    // Checked again inside the task, so a device with a valid authenticator but no
                    // account skips the request.
                    if (AccountUtils.getFirstAccount(MyGcmListenerService.this) != null) {
                        userService.sendPushLogStatus(pushLogId, "received");
                    }
                    return null;
                }
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    Log.d("Wing", "Push Log UNSuccessfully update (ReceivED) exception......");
                }

                @Override
                protected void onSuccess(Object result) {
                    super.onSuccess(result);
                    Log.d("Wing", "Push Log Successfully update (ReceivED) ......");
                }
            };
            updateTask.execute();
        }



        /**
         * Returns a new ARGB_8888 bitmap the size of the input, with everything outside a centred
         * circle left transparent. The radius is half the width, so a 100x60 image gets a circle
         * of radius 50 centred at (50,30), which is cut off at top and bottom. A square image
         * gives a full disc.
         */
        private Bitmap makeCircleBitmap(Bitmap bitmap) {
            Bitmap output = Bitmap.createBitmap(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint.setAntiAlias(true);

            // Starts the output fully transparent, so pixels outside the circle stay see-through.
            canvas.drawARGB(0, 0, 0, 0);
            // Only the circle's coverage matters to the later SRC_IN pass; the colour itself does
            // not show in the result.
            paint.setColor(0xff424242);

            // draw the circle mask, then keep only the bitmap pixels inside it
            canvas.drawCircle(bitmap.getWidth() / 2,
                    bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
            // Must be set after the circle is drawn. Set earlier, the circle itself would be
            // masked against the empty canvas and nothing would remain.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The source and destination rects are the same, so the image is copied 1:1 without
            // scaling.
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }

        @Override
        public void onCreate() {
            // Injection happens here, before any message is handled, because sendPushLogReceived
            // dereferences userService.
            super.onCreate();
            ((WingApplication) WingApplication.getApplicationCtx()).getApplicationComponent().inject(this);
        }

        /**
         * Called when message is received.
         *
         * @param message message received
         */
        @Override
        public void onMessageReceived(RemoteMessage message) {
            super.onMessageReceived(message);
            // Every payload value is a string, and an absent key gives null. The builders treat
            // null as empty text or as no image, through TextUtils.isEmpty.
            Map<String, String> data = message.getData();

            String messageBody = data.get("message");
            String messageTitle = data.get("title");
            String messageImage = data.get("img_large");
            String messageType = data.get("type");
            // Stays null when the payload has no order_id, which routes a message without actions
            // to the default notification.
            Long orderId = null;

            String largeImageUrl = "";
            String thumbImageUrl = "";

            if (data.containsKey("order_id")) {
                // order_id must be a decimal number; for example "42" gives 42.
                orderId = Long.valueOf(data.get("order_id"));
            }
            if (data.containsKey("img_large")) {
                //image
                largeImageUrl = data.get("img_large");
                if (TextUtils.isEmpty(largeImageUrl)) {
                    messageImage = data.get("img_large");
                }
            }
            if (data.containsKey("img_thumb")) {
                //image
                thumbImageUrl = data.get("img_thumb");
            }

            Long pushLogId = null;


            if (data.containsKey("push_log_id")) {

                pushLogId = Long.valueOf(data.get("push_log_id"));
                // The receipt report starts before any notification is built, so it goes out
                // whatever the later branches do.
                sendPushLogReceived(pushLogId);
            }


            try {
                if (!TextUtils.isEmpty("type")) {
                    // A message without an actions key gets a notification without buttons, chosen
                    // by order ID and type. A message with actions gets button actions.
                    if (!data.containsKey("actions") || TextUtils.isEmpty("actions")) {

                        // Example: order_id 42 with the awaiting-confirmation type text takes this
                        // branch. The same order with any other type falls to the assign-driver
                        // branch, and a missing or non-positive order_id gives the default
                        // notification.
                        if(orderId != null && orderId > 0 && FetchItemStatus.AWAITING_CONFIRMATION.getText().equals(messageType)){

                            // If the type matches but this package check fails, neither else
                            // branch runs, so no notification is shown for the message.
                            if (Helper.isPackageActive(getApplicationContext(), "com.yuborexpress.customer")) {
                                showOrderSuccessNotification(messageBody, messageTitle, orderId, messageType, largeImageUrl);

                            }
                        }else if (orderId != null && orderId > 0) {
                            showAssignDriverNotification(messageBody, orderId, messageType, largeImageUrl);

                        } else {
                            showDefaultNotification(messageBody, largeImageUrl);
                        }
                    } else {
                        // The action fields stay raw strings here; showActionNotification splits
                        // them. The code value is passed on as the order number.
                        String actions = data.get("actions");
                        String actionTitles = data.get("action_titles");
                        String orderCode = data.get("code");
                        // orderId may be null in this branch; showActionNotification then falls
                        // back to request code 0.
                        showActionNotification(messageBody, messageImage, messageTitle, orderId, messageType, actions, actionTitles, orderCode, pushLogId, thumbImageUrl);
                    }
                }
            } catch (NumberFormatException ne) {
                // Only NumberFormatException is caught here. It is printed, and the message
                // produces no further output.
                ne.printStackTrace();
            }
        }


        @Override
        public void onNewToken(String token) {
            // Runs when Firebase issues a new registration token. It returns early unless the
            // account authenticator is valid.
            super.onNewToken(token);
            Log.d("NEW_TOKEN=%s", "new token received");
            AccountManager manager = AccountManager.get(getApplicationContext());
            boolean validAuth = AccountUtils.isAuthenticatorValid(manager);
            if (!validAuth) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
        }

        private Intent createActionIntent() {
            // Each button gets a fresh intent, so one button's extras and action never overwrite
            // another's.
            return new Intent(this, ActionPushActivityNew.class);
        }

        /**
         * Create and show a simple notification containing the received GCM message.
         *
         * @param message FCM message received.
         */
        private void showDefaultNotification(String message, String imageUrl) {

            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP closes activities above an existing HomeActivity in the task, instead of
            // stacking another instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 without UPDATE_CURRENT: the intent carries no extras, so reusing a
            // matching PendingIntent changes nothing. FLAG_IMMUTABLE is required from Android 12
            // on.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(getString(R.string.notification_title))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            // A fixed ID of 0 means each new default notification replaces the previous one rather
            // than adding another.
            final int NOTIFICATION_ID = 0;
            NotificationCompat.BigTextStyle nStyle = new NotificationCompat.BigTextStyle().bigText(message);


            // With no image URL, or when loading fails, the long text style is used; otherwise the
            // picture style is used. Picasso's get() loads synchronously, which is allowed because
            // Firebase calls onMessageReceived off the main thread.
            if (TextUtils.isEmpty(imageUrl)) {
                notificationBuilder.setStyle(nStyle);
            } else {
                try {
                    Bitmap picture = Picasso.with(getApplicationContext()).load(imageUrl).get();
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));

                } catch (IOException e) {
                    e.printStackTrace();
                    notificationBuilder.setStyle(nStyle);
                }
            }


            // Since android Oreo notification channel is needed.
            int iconResource = R.drawable.ic_tutsi;
            int currentapiVersion = Build.VERSION.SDK_INT;
            notificationBuilder.setSmallIcon(iconResource);
            notificationBuilder.setColor(Color.parseColor("#252947"));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // getSystemService can return null, and then nothing is shown.
            if (notificationManager != null) {
                // From API 26 a notification posted to a channel that does not exist is not shown.
                // Re-creating an existing channel ID does not make a duplicate.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            getString(R.string.notification_title),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        }


        /**
         * Create and show a simple notification containing the received GCM message.
         *
         * @param message FCM message received.
         */
        private void showAssignDriverNotification(String message, Long orderId, String pushType, String imageUrl) {

            Intent intent = new Intent(this, AssignDriverActivity.class);

            // Extras pass the push type and order ID to the opened screen.
            intent.putExtra("push_type", pushType);
            intent.putExtra("order_id", orderId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The request code is the order ID, so each order gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT swaps in the new extras when a second push arrives for the same
            // order. Long.intValue keeps only the low 32 bits, so order IDs above
            // Integer.MAX_VALUE wrap.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, orderId.intValue() /* Request code */, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            String channelId = getString(R.string.update_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(getString(R.string.notification_title))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            // One notification per order: a later push for order 42 replaces the earlier one for
            // 42 but leaves other orders' notifications.
            final int NOTIFICATION_ID = orderId.intValue();

            NotificationCompat.BigTextStyle nStyle = new NotificationCompat.BigTextStyle().bigText(message);


            if (TextUtils.isEmpty(imageUrl)) {
                notificationBuilder.setStyle(nStyle);
            } else {
                try {
                    Bitmap picture = Picasso.with(getApplicationContext()).load(imageUrl).get();
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));

                } catch (IOException e) {
                    e.printStackTrace();
                    notificationBuilder.setStyle(nStyle);
                }
            }


            // Since android Oreo notification channel is needed.
            int iconResource = R.drawable.ic_tutsi;
            int currentapiVersion = Build.VERSION.SDK_INT;
            notificationBuilder.setSmallIcon(iconResource);
            notificationBuilder.setColor(Color.parseColor("#252947"));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            getString(R.string.notification_title),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }

            // Besides the notification, open screens are told to refresh in two ways: an implicit
            // broadcast with this action and the same extras, and a RefreshEvent on the default
            // EventBus.
            Intent updateDriverListIntent = new Intent();

            updateDriverListIntent.setAction("com.miretor.wingdriver.NewOrder");
            updateDriverListIntent.putExtra("push_type", pushType);
            updateDriverListIntent.putExtra("order_id", orderId);

            sendBroadcast(updateDriverListIntent);
            EventBus.getDefault().post(new RefreshEvent());
        }


        /**
         * Create and show a simple notification containing the received GCM message.
         *
         * @param message FCM message received.
         */
        private void showOrderSuccessNotification(String message, String title, Long orderId, String pushType, String imageUrl) {

            Intent intent = new Intent(this, OrderSuccessActivity.class);

            intent.putExtra("order_id", orderId);
            intent.putExtra("push_type", pushType);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // This intent has no FLAG_UPDATE_CURRENT. If a PendingIntent for the same order and
            // intent already exists, its earlier extras are kept.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, orderId.intValue() /* Request code */, intent, PendingIntent.FLAG_IMMUTABLE);

            // Shares the update channel ID with the assign-driver and action notifications.
            String channelId = getString(R.string.update_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            final int NOTIFICATION_ID = orderId.intValue();

            NotificationCompat.BigTextStyle nStyle = new NotificationCompat.BigTextStyle().bigText(message);


            if (TextUtils.isEmpty(imageUrl)) {
                notificationBuilder.setStyle(nStyle);
            } else {
                try {
                    Bitmap picture = Picasso.with(getApplicationContext()).load(imageUrl).get();
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));

                } catch (IOException e) {
                    e.printStackTrace();
                    notificationBuilder.setStyle(nStyle);
                }
            }


            // Since android Oreo notification channel is needed.
            int iconResource = R.drawable.ic_tutsi;
            int currentapiVersion = Build.VERSION.SDK_INT;
            notificationBuilder.setSmallIcon(iconResource);
            notificationBuilder.setColor(Color.parseColor("#252947"));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                    // The channel name is this push's title. Android updates an existing channel's
                    // name on re-creation, so the shared update channel's visible name follows the
                    // latest order-success title.
                    NotificationChannel channel = new NotificationChannel(channelId,
                            title,
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }

            Intent updateDriverListIntent = new Intent();

            // The FetchStatus broadcast and the RefreshEvent both carry the signal to reload this
            // order's state.
            updateDriverListIntent.setAction("FetchStatus");
            updateDriverListIntent.putExtra("push_type", pushType);
            updateDriverListIntent.putExtra("order_id", orderId);

            sendBroadcast(updateDriverListIntent);
            EventBus.getDefault().post(new RefreshEvent());
        }


        /**
         * Create and show a simple notification containing the received GCM message.
         *
         * @param message       FCM message received.
         * @param image         Image url
         * @param title         Action push notification title
         * @param actions       Type of actions arrays
         * @param actionTitles  Title of the actions
         * @param instructionId order code passed on as the order number
         */
        private void showActionNotification(String message, String image, String title, Long orderId, String pushType, String actions, String actionTitles, String instructionId, Long pushLogId, String imageThumb) {

            // Actions are comma-separated and titles tilde-separated, matched by position:
            // "accept,reject" with "Accept~Reject" gives two buttons. split returns at least one
            // element, even for an empty string, so the first button always exists.
            List<String> actionLists = new ArrayList<String>(Arrays.asList(actions.split(",")));

            // Only the first three entries are used; any beyond that are ignored.
            Integer actionLength = actionLists.size();

            String actionOne = actionLists.get(0);
            // The second and third values stay empty when absent, and their buttons are then
            // skipped.
            String actionTwo = "";
            String actionThree = "";
            if (actionLength > 1) actionTwo = actionLists.get(1);
            if (actionLength > 2) actionThree = actionLists.get(2);


            // Titles are indexed by the action count, so action_titles needs at least as many
            // entries as actions.
            List<String> actionTitleLists = new ArrayList<>(Arrays.asList(actionTitles.split("~")));

            String actionTitleOne = actionTitleLists.get(0);
            String actionTitleTwo = "";
            String actionTitleThree = "";
            if (actionLength > 1) actionTitleTwo = actionTitleLists.get(1);
            if (actionLength > 2) actionTitleThree = actionTitleLists.get(2);


            String channelId = getString(R.string.update_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri);

            // Every button intent carries the same order, message, image and push log fields. Only
            // actions, action_titles and the intent action differ between them.
            Intent firstIntent = createActionIntent();

            firstIntent.putExtra("order_id", orderId);
            firstIntent.putExtra("order_number", instructionId);
            firstIntent.putExtra("title", title);
            firstIntent.putExtra("message", message);
            firstIntent.putExtra("image", image);
            firstIntent.putExtra("actions", actionOne);
            firstIntent.putExtra("action_titles", actionTitleOne);
            firstIntent.putExtra("pushLogId", pushLogId);


            firstIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The actions push_click_1 to push_click_3 make the three PendingIntents distinct
            // despite sharing a request code. PendingIntent matching compares the action but
            // ignores extras.
            firstIntent.setAction("push_click_" + 1);

            //ADD NOTIFICATION ACTIONS
            int requestCode = orderId != null ? orderId.intValue() : 0;
            // With FLAG_UPDATE_CURRENT, a newer push for the same order and button replaces the
            // older extras.
            PendingIntent firstPendingIntent = PendingIntent.getActivity(this, requestCode /* Request code */, firstIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Icon 0 gives a text-only button.
            notificationBuilder.addAction(new NotificationCompat.Action.Builder(0, actionTitleOne, firstPendingIntent).build());

            if (actionLength > 1) {
                Intent secondIntent = createActionIntent();

                secondIntent.putExtra("order_id", orderId);
                secondIntent.putExtra("order_number", instructionId);
                secondIntent.putExtra("title", title);
                secondIntent.putExtra("message", message);
                secondIntent.putExtra("image", image);
                secondIntent.putExtra("actions", actionTwo);
                secondIntent.putExtra("action_titles", actionTitleTwo);
                secondIntent.putExtra("pushLogId", pushLogId);

                secondIntent.setAction("push_click_" + 2);
                secondIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent secondPendingIntent = PendingIntent.getActivity(this, requestCode /* Request code */, secondIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(new NotificationCompat.Action.Builder(0, actionTitleTwo, secondPendingIntent).build());
            }

            if (actionLength > 2) {
                Intent thirdIntent = createActionIntent();

                thirdIntent.putExtra("order_id", orderId);
                thirdIntent.putExtra("order_number", instructionId);
                thirdIntent.putExtra("title", title);
                thirdIntent.putExtra("message", message);
                thirdIntent.putExtra("image", image);
                thirdIntent.putExtra("actions", actionThree);
                thirdIntent.putExtra("action_titles", actionTitleThree);
                thirdIntent.putExtra("pushLogId", pushLogId);

                thirdIntent.setAction("push_click_" + 3);
                thirdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent thirdPendingIntent = PendingIntent.getActivity(this, requestCode  /* Request code */, thirdIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(new NotificationCompat.Action.Builder(0, actionTitleThree, thirdPendingIntent).build());
            }

            //placing the image on the notification
            if (!TextUtils.isEmpty(imageThumb)) {
                try {
                    // The thumbnail is fetched with a plain URLConnection and closed by
                    // try-with-resources. A failed decode (null) or any IOException just leaves
                    // the large icon unset.
                    URL url = new URL(imageThumb);

                    try (InputStream in = url.openConnection().getInputStream()) {
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        if (bmp != null) {
                            notificationBuilder.setLargeIcon(makeCircleBitmap(bmp));
                        }
                    }
                } catch (IOException e) {
                    System.out.println(e);
                }
            }

            NotificationCompat.BigTextStyle nStyle = new NotificationCompat.BigTextStyle().bigText(message);


            // image holds the img_large value, with the same picture-or-text fallback as the other
            // builders.
            if (TextUtils.isEmpty(image)) {
                notificationBuilder.setStyle(nStyle);
            } else {
                try {
                    Bitmap picture = Picasso.with(getApplicationContext()).load(image).get();
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
                } catch (IOException e) {
                    e.printStackTrace();
                    notificationBuilder.setStyle(nStyle);
                }
            }


            // Since android Oreo notification channel is needed.
            int iconResource = R.drawable.ic_tutsi;
            int currentapiVersion = Build.VERSION.SDK_INT;
            notificationBuilder.setSmallIcon(iconResource);
            notificationBuilder.setColor(Color.parseColor("#252947"));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            getString(R.string.notification_title),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                // A fixed ID of 1 means each new action notification replaces the previous one,
                // whatever its order.
                notificationManager.notify(1, notificationBuilder.build());
            }
        }

}
