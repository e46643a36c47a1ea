package com.vellevan.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.vellevan.common.ActivityBase;
import com.vellevan.slot.SlotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FCMJobsTest {
    private final List<String> events = new ArrayList<String>();
    private final List<Map<String, Object>> eventData = new ArrayList<Map<String, Object>>();

    /** Starts SlotActivity as the launcher does, with the game's listener recording the events. */
    private SlotActivity start(Intent intent) {
        SlotActivity activity = Robolectric.buildActivity(SlotActivity.class, intent).setup().get();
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
        assertEquals(1, activity.getComponentManager().findComponent(FCMComponent.class).size());
    }

    @Test
    public void getTokenDispatchesTokenWithPendingExtData() {
        start(new Intent(Intent.ACTION_MAIN));
        FCMReportData.getInstance().setExtData("pending");
        FCMJavaBridge.getToken();
        assertEquals("push-token", events.get(0));
        assertEquals(FirebaseInstanceId.a().d(), eventData.get(0).get("token"));
        assertEquals("pending", eventData.get(0).get("extData"));
        assertEquals("", FCMReportData.getInstance().getExtData());
    }
}
