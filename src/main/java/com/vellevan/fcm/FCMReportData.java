/*
 * A process-wide holder for push data shared by the launch activity, the token callbacks and the
 * bridge. extData and linkExtData are plain strings set and read through logging accessors, and
 * the readers elsewhere reset them to "" after use. receiveMessage and receiveTapMessage log an
 * incoming message, or the extras of a tapped notification, and then call hooks that only log.
 */
package com.vellevan.fcm;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class FCMReportData {

    private static final String TAG = FCMReportData.class.getSimpleName();

    private static FCMReportData fcmReportData = null;

    private static final String Url = "http://push-report.example/gate.php";

    // 接收到的消息
    public String extData = "";
    /**
     * Both fields are public, so direct writes bypass the logging accessors.
     */
    public String linkExtData = "";

    private FCMReportData() {

    }

    /**
     * Lazily creates the single instance on the first call.
     */
    public static FCMReportData getInstance() {
        if (fcmReportData == null) {
            fcmReportData = new FCMReportData();
        }
        return fcmReportData;
    }

    public void receiveMessage(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Repeats the check above, so onReceiveMessage runs only for messages with a notification
        // part, not for data-only ones.
        if (remoteMessage.getNotification() != null) {
            onReceiveMessage();
        }
    }

    private void onReceiveMessage() {
        Log.d(TAG, "onReceiveMessage.");
    }

    public void receiveTapMessage(Bundle bundle) {
        // bundle must be non-null; FCMComponent calls this only after checking that the extras
        // exist.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            Log.d(TAG, "Key: " + key + " Value: " + value);
        }

        onClickNotification();
    }

    private void onClickNotification() {
        Log.d(TAG, "onClickNotification.");
    }

    private void report() {
        Log.d(TAG, "report.");

        httpService();
    }

    private void httpService() {

    }


    public void setExtData(String data) {
        Log.d(TAG, "setExtData data:" + data);
        extData = data;
    }

    public String getExtData() {
        Log.d(TAG, "getExtData data:" + extData);
        return extData;
    }

    public void setLinkExtData(String data) {
        Log.d(TAG, "setLinkExtData data:" + data);
        linkExtData = data;
    }

    public String getLinkExtData() {
        Log.d(TAG, "getLinkExtData data:" + linkExtData);
        return linkExtData;
    }
}
