/*
 * Connects Firebase messaging to the app's component system. On activity creation it copies an
 * "extData" launch extra into the shared FCMReportData, logs all extras, and asks PushHelper to
 * schedule the daily reminder. getToken reads the Firebase token and, if it is non-empty, reports
 * it with the stored extData through FCMJavaBridge.onToken, then clears that extData.
 */
package com.vellevan.fcm;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.vellevan.common.ActivityBase;
import com.vellevan.common.Component;

public class FCMComponent extends Component {
    private static final String TAG = FCMComponent.class.getSimpleName();

    /**
     * Local copy of the last extData; FCMReportData holds the value the other classes read.
     */
    private String extData = "";

    public FCMComponent() {

    }

    @Override
    public void init() {
        ActivityBase.getContext().attach(this);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        if (activity.getIntent().getExtras() != null) {
            for (String key : activity.getIntent().getExtras().keySet()) {
                Object value = activity.getIntent().getExtras().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
                if ("extData".equals(key)) {
                    // The "extData" extra must be a String or null, or this cast throws
                    // ClassCastException.
                    extData = (String)value;
                    FCMReportData.getInstance().setExtData(extData);
                }
            }

            FCMReportData.getInstance().receiveTapMessage(activity.getIntent().getExtras());
        }
        // Runs on every creation, but PushHelper schedules only while its saved flag is absent.
        PushHelper.getInstance().localNotification("LUCKY IS COMING SOON!GIVE IT A TRY!");
    }

    void refreshData() {
    }

    void getToken() {
        Log.d(TAG, "get token before");
        String token = "";
        try {
            // If this throws IllegalStateException, token stays "" and the else branch logs
            // instead of reporting; a null token is treated the same by isEmpty.
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(token)) {
            extData = FCMReportData.getInstance().getExtData();
            FCMJavaBridge.onToken(token, extData);
            // Cleared after reporting so a later token sends "" rather than repeating it.
            FCMReportData.getInstance().setExtData("");
        } else {
            Log.d(TAG, "getToken token is null.");
        }
        Log.d(TAG, "get token end");
    }
}
