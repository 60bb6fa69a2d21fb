/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call is recorded in {@link #calls} as its name followed by its arguments, callbacks
 * included, so that a caller can see what reached the SDK and answer as the service would.
 * Init succeeds at once, pay fails at once; everything else waits for the kept callbacks.
 */
public class FastSdk {
    private static final int FUNCTION_PRICE_LIST = 100;

    public static final List<Object[]> calls = new ArrayList<>();
    /** The store's price list as a JSON string; null leaves function code 100 unsupported. */
    public static String priceList;
    public static ChannelInfo channelInfo = new ChannelInfo("", "");
    public static boolean accountManage;

    private static final BiInterface biInterface = new BiInterface();

    private static void record(Object... call) {
        calls.add(call);
    }

    /** The arguments of the latest call of that name, the name at index 0; null if none. */
    public static Object[] lastCall(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public static void onCreate(Activity activity, InitCallback callback) {
        record("onCreate", activity, callback);
        callback.onInitSuccess("init");
    }

    public static void setLoginCallback(LoginCallback callback) {
        record("setLoginCallback", callback);
    }

    public static void login(Activity activity, Object params) {
        record("login", activity, params);
    }

    public static void logout(Activity activity, Object params) {
        record("logout", activity, params);
    }

    public static ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public static void pay(Activity activity, PayParams params, PayCallback callback) {
        record("pay", activity, params, callback);
        callback.onFail("unpaid");
    }

    public static Map<Integer, String> getSpecialFunctionCodes() {
        Map<Integer, String> codes = new HashMap<>();
        if (priceList != null) {
            codes.put(FUNCTION_PRICE_LIST, "price list");
        }
        return codes;
    }

    public static void invokeSpecialFunction(int functionCode, CommonCallback callback) {
        record("invokeSpecialFunction", functionCode, callback);
        if (functionCode == FUNCTION_PRICE_LIST && priceList != null) {
            callback.process(functionCode, true, priceList);
        } else {
            callback.process(functionCode, false);
        }
    }

    public static void exit(Activity activity, Object params, ExitCallback callback) {
        record("exit", activity, params, callback);
    }

    public static boolean hasAccountManage() {
        return accountManage;
    }

    public static void accountManage(Activity activity, Object params) {
        record("accountManage", activity, params);
    }

    public static void facebookShare(FacebookShareType type, String url, FacebookShareCallback callback) {
        record("facebookShare", type, url, callback);
    }

    public static BiInterface getBiInterface(Activity activity) {
        return biInterface;
    }

    public static void reportData(String eventName, Map<String, String> data) {
        record("reportData", eventName, data);
    }

    public static void setUserExtData(Activity activity, Map<String, String> data) {
        record("setUserExtData", activity, data);
    }

    public static void onStart(Activity activity) {
        record("onStart", activity);
    }

    public static void onRestart(Activity activity) {
        record("onRestart", activity);
    }

    public static void onResume(Activity activity) {
        record("onResume", activity);
    }

    public static void onPause(Activity activity) {
        record("onPause", activity);
    }

    public static void onStop(Activity activity) {
        record("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        record("onDestroy", activity);
    }

    public static void onConfigurationChanged(Activity activity, Configuration config) {
        record("onConfigurationChanged", activity, config);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult", activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        record("onNewIntent", intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        record("onSaveInstanceState", outState);
    }

    public static void onBackPressed() {
        record("onBackPressed");
    }
}
