package com.vellevan.slot;

import com.vellevan.common.ActivityBase;
import com.vellevan.fcm.FCMComponent;

/**
 * The launcher activity: the game runs in it.
 */
public class SlotActivity extends ActivityBase {

    @Override
    protected void initComponents() {
        // The only component; its init() attaches it to this activity.
        new FCMComponent().init();
    }
}
