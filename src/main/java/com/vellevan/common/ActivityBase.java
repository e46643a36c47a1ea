package com.vellevan.common;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * The game's Activity: holds its components and the game scripts' event listener.
 */
public abstract class ActivityBase extends Activity {
    private static final String TAG = ActivityBase.class.getSimpleName();

    /**
     * Null until the first onCreate runs; each later onCreate points it at the newest instance.
     */
    private static ActivityBase context = null;

    private final ComponentManager componentManager = new ComponentManager();
    /**
     * Package-private so that Component.dispatchEvent can read it. While it is null, events are
     * dropped.
     */
    EventListener eventListener = null;

    /** The game's scripts receive the components' events through it. */
    public interface EventListener {
        void onEvent(String event, Map<String, Object> data);
    }

    public static ActivityBase getContext() {
        return context;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public void attach(Component component) {
        LoggerUtil.d(TAG, "attach " + component.getClass().getSimpleName());
        componentManager.add(component);
    }

    /** Creates the components; each calls init() to attach itself. */
    protected abstract void initComponents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initComponents so that components calling init() can reach this instance
        // through getContext().
        context = this;
        initComponents();
        // Each component's onCreate runs only after all of them are attached, in attach order.
        for (Component component : componentManager.findComponent(Component.class)) {
            component.onCreate(this, savedInstanceState);
        }
    }
}
