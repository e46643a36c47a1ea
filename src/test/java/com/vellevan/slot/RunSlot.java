package com.vellevan.slot;

import android.content.Intent;

import com.vellevan.common.ActivityBase;
import com.vellevan.fcm.FCMJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Starts the app as the launcher does, then plays the game scripts' part: asks for the push token and
 * prints each event that the app hands to the game. Run: mvn test -Dtest=RunSlot
 */
@RunWith(RobolectricTestRunner.class)
public class RunSlot {

    @Test
    public void run() {
        // Built like the launcher's intent, so SlotActivity starts as it would from the home
        // screen.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SlotActivity activity = Robolectric.buildActivity(SlotActivity.class, launch).setup().get();
        // Set after setup(), so events dispatched while the activity is created are not printed.
        activity.setEventListener(new ActivityBase.EventListener() {
            public void onEvent(String event, Map<String, Object> data) {
                System.out.println("event " + event + " " + data);
            }
        });
        // There are no assertions: the run passes unless something throws, and the printed
        // push-token event is its output.
        FCMJavaBridge.getToken();
    }
}
