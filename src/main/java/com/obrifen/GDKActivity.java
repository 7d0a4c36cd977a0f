/*
 * Hosts the Unity player and keeps the OneSDK bridge in step with this activity's lifecycle.
 * onCreate initialises GDKPlatform, which stores this activity and registers the SDK callback
 * listener. Each later lifecycle, activity-result, permission, intent, configuration and
 * saved-state callback runs the parent's handling first and then goes to OneSDK.lifecycle. Touches
 * go the other way round: the SDK sees them before normal dispatch.
 */
package com.obrifen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talrovio.onesdk.openapi.OneSDK;
import com.unity3d.player.GDKUnityPlayerActivity;

public class GDKActivity extends GDKUnityPlayerActivity {

    /**
     * Back key routes to call("platform_sdk", "exit", null)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key also asks the SDK's platform module to run its exit flow, with no
        // parameters. The event is still injected into the Unity player below, so the game
        // receives it too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            OneSDK.call("platform_sdk", "exit", null);
        }

        // Every key event, back included, goes to the Unity player, and its return value reports
        // whether the key was consumed. super.onKeyDown is not called.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set up the activity. From here on GDKPlatform uses this
        // activity's class loader to reach Unity.
        GDKPlatform.init(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent runs first, then the SDK receives the same event. The overrides below follow
        // the same order.
        OneSDK.lifecycle.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        OneSDK.lifecycle.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        OneSDK.lifecycle.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        OneSDK.lifecycle.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        OneSDK.lifecycle.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OneSDK.lifecycle.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OneSDK.lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OneSDK.lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        OneSDK.lifecycle.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OneSDK.lifecycle.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OneSDK.lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK observes the touch first, and the value returned still comes only from the
        // normal dispatch.
        OneSDK.lifecycle.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
