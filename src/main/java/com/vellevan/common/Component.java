package com.vellevan.common;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * The base of the app's components; a component talks to the game's scripts through dispatchEvent.
 */
public abstract class Component {
    private static final String TAG = Component.class.getSimpleName();

    /** Attaches the component to the running ActivityBase. */
    public abstract void init();

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void dispatchEvent(String event, Map<String, Object> data) {
        LoggerUtil.d(TAG, "dispatchEvent event:" + event + " data:" + data);
        ActivityBase context = ActivityBase.getContext();
        // The event is dropped without notice if no activity has been created yet or the game has
        // set no listener.
        if (context != null && context.eventListener != null) {
            context.eventListener.onEvent(event, data);
        }
    }
}
