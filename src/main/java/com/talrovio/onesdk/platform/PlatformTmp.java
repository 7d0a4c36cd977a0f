/*
 * Base class for a platform adapter: a subclass overrides the lifecycle hooks, feature flags and
 * SDK calls it supports, and most defaults here do nothing or return a fixed value. purchase reads
 * the game's pay map and first calls the nine-argument pay hook with the raw values. It then
 * builds a ReqSDKOrderParams from the same values plus the shared login and role data held by
 * PlatformData, and hands it to pay(ReqSDKOrderParams). openProtocol shows privacy dialogs through
 * PrivacyManager and reports the choice to PlatformCallback, while the real-name methods delegate
 * to OneSDKAASManager or AasSDK. mActivity is set by init and replaced by resetActivity.
 */
package com.talrovio.onesdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.talrovio.aassdk.AasSDK;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.common.util.SPUtils;
import com.talrovio.onesdk.aas.OneSDKAASManager;
import com.talrovio.onesdk.http.request.ReqSDKOrderParams;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.view.dialog.PrivacyListener;
import com.talrovio.onesdk.view.dialog.PrivacyManager;
import com.talrovio.onesdk.view.dialog.SwitchPrivacyListener;
import com.talrovio.onesdk.view.dialog.UpdatePrivacyDialog;
import com.talrovio.onesdk.view.dialog.UserPrivacyDialog;

import java.util.Map;

public abstract class PlatformTmp {

    /**
     * Activity given to init or resetActivity; it stays null until one of them runs.
     */
    protected Activity mActivity;

    //获取渠道号
    public String getChannel(Map<String, String> channelMap) {
        // purchase runs this through Integer.parseInt, so an override must return a numeric string
        // or purchase throws NumberFormatException.
        return "0";
    }

    //获取模块版本号
    public String getModuleVersion() {
        return "2.3.1.0";
    }

    //BaseContext支持channel参数传入
    public void attachBaseContext(Context base, Map<String, String> channelMap) {
        // The default ignores channelMap and forwards to the one-argument form, so a subclass may
        // override either one.
        attachBaseContext(base);
    }

    public void init(Activity activity) {
        this.mActivity = activity;
    }

    /** SDK settings **/
    public void fastLogin(Map<String, Object> data) {
    }

    public abstract boolean hasUserCenter();
    public abstract boolean hasFloatWindow();
    public abstract boolean hasCustomerService();
    public abstract boolean hasForum();
    public abstract int hasAntiAddiction();
    public abstract int hasProtocol();
    public boolean hasFastLogin() {
        return false;
    }
    public abstract int getRealNameType();
    public abstract int getLogoutType();

    public boolean hasRemoveUser() {
        return false;
    }

    /** SDK life cycle  **/
    public void login(Map<String, Object> data) { }

    public void attachBaseContext(Context base) {
    }

