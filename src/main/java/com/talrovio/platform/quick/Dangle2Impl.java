/*
 * Bridges the platform's PlatformTmp contract to the channel SDK classes (QuickSDK, Sdk, User,
 * Payment, Extend) for initialisation, login, payment, logout, exit, role reporting and activity
 * lifecycle. Configuration arrives through attachBaseContext, the working activity through
 * resetActivity, and init registers every result notifier before starting the SDK with those
 * values. Login and account-switch results go through verify, which has the platform server check
 * the channel token before anything is reported. Payment first obtains an order from the platform
 * server and then opens the channel payment screen; mOneSdkResultData carries the order details
 * from pay to the pay notifier that reports the final outcome.
 */
package com.talrovio.platform.quick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.framework.data.OneSdkOrderInfo;
import com.talrovio.onesdk.http.request.ReqSDKOrderParams;
import com.talrovio.onesdk.http.response.RespDTO;
import com.talrovio.onesdk.http.response.bean.OSCreateOrderBean;
import com.talrovio.onesdk.platform.PlatformCallback;
import com.talrovio.onesdk.platform.PlatformTmp;
import com.talrovio.onesdk.platform.internal.PlatformData;
import com.talrovio.onesdk.platform.internal.PlatformHttp;
import com.talrovio.onesdk.platform.internal.callback.OSCommonListener;
import com.talrovio.onesdk.platform.internal.data.GameParams;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.util.Map;

/**
 * Used as a process-wide singleton through getInstance; all state lives in instance fields shared
 * between the platform calls and the SDK notifier callbacks.
 */
public class Dangle2Impl extends PlatformTmp {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile Dangle2Impl mInstance;
    /**
     * Activity passed to the SDK calls; in this class it is assigned only by resetActivity.
     */
    private Activity mActivity;

    /**
     * Read from the meta-data key main_activity_name and only returned by getMainActName.
     */
    private String mMainActName;
    private String mProductCode;
    private String mProductKey;
    /**
     * Role creation time from the latest submitRoleInfo call; sdkPay reuses it instead of reading
     * the game data again.
     */
    private String mCreateRoleTime;

    /**
     * Shared between pay, which stores the created order details in it, and the pay notifier,
     * which adds code 200 and a message and sends it serialized as the purchase result.
     */
    private RespDTO mOneSdkResultData;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from creating two instances.
     */
    public static Dangle2Impl getInstance() {
        if (mInstance == null) {
            synchronized (Dangle2Impl.class) {
                if (mInstance == null) {
                    mInstance = new Dangle2Impl();
                }
            }
        }
        return mInstance;
    }


