// Stand-in for the channel SDK's extra functions (com.quicksdk.Extend): channel type and the
// supported function ids come from StandIn; callFunction is recorded.
package com.quicksdk;

import android.app.Activity;

public class Extend {

    private static volatile Extend mInstance;

    private Extend() {
    }

    public static Extend getInstance() {
        if (mInstance == null) {
            synchronized (Extend.class) {
                if (mInstance == null) {
                    mInstance = new Extend();
                }
            }
        }
        return mInstance;
    }

    public int getChannelType() {
        return StandIn.channelType;
    }

    public boolean isFunctionSupported(int functionId) {
        return StandIn.supportedFunctions.contains(functionId);
    }

    /** Records "callFunction <id>"; the stand-in opens no page. */
    public void callFunction(Activity activity, int functionId) {
        StandIn.calls.add("callFunction " + functionId);
    }
}
