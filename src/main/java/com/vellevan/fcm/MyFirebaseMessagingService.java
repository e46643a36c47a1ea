/*
 * Handles messages that Firebase delivers to onMessageReceived. It logs them, passes them to
 * FCMReportData, and posts a system notification built from the data payload's "text" and "title"
 * entries. The payload's "extData" is kept in a field and attached to the tap intent for
 * SlotActivity, where FCMComponent copies it back into FCMReportData.
 */
package com.vellevan.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vellevan.slot.R;
import com.vellevan.slot.SlotActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Written in onMessageReceived just before sendNotification reads it, so those two steps must
     * stay in that order.
     */
    private String extData = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Log.d(TAG, "Message data payload text: " + remoteMessage.getData().get("text"));
            Log.d(TAG, "Message data payload title: " + remoteMessage.getData().get("title"));
            Log.d(TAG, "Message data payload extData: " + remoteMessage.getData().get("extData"));
        }

        if (remoteMessage.getNotification() != null) {

            Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Message Notification clickAction: " + remoteMessage.getNotification().getClickAction());
        }

        FCMReportData.getInstance().receiveMessage(remoteMessage);


        // A missing key yields null, and the notification is still posted with that null title or
        // text.
        String text = remoteMessage.getData().get("text");
        String title = remoteMessage.getData().get("title");
        extData = remoteMessage.getData().get("extData");
        sendNotification(text, title);
    }

    private void sendNotification(String text, String title) {
        Intent intent = new Intent(this, SlotActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle extras = new Bundle();
        extras.putString("extData", this.extData);
        intent.putExtras(extras);
        // Request code 0 with FLAG_UPDATE_CURRENT means each new message overwrites the extras of
        // the earlier pending intent. FLAG_ONE_SHOT lets the tap fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed id 0 makes each new message replace the shown one. PushBroadcastReceiver's text
        // notifications also use id 0, so the two replace each other.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
