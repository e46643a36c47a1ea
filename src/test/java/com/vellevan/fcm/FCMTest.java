/*
 * Robolectric tests for the push path. Starting SlotActivity attaches FCMComponent, calls on
 * FCMJavaBridge reach the game's listener as named events, and the messaging services turn
 * incoming messages and token refreshes into notifications and events. Extra data handed to the
 * game is consumed on delivery, so asking again gives an empty string.
 */
package com.vellevan.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.vellevan.common.ActivityBase;
import com.vellevan.slot.SlotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FCMTest {
    /**
     * The listener set in start fills both lists in call order, so events.get(i) pairs with
     * eventData.get(i).
     */
    private final List<String> events = new ArrayList<String>();
    private final List<Map<String, Object>> eventData = new ArrayList<Map<String, Object>>();

    /** Starts SlotActivity as the launcher does, with the game's listener recording the events. */
    private SlotActivity start(Intent intent) {
        // setup() runs create through resume, so ActivityBase.onCreate sets the static context and
        // attaches the components before the listener is set.
        SlotActivity activity = Robolectric.buildActivity(SlotActivity.class, intent).setup().get();
        // The listener is set after onCreate, so events dispatched during startup go unrecorded.
        activity.setEventListener(new ActivityBase.EventListener() {
            public void onEvent(String event, Map<String, Object> data) {
                events.add(event);
                eventData.add(data);
            }
        });
        return activity;
    }

    @Test
    public void appStartsWithFCMComponentAttached() {
        SlotActivity activity = start(new Intent(Intent.ACTION_MAIN));
        assertSame(activity, ActivityBase.getContext());
        // Exactly one FCMComponent is attached: the one that SlotActivity.initComponents creates.
        assertEquals(1, activity.getComponentManager().findComponent(FCMComponent.class).size());
    }

    @Test
    public void getTokenDispatchesTokenWithPendingExtData() {
        start(new Intent(Intent.ACTION_MAIN));
        // Extra data stored before the token is requested goes out with the token event and is
        // then reset to an empty string.
        FCMReportData.getInstance().setExtData("pending");
        FCMJavaBridge.getToken();
        assertEquals("push-token", events.get(0));
        // The stub holds one token per process, so the event's token must equal a fresh
        // getInstance().getToken().
        assertEquals(FirebaseInstanceId.getInstance().getToken(), eventData.get(0).get("token"));
        assertEquals("pending", eventData.get(0).get("extData"));
        assertEquals("", FCMReportData.getInstance().getExtData());
    }

    @Test
    public void tappedPushExtDataReachesGameOnce() {
        // The first getExtData reports the launch intent's extData extra, as a tapped notification
        // would bring it.
        start(new Intent(Intent.ACTION_MAIN).putExtra("extData", "tapped"));
        FCMJavaBridge.getExtData();
        // The second call shows the value was consumed: it reports an empty string, not null.
        FCMJavaBridge.getExtData();
        assertEquals("push-extData", events.get(0));
        assertEquals("tapped", eventData.get(0).get("extData"));
        assertEquals("", eventData.get(1).get("extData"));
    }

    @Test
    public void linkExtDataReachesGameOnce() {
        start(new Intent(Intent.ACTION_MAIN));
        FCMReportData.getInstance().setLinkExtData("link");
        FCMJavaBridge.getLinkExtData();
        FCMJavaBridge.getLinkExtData();
        assertEquals("receive-link-extData", events.get(0));
        assertEquals("link", eventData.get(0).get("linkExtData"));
        assertEquals("", eventData.get(1).get("linkExtData"));
    }

    @Test
    public void incomingMessageIsShownAndItsTapOpensSlotActivityWithExtData() {
        // setupService creates the service without starting any activity.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "Bonus");
        data.put("text", "Free spins");
        data.put("extData", "push-ext");
        // The message is data-only because its notification part is null, so title, text and
        // extData come from the data map.
        service.onMessageReceived(new RemoteMessage("sender", data, null));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Free spins", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent wrapped by the PendingIntent. For a pushed message it
        // aims straight at SlotActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SlotActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("push-ext", tap.getStringExtra("extData"));

        // A second message with new extData: the first listed notification's tap intent must now
        // carry it, so stale extras kept from the first PendingIntent would fail here.
        data.put("extData", "second-ext");
        service.onMessageReceived(new RemoteMessage("sender", data, null));
        notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("second-ext", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("extData"));
    }

    @Test
    public void refreshedTokenReachesGame() {
        start(new Intent(Intent.ACTION_MAIN));
        // onTokenRefresh is called directly, as Firebase would on a token change. The activity is
        // already running, so the listener is set.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        assertEquals("push-token", events.get(0));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), eventData.get(0).get("token"));
    }
}
