/*
 * Launches the activity fresh for each test, plays the game's side through GameExample's call, str
 * and bool helpers, and checks two records: the FastSdk stub's list of calls, which shows what
 * reached the SDK, and UnityPlayer.messages, which shows what reached the game. Where the SDK
 * would answer later, a test takes the callback that was recorded with a call and invokes it
 * itself. All of this state is static and outlives a test, so launch resets it in a fixed order
 * before each one.
 */
package com.belrevex.ChampionsManager.gpen;

import static com.belrevex.ChampionsManager.gpen.GameExample.bool;
import static com.belrevex.ChampionsManager.gpen.GameExample.call;
import static com.belrevex.ChampionsManager.gpen.GameExample.events;
import static com.belrevex.ChampionsManager.gpen.GameExample.str;
import static com.belrevex.ChampionsManager.gpen.GameExample.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.ViewGroup;

import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.ralrevia.sgpsdk.SGPPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Each job of the app, from the launch, with the game's calls and the SDK's answers. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * One listed item, gems at "4.99" in EUR; the pay test expects this to become amount 4 with
     * currency EUR.
     */
    private static final String PRICES = "[{\"itemId\":\"gems\",\"itemName\":\"Gems\",\"price\":\"4.99\",\"priceLocal\":\"EUR\"}]";

    private ActivityController<UnityPlayerActivity> controller;
    private Activity activity;

    @Before
    public void launch() {
        // The stub's statics are reset before the activity is built, because setup already records
        // calls and reads channelInfo during launch.
        FastSdk.calls.clear();
        FastSdk.priceList = null;
        FastSdk.channelInfo = new ChannelInfo("42", "belrevex");
        FastSdk.accountManage = false;
        // setup drives the activity through create, start and resume, which is why the launch test
        // sees onCreate first and onResume last.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        // SGPPlugin's login state outlives a launch: start each test logged out.
        this.<LoginCallback>arg("setLoginCallback", 1).onLogout();
        // Cleared after the forced logout, so no event from launch or from that logout is counted
        // by a test.
        UnityPlayer.messages.clear();
    }

    @SuppressWarnings("unchecked")
    private <T> T arg(String call, int index) {
        // Index 0 of a recorded call is its name, so index 1 is the first argument; if no call of
        // that name was recorded, lastCall gives null and this throws a NullPointerException.
        return (T) FastSdk.lastCall(call)[index];
    }

    private static List<String> calls() {
        List<String> names = new ArrayList<>();
        for (Object[] call : FastSdk.calls) {
            names.add((String) call[0]);
        }
        return names;
    }

    /**
     * Keeps the part before '|' of each "name|token" message; a message with no '|' would make
     * substring throw.
     */
    private static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (String event : events()) {
            names.add(event.substring(0, event.indexOf('|')));
        }
        return names;
    }

    /**
     * Only the channel and the extend info vary, because those are what decide the four boolean
     * params of the success event.
     */
    private static UserLoginResponse response(String channel, Map<String, Object> extendInfo) {
        return new UserLoginResponse("tok", "u1", channel, "cu1", extendInfo);
    }

    @Test
    public void launchStartsTheSdkAndShowsThePlayer() {
        assertSame(activity, SGPPlugin.mainActivity);
        assertEquals(Arrays.asList("onCreate", "setLoginCallback", "reportData", "reportData", "onStart", "onResume"),
                calls());
        // Both reportData calls fall between setLoginCallback and onStart, at indexes 2 and 3.
        assertEquals("App_Launches_A", FastSdk.calls.get(2)[1]);
        assertEquals("OPEN_APP", FastSdk.calls.get(3)[1]);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void lifecycleReachesTheSdk() {
        Intent request = new Intent("pick");
        // Request code 7 comes back through onActivityResult, which records the activity at index
        // 1 and the code at index 2.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape).newIntent(new Intent()).saveInstanceState(new Bundle());
        activity.onBackPressed();
        controller.pause().stop().restart().resume().pause().stop().destroy();
        // containsAll checks only presence, not order or count, so the onStart and onResume
        // already recorded at launch would also satisfy it.
        assertTrue(calls().containsAll(Arrays.asList("onActivityResult", "onConfigurationChanged", "onNewIntent",
                "onSaveInstanceState", "onBackPressed", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onDestroy")));
        assertSame(activity, arg("onDestroy", 1));
        assertEquals(7, (int) arg("onActivityResult", 2));
    }

    @Test
    public void hasAccountSystemRepliesTrue() {
        call("SDK_HasAccountSystem");
        assertTrue(bool(1, 0));
    }

    @Test
    public void readyToStartFollowsInitAndInitialisesAgainPast150Queries() {
        call("SDK_READY_TO_START");
        assertEquals("ready", str(1, 0));
        // Argument 2 of the recorded onCreate is the InitCallback; failing init here makes later
        // queries reply "unready".
        this.<InitCallback>arg("onCreate", 2).onInitFail("down");
        // Cleared so that the check below sees only the calls made during the loop.
        FastSdk.calls.clear();
        // Counting the query above as the first, queries 2 to 150 (149 of them) reply "unready"
        // and make no SDK call; query 151 starts init again with onCreate and setLoginCallback,
        // and because the stub succeeds at once, query 152 replies "ready".
        for (int query = 2; query <= 150; query++) {
            call("SDK_READY_TO_START");
            assertEquals("unready", str(1, 0));
        }
        assertTrue(calls().isEmpty());
        call("SDK_READY_TO_START");
        assertEquals(Arrays.asList("onCreate", "setLoginCallback"), calls());
        call("SDK_READY_TO_START");
        assertEquals("ready", str(1, 0));
    }

    @Test
    public void loginReportsSuccessWithItsNineParamsAndFailure() {
        call("SDK_Login");
        // SDK_Login fires Dist_SGPSDK_Close straight away and passes the activity to
        // FastSdk.login.
        assertEquals(Arrays.asList("Dist_SGPSDK_Close"), eventNames());
        assertSame(activity, arg("login", 1));
        LoginCallback sdk = arg("setLoginCallback", 1);
        sdk.onLoginSuccess(response("belrevex", Map.of("isBindPhone", true, "isBindEmail", false)));
        int token = token("Dist_LoginSuccess_SGP");
        // Params 0 to 4 are the channelInfo product id "42", then the response's token, uid,
        // channel and channel uid; for channel "belrevex" with isBindPhone true and isBindEmail
        // false, params 5 to 8 come out true, false, false, false.
        assertEquals(Arrays.asList("42", "tok", "u1", "belrevex", "cu1"),
                Arrays.asList(str(token, 0), str(token, 1), str(token, 2), str(token, 3), str(token, 4)));
        assertEquals(Arrays.asList(true, false, false, false),
                Arrays.asList(bool(token, 5), bool(token, 6), bool(token, 7), bool(token, 8)));

        call("SDK_Login");
        sdk.onLoginFailed("denied");
        // The events run Close, LoginSuccess, Close, LoginFailed, so the failure sits at index 3.
        assertEquals("Dist_LoginFailed", eventNames().get(3));
    }

    @Test
    public void loginResultsReachTheGameOnlyWhileLoggingIn() {
        LoginCallback sdk = arg("setLoginCallback", 1);
        // Results delivered before any SDK_Login reach the game as nothing.
        sdk.onLoginFailed("none started");
        sdk.onLoginSuccess(response("belrevex", Map.of("isBindPhone", true, "isBindEmail", true)));
        assertTrue(events().isEmpty());

        // Set after launch, yet the booleans below follow it, so the channel is read at the time
        // of the login.
        FastSdk.channelInfo = new ChannelInfo("42", "hoolaiysdk");
        call("SDK_Login");
        sdk.onLoginSuccess(response("hoolaiysdk", Map.of("isQQ", true)));
        int token = token("Dist_LoginSuccess_SGP");
        assertEquals(Arrays.asList(false, false, true, true),
                Arrays.asList(bool(token, 5), bool(token, 6), bool(token, 7), bool(token, 8)));
        // A failure that arrives after a success adds no event.
        sdk.onLoginFailed("after success");
        assertEquals(Arrays.asList("Dist_SGPSDK_Close", "Dist_LoginSuccess_SGP"), eventNames());
    }

    @Test
    public void logoutRepliesTrueAndLogsOutOnlyAfterALogin() {
        // Without a login, SDK_Logout still replies true but never calls FastSdk.logout.
        call("SDK_Logout");
        assertTrue(bool(1, 0));
        assertNull(FastSdk.lastCall("logout"));
        call("SDK_Login");
        call("SDK_Logout");
        assertSame(activity, arg("logout", 1));
        this.<LoginCallback>arg("setLoginCallback", 1).onLogout();
        // Index 1, because the login before it fired Dist_SGPSDK_Close at index 0.
        assertEquals("Dist_Logout", eventNames().get(1));
    }

    @Test
    public void payChargesTheListedPriceAndReportsTheResult() {
        FastSdk.priceList = PRICES;
        // Argument 2 of pay is the PayParams and argument 3 is the PayCallback.
        call("SDK_Pay", "Gems", "gems", 1, "order-1");
        PayParams params = arg("pay", 2);
        assertEquals("gems", params.getItemId());
        assertEquals(4, params.getAmount());
        assertEquals("EUR", params.getExtendParams().get("currency"));
        // The stub's pay calls onFail at once, so Dist_PayFail arrives before the success that the
        // test triggers by hand.
        assertEquals(Arrays.asList("Dist_PayFail"), eventNames());
        this.<PayCallback>arg("pay", 3).onSuccess("paid");
        assertEquals("Dist_PaySuccess", eventNames().get(1));
    }

    @Test
    public void payFailsOnceWithoutPriceListMatchOrValidList() {
        // Three failing cases, each giving one Dist_PayFail and no call to pay: no price list at
        // all, a list without "gems", and text that is not a list.
        call("SDK_Pay", "Gems", "gems", 1, "order-1");
        FastSdk.priceList = PRICES.replace("\"gems\"", "\"coins\"");
        call("SDK_Pay", "Gems", "gems", 1, "order-2");
        FastSdk.priceList = "not a list";
        call("SDK_Pay", "Gems", "gems", 1, "order-3");
        assertEquals(Arrays.asList("Dist_PayFail", "Dist_PayFail", "Dist_PayFail"), eventNames());
        assertNull(FastSdk.lastCall("pay"));
    }

    @Test
    public void getProductsOffersThePriceList() {
        FastSdk.priceList = PRICES;
        call("SDK_GetProducts");
        // The price list reaches the game unchanged, as param 0 of the SDK_OfferProducts event.
        assertEquals(PRICES, str(token("SDK_OfferProducts"), 0));
    }

    @Test
    public void exitAsksTheSdkAndLeavesOnSuccess() {
        call("SDK_Exit");
        // Dist_CanShowSDKExit fires at once, before the SDK answers through the ExitCallback at
        // argument 3.
        assertEquals(Arrays.asList("Dist_CanShowSDKExit"), eventNames());
        ExitCallback sdk = arg("exit", 3);
        sdk.onCustomExit("game decides");
        assertEquals("Dist_ShowExitConfirm", eventNames().get(1));
        // A successful exit finishes the activity, starts the home screen and kills the app's own
        // process, which is what the next three asserts check.
        sdk.onExitSuccess("bye");
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void accountManageIsAskedAndOpened() {
        // The reply to SDK_HasAccountManage follows this stub flag.
        FastSdk.accountManage = true;
        call("SDK_HasAccountManage");
        assertTrue(bool(1, 0));
        call("SDK_ShowAccountManage");
        assertSame(activity, arg("accountManage", 1));
    }

    @Test
    public void sharePhotoReportsEachOutcome() {
        call("SDK_SharePhotoToFacebook", "https://img.example/1.png");
        assertEquals("https://img.example/1.png", arg("facebookShare", 2));
        FacebookShareCallback sdk = arg("facebookShare", 3);
        sdk.onSuccess("shared");
        sdk.onCancel();
        sdk.onError("offline");
        // Each share outcome gives its own event, in the order the callbacks fire.
        assertEquals(Arrays.asList("Dist_FBShareImage_OnComplete", "Dist_FBShareImage_OnCancel",
                "Dist_FBShareImage_OnFail"), eventNames());
    }

    @Test
    public void biReportReachesTheBiInterface() {
        call("SDK_BelrevexBIReport", "level_up", "{\"level\":2}");
        assertEquals(Arrays.asList("level_up", "{\"level\":2}"),
                Arrays.asList(arg("sendBIData", 1), arg("sendBIData", 2)));
    }

    @Test
    public void adReportSetsUserDataForUpdateEventsOnly() {
        // UPDATE_CHECK_A maps to ACTION hotupdate with PHYLUM 6, and UPDATE_COMPLETED_A adds
        // CLASSFIELD pass with PHYLUM 7; any other event name makes no SDK call.
        call("SDK_BelrevexADReport", "UPDATE_CHECK_A", "", "");
        assertEquals(Map.of("ACTION", "hotupdate", "PHYLUM", "6"), arg("setUserExtData", 2));
        call("SDK_BelrevexADReport", "UPDATE_COMPLETED_A", "", "");
        assertEquals(Map.of("ACTION", "hotupdate_result", "PHYLUM", "7", "CLASSFIELD", "pass"),
                arg("setUserExtData", 2));
        FastSdk.calls.clear();
        call("SDK_BelrevexADReport", "SOMETHING_ELSE", "", "");
        assertTrue(calls().isEmpty());
    }

    private void pushUserOp(String type) {
        // Level 12.7 is sent as ROLE_LEVEL "12", the numbers 3 and 7 become zone and server ids
        // "3" and "7", and VIP and balance pass through as strings.
        call("SDK_PushUserOp", type, "r1", "Hero", 12.7, 3, "Zone 3", 7, "Server 7", "2", "500");
    }

    @Test
    public void pushUserOpSetsTheRoleData() {
        pushUserOp("Login");
        Map<String, String> data = arg("setUserExtData", 2);
        assertEquals(Map.of("ACTION", "1", "ROLE_ID", "r1", "ROLE_NAME", "Hero", "ROLE_LEVEL", "12", "ZONE_ID", "3",
                "ZONE_NAME", "Zone 3", "SERVER_ID", "7", "SERVER_NAME", "Server 7", "VIP", "2", "BALANCE", "500"), data);
    }

    @Test
    public void pushUserOpActionFollowsTheType() {
        // Each pair is a type and the ACTION it must produce; GuildJoin also copies the type into
        // CUSTOM_KEY.
        String[][] actions = {{"Lvlup", "2"}, {"Create", "3"}, {"GuildJoin", "oversea_custom"}};
        for (String[] action : actions) {
            pushUserOp(action[0]);
            Map<String, String> data = arg("setUserExtData", 2);
            assertEquals(action[1], data.get("ACTION"));
        }
        assertEquals("GuildJoin", this.<Map<String, String>>arg("setUserExtData", 2).get("CUSTOM_KEY"));
        FastSdk.calls.clear();
        // These two types set no user data and make no SDK call at all.
        pushUserOp("SelectServer");
        pushUserOp("SelectRole");
        assertTrue(calls().isEmpty());
    }

    @Test
    public void obbPathIsGivenOnlyWhenIsObbIsTrue() {
        ShadowEnvironment.addExternalDir("sdcard");
        call("GET_MAIN_OBB_PATH");
        assertEquals(new File(activity.getObbDir(), "main.1.com.belrevex.ChampionsManager.gpen.obb").getPath(),
                str(1, 0));
        // Setting the package's IS_OBB meta-data to false makes the path reply null.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("IS_OBB", false);
        call("GET_MAIN_OBB_PATH");
        assertNull(str(1, 0));
    }

    private boolean checkObb() {
        call("CHECK_MAIN_OBB");
        return bool(1, 0);
    }

    @Test
    public void obbCheckNeedsTheFileWithTheListedMd5() throws IOException {
        ShadowEnvironment.addExternalDir("sdcard");
        File obb = new File(activity.getObbDir(), "main.1.com.belrevex.ChampionsManager.gpen.obb");
        // The check is false with no file and false with content "obb48", and only "obb49" passes.
        assertFalse(checkObb());
        obb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write("obb48".getBytes());
        }
        assertFalse(checkObb());
        // MD5 0f4c53d6..., as OBB_CHECK_MD5 gives it: the leading zero counts.
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write("obb49".getBytes());
        }
        assertTrue(checkObb());
    }
}
