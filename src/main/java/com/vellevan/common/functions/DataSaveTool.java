/*
 * Stores and reads string values by key in a private SharedPreferences file named after the class,
 * through one lazily created instance.
 */
package com.vellevan.common.functions;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellevan.common.ActivityBase;
import com.vellevan.common.LoggerUtil;

/**
 * Key-value data that lasts across starts, in the app's SharedPreferences.
 */
public class DataSaveTool {
    private static final String TAG = DataSaveTool.class.getSimpleName();

    private static DataSaveTool instance = null;

    private DataSaveTool() {

    }

    public static DataSaveTool getInstance() {
        if (instance == null) {
            instance = new DataSaveTool();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        // The file is opened through the running ActivityBase, so ActivityBase.onCreate must have
        // set the context before the first call.
        return ActivityBase.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public String query(String key) {
        // Gives null for a key that was never inserted.
        return preferences().getString(key, null);
    }

    public void insert(String key, String value) {
        LoggerUtil.d(TAG, "insert key:" + key + " value:" + value);
        // apply() writes to disk in the background, but query sees the new value at once through
        // the in-memory preferences.
        preferences().edit().putString(key, value).apply();
    }
}
