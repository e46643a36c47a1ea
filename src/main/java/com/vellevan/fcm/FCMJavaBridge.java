/*
 * Static entry points that find the FCMComponent and report results as named events carrying a
 * map: "push-token", "push-extData" and "receive-link-extData". getToken moves onto the UI thread
 * before asking the component for the token, which returns through onToken. getExtData and
 * getLinkExtData read a value from FCMReportData and reset it to "" before dispatching, so a
 * stored value is delivered at most once. When no component is found, the value is still cleared
 * but no event is sent.
 */
package com.vellevan.fcm;

import android.util.Log;

import com.vellevan.common.ActivityBase;
import com.vellevan.common.Component;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FCMJavaBridge {
    private static final String TAG = FCMJavaBridge.class.getSimpleName();

    /**
     * Returns the first FCMComponent from the current context's component manager, or null if
     * there is no context or the list is null or empty.
     */
    private static FCMComponent getCompon() {
        if (ActivityBase.getContext() != null) {
            List<Component> componentList = ActivityBase.getContext().getComponentManager().findComponent(FCMComponent.class);
            if (componentList != null && componentList.size() > 0) {
                return (FCMComponent)componentList.get(0);
            }
        }
        return null;
    }

    /**
     * Does nothing if no component is found; otherwise the token later arrives as a "push-token"
     * event.
     */
    public static void getToken() {
        Log.d(TAG, "android getToken");
        final FCMComponent compon = getCompon();
        if (compon != null) {
            ActivityBase.getContext().runOnUiThread(new Runnable() {
                public void run() {
                    compon.getToken();
                }
            });
        }
    }

    public static void getExtData() {
        String data = FCMReportData.getInstance().getExtData();
        FCMReportData.getInstance().setExtData("");

        Log.d(TAG, "getExtData data:" + data);
        FCMComponent compon = getCompon();
        if (compon != null) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("extData", data);
            compon.dispatchEvent("push-extData", dataMap);
        }
    }

    static void onToken(String result, String extData) {
        Log.d(TAG, "onToken extData:" + extData);
        FCMComponent compon = getCompon();
        if (compon != null) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("token", result);
            dataMap.put("extData", extData);
            compon.dispatchEvent("push-token", dataMap);
        }
    }

    static void getLinkExtData() {
        Log.d(TAG, "getLinkExtData");

        String data = FCMReportData.getInstance().getLinkExtData();
        FCMReportData.getInstance().setLinkExtData("");

        Log.d(TAG, "getLinkExtData data:" + data);
        FCMComponent compon = getCompon();
        if (compon != null) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("linkExtData", data);
            compon.dispatchEvent("receive-link-extData", dataMap);
        }
    }
}
