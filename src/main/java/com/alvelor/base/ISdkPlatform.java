/*
 * Base class for a platform SDK bridge. It keeps the game activity and an operator id in static
 * fields, and forwards login, logout, pay and exit events to native code through RelayNative.
 * Platform subclasses inherit defaults they can override: `pay` parses a JSON order into a fresh
 * PayInfo, `loginComplete` rebuilds the login record with defaults, and `sendPlayerInfo`
 * overwrites only the fields present in a nested data object. `initSDK` creates the function set,
 * so it must run before `checkSdkFunc` is called with a non-empty type.
 */
package com.alvelor.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alvelor.impt.RelayNative;

import java.util.HashSet;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台实现基类,实现平台必须继承基类
 */
public abstract class ISdkPlatform implements IPackageUpdate {
    /**
     * Null until `initSDK` stores the activity passed to it.
     */
    public static Activity sContext = null;
    /**
     * Returned by `getProxyId`; the field is public and non-final, so other code can reassign it.
     */
    public static String proxyId = "100001";
    private String TAG = ISdkPlatform.class.getSimpleName();


    /**
     * @return 返回游戏配置中的键值
     * @Description 返回游戏配置中的键值
     */
    public static String GetItemFromSdkConfig(String key) {
        // The lookup is delegated to the activity returned by `AppActivity.GetInstance()`, so it
        // depends on that instance existing.
        return AppActivity.GetInstance().GetItemFromSdkConfig(key);
    }

    /**
     * @return 游戏运营商Id
     * @Description 获取游戏运营商Id
     */
    public static String getProxyId() {
        return proxyId;
    }

    /**
     * @Description 直接退出游戏
     */
    public static void onExit() {
        RelayNative.doExit();
    }

    /**
     * 用户登录完成后调用该方法
     *
     * @param code  登录结果
     * @param param 用户数据
     */
    public static void onLogin(int code, String param) {
        RelayNative.OnLogin(code, param);
    }

    /**
     * 用户注销
     */
    public static void onLogout() {
        RelayNative.OnLogout();
    }

    /**
     * 用户支付结果回调
     *
     * @param descInfo 支付结果
     */
    public static void onPay(String descInfo) {
        RelayNative.OnPay(descInfo);
    }

    /**
     * 打开应用市场的本应用页面，没有市场应用时改用网页打开
     */
    public void OpenMarket(String param, Activity activity) {
        String packageName = activity.getPackageName();
        // The web fallback uses the same package name as the market link.
        Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        try {
            // When no installed app handles the market scheme, `startActivity` throws
            // `ActivityNotFoundException` and the browser URL is opened instead. An exception from
            // that second call is not caught here and reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, webUri));
        }
    }

    //============平台需要实现的函数================

    /**
     * 进入游戏
     */
    public int enter(String name) {
        return 0;
    }


    /**
     * @return int
     * @Description 登录调用接口
     */
    abstract public int login(String loginDescInfo);