    @Override
    public void resetActivity(Activity activity) {
        // Stores the activity before forwarding onCreate, so later SDK calls and lifecycle
        // forwards use this same activity.
        this.mActivity = activity;
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void attachBaseContext(Context context, Map<String, String> metaDataMap) {
        // Must run before init, because init passes the product code and key read here to
        // Sdk.init.
        super.attachBaseContext(context, metaDataMap);
        try {
            mProductCode = metaDataMap.get("product_code");
            mProductKey = metaDataMap.get("product_key");
            mMainActName = metaDataMap.get("main_activity_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Activity activity) {
        super.init(activity);

        // All notifiers are registered before Sdk.init at the end of this method, so results from
        // initialisation and from later calls have a receiver.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                LogUtils.d("init success");
                PlatformCallback.getInstance().initResult("init success", 200);
            }

            @Override
            public void onFailed(String message, String trace) {
                LogUtils.d("init failed");
                // For message "timeout" and trace "t1" the detail text is "message: timeout trace:
                // t1", which getCallBackMsg wraps with code -2.
                PlatformCallback.getInstance().initResult(getCallBackMsg(-2, String.format("message: %1$s trace: %2$s", message, trace)), -2);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LogUtils.d("channel" + getChannel(null));
                // Channel login success is not reported yet; the final loginResult comes from
                // verify once the platform server has checked the token.
                verify(getDangleChannel(), userInfo.getUID(), userInfo.getToken()); //成功之后去验证token
            }

            @Override
            public void onCancel() {
                PlatformCallback.getInstance().loginResult("login cancel", -4);
            }

            @Override
            public void onFailed(String message, String trace) {
                PlatformCallback.getInstance().loginResult(getCallBackMsg(-2, String.format("message: %1$s trace: %2$s", message, trace)), -2);
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Covers a success that arrives with no order stored by pay, so serialization
                // still gets an object.
                if (mOneSdkResultData == null) {
                    mOneSdkResultData = new RespDTO();
                }
                mOneSdkResultData.setCode(200);
                mOneSdkResultData.setMsg("success purchase");
                PlatformCallback.getInstance().payResultContrast(JsonUtils.toJSONString(mOneSdkResultData), 200);
            }

            @Override
            public void onCancel(String cpOrderID) {
                PlatformCallback.getInstance().payResultContrast("cancel purchase", -4);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                // The message is built as the message, a space, then the cp order id.
                PlatformCallback.getInstance().payResultContrast(getCallBackMsg(-2, message + " " + cpOrderID), -2);
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Logout reports pass 109 as the third argument, while the account switch path
                // below passes 110 with the same success text.
                PlatformCallback.getInstance().logoutResult("logout success", 200, 109);
            }

            @Override
            public void onFailed(String message, String trace) {
                PlatformCallback.getInstance().logoutResult(String.format("message: %1$s trace: %2$s", message, trace), -2, 109);
            }
        });
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                LogUtils.d("setSwitchAccountNotifier  onSuccess");
                // An account switch is reported as a logout first; the new account then goes
                // through the same token check as a normal login, which ends in loginResult.
                PlatformCallback.getInstance().logoutResult("logout success", 200, 110);
                verify(getDangleChannel(), userInfo.getUID(), userInfo.getToken()); //成功之后去验证token
            }

            // A cancelled or failed switch is only logged, and no platform callback is sent.
            @Override
            public void onCancel() {
                LogUtils.d("setSwitchAccountNotifier  onCancel");
            }

            @Override
            public void onFailed(String message, String trace) {
                LogUtils.d("setSwitchAccountNotifier  onFailed");
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Exit notifier results use 103 for success and 104 for failure; exit itself
                // reports 105 when it skips the SDK dialog.
                PlatformCallback.getInstance().exitResultNew("exit success", 103);
            }

