package com.ralrevia.luaext;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between the game and Java. The game puts a call's params on token 0, runs a handler
 * with CallHandler and reads the synchronous reply from token 1. Java fires events with TrigEvent,
 * each on a fresh token from NewCallToken whose params the game reads. Values pass through one
 * current value: SetVal* and SetParam store it, GetParam and GetVal* read it.
 */
public class EventPlugin {

    /** The game object and method that receive events, as "name|token". */
    public static final String GAME_OBJECT = "EventPlugin";
    public static final String GAME_METHOD = "OnTrigEvent";

    private static final Map<String, Runnable> handlers = new HashMap<String, Runnable>();
    private static final Map<Integer, Object[]> params = new HashMap<Integer, Object[]>();
    private static Object value;
    private static int lastToken = 1;

    public static void RegHandler(String name, Runnable handler) {
        handlers.put(name, handler);
    }

    /** Runs the handler registered under name, on the caller's thread. */
    public static void CallHandler(String name) {
        Runnable handler = handlers.get(name);
        if (handler != null) {
            handler.run();
        }
    }

    /** A fresh token for an event; 0 and 1 are the game's call and its reply. */
    public static int NewCallToken() {
        return ++lastToken;
    }

    public static void TrigEvent(String name, int token) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, name + "|" + token);
    }

    public static void SetParamCount(int token, int count) {
        params.put(token, new Object[count]);
    }

    public static void SetParam(int token, int index) {
        params.get(token)[index] = value;
    }

    public static void GetParam(int token, int index) {
        value = params.get(token)[index];
    }

    public static void SetValStr(String val) {
        value = val;
    }

    public static void SetValBool(boolean val) {
        value = val;
    }

    public static void SetValNum(double val) {
        value = val;
    }

    public static String GetValStr() {
        return (String) value;
    }

    public static boolean GetValBool() {
        return (Boolean) value;
    }

    public static double GetValNum() {
        return ((Number) value).doubleValue();
    }
}