    /**
     * @Description 支付请求接口，解析支付参数
     * @return int 0表示成功，-1表示参数解析失败
     */
    public int pay(String strPayParam) {
        // Stays 0 unless the JSON parse throws.
        int ret = 0;
        // A new PayInfo replaces the previous one, so values from an earlier order never carry
        // over. Its constructor sets nothing, so fields not reached before a parse failure stay
        // null; for text that is not JSON, every field is null and -1 is returned.
        mPayDescInfo = new PayInfo();
        try {
            JSONObject jsonObj = new JSONObject(strPayParam);
            // A missing key becomes an empty string. `getString` coerces non-string values, so a
            // numeric `"goodsPrice": 6` is stored as `"6"`.
            mPayDescInfo.strOrderId = jsonObj.has("orderId") ? jsonObj.getString("orderId") : "";
            mPayDescInfo.strServerId = jsonObj.has("serverId") ? jsonObj.getString("serverId") : "";
            mPayDescInfo.strGoodsId = jsonObj.has("goodsId") ? jsonObj.getString("goodsId") : "";
            mPayDescInfo.strGoodsCount = jsonObj.has("goodsCount") ? jsonObj.getString("goodsCount") : "";
            mPayDescInfo.strGoodsPrice = jsonObj.has("goodsPrice") ? jsonObj.getString("goodsPrice") : "";
            // The JSON key is `goodsName`, but the value is stored in `strGoodName`.
            mPayDescInfo.strGoodName = jsonObj.has("goodsName") ? jsonObj.getString("goodsName") : "";
            mPayDescInfo.strGoodsDiscount = jsonObj.has("goodsDiscount") ? jsonObj.getString("goodsDiscount") : "";
            mPayDescInfo.strAccountId = jsonObj.has("accountId") ? jsonObj.getString("accountId") : "";
            mPayDescInfo.strServerName = jsonObj.has("serverName") ? jsonObj.getString("serverName") : "";
            mPayDescInfo.strUserName = jsonObj.has("userName") ? jsonObj.getString("userName") : "";
            mPayDescInfo.strUserLevel = jsonObj.has("userLevel") ? jsonObj.getString("userLevel") : "";
            mPayDescInfo.strOperaterOrderId = jsonObj.has("operaterOrderId") ? jsonObj.getString("operaterOrderId") : "";
            mPayDescInfo.strGoodsType = jsonObj.has("goodsType") ? jsonObj.getString("goodsType") : "";
            mPayDescInfo.strCurrencyCount = jsonObj.has("currencyCount") ? jsonObj.getString("currencyCount") : "";
            mPayDescInfo.strUrlParams = jsonObj.has("urlParams") ? jsonObj.getString("urlParams") : "";
            mPayDescInfo.strOperatorId = jsonObj.has("operatorId") ? jsonObj.getString("operatorId") : "";
            mPayDescInfo.strGiftType = jsonObj.has("giftType") ? jsonObj.getString("giftType") : "";

        } catch (JSONException e) {
            // The failure is logged through native code, and the partly filled record remains in
            // `mPayDescInfo`.
            RelayNative.LogMsg(String.format("Parse pay param failed!\n %s", e.getLocalizedMessage()));
            e.printStackTrace();

            ret = -1;
        }
        return ret;
    }


    /**
     * 执行登出逻辑
     *
     * @return int 0表示成功
     */
    public int logout() {
        // Only notifies native code, and always reports success.
        RelayNative.OnLogout();
        return 0;
    }

    /**
     * 平台提交的一些额外信息
     * 例如：游戏唯一角色识别, vip信息等
     */
    public void sendPlayerInfo(String param) {
        Log.d(TAG,param);
        // Created on demand, so this works even if neither `initSDK` nor `loginComplete` has run.
        if (mLoginInfo == null) {
            mLoginInfo = new LoginInfo();
        }
        try {
            JSONObject jsonObj = new JSONObject(param);
            // 玩家信息位于data子对象中，缺少的字段保留原值
            jsonObj = jsonObj.getJSONObject("data");
            // The timestamp is read as a string and then parsed. Non-numeric text throws
            // NumberFormatException, which is not a JSONException and so propagates to the caller.
            mLoginInfo.lTime = jsonObj.has("registerTime") ? Long.valueOf(jsonObj.getString("registerTime")) : mLoginInfo.lTime;
            mLoginInfo.strServerId = jsonObj.has("serverId") ? jsonObj.getString("serverId") : mLoginInfo.strServerId;
            mLoginInfo.strServerName = jsonObj.has("serverName") ? jsonObj.getString("serverName") : mLoginInfo.strServerName;
            // The keys here are `name` and `level`, while `loginComplete` reads `playerName` and
            // `playerLevel`.
            mLoginInfo.strUserName = jsonObj.has("name") ? jsonObj.getString("name") : mLoginInfo.strUserName;
            mLoginInfo.strAccountId = jsonObj.has("accountId") ? jsonObj.getString("accountId") : mLoginInfo.strAccountId;
            mLoginInfo.strUserLevel = jsonObj.has("level") ? jsonObj.getString("level") : mLoginInfo.strUserLevel;
            mLoginInfo.strVipLevel = jsonObj.has("vip") ? jsonObj.getString("vip") : mLoginInfo.strVipLevel;
            mLoginInfo.strGold = jsonObj.has("allGold") ? jsonObj.getString("allGold") : mLoginInfo.strGold;
            mLoginInfo.strUnionName = jsonObj.has("unionName") ? jsonObj.getString("unionName") : mLoginInfo.strUnionName;

        } catch (JSONException e) {

            RelayNative.LogMsg(String.format("Parse sendPlayerInfo param error:%s\n%s", param,e.getLocalizedMessage()));
            e.printStackTrace();
        }
    }

