/*
 * Connects FastSdk, a channel SDK for login, payment, sharing and reporting, to the EventPlugin
 * event layer, and checks the app's main OBB expansion file. OnCreate starts SDK init with a
 * callback that, on success, marks the SDK ready and installs the login callback. Init reports
 * launch data and registers named EventPlugin handlers. Each handler reads its inputs with
 * GetParam, calls FastSdk, and then answers by writing result parameters, by firing events later
 * from SDK callbacks, or not at all. All fields are static and shared: mainActivity must be set
 * before anything else runs, LoginStatus tracks whether a login was requested, and sdkReadyToStart
 * with its counter drives init retries.
 */
package com.ralrevia.sgpsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralrevia.luaext.EventPlugin;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class SGPPlugin {

    /**
     * Host activity used by every SDK call, UI-thread post and package lookup here. It must be
     * assigned before OnCreate, Init or any registered handler runs, since none of them check it
     * for null.
     */
    public static Activity mainActivity;
    /**
     * Kept after OnCreate so the SDK_READY_TO_START handler can restart init with the same
     * callback, which again installs the login callback on success.
     */
    public static InitCallback initCallback;

    /**
     * Login flow state: 0 when idle or after logout, 1 once SDK_Login has asked for a login, 2
     * after a requested login succeeded and was reported, and -1 when a login success arrives that
     * was not requested. Only state 1 lets a success or failure be reported.
     */
    private static int LoginStatus = 0;
    /**
     * Values the SDK_READY_TO_START handler answers with for ready and not ready.
     */
    public static String strSDKReady = "ready";
    public static String strSDKUnReady = "unready";
    /**
     * Written only by the init callbacks: true after onInitSuccess, false after onInitFail.
     */
    private static boolean sdkReadyToStart = false;
    /**
     * Counts SDK_READY_TO_START queries; once it passes 150 while the SDK is still not ready, init
     * is retried.
     */
    private static int trigSDKReadyStartCount = 0;
    private static String TAG = "SGPSDK";

    /**
     * Builds the init callback and starts FastSdk init on mainActivity. The login callback is
     * registered only from onInitSuccess, so logins can be reported only after init has succeeded
     * at least once.
     */
    public static void OnCreate() {
        // 初始化SDK
        initCallback = new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                sdkReadyToStart = true;
                Log.d(TAG, "onInitSuccess," + msg);

                // Registering here ties the login callback to each successful init, including a
                // re-init started by SDK_READY_TO_START.
                setLoginCallback();
            }

            @Override
            public void onInitFail(String msg) {
                // A failure leaves the flag false, so SDK_READY_TO_START keeps answering unready
                // and retries init after enough queries.
                sdkReadyToStart = false;
                Log.d(TAG, "onInitFailed," + msg);
            }
        };

        // 初始化SDK，需要传入参数为：
        // mainActivity: 当前最主要的activity对象
        // initCallback: 初始化结果回调接口
        FastSdk.onCreate(mainActivity, initCallback);
    }

    /**
     * Installs the FastSdk login callback, which turns SDK login outcomes into EventPlugin events,
     * gated by LoginStatus.
     */
    public static void setLoginCallback() {
        FastSdk.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserLoginResponse response) {
                try {
                    // Only a login started by SDK_Login (status 1) is reported; any other success
                    // sets status -1 and fires nothing.
                    if (LoginStatus == 1) {
                        // Fills a fresh token with nine values: product id, access token, uid,
                        // channel and channel uid, then four booleans at indices 5 to 8. Each
                        // value is staged with a SetVal call and placed at its index by the
                        // SetParam call after it.
                        int token = EventPlugin.NewCallToken();
                        EventPlugin.SetParamCount(token, 9);
                        EventPlugin.SetValStr(String.valueOf(FastSdk.getChannelInfo().getProductId()));
                        EventPlugin.SetParam(token, 0);
                        EventPlugin.SetValStr(response.getAccessToken());
                        EventPlugin.SetParam(token, 1);
                        EventPlugin.SetValStr(String.valueOf(response.getUid()));
                        EventPlugin.SetParam(token, 2);
                        String channel = response.getChannel();
                        EventPlugin.SetValStr(channel);
                        EventPlugin.SetParam(token, 3);
                        String channelUid = response.getChannelUid();
                        EventPlugin.SetValStr(channelUid);
                        EventPlugin.SetParam(token, 4);
                        // Booleans default to false, and only the matching channel name fills them
                        // from the response's extend info. If a needed key is missing, unboxing
                        // the null throws. The catch below then logs it, LoginStatus stays 1 and
                        // no success event fires.
                        boolean isBindPhone = false;
                        boolean isBindEmail = false;
                        boolean isQQ = false;
                        if(FastSdk.getChannelInfo().getChannel().equals("hoolaiysdk")){
                            isQQ  = (Boolean)response.getExtendInfo().get("isQQ");
                        }
                        if(FastSdk.getChannelInfo().getChannel().equals("belrevex")){
                            isBindPhone = (Boolean)response.getExtendInfo().get("isBindPhone");
                            isBindEmail = (Boolean)response.getExtendInfo().get("isBindEmail");
                        }
                        EventPlugin.SetValBool(isBindPhone);
                        EventPlugin.SetParam(token, 5);
                        EventPlugin.SetValBool(isBindEmail);
                        EventPlugin.SetParam(token, 6);
                        // Indices 7 and 8 both carry the isQQ value.
                        EventPlugin.SetValBool(isQQ);
                        EventPlugin.SetParam(token, 7);
                        EventPlugin.SetValBool(isQQ);
                        EventPlugin.SetParam(token, 8);

                        // Set only after all nine values are placed, so a throw above leaves the
                        // status at 1.
                        LoginStatus = 2;
                        EventPlugin.TrigEvent("Dist_LoginSuccess_SGP", token);
                    } else {
                        LoginStatus = -1;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "验证access出现异常", e);
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                // Failure is reported only for a requested login. The status stays 1, so a later
                // success from the SDK can still be reported.
                if (LoginStatus == 1) {
                    EventPlugin.TrigEvent("Dist_LoginFailed", EventPlugin.NewCallToken());
                }
            }

            @Override
            public void onLogout(Object... msg) {
                // Any logout, requested or not, resets the flow to idle and notifies with a fresh
                // token carrying no values.
                LoginStatus = 0;
                EventPlugin.TrigEvent("Dist_Logout", EventPlugin.NewCallToken());
            }
        });
    }

    /**
     * Sends one purchase to FastSdk on the UI thread and reports the outcome as Dist_PaySuccess or
     * Dist_PayFail. It is called from the SDK_Pay price-list callback with the matching entry's
     * priceLocal and price.
     */
    public static void DoPay(final String priceLocal, final String productName, final String productId, final double amount, final String callbackInfo) {
        mainActivity.runOnUiThread(new Runnable() {
            // The amount is cast with (int), which drops the fraction: a price of 4.99 is sent as
            // 4, and 0.5 as 0.
            public void run() {
                // 构造支付参数对象PayParams
                PayParams payParams = new PayParams();

                // 设置货币代码
                payParams.addExtendParam("currency", priceLocal);

                // 设置支付类型
                payParams.addExtendParam("payType", "1");

                // 设置是否支持第三方支付
                payParams.addExtendParam("isSupportThirdPayment", "true");

                // 商品Id
                payParams.setItemId(productId);

                // 商品名称
                payParams.setItemName(productName);

                // 商品金额
                payParams.setAmount((int) amount);

                // 商品数量
                payParams.setCount(1);

                // 订单自定义透传数据
                payParams.setCallbackInfo(callbackInfo);

                // 调用支付接口
                FastSdk.pay(mainActivity, payParams, new PayCallback() {
                    // Neither outcome passes the SDK message on; both events carry a fresh token
                    // with no values.
                    public void onSuccess(String msg) {
                        EventPlugin.TrigEvent("Dist_PaySuccess", EventPlugin.NewCallToken());
                    }

                    public void onFail(String msg) {
                        EventPlugin.TrigEvent("Dist_PayFail", EventPlugin.NewCallToken());
                    }
                });
            }
        });
    }

    /**
     * These forwarders need calling from the host activity's matching callbacks so FastSdk follows
     * the same lifecycle. Most pass the stored mainActivity, not whatever activity the caller has.
     */
    public static void OnStart() {
        FastSdk.onStart(mainActivity);
    }

    public static void OnDestroy() {
        FastSdk.onDestroy(mainActivity);
    }

    public static void OnRestart() {
        FastSdk.onRestart(mainActivity);
    }

    public static void OnStop() {
        FastSdk.onStop(mainActivity);
    }

    public static void OnResume() {
        FastSdk.onResume(mainActivity);
    }

    public static void OnPause() {
        FastSdk.onPause(mainActivity);
    }

    public static void OnConfigurationChanged(Configuration config) {
        FastSdk.onConfigurationChanged(mainActivity, config);
    }

    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
        FastSdk.onActivityResult(mainActivity, requestCode, resultCode, data);
    }

    /**
     * This one and the two after it pass no activity to FastSdk.
     */
    public static void OnNewIntent(Intent intent) {
        FastSdk.onNewIntent(intent);
    }

    public static void OnSaveInstanceState(Bundle outState) {
        FastSdk.onSaveInstanceState(outState);
    }

    public static void OnBackPressed() {
        FastSdk.onBackPressed();
    }

    /* 获取文件的MD5值*/
    private static String getMd5ByFile(File file) throws FileNotFoundException {
        System.out.print("getMd5ByFile step 1") ;
        // Hashes the file with MD5 in 1024-byte chunks. A path that is not a regular file, or any
        // error while reading, yields an empty string instead of a digest.
        String value = null;
        if (!file.isFile()) {
            return "";
        }else {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            // All 32 lowercase hex digits, leading zeros kept, as OBB_CHECK_MD5 is written.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            value = String.format("%032x", bigInt);
        }
        return  value;
    }

    /**
     * Builds the expected main OBB path from the obb directory, the version code and the package
     * name. For example, version 12 of com.example.game gives
     * <obbDir>/main.12.com.example.game.obb. It returns null if the package lookup fails.
     */
    private static String getObbPath(){
        String path = null;
        try {
            PackageInfo info = mainActivity.getPackageManager()
                    .getPackageInfo(mainActivity.getPackageName(), 0);

            int code = info.versionCode;

            String obb_package = mainActivity.getPackageName();

            String obbPath = mainActivity.getObbDir().getAbsolutePath();
            path = String.format("%s/main.%d.%s.obb", obbPath, code, obb_package);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Reports two launch events, then registers the EventPlugin handlers. Handlers that answer
     * write their values to token 1 before returning. Handlers wrapped in RunOnUIThread run later
     * on the UI thread and answer nothing.
     */
    public static void Init() {

        FastSdk.reportData("App_Launches_A",null);

        FastSdk.reportData("OPEN_APP",null);

        // Answers a single true value.
        EventPlugin.RegHandler("SDK_HasAccountSystem", new Runnable() {
            public void run() {
                int token = 1;
                EventPlugin.SetParamCount(token, 1);
                EventPlugin.SetValBool(true);
                EventPlugin.SetParam(token, 0);
            }
        });
        // Polled to learn the init state, and every query is counted. On the 151st query that
        // still sees the SDK unready, the counter resets and init starts again with the saved
        // callback. The answer already written for that query reflects the state before the retry.
        EventPlugin.RegHandler("SDK_READY_TO_START", new Runnable() {
            public void run() {
                int token = 1;
                EventPlugin.SetParamCount(token, 1);
                EventPlugin.SetValStr(sdkReadyToStart ? strSDKReady : strSDKUnReady);
                EventPlugin.SetParam(token, 0);

                // 多次查询仍未初始化成功时重新初始化SDK
                trigSDKReadyStartCount = trigSDKReadyStartCount + 1;
                if (!sdkReadyToStart && trigSDKReadyStartCount > 150) {
                    trigSDKReadyStartCount = 0;
                    FastSdk.onCreate(mainActivity, initCallback);
                    return;
                }
            }
        });
        EventPlugin.RegHandler("SDK_Login", RunOnUIThread(new Runnable() {
            public void run() {
                // 正常登录
                EventPlugin.TrigEvent("Dist_SGPSDK_Close", EventPlugin.NewCallToken());
                // The status must be 1 before login is called, because a success seen at status 0
                // becomes -1 and is dropped. Dist_SGPSDK_Close fires before both steps.
                LoginStatus = 1;
                FastSdk.login(mainActivity, null);
            }
        }));
        // Logout is sent to FastSdk on the UI thread, and only when a login flow has started
        // (status not 0). The handler answers true right away, before the logout happens. The
        // status is reset only when onLogout arrives.
        EventPlugin.RegHandler("SDK_Logout", new Runnable() {
            public void run() {
                if (LoginStatus != 0) {
                    mainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            FastSdk.logout(mainActivity, null);
                        }
                    });
                }
                final int token = 1;
                EventPlugin.SetParamCount(token, 1);
                EventPlugin.SetValBool(true);
                EventPlugin.SetParam(token, 0);
            }
        });
        EventPlugin.RegHandler("SDK_Pay", new Runnable() {
            public void run() {
                // Reads the product name from index 0, the product id from 1 and the callback info
                // from 3.
                EventPlugin.GetParam(0, 0);
                final String productName = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 1);
                final String productId = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 2);
                EventPlugin.GetValNum();
                EventPlugin.GetParam(0, 3);
                final String callbackInfo = EventPlugin.GetValStr();

                // 功能码100：获取商品价格列表
                if (!TextUtils.isEmpty(FastSdk.getSpecialFunctionCodes().get(100))) {
                    FastSdk.invokeSpecialFunction(100, new CommonCallback() {
                        @Override
                        public void process(int functionCode, boolean success, Object... results) {
                            // The price and currency charged come from the matching price-list
                            // entry, not from the caller's parameters.
                            if(functionCode == 100 && success){
                                if(results[0] instanceof String){
                                    try{
                                        JSONArray jsonArray = JSON.parseArray(results[0].toString());
                                        if(!jsonArray.isEmpty()){
                                            for(int i=0;i<jsonArray.size();i++){
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                String itemId = object.getString("itemId");
                                                object.getString("itemName");
                                                // The first entry whose itemId equals productId is
                                                // paid for. If no entry matches, or the result is
                                                // not a successful string, control reaches the
                                                // PayFail below; a bad list fails in the catch.
                                                if(itemId.equals(productId)){
                                                    // Double.parseDouble throws on a missing or
                                                    // non-numeric price, and the catch then reports
                                                    // Dist_PayFail.
                                                    DoPay(object.getString("priceLocal"),productName,productId,Double.parseDouble(object.getString("price")),callbackInfo);
                                                    return;
                                                }
                                            }
                                        }
                                    }catch (Exception e){
                                        EventPlugin.TrigEvent("Dist_PayFail", EventPlugin.NewCallToken());
                                        return;
                                    }
                                }
                            }

                            EventPlugin.TrigEvent("Dist_PayFail", EventPlugin.NewCallToken());
                        }
                    });
                }else{
                    EventPlugin.TrigEvent("Dist_PayFail", EventPlugin.NewCallToken());
                }


            }
        });
        // Fetches the same function-100 price list and forwards it unchanged, as one JSON string,
        // in SDK_OfferProducts. A missing function code, an unsuccessful result or unparsable JSON
        // never fires an event; parse failures only log.
        EventPlugin.RegHandler("SDK_GetProducts", new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(FastSdk.getSpecialFunctionCodes().get(100))) {
                    FastSdk.invokeSpecialFunction(100, new CommonCallback() {
                        @Override
                        public void process(int functionCode, boolean success, Object... results) {
                            if(functionCode == 100 && success){
                                if(results[0] instanceof String){
                                    try{
                                        JSONArray jsonArray = JSON.parseArray(results[0].toString());
                                        Log.i(TAG,"获取显示商品列表信息成功，信息："+jsonArray.toJSONString());
                                        int token = EventPlugin.NewCallToken();
                                        EventPlugin.SetParamCount(token,1);
                                        EventPlugin.SetValStr(jsonArray.toJSONString());
                                        EventPlugin.SetParam(token,0);
                                        EventPlugin.TrigEvent("SDK_OfferProducts",token);
                                    }catch (Exception e){
                                        Log.i(TAG,"获取显示商品列表信息失败");
                                    }
                                }
                            }

                        }
                    });
                }
            }
        });
        EventPlugin.RegHandler("SDK_Exit", RunOnUIThread(new Runnable() {
            public void run() {
                // On success the app is sent to the back, finished, the home screen is started and
                // the process is killed. onCustomExit instead lets the game show its own prompt
                // through Dist_ShowExitConfirm.
                FastSdk.exit(mainActivity, null, new ExitCallback() {
                    @Override
                    public void onExitSuccess(String msg) {
                        mainActivity.moveTaskToBack(true);
                        mainActivity.finish();
                        final Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainActivity.startActivity(intent);
                        Process.killProcess(Process.myPid());
                    }

                    @Override
                    public void onCustomExit(String msg) {
                        EventPlugin.TrigEvent("Dist_ShowExitConfirm", EventPlugin.NewCallToken());
                    }
                });
                // Fired right after exit is requested, without waiting for either callback.
                EventPlugin.TrigEvent("Dist_CanShowSDKExit", EventPlugin.NewCallToken());
            }
        }));
        EventPlugin.RegHandler("SDK_HasAccountManage", new Runnable() {
            public void run() {
                int token = 1;
                EventPlugin.SetParamCount(token, 1);
                // Passes on FastSdk's own answer about account management support for this
                // channel.
                EventPlugin.SetValBool(FastSdk.hasAccountManage());
                EventPlugin.SetParam(token, 0);
            }
        });
        EventPlugin.RegHandler("SDK_ShowAccountManage", RunOnUIThread(new Runnable() {
            public void run() {
                // Runs through RunOnUIThread, so the account screen opens on the UI thread and the
                // handler answers nothing.
                FastSdk.accountManage(mainActivity, null);
            }
        }));
        EventPlugin.RegHandler("SDK_SharePhotoToFacebook", new Runnable() {
            public void run() {
                // Shares the image URL from index 0 as a Facebook image share, calling FastSdk on
                // the handler's own thread. Each outcome fires its own event with no values.
                EventPlugin.GetParam(0, 0);
                String ImgUrl = EventPlugin.GetValStr();
                FastSdk.facebookShare(FacebookShareType.IMAGE, ImgUrl, new FacebookShareCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        EventPlugin.TrigEvent("Dist_FBShareImage_OnComplete", EventPlugin.NewCallToken());
                    }

                    @Override
                    public void onCancel() {
                        EventPlugin.TrigEvent("Dist_FBShareImage_OnCancel", EventPlugin.NewCallToken());
                    }

                    @Override
                    public void onError(String msg) {
                        EventPlugin.TrigEvent("Dist_FBShareImage_OnFail", EventPlugin.NewCallToken());
                    }
                });
            }
        });
        EventPlugin.RegHandler("SDK_BelrevexBIReport", new Runnable() {
            public void run() {
                // Reads a metric name from index 0 and a JSON string from index 1, then sends both
                // through the FastSdk BI interface on the UI thread. Nothing is reported back to
                // the caller.
                EventPlugin.GetParam(0, 0);
                final String metric = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 1);
                final String jsonString = EventPlugin.GetValStr();
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FastSdk.getBiInterface(mainActivity).sendBIData(metric, jsonString, new SendBICallback() {
                            @Override
                            public void onResult(String msg) {

                            }
                        });
                    }
                });
            }
        });
        EventPlugin.RegHandler("SDK_BelrevexADReport", new Runnable() {
            public void run() {
                EventPlugin.GetParam(0, 0);
                final String eventName = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 1);
                EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 2);
                EventPlugin.GetValStr();

                System.out.println("SDK_BelrevexADReport ： " + eventName + "\n |");

                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only two names produce data. UPDATE_CHECK_A becomes ACTION hotupdate
                        // with PHYLUM 6, and UPDATE_COMPLETED_A becomes hotupdate_result with
                        // PHYLUM 7 and CLASSFIELD pass. Any other name returns before FastSdk is
                        // called.
                        Map<String,String> data = new HashMap<>();
                        if (eventName.equals("UPDATE_CHECK_A")) {
                            data.put("ACTION", "hotupdate");
                            data.put("PHYLUM", "6");
                        }
                        else if (eventName.equals("UPDATE_COMPLETED_A")) {
                            data.put("ACTION", "hotupdate_result");
                            data.put("PHYLUM", "7");
                            data.put("CLASSFIELD", "pass");
                        }else {
                            return;
                        }
                        FastSdk.setUserExtData(mainActivity,data);
                    }
                });
            }
        });

        EventPlugin.RegHandler("SDK_PushUserOp", new Runnable() {
            public void run() {
                EventPlugin.GetParam(0, 0);
                final String type = EventPlugin.GetValStr();

                final Map<String, String> data = new HashMap<String, String>();
                // Login, Lvlup and Create map to ACTION 1, 2 and 3. SelectServer and SelectRole
                // return before any further parameter is read. Any other type is sent as
                // oversea_custom, with the type itself under CUSTOM_KEY.
                String action = "";
                if(type.equals("Login")) {
                    action = "1";
                } else if(type.equals("Lvlup")) {
                    action = "2";
                } else if(type.equals("Create")) {
                    action = "3";
                } else if(type.equals("SelectServer")) {
                    return;
                } else if(type.equals("SelectRole")) {
                    return;
                }else{
                    action = "oversea_custom";//自定义
                    data.put("CUSTOM_KEY",type);
                }

                // The remaining role fields come from indices 1 to 9. Numeric ones are cast with
                // (int), so a level of 12.7 becomes 12, and every value goes into the map as a
                // string.
                EventPlugin.GetParam(0, 1);
                final String pid = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 2);
                final String name = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 3);
                final int level = (int)EventPlugin.GetValNum();
                EventPlugin.GetParam(0, 4);
                final int zoneid = (int)EventPlugin.GetValNum();
                EventPlugin.GetParam(0, 5);
                final String zonename = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 6);
                final int serverid = (int)EventPlugin.GetValNum();
                EventPlugin.GetParam(0, 7);
                final String servername = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 8);
                final String mVip = EventPlugin.GetValStr();
                EventPlugin.GetParam(0, 9);
                final String balance = EventPlugin.GetValStr();

                Log.d(TAG, "run: balance" + balance);

                Log.d(TAG, "type  " + type +
                        "\nACTION  " + action +
                        "\nROLE_ID  " + pid +
                        "\nROLE_NAME  " + name +
                        "\nROLE_LEVEL  " + level +
                        "\nZONE_ID  " + zoneid +
                        "\nZONE_NAME  " + zonename +
                        "\nSERVER_ID  " + serverid +
                        "\nSERVER_NAME  " + servername +
                        "\nVIP  " + mVip +
                        "\nBALANCE  " + balance
                );
                data.put("ACTION",action);
                data.put("ROLE_ID",pid);
                data.put("ROLE_NAME",name);
                data.put("ROLE_LEVEL",level + "");
                data.put("ZONE_ID",zoneid+"");
                data.put("ZONE_NAME",zonename);
                data.put("SERVER_ID",serverid +"");
                data.put("SERVER_NAME",servername);
                data.put("VIP",mVip);
                data.put("BALANCE",balance +"");


                // The map is fully built on the calling thread before the UI runnable reads it,
                // and it is not changed afterwards.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FastSdk.setUserExtData(mainActivity,data);
                    }
                });

            }
        });

        // Answers the main OBB path when the manifest metadata IS_OBB reads as true, else null.
        // Because toString is used, a boolean or a string metadata value both match. If the
        // metadata or the key is missing, the resulting exception is caught and no answer is
        // written.
        EventPlugin.RegHandler("GET_MAIN_OBB_PATH", new Runnable() {
            public void run() {
                String obbPath = null;
                try {
                    Context context = mainActivity;
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA
                    );
                    String isObb = applicationInfo.metaData.get("IS_OBB").toString();

                    System.out.println("GET_MAIN_OBB_PATH step 1") ;

                    if ("true".equals(isObb)) {
                        System.out.println("isObb equals = true") ;
                        obbPath= getObbPath();

                        System.out.println("GET_MAIN_OBB_PATH step 2 path = " + obbPath);
                    }

                    int token = 1;
                    EventPlugin.SetParamCount(token, 1);
                    EventPlugin.SetValStr(obbPath);
                    EventPlugin.SetParam(token, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        EventPlugin.RegHandler("CHECK_MAIN_OBB", new Runnable() {
            public void run() {
                try {
                    // Answers true only when the expected OBB file exists and its MD5 equals the
                    // OBB_CHECK_MD5 metadata string exactly. A missing file answers false without
                    // reading the metadata.
                    String path = getObbPath();

                    System.out.println("CHECK_MAIN_OBB step 1 path = "  + path) ;
                    boolean ret = false;
                    File obb = new File(path);
                    if(obb.exists()){
                        Context context = mainActivity;
                        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA
                        );
                        String md5 = applicationInfo.metaData.get("OBB_CHECK_MD5").toString();
                        String fileMd5 = getMd5ByFile(obb);


                        System.out.println("CHECK_MAIN_OBB step 2 md5 = "  + md5 + " fileMd5 = " + fileMd5);

                        // The comparison is case-sensitive, and an empty fileMd5 from a read error
                        // is compared the same way.
                        if(fileMd5.equals(md5)){
                            ret = true;
                        }else {
                            ret = false;
                        }
                    }

                    int token = 1;
                    EventPlugin.SetParamCount(token, 1);
                    EventPlugin.SetValBool(ret);
                    EventPlugin.SetParam(token, 0);

                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, the catch only logs and no answer is written.
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /* ------------------ Tool function ----------------- */

    public static Runnable RunOnUIThread(final Runnable raw) {
        // Wraps a handler so the EventPlugin call only posts it to the UI thread and returns at
        // once. The wrapped code therefore runs after the call has returned, and cannot write a
        // synchronous answer.
        return new Runnable() {
            public void run() {
                mainActivity.runOnUiThread(raw);
            }
        };
    }

}
