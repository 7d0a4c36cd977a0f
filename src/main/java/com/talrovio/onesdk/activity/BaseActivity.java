package com.talrovio.onesdk.activity;

import android.app.Activity;

/**
 * Base of the SDK's own activities.
 */
public class BaseActivity extends Activity {

    /**
     * Closes this page (e.g. on the back key when there is nothing to go back to).
     */
    public void finishActivity() {
        finish();
    }
}