    /**
     * 平台登录完成后需要的额外数据
     *
     * @param param 登录信息 json格式 包含额外登录完成需要的登录字段
     *              registerTime : 时间戳，表示注册的时间
     */
    public void loginComplete(String param) {

        // Created on demand if nothing has built the login record yet.
        if (mLoginInfo == null)
            mLoginInfo = new LoginInfo();

        try {
            // Keys are read at the top level, unlike `sendPlayerInfo`. Every missing key resets
            // its field to a default: time 0, empty strings, vip and gold "0", first login false.
            // Passing `"{}"` therefore clears earlier data.
            JSONObject jsonObj = new JSONObject(param);

            mLoginInfo.lTime = jsonObj.has("registerTime") ? Long.valueOf(jsonObj.getString("registerTime")) : 0;
            mLoginInfo.strServerId = jsonObj.has("serverId") ? jsonObj.getString("serverId") : "";
            mLoginInfo.strServerName = jsonObj.has("serverName") ? jsonObj.getString("serverName") : "";
            mLoginInfo.strUserName = jsonObj.has("playerName") ? jsonObj.getString("playerName") : "";
            mLoginInfo.strAccountId = jsonObj.has("accountId") ? jsonObj.getString("accountId") : "";
            // A value `getBoolean` cannot convert throws JSONException. In that case, fields above
            // keep their new values and fields below keep their old ones.
            mLoginInfo.bIsFirstLogin = jsonObj.has("isFirstLogin") ? jsonObj.getBoolean("isFirstLogin") : false;
            mLoginInfo.strUserLevel = jsonObj.has("playerLevel") ? jsonObj.getString("playerLevel") : "";
            mLoginInfo.strVipLevel = jsonObj.has("vip") ? jsonObj.getString("vip") : "0";
            mLoginInfo.strGold = jsonObj.has("allGold") ? jsonObj.getString("allGold") : "0";
            mLoginInfo.strUnionName = jsonObj.has("unionName") ? jsonObj.getString("unionName") : "";
        } catch (JSONException e) {

            RelayNative.LogMsg(String.format("Parse loginComplete param error:%s\n%s",
                    param,
                    e.getLocalizedMessage()));

            e.printStackTrace();
        }

    }


    //返回值表示该demo是否存在该函数功能
    public boolean checkSdkFunc(String type) {
        // A null or empty type returns false without touching the set. Any other type needs the
        // set created by `initSDK`.
        if (type == null || type.equals(""))
            return false;
        return msetSdkFunc.contains(type);
    }

    /**
     * Holds string keys meant for `checkSdkFunc`.
     */
    public static class SdkFuncTypes {

        //组合登陆接口，login后需要做一些其他的事情，可以在该接口处理
        public static String COMBINE_LOGIN_COMPLETE_PARAM = "combineLoginCompParam";
    }

    /**
     * 初始化SDK
     */
    public void initSDK(Activity act, String param, Bundle savedInstanceState) {
        // Each call replaces the function set and both records, discarding earlier login and pay
        // data. An override that skips this leaves `sContext` and the set unassigned.
        sContext = act;
        msetSdkFunc = new HashSet<String>();
        mLoginInfo = new LoginInfo();
        mPayDescInfo = new PayInfo();
    }


