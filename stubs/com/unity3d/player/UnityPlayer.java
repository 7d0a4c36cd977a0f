// Stand-in for Unity's player: a plain View that takes injected events, and the static
// UnitySendMessage that records and prints each message the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.view.InputEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends View {

    /** Every message sent to Unity, as {object, method, message}, in order. */
    public static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    /**
     * Unity delivers this to the named object's method; this stub only records and prints it.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{object, method, message});
        }
        System.out.println("UnitySendMessage(" + object + ", " + method + "): " + message);
    }
}
