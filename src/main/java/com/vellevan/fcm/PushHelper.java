/*
 * Schedules the daily local reminder. localNotification sets an alarm that broadcasts
 * FIXED_20_OCLOCK_ACTION with the given text to PushBroadcastReceiver at the time from
 * getNotificationTime, and the receiver re-arms it each time it fires. A flag saved through
 * DataSaveTool limits scheduling to the first call while the flag is absent, so repeated activity
 * creation does not reset the alarm. The action constants are the keys PushBroadcastReceiver
 * switches on, and getBitmapfromUrl downloads and decodes an image.
 */
package com.vellevan.fcm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.vellevan.common.ActivityBase;
import com.vellevan.common.LoggerUtil;
import com.vellevan.common.functions.DataSaveTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 功能：本地推送通知
 */
public class PushHelper {

    private static final String TAG = PushHelper.class.getSimpleName();

    /**
     * Hour of day, on the 24-hour clock in the device's time zone, when the daily reminder fires.
     */
    private static int FIXED_OCLOCK = 20;
    /**
     * 1000*60*60*24 = 86,400,000 ms, which fits in an int before being widened to long.
     */
    private static long DAY_MILLSECONDS = 1000*60*60*24;
    public static long PLAY_MINS = 300;

    public static String FIXED_20_OCLOCK_ACTION = "com.vellevan.slot.fixed20";
    public static String PLAY_LESS_5_MIN = "com.vellevan.slot.less5";
    public static String DEFAULT_TEXT = "com.vellevan.slot.defaulttext";

    public static String SMALL_BANNER = "com.vellevan.slot.smallbanner";
    public static String BIG_BANNER = "com.vellevan.slot.bigbanner";

    private static PushHelper instance = null;

    private PushHelper() {

    }

    public static PushHelper getInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }

    /**
     * 本地通知，每日20点
     * @param text
     */
    void localNotification(String text) {
        // isSettingLocalNotification saves its flag on the first call, so every later call returns
        // here.
        if (!isSettingLocalNotification()) {
            return;
        }
        Activity activity = ActivityBase.getContext();
        // A null context from ActivityBase.getContext makes the Intent constructor or
        // getSystemService throw NullPointerException, which is caught, leaving no alarm set.
        try {
            Intent i = new Intent(activity, PushBroadcastReceiver.class);
            i.setAction(FIXED_20_OCLOCK_ACTION);
            i.putExtra("text", text);
            // Request code 0, this action and this component match the receiver's re-arm intent,
            // so both refer to one PendingIntent and one alarm.
            PendingIntent pi = PendingIntent.getBroadcast(activity, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getNotificationTime(), pi); // 需要API>=23
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, getNotificationTime(), pi); // 需要API>=19
            } else {
                // Below API 19 the alarm repeats every 86,400,000 ms by itself; above that, the
                // receiver re-arms each one-shot exact alarm.
                am.setRepeating(AlarmManager.RTC_WAKEUP, getNotificationTime(), DAY_MILLSECONDS, pi);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }

    /**
     * Example: at 15:30 the calendar gives 20:00 today, which is returned. At 21:00 today's 20:00
     * has passed, so 86,400,000 ms are added, giving 20:00 tomorrow.
     */
    public long getNotificationTime() {
        long nowLong = System.currentTimeMillis();
        Calendar t = Calendar.getInstance();
        t.set(Calendar.HOUR_OF_DAY, FIXED_OCLOCK);
        t.set(Calendar.MINUTE, 0);
        t.set(Calendar.SECOND, 0);
        t.set(Calendar.MILLISECOND, 0);
        long time = t.getTimeInMillis();
        LoggerUtil.d(TAG, "middle:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        if (nowLong > time) {
            time += DAY_MILLSECONDS;
        }
        LoggerUtil.d(TAG, "end:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));

        return time;
    }

    /**
     * Returns true only when the "fixed_local_notification" key is not "1", storing "1" at the
     * same time. It therefore answers true once and false afterwards for as long as DataSaveTool
     * keeps the value.
     */
    private boolean isSettingLocalNotification() {
        String tag = "fixed_local_notification";
        boolean result = false;
        if ("1".equals(DataSaveTool.getInstance().query(tag))) {
            result = false;
        } else {
            DataSaveTool.getInstance().insert(tag, "1");
            result = true;
        }
        return result;
    }

    /**
     * Blocking network read: it opens the URL, decodes the response stream into a Bitmap, and
     * returns null on any exception. That includes a malformed URL and the
     * NetworkOnMainThreadException Android throws when this runs on the main thread. decodeStream
     * itself returns null for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl)  {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // The finally block runs after decodeStream has produced the return value, so
            // disconnecting here does not cut the read short.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