    /**
     * Activity onCreate 完成相应逻辑
     *
     * @param activity
     * @param savedInstanceState
     * @return boolean
     */
    public boolean onActivityCreate(Activity activity, Bundle savedInstanceState) {
        return true;
    }

    /**
     * activity方法转交
     */
    public void attachBaseContext(Context newBase) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    //===============================================

    /**
     * 游戏内部需要退出游戏时候，调用doExit()函数
     */
    public boolean doExit() {
        return false;
    }


    /**
     * 平台自己实现版本升级，通过该接口处理
     */
    @Override
    public boolean checkUpdate(String temp, Activity act) {
        // The `act` argument is not used; the AppActivity instance is passed to its own package
        // updater instead. The updater's result is ignored, and this always returns true.
        AppActivity.GetInstance().GetPackageUpdate().checkUpdate(temp, AppActivity.GetInstance());
        return true;
    }

    /**
     * 各平台是否需要显示广告接口主要用于显示一些游戏内部的广告,分渠道接口
     */
    public void popAdvert(String type) {
    }

    /**
     * 查询服务器列表，由渠道实现
     */
    public void queryServerLst(String serverParam) {

    }

    //直接立即启动广告的
    public void adsActive(Activity activity, String param) {
    }
    /**
     * 广告初始化，由渠道实现
     */
    public void adsInit(Activity context, String gdtInfo, Bundle savedInstanceState) {

    }

    public void bindAccount(String param) {
    }


    public void delAccount(String param) {
    }


    public void onReceive(Context context, Intent intent) {

    }

    /**
     * The constructor is private, so only code in ISdkPlatform creates instances. `loginComplete`
     * fills every field, and `sendPlayerInfo` updates only the ones present.
     */
    public class LoginInfo {
        public boolean bIsFirstLogin;
        public long lTime;
        public String strUserLevel;
        public String strUserName;
        public String strServerId;
        public String strServerName;
        public String strVipLevel;
        public String strAccountId;
        public String strGold;
        public String strUnionName;


        private LoginInfo() {

        }
    }

    /**
     * Null until `initSDK`, `loginComplete` or `sendPlayerInfo` creates it.
     */
    protected LoginInfo mLoginInfo = null;

    /**
     * Filled field by field by `pay` from the order JSON; the private constructor limits creation
     * to ISdkPlatform.
     */
    public class PayInfo {
        public String strOrderId;
        public String strGoodsId;
        public String strGoodsCount;
        public String strGoodsPrice;
        public String strGoodName;
        public String strGoodsDiscount;
        public String strUserName;
        public String strUserLevel;
        public String strAccountId;
        public String strServerId;
        public String strServerName;
        public String strGoodsType;
        public String strOperaterOrderId;
        public String strCurrencyCount;
        public String strUrlParams;
        public String strOperatorId;
        public String strGiftType;

        private PayInfo() {

        }

        /**
         * Sets every field to the empty string, the same value `pay` uses for a missing key.
         * Nothing in this class calls it.
         */
        public void Reset() {
            strOrderId = "";
            strServerId = "";
            strGoodsId = "";
            strGoodsCount = "";
            strGoodsPrice = "";
            strGoodName = "";
            strGoodsDiscount = "";
            strAccountId = "";
            strServerName = "";
            strUserName = "";
            strUserLevel = "";
            strOperaterOrderId = "";
            strGoodsType = "";
            strCurrencyCount = "";
            strUrlParams = "";
            strOperatorId = "";
            strGiftType = "";
        }
    }

    /**
     * Replaced on every `pay` call.
     */
    protected PayInfo mPayDescInfo = null;
    /**
     * Created empty by `initSDK`, and nothing here adds to it, so `checkSdkFunc` returns false
     * until a subclass adds entries.
     */
    protected HashSet<String> msetSdkFunc = null;
}
