// Stand-in for Unity's player activity: an Activity that holds the Unity player view.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class GDKUnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
