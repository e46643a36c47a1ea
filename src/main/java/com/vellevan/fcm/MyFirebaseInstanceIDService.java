/*
 * On a Firebase token refresh, forwards the new token and any pending extData from FCMReportData
 * to FCMJavaBridge.onToken, then clears that extData so it is not sent again.
 */
package com.vellevan.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        FCMJavaBridge.onToken(token, FCMReportData.getInstance().getExtData());
        FCMReportData.getInstance().setExtData("");

    }
}
