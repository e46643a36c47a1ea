/*
 * Turns broadcasts whose actions are the PushHelper constants into notifications, picking the kind
 * by action. The daily action first re-arms its one-shot exact alarm for the next
 * getNotificationTime, then posts a text notification. PLAY_LESS_5_MIN and DEFAULT_TEXT post the
 * same text notification. SMALL_BANNER and BIG_BANNER post custom RemoteViews banners whose tap
 * opens HelperActivity with the intent's extData. Text notifications use id 0 and banners id 2, so
 * each kind replaces only its own previous notification.
 */
package com.vellevan.fcm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vellevan.common.LoggerUtil;
import com.vellevan.slot.HelperActivity;
import com.vellevan.slot.R;
import com.vellevan.slot.SlotActivity;

public class PushBroadcastReceiver extends BroadcastReceiver {

    private static String TAG = PushBroadcastReceiver.class.getSimpleName();

    public PushBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // On API 19 and above, PushHelper set a one-shot exact alarm, so it must be scheduled
        // again here or the reminder would stop after the first day. Below API 19 PushHelper used
        // setRepeating, so nothing is re-armed.
        if (PushHelper.FIXED_20_OCLOCK_ACTION.equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 第二次执行，需要再次设置下次的通知时间。
                Intent intent2 = new Intent(context, PushBroadcastReceiver.class);
                intent2.setAction(PushHelper.FIXED_20_OCLOCK_ACTION);
                intent2.putExtra("text", "LUCKY IS COMING SOON!GIVE IT A TRY!");
                // Same component, action and request code 0 as the PendingIntent in
                // PushHelper.localNotification, so the two match and setting the alarm replaces
                // the existing one instead of adding another.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // getNotificationTime returns the next occurrence of the fixed hour. When this
                // runs as the alarm fires, the current time is normally past today's slot, so the
                // new alarm lands a day later.
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, PushHelper.getInstance().getNotificationTime(), pi); // 需要API>=23
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 第二次执行，需要再次设置下次的通知时间。
                Intent intent2 = new Intent(context, PushBroadcastReceiver.class);
                intent2.setAction(PushHelper.FIXED_20_OCLOCK_ACTION);
                intent2.putExtra("text", "LUCKY IS COMING SOON!GIVE IT A TRY!");
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.setExact(AlarmManager.RTC_WAKEUP, PushHelper.getInstance().getNotificationTime(), pi); // 需要API>=19
            }
            // The incoming intent carries only the "text" extra, so the title falls back to the
            // app name.
            textNotification(context, intent);

        } else if (PushHelper.PLAY_LESS_5_MIN.equals(action) || PushHelper.DEFAULT_TEXT.equals(action)) {
            textNotification(context, intent);
        } else if (PushHelper.SMALL_BANNER.equals(action)) {
            customPictureNotification(context, intent, false);
        } else if (PushHelper.BIG_BANNER.equals(action)) {
            customPictureNotification(context, intent, true);
        }
    }

    /**
     * Posts a title-and-text notification that opens SlotActivity when tapped. title falls back to
     * the app name when missing or empty, while text is used as given, even if null.
     */
    private void textNotification(Context context, Intent intent) {
        LoggerUtil.d(TAG, "textNotification begin");
        String text = intent.getStringExtra("text");
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        LoggerUtil.d(TAG, "textNotification text:" + text);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Builders differ by API level: 26 and above need a channel, 16 to 25 use the support
        // builder with an expandable big-text style, and older levels use getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建 NotificationChannel
            String channelId = "my_channel_01";
            String channelName = "new message";
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel that already exists keeps its importance and user settings, so
            // this can run on every notification.
            notificationManager.createNotificationChannel(mChannel);

            // This branch sets neither sound nor auto-cancel, so sound follows the channel and the
            // notification stays after a tap.
            Notification.Builder mBuilder = new Notification.Builder(context, channelId);
            mBuilder.setContentTitle(title) // required
                    .setContentText(text)  // required
                    .setSmallIcon(R.drawable.ic_stat_ic_notification) // required
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SlotActivity.class), PendingIntent.FLAG_ONE_SHOT));
            notification = mBuilder.build();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String channelId = "my_channel_01";
            // The channel id is also passed here; below API 26 the system does not use channels.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
            mBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SlotActivity.class), PendingIntent.FLAG_ONE_SHOT));
            // The text notification is built through the style, so the full text shows when
            // expanded.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(mBuilder);
            notification = style.bigText(text).build();
        } else {
            Notification.Builder mBuilder = new Notification.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SlotActivity.class), PendingIntent.FLAG_ONE_SHOT));
            notification = mBuilder.getNotification();
        }

        // Id 0 is shared with MyFirebaseMessagingService, so the newest text notification, pushed
        // or scheduled, replaces the previous one.
        notificationManager.notify(0, notification);
    }

    /**
     * Posts a big-picture notification, id 1, whose picture and large icon are both the launcher
     * icon; nothing is posted below API 16.
     */
    private void pictureNotification(Context context, Intent intent) {
        LoggerUtil.d(TAG, "pictureNotification begin");
        String text = intent.getStringExtra("text");
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        LoggerUtil.d(TAG, "pictureNotification text:" + text);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, SlotActivity.class), PendingIntent.FLAG_ONE_SHOT));


            Bitmap bigPicture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Bitmap bigLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);


            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle(mBuilder);
            Notification notification = bigStyle
                    .bigPicture(bigPicture)
                    .bigLargeIcon(bigLargeIcon)
                    .build();
            notificationManager.notify(1, notification);

        }
    }

    /**
     * @param isBig false：小图 true：大图
     */
    private void customPictureNotification(Context context, Intent intent, boolean isBig) {
        // Each extra has a fallback: text becomes the fixed teaser line, title the app name,
        // extData "", and bannerIndex 0. A broadcast carrying only the action still yields a full
        // banner.
        LoggerUtil.d(TAG, "customPictureNotification begin");
        String text = intent.getStringExtra("text");
        if (TextUtils.isEmpty(text)) {
            text = "LUCKY IS COMING SOON!GIVE IT A TRY!";
        }
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        String extData = intent.getStringExtra("extData");
        if (TextUtils.isEmpty(extData)) {
            extData = "";
        }
        // Only big banners use bannerIndex: 1 selects ph_big_banner2, and 0 or any other value
        // keeps ph_big_banner.
        int bannerIndex = intent.getIntExtra("bannerIndex", 0);

        LoggerUtil.d(TAG, "customPictureNotification text:" + text);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 16 no banner of either size is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true);
            // Only big banners get an expanded custom view and maximum priority; both sizes share
            // the collapsed small view set below.
            if (isBig) {
                int nBigResId = R.layout.ph_big_banner;
                mBuilder.setPriority(Notification.PRIORITY_MAX);
                switch (bannerIndex) {
                    case 1:
                        nBigResId = R.layout.ph_big_banner2;
                        break;
                    case 0:
                    default:
                        break;
                }
                RemoteViews bigView = new RemoteViews(context.getPackageName(), nBigResId);
                // The big layout receives only the title and icon; the text is set only on the
                // small layout.
                bigView.setTextViewText(R.id.title_tv, title);
                bigView.setImageViewResource(R.id.icon_iv, R.mipmap.ic_launcher);
                mBuilder.setCustomBigContentView(bigView);
            }

            int nSmallResId = R.layout.ph_small_banner;
            RemoteViews smallView = new RemoteViews(context.getPackageName(), nSmallResId);
            smallView.setTextViewText(R.id.title_tv, title);
            smallView.setTextViewText(R.id.content_tv, text);

            smallView.setImageViewResource(R.id.icon_iv, R.mipmap.ic_launcher);

            mBuilder.setCustomContentView(smallView);
            // Unlike text notifications, a banner tap opens HelperActivity and passes extData
            // under the "extData" key.
            Intent clickIntent = new Intent(context, HelperActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("extData", extData);
            clickIntent.putExtras(bundle);
            // Request code 0 with FLAG_UPDATE_CURRENT means each banner overwrites the extras of
            // the previous banner's pending intent; FLAG_ONE_SHOT allows a single use.
            mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));

            // Id 2 keeps banners apart from text notifications (id 0), so a banner replaces only
            // the previous banner.
            notificationManager.notify(2, mBuilder.build());
        }
    }


}
