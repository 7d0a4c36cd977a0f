/*
 * Forwards the two earliest Application callbacks to OneSDKHandler, each after the superclass
 * call; attachBaseContext runs before onCreate, so the SDK gets the context before appOnCreate.
 */
package com.obrifen;

import android.app.Application;
import android.content.Context;

import com.talrovio.onesdk.openapi.OneSDKHandler;

/**
 * The app's start: hands the base context to OneSDK (which registers the configured modules) and
 * pre-initialises the modules.
 */
public class GDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The superclass call comes first, because the base context is attached only after it
        // returns.
        super.attachBaseContext(base);
        OneSDKHandler.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OneSDKHandler.getInstance().appOnCreate(this);
    }
}
