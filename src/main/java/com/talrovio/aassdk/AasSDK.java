package com.talrovio.aassdk;

import android.app.Activity;

/**
 * @decscription SDK入口，调用此类对象方法即可实现SDK接入
 */
public class AasSDK {
    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile AasSDK mInstance = null;

    private AasSDK() {

    }

    public static AasSDK getInstance() {
        if (mInstance == null) {
            synchronized (AasSDK.class) {
                if (mInstance == null) {
                    mInstance = new AasSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * 防沉迷接入初始化函数
     *
     * @param activity    游戏上下文
     * @param app_id      游戏ID
     * @param app_key     游戏加密key
     * @param sdk_id      SDK ID
     * @param host        防沉迷认证服务器地址
     * @param sdk         SDK标签
     * @param listener       防沉迷SDK回调接口
     */
    public boolean init(Activity activity, String app_id, String app_key, String sdk_id, String host, String sdk, AasSDKListener listener) {
        // Returns false and stores nothing when activity, host, listener, app_id, app_key or
        // sdk_id is missing. Every other call here relies on a successful init.
        return AasSDKHandler.getInstance().init(activity, app_id, app_key, sdk_id, host, sdk, listener);
    }

    /**
     * 查询实名认证状态
     *
     * @param user_id 用户ID
     * @param is_guest 是否为游客
     */
    public void queryRealNameState(String user_id, String is_guest) {
        AasSDKHandler.getInstance().queryRealNameInfo(user_id, is_guest);
    }

    /**
     * 查询实名认证状态,同步方法，建议放在子线程中进行
     *
     * @param user_id 用户ID
     * @param is_guest 是否为游客
     */
    public String queryRealNameStateSync(String user_id, String is_guest) {
        // Blocks on the network call. Returns null when no response object comes back.
        return AasSDKHandler.getInstance().queryRealNameInfoSync(user_id, is_guest);
    }


    /**
     * 上传实名信息
     *
     * @param user_id   用户ID
     * @param name      姓名
     * @param id_num    身份证号码
     * @param version   调用实名认证接口版本，只有 "1" 时才会提交 is_second，其余情况按 "0" 处理
     * @param is_second 是否第二次提交实名
     */
    public void setRealNameState(String user_id, String name, String id_num, String version, String is_second) {
        AasSDKHandler.getInstance().setRealNameInfo(user_id, name, id_num, version, is_second);
    }

    /**
     * 查询上次认证返回的信息
     *
     */
    public String queryLastRealNameState() {
        // Empty string until a real-name query or submission returns code 200.
        return AasSDKHandler.getInstance().queryLocalRealNameInfo();
    }

    /**
     * SDK退出时调用一次，关闭心跳功能
     */
    public void quit() {
        AasSDKHandler.getInstance().quit();
    }

    /**
     * 设置游戏心跳时间
     *
     * @param heartTime 游戏心跳时间单位ms
     */
    public void setPerHeartTime(long heartTime) {
        AasSDKHandler.getInstance().setPerHeartTime(heartTime);
    }

    /**
     * 开始游戏心跳
     *
     * @param is_guest 是否为游客
     * @param level    等级
     * @param user_id  用户ID
     */
    public void startHeartBeat(String is_guest, String level, String user_id) {
        // The third argument becomes the user id sent with heartbeats and pay checks. A second
        // call while the heartbeat runs is ignored until quit.
        AasSDKHandler.getInstance().startHeartBeat(is_guest, level, user_id);
    }

    /**
     * 通过年龄获取实名后的玩家游戏等级
     * @param age 玩家年龄
     */
    public void getRealNameLevel(int age) {
        AasSDKHandler.getInstance().getRealNameLevel(age);
    }

    /**
     * 通过年龄获取实名后的玩家游戏等级
     * @param age 玩家年龄
     */
    public String getRealNameLevelSync(int age) {
        return AasSDKHandler.getInstance().getRealNameLevelSync(age);
    }

    /**
     * 检测支付金额是否超限
     *
     * @param amount 支付金额
     */
    public void canPay(String amount) {
        AasSDKHandler.getInstance().canPay(amount);
    }

    /**
     * 检测支付金额是否超限
     *
     * @param amount 支付金额
     */
    public String canPaySync(String amount) {
        return AasSDKHandler.getInstance().canPaySync(amount);
    }

}
