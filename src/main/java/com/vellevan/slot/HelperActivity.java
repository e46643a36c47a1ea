/*
 * Copies the extras of the intent that opened this screen onto a new intent for SlotActivity,
 * starts it and finishes at once.
 */
package com.vellevan.slot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Opened by a banner notification's tap: opens SlotActivity with the banner's extras (extData).
 */
public class HelperActivity extends Activity {
    private static final String TAG = HelperActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "extras:" + getIntent().getExtras());
        Intent intent = new Intent(this, SlotActivity.class);
        // Without extras, SlotActivity opens with a plain intent.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // finish() takes this screen off the back stack, so Back does not return to it.
        finish();
    }
}
