/* Stand-in for the Unity engine: a plain view, and the message call into the game. Not the real engine. */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Each message that reached the game: game object, method and message. */
    public static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }
}
