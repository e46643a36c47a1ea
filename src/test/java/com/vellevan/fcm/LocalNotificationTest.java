/*
 * Robolectric tests for local reminders and banner notifications. Starting SlotActivity arms an
 * alarm for the next 20:00 aimed at PushBroadcastReceiver. When that alarm fires, a notification
 * is posted and the next alarm is armed. Broadcasts with banner actions build custom RemoteViews,
 * and tapping them goes through HelperActivity to SlotActivity. A local HTTP server serves a PNG
 * to check getBitmapfromUrl.
 */
package com.vellevan.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vellevan.slot.HelperActivity;
import com.vellevan.slot.R;
import com.vellevan.slot.SlotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * The alarm and notification services here are Robolectric shadows, so alarms and
     * notifications are recorded rather than shown.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Clears posted notifications first so that get(0) is the one this broadcast produced. The
     * action and the explicit class choose PushBroadcastReceiver and the branch it takes.
     */
    private Notification receive(String action, Intent extras) {
        notificationManager.cancelAll();
        context.sendBroadcast(extras.setAction(action).setClass(context, PushBroadcastReceiver.class));
        // sendBroadcast only queues delivery; idling the main looper runs onReceive before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notificationManager).getAllNotifications().get(0);
    }

    private String text(RemoteViews views, int id) {
        // Inflates the RemoteViews into a view tree with no parent so a TextView's text can be
        // read by id.
        return ((TextView) views.apply(context, null).findViewById(id)).getText().toString();
    }

    private ShadowAlarmManager.ScheduledAlarm startAndGetReminder() {
        Robolectric.buildActivity(SlotActivity.class).setup();
        // peekNextScheduledAlarm gives null when no alarm is scheduled, which the second start in
        // firstStartArmsDailyReminderOnce depends on.
        return shadowOf(alarmManager).peekNextScheduledAlarm();
    }

    @Test
    public void firstStartArmsDailyReminderOnce() {
        ShadowAlarmManager.ScheduledAlarm alarm = startAndGetReminder();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(PushHelper.getInstance().getNotificationTime(), alarm.getTriggerAtMs());
        assertEquals(0, alarm.getWindowLengthMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PushBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
        // The literal equals PushHelper.FIXED_20_OCLOCK_ACTION, the constant that the firing test
        // checks against the re-armed alarm.
        assertEquals("com.vellevan.slot.fixed20", intent.getAction());
        assertEquals("LUCKY IS COMING SOON!GIVE IT A TRY!", intent.getStringExtra("text"));

        // Even with the first alarm cancelled, starting again must schedule nothing: the reminder
        // is armed only on the first start.
        alarmManager.cancel(alarm.operation);
        assertNull(startAndGetReminder());
    }

    @Test
    public void notificationTimeIsNextTwentyOClock() {
        long time = PushHelper.getInstance().getNotificationTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        assertEquals(20, calendar.get(Calendar.HOUR_OF_DAY));
        // The sum of minute and second is 0 only when both are 0, since neither can be negative.
        assertEquals(0, calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND));
        // The time is the next 20:00:00: today's if it has not passed yet, else tomorrow's, hence
        // the bound of one day ahead. For example, at 21:30 it is 20:00 the next day, 22.5 hours
        // away.
        assertTrue(time > System.currentTimeMillis() && time <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void reminderFiringNotifiesWithAppNameAndArmsAgain() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = startAndGetReminder();
        // Cancelling first and then firing the PendingIntent by hand means the next peek can only
        // see an alarm armed by the receiver.
        alarmManager.cancel(alarm.operation);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("LUCKY IS COMING SOON!GIVE IT A TRY!", notification.extras.getString(Notification.EXTRA_TEXT));
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager).peekNextScheduledAlarm();
        // The receiver arms the next reminder at the same computed next-20:00 time and with the
        // same action.
        assertEquals(PushHelper.getInstance().getNotificationTime(), next.getTriggerAtMs());
        assertEquals(PushHelper.FIXED_20_OCLOCK_ACTION, shadowOf(next.operation).getSavedIntent().getAction());
    }

    @Test
    public void textRemindersShowTheirTitleAndText() {
        // Both text-reminder actions show the extras' title and text unchanged.
        for (String action : new String[] {PushHelper.PLAY_LESS_5_MIN, PushHelper.DEFAULT_TEXT}) {
            Notification notification = receive(action, new Intent().putExtra("title", action).putExtra("text", "Spin"));
            assertEquals(action, notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Spin", notification.extras.getString(Notification.EXTRA_TEXT));
        }
    }

    @Test
    public void bigBannerTapOpensSlotActivityWithExtData() {
        Notification notification = receive(PushHelper.BIG_BANNER,
                new Intent().putExtra("title", "Jackpot").putExtra("text", "Spin now").putExtra("extData", "banner-ext"));
        // A big banner sets both views: ph_small_banner for the collapsed view and ph_big_banner
        // for the expanded one, each filled with the same title.
        assertEquals(R.layout.ph_small_banner, notification.contentView.getLayoutId());
        assertEquals("Jackpot", text(notification.contentView, R.id.title_tv));
        assertEquals("Spin now", text(notification.contentView, R.id.content_tv));
        assertEquals(R.layout.ph_big_banner, notification.bigContentView.getLayoutId());
        assertEquals("Jackpot", text(notification.bigContentView, R.id.title_tv));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Banner taps open HelperActivity, whereas a pushed message in FCMTest opens SlotActivity
        // directly.
        assertEquals(HelperActivity.class.getName(), tap.getComponent().getClassName());
        // Building HelperActivity with the saved tap intent replays the tap; its onCreate starts
        // SlotActivity and finishes.
        Activity helper = Robolectric.buildActivity(HelperActivity.class, tap).setup().get();
        Intent opened = shadowOf(helper).getNextStartedActivity();
        assertEquals(SlotActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("banner-ext", opened.getStringExtra("extData"));
        assertTrue(helper.isFinishing());

        // A second banner with new extData must not reuse the extras from the first tap.
        notification = receive(PushHelper.BIG_BANNER, new Intent().putExtra("extData", "second-ext"));
        assertEquals("second-ext", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("extData"));
    }

    @Test
    public void bannerDefaultsAndSecondBigLayout() {
        // An empty text extra falls back to the default reminder text, and a missing title falls
        // back to the app name. A small banner has no expanded view.
        Notification small = receive(PushHelper.SMALL_BANNER, new Intent().putExtra("text", ""));
        assertEquals(context.getString(R.string.app_name), text(small.contentView, R.id.title_tv));
        assertEquals("LUCKY IS COMING SOON!GIVE IT A TRY!", text(small.contentView, R.id.content_tv));
        assertNull(small.bigContentView);

        // bannerIndex 1 selects the second big layout. Without it, as above, ph_big_banner is
        // used.
        Notification big = receive(PushHelper.BIG_BANNER, new Intent().putExtra("bannerIndex", 1));
        assertEquals(R.layout.ph_big_banner2, big.bigContentView.getLayoutId());
    }

    @Test
    public void bitmapFromUrlDecodesOrGivesNull() throws IOException {
        // The icon is read by a relative path, so the test must run with the module root as its
        // working directory.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The exact byte count is given as the content length so the client reads the
                // whole body.
                exchange.sendResponseHeaders(200, png.length);
                exchange.getResponseBody().write(png);
                exchange.close();
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertNotNull(PushHelper.getInstance().getBitmapfromUrl(base + "/icon.png"));
            // No context is registered for this path, so the server answers 404 and the method
            // gives null.
            assertNull(PushHelper.getInstance().getBitmapfromUrl(base + "/missing.png"));
        } finally {
            // stop(0) closes at once without waiting on open exchanges. It sits in finally so a
            // failed assertion still frees the port.
            server.stop(0);
        }
    }
}