            @Override
            public void onFailed(String message, String trace) {
                PlatformCallback.getInstance().exitResultNew("exit failed", 104);
            }
        });

        // Uses mActivity from resetActivity and the product values from attachBaseContext; if
        // either step has not run, those fields are still null here.
        Sdk.getInstance().init(mActivity, mProductCode, mProductKey);
    }

    @Override
    public void login(Map<String, Object> extendMap) {
        super.login(extendMap);
        // The result arrives through the login notifier registered in init, not through a return
        // value.
        User.getInstance().login(mActivity);
    }

    /**
     * Packs channel code, uid and token into JSON via PluginBase, turns it into a token with
     * PlatformHttp.generateToken and asks the platform server to verify it.
     */
    private void verify(int channelCode, String uid, String token) {
        LogUtils.d("channel:" + channelCode + "uid:" + uid);
        final String loginParam = PluginBase.assembleLoginParam(channelCode, uid, token);
        PlatformHttp.loginVerify(uid, PlatformHttp.generateToken(loginParam),
                new OSCommonListener() {
                    @Override
                    public void onFinish(RespDTO respDTO) {
                        // The server response decides the outcome: its code is forwarded as the
                        // result code and the whole response is serialized as the message.
                        PlatformCallback.getInstance().loginResult(JsonUtils.toJSONString(respDTO), respDTO.code);
                    }
                });
    }

    @Override
    public void pay(ReqSDKOrderParams payParams) {
        super.pay(payParams);
        // Payment is two-stage: the platform server creates the order first, and only a 200
        // response leads on to the channel payment screen through sdkPay.
        PlatformHttp.getOrderIdOther(payParams, new OSCommonListener() {
            @Override
            public void onFinish(RespDTO respDTO) {

                try {
                    if (respDTO.code == 200) {
                        OSCreateOrderBean osCreateOrderBean = (OSCreateOrderBean) respDTO.data;
                        String orderId = osCreateOrderBean.getOrder_id();
                        int amount = osCreateOrderBean.getAmount();
                        String pid = osCreateOrderBean.getReal_pid();

                        OneSdkOrderInfo oneSdkOrderInfo = new OneSdkOrderInfo();
                        oneSdkOrderInfo.setOrder_id(orderId);
                        oneSdkOrderInfo.setPrice(amount);
                        oneSdkOrderInfo.setReal_id(pid);

                        // A new object per order, so the pay notifier reports this order's details
                        // rather than those of an earlier one.
                        mOneSdkResultData = new RespDTO();
                        mOneSdkResultData.setData(oneSdkOrderInfo);
                        // The order id is reported to the platform before the payment screen
                        // opens.
                        PlatformCallback.getInstance().orderIdResult(orderId, pid);

                        sdkPay(amount, payParams.getPointRate(), orderId, pid, payParams.getProductName(), payParams.getProductDesc());
                        LogUtils.d("order_id = " + orderId + "; amount = " + amount + "; pid = " + pid);
                    } else {
                        // Non-200 responses forward the server's message and code unchanged as the
                        // pay result.
                        PlatformCallback.getInstance().payResultContrast(respDTO.msg, respDTO.code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PlatformCallback.getInstance().payResultContrast(getCallBackMsg(-2, e.toString()), -2);
                }
            }
        });

    }

    /**
     * Builds the role and order entities from the stored game data and opens the channel payment;
     * the outcome comes back through the pay notifier registered in init.
     */
    private void sdkPay(int price, String rate, String orderId, String productId, String productName, String productDesc) {
        try {
            GameParams gameParams = PlatformData.getInstance().getGameData();
            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(gameParams.getSpServerId());
            roleInfo.setServerName(gameParams.getServerName());
            roleInfo.setGameRoleName(gameParams.getRoleName());
            roleInfo.setGameRoleID(gameParams.getRoleId());
            roleInfo.setGameUserLevel(gameParams.getRoleLevel());
            // Uses the creation time kept by the last submitRoleInfo call.
            roleInfo.setRoleCreateTime(mCreateRoleTime);

            roleInfo.setVipLevel("0");
            roleInfo.setGameBalance("0");
            roleInfo.setPartyName("0");

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(orderId); // 订单号
            orderInfo.setGoodsName(productName); // 商品名称
            orderInfo.setCount(1); // 购买数量
            // The integer amount is divided by 100.0, so an amount of 650 is sent as 6.5; with a
            // count of 1, the amount and the unit price are equal.
            orderInfo.setAmount(price / 100.0); // 金额
            orderInfo.setGoodsID(productId);
            orderInfo.setGoodsDesc(productDesc);
            orderInfo.setPrice(price / 100.0); // 金额

            Payment.getInstance().pay(mActivity, orderInfo, roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
            PlatformCallback.getInstance().payResultContrast(e.toString(), -2);
        }
    }

    @Override
    public void onEnterGame() {
        super.onEnterGame();
        // Entering the game and levelling up both upload role data as a non-creation report; only
        // onCreateRole passes true.
        submitRoleInfo(false);
    }

    @Override
    public void onCreateRole() {
        super.onCreateRole();
        submitRoleInfo(true);
    }

    @Override
    public void onLevelUp() {
        super.onLevelUp();
        submitRoleInfo(false);
    }

    @Override
    public void logout() {
        super.logout();
        User.getInstance().logout(mActivity);
    }

    @Override
    public void exit() {
        super.exit();
        // When the SDK shows its own exit dialog, the result arrives via the exit notifier;
        // otherwise exit success is reported at once with 105.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mActivity);
        } else {
            PlatformCallback.getInstance().exitResultNew("exit success", 105);
        }
    }

    @Override
    public void onExitGame() {
        super.onExitGame();
        // The complement of exit: when no SDK dialog is shown, the SDK exit call is made here, at
        // the point where the game itself exits.
        if (!QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mActivity);
        }
    }

    @Override
    public String getChannel(Map<String, String> metaMap) {
        LogUtils.i("return channel:" + getDangleChannel());
        return String.valueOf(getDangleChannel());
    }

    private int getDangleChannel() {
        return Extend.getInstance().getChannelType();
    }

    @Override
    public boolean hasForum() {
        // Forum support and opening use the same function code 109 with Extend, so openForum calls
        // the function that hasForum checked.
        return Extend.getInstance().isFunctionSupported(109);
    }

    @Override
    public void openForum() {
        super.openForum();
        Extend.getInstance().callFunction(mActivity, 109);
    }

    @Override
    public boolean hasFloatWindow() {
        // Same pairing as the forum, using function code 103.
        return Extend.getInstance().isFunctionSupported(103);
    }

    @Override
    public void openFloatWindow(Map<String, Object> extendMap) {
        super.openFloatWindow(extendMap);
        Extend.getInstance().callFunction(mActivity, 103);
    }

    @Override
    public boolean hasCustomerService() {
        return false;
    }

    /**
     * 上传角色数据内部调用
     *
     * @param isCreateRole 是否创建角色，true：创建角色上传；false：进入游戏或升级上传
     */
    private void submitRoleInfo(boolean isCreateRole) {
        GameRoleInfo roleInfo = new GameRoleInfo();
        GameParams gameParams = PlatformData.getInstance().getGameData();
        // Falls back to "0" when role_create_time is missing; the value is also kept in
        // mCreateRoleTime for later payments.
        mCreateRoleTime = gameParams.getData("role_create_time", "0");
        roleInfo.setServerID(gameParams.getSpServerId());
        roleInfo.setRoleCreateTime(mCreateRoleTime);
        roleInfo.setServerName(gameParams.getServerName());
        roleInfo.setGameRoleName(gameParams.getRoleName());
        roleInfo.setGameRoleID(gameParams.getRoleId());
        roleInfo.setVipLevel("0");
        roleInfo.setGameBalance("0");
        roleInfo.setGameUserLevel(gameParams.getRoleLevel());
        roleInfo.setPartyName("0");
        roleInfo.setPartyId("10086");
        roleInfo.setGameRoleGender("10086");
        roleInfo.setGameRolePower("10086");
        roleInfo.setPartyRoleId("10086");
        roleInfo.setPartyRoleName("10086");
        roleInfo.setProfessionId("10086");
        roleInfo.setProfession("10086");
        roleInfo.setFriendlist("10086");

        // isCreateRole lets the SDK tell a role-creation upload apart from an enter-game or
        // level-up upload.
        User.getInstance().setGameRoleInfo(mActivity, roleInfo, isCreateRole);
    }


    public String getMainActName() {
        return mMainActName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifecycle forwarding is skipped here until resetActivity has supplied an activity.
        if (null != mActivity) {
            Sdk.getInstance().onCreate(mActivity);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mActivity) {
            Sdk.getInstance().onStart(mActivity);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mActivity) {
            Sdk.getInstance().onResume(mActivity);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fixed capability values reported to the platform; they do not depend on the SDK.
     */
    @Override
    public int hasAntiAddiction() {
        return 2;
    }

    @Override
    public int hasProtocol() {
        return 0;
    }

    @Override
    public int getRealNameType() {
        return 2;
    }

    @Override
    public int getLogoutType() {
        return 115;
    }

    @Override
    public boolean hasUserCenter() {
        return false;
    }
}
