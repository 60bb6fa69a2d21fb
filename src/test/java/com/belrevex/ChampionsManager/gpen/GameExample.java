package com.belrevex.ChampionsManager.gpen;

import com.ralrevia.luaext.EventPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's part: launches the app and makes the game's calls through EventPlugin, printing
 * each reply and each event that reached the game. The calls are shared with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** The game's call: its params on token 0, then the handler by name. */
    public static void call(String handler, Object... args) {
        EventPlugin.SetParamCount(0, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Boolean) {
                EventPlugin.SetValBool((Boolean) args[i]);
            } else if (args[i] instanceof Number) {
                EventPlugin.SetValNum(((Number) args[i]).doubleValue());
            } else {
                EventPlugin.SetValStr((String) args[i]);
            }
            EventPlugin.SetParam(0, i);
        }
        EventPlugin.CallHandler(handler);
    }

    public static String str(int token, int index) {
        EventPlugin.GetParam(token, index);
        return EventPlugin.GetValStr();
    }

    public static boolean bool(int token, int index) {
        EventPlugin.GetParam(token, index);
        return EventPlugin.GetValBool();
    }

    /** The events that reached the game, as "name|token". */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            events.add(message[2]);
        }
        return events;
    }

    /** The token of the latest event of that name, or -1. */
    public static int token(String event) {
        int token = -1;
        for (String e : events()) {
            if (e.startsWith(event + "|")) {
                token = Integer.parseInt(e.substring(event.length() + 1));
            }
        }
        return token;
    }

    @Test
    public void play() {
        ShadowEnvironment.addExternalDir("sdcard");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        call("SDK_READY_TO_START");
        System.out.println("SDK_READY_TO_START -> " + str(1, 0));
        call("SDK_HasAccountSystem");
        System.out.println("SDK_HasAccountSystem -> " + bool(1, 0));
        call("GET_MAIN_OBB_PATH");
        System.out.println("GET_MAIN_OBB_PATH -> " + str(1, 0));
        call("CHECK_MAIN_OBB");
        System.out.println("CHECK_MAIN_OBB -> " + bool(1, 0));
        call("SDK_Login");
        call("SDK_PushUserOp", "Login", "role1", "Hero", 12, 3, "Zone 3", 7, "Server 7", "2", "500");
        call("SDK_Pay", "Gems", "gems_100", 0.99, "order-1");
        call("SDK_Logout");
        System.out.println("SDK_Logout -> " + bool(1, 0));
        System.out.println("events that reached the game: " + events());
    }
}