    public void appOnCreate(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void forbidFloatWindow() {

    }

    public void dispatchTouchEvent(MotionEvent event) {

    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** SDK function  **/
    public void logout() {

    }

    public void upGradeGuest() {

    }

    public Boolean isGuest() {
        return false;
    }

    public void purchase(Map<String, Object> payParams) {
        // price must be an integer string: "600" gives 600, while "6.00" makes parseInt throw
        // before any pay hook runs.
        int amount = Integer.parseInt(StringUtil.toString(payParams.get("price")));
        String productId = StringUtil.toString(payParams.get("product_id"));
        String productName = StringUtil.toString(payParams.get("product_name"));
        String productDesc = StringUtil.toString(payParams.get("product_desc"));
        String rate = StringUtil.toString(payParams.get("point_rate"));
        String pointName = StringUtil.toString(payParams.get("point_name"));
        // The order_title value goes to the nine-argument pay as its game_orderid argument, and
        // neither it nor pointName is copied into ReqSDKOrderParams below.
        String orderTitle = StringUtil.toString(payParams.get("order_title"));
        String extra = StringUtil.toString(payParams.get("pay_extra"));

        // Called with a null map, so an override of getChannel has to accept null.
        int channelId = Integer.parseInt(getChannel(null));
        // The legacy hook runs first and sees only the values from payParams, not the uuid, server
        // or role fields added below.
        pay(amount, productId, productName, productDesc, rate, pointName, orderTitle, extra, channelId);
        ReqSDKOrderParams params = new ReqSDKOrderParams();
        params.setAmount(amount);
        params.setProductId(productId);
        params.setProductName(productName);
        params.setProductDesc(productDesc);
        params.setPointRate(rate);
        params.setCustomData(extra);
        params.setChannelId(channelId);
        params.setDevice();
        params.setVersion(getModuleVersion());

        // getGameData never returns null, but uuid, sdk uuid, server and role are only filled once
        // updateLoginData and updateRoleData have run, and clear resets them.
        GameParams gameParams = PlatformData.getInstance().getGameData();
        String uuid = gameParams.getUuid();
        String sdkuuid = gameParams.getRealUuid();
        String serverId = gameParams.getServerId();
        String roleId = gameParams.getRoleId();

        params.setUuid(uuid);
        params.setSdk_uuid(sdkuuid);
        params.setServer_id(serverId);
        params.setRole_id(roleId);
        // Called after the amount, product, channel, device, version, uuid, server and role fields
        // are set.
        params.setSign();
        params.setV(1);

        // A null or empty open time is sent as "" instead of null.
        if (!TextUtils.isEmpty(gameParams.getsOpenTime())) {
            params.setServer_open_time(gameParams.getsOpenTime());
        } else {
            params.setServer_open_time("");
        }
        pay(params);
    }

    public void pay(ReqSDKOrderParams params) {

    }

    public void pay(int amount, String product_id, String product_name,
                    String product_desc, String rate, String pointName, String game_orderid,
                    String extra, int channel_id) {
        LogUtils.d("pay");
    }

    public void getProductsInfo(Map<String, String> productParams) {
    }


    public void onEnterGame() {

    }

    public void onExitGame() {

    }

    public void onCreateRole() {

    }

    public void onLevelUp() {

    }

    public void openUserCenter() {

    }

    public void openForum() {

    }



    public void openFloatWindow(Map<String, Object> settingParams) {

    }

    public void closeFloatWindow() {
    }

    public int isAutoOpenFloatWindow() {
        return 1;
    }

    public void openCustomerService() {

    }

    public void openChannelCustomerService() {
    }

    public void removeUser() {

    }

    public void exit() {

    }

    public void openLoginPage() {

    }

    public void openMainPage() {

    }

    public void openAntiAddiction() {
        LogUtils.d("openAntiAddiction");
    }

    public int getUserAge() {
        return 0;
    }

    public void openProtocol(final Activity activity, final PlatformListener.protocolCallBack callback) {
        // PrivacyManager chooses one of three paths: first-time consent dialog, already agreed, or
        // a newer policy version to accept.
        PrivacyManager.showPrivacy(new SwitchPrivacyListener() {
            @Override
            public void defaultPrivacy() {
                UserPrivacyDialog privacyDialog = new UserPrivacyDialog();
                privacyDialog.setPrivacyListener(new PrivacyListener() {
                    @Override
                    public void onClickResult(boolean isAgree) {
                        // Refusing here reports "0" but does not call callback.finish, unlike the
                        // update dialog, which finishes on either answer.
                        if(isAgree){
                            PlatformCallback.getInstance().protocolResult("1");
                            callback.finish();
                        }else{
                            PlatformCallback.getInstance().protocolResult("0");
                        }
                    }
                });
                privacyDialog.show(activity.getFragmentManager(), "UserPrivacyDialog");
            }

            @Override
            public void agreePrivacy() {
                // Already agreed: reports "1" and finishes without showing any dialog.
                PlatformCallback.getInstance().protocolResult("1");
                callback.finish();
            }

            @Override
            public void updatePrivacy(String url, final int version) {
                Bundle argument = new Bundle();
                argument.putString("url", url);
                UpdatePrivacyDialog updatePrivacyDialog = new UpdatePrivacyDialog();
                updatePrivacyDialog.setArguments(argument);
                updatePrivacyDialog.setPrivacyListener(new PrivacyListener() {
                    @Override
                    public void onClickResult(boolean isAgree) {
                        if (isAgree) {
                            // Stores the accepted version under "pp_v" in the "ONESDK_EXPIRED"
                            // preferences before reporting "1"; a refusal stores nothing.
                            SPUtils.getInstance("ONESDK_EXPIRED").put("pp_v", version);
                            PlatformCallback.getInstance().protocolResult("1");
                        } else {
                            PlatformCallback.getInstance().protocolResult("0");
                        }
                        callback.finish();
                    }
                });
                updatePrivacyDialog.show(activity, updatePrivacyDialog, "UpdatePrivacyDialog");
            }
        });
    }

    public void queryRealNameState(PlatformListener.QueryCertifyListener callback) {
        OneSDKAASManager.getInstance().queryRealNameState(callback);
    }

    public String queryRealNameStateSync() {
        GameParams params = PlatformData.getInstance().getGameData();
        if (params != null) {
            // Passes the AAS token and guest flag saved by PlatformData.updateLoginData; both are
            // unset before login and after clear.
            return AasSDK.getInstance().queryRealNameStateSync(params.getAasToken(), params.getIsGuest());
        }
        return null;
    }

    public void setRealNameState(String name, String idcard, PlatformListener.ICertifyResultListener callback) {
        OneSDKAASManager.getInstance().setRealNameState(name, idcard, callback);
    }

    public String queryLastRealNameState() {
        return AasSDK.getInstance().queryLastRealNameState();
    }

    public void otherFunction(String func, String data) {

    }

    public String syncOtherFunction(String func, String data) {
        return "";
    }

    public void setLanguage(Map<String, Object> data) {

    }

    public void resetActivity(Activity activity) {
        this.mActivity = activity;
    }

    protected String getCallBackMsg(int resultCode, String msg) {
        // Puts the code in brackets after the message, e.g. msg "fail" with resultCode 3 gives
        // "fail[3]".
        return String.format("%1$s[%2$s]", msg, resultCode);
    }
}
