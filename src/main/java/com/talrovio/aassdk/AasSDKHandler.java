/*
 * Implements the anti-addiction client that the public facade delegates to. init validates and
 * stores the app credentials, server host and listener. Each query or submit then builds a request
 * object, fills it from that stored state, signs it and sends it through ASHttpManager. Async
 * methods report every outcome to the one stored listener, while the Sync variants block and
 * return the response as JSON, or null when no response comes back. The level and user id cached
 * by real-name calls or startHeartBeat are reused by canPay and the heartbeat loop. That loop
 * reposts itself on the main-looper Handler that only init creates, so init must come before
 * startHeartBeat, and quit clears the cached user state and stops the loop.
 */
package com.talrovio.aassdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrovio.aassdk.callback.ForegroundCallbacks;
import com.talrovio.aassdk.http.ASHttpManager;
import com.talrovio.aassdk.http.AasBaseParamsBuilder;
import com.talrovio.aassdk.http.HttpBackListener;
import com.talrovio.aassdk.http.request.ReqCanPayParams;
import com.talrovio.aassdk.http.request.ReqGetRealNameLevelParams;
import com.talrovio.aassdk.http.request.ReqHeatBeat;
import com.talrovio.aassdk.http.request.ReqQueRealNameParams;
import com.talrovio.aassdk.http.request.ReqSetRealNameParams;
import com.talrovio.aassdk.http.response.AsRespDTO;
import com.talrovio.aassdk.http.response.AsSyncRespDTO;
import com.talrovio.aassdk.http.response.bean.AsQueRealNameBean;
import com.talrovio.aassdk.http.response.bean.HeatBeatBean;
import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;

/**
 * @decscription 具体功能的实现
 */
public class AasSDKHandler {
    /**
     * The volatile write together with the double check in getInstance means every thread sees the
     * same fully built instance.
     */
    private static volatile AasSDKHandler mInstance = null;
    /**
     * Set by each real-name query or submission and by startHeartBeat; canPay and the heartbeat
     * send it, and quit sets it back to null.
     */
    private String mUserId;

    private String mAppId;
    private String mAppKey;
    private String mSdkId;
    private String mSdk;//登陆的sdk标志
    /**
     * Holds the level from the last successful real-name query, submission or age lookup, or the
     * level passed to startHeartBeat, whichever came last.
     */
    private String mLevel;
    /**
     * Only startHeartBeat sets this flag; only the heartbeat request sends it.
     */
    private String is_guest;

    /**
     * Created once in init on the main looper, so heartbeat ticks and their reposting run on the
     * main thread.
     */
    private Handler mHeartHandler;
    private AasSDKListener mAasSDKListener;

    /**
     * Starts true, so a heartbeat sent before any foreground or background change still goes out.
     */
    private boolean mIsForeground = true;

    /**
     * The default is 5 * 60 * 1000 = 300000 ms, five minutes, until setPerHeartTime replaces it.
     */
    private long mPerHeartTime = 5 * 60 * 1000;// 每次心跳的间隔时间

    /**
     * Sent back on the next heartbeat; it is 0 on the first tick and again after quit.
     */
    private long mLastHeartSeq = 0L;// 上次心跳返回的 seq
    /**
     * 1 while the heartbeat loop is scheduled and 0 otherwise; startHeartBeat checks it so that
     * only one loop runs.
     */
    private int isRunning = 0;

    /**
     * Measured in epoch seconds, and 0 until a throttled state is first reported; quit does not
     * reset it.
     */
    private long lastEnForceTime = 0L;//最近一次强制认证时间点
    /**
     * Empty until a real-name call succeeds, and again after quit.
     */
    private String localRealNameInfo = "";

    public static AasSDKHandler getInstance() {
        if (mInstance == null) {
            synchronized (AasSDKHandler.class) {
                if (mInstance == null) {
                    mInstance = new AasSDKHandler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Every argument is checked before any field is written, so a false return leaves the earlier
     * configuration unchanged; sdk alone may be null or empty.
     */
    public boolean init(Activity activity, final String app_id, final String app_key, final String sdk_id, final String host, final String sdk, final AasSDKListener listener) {
        if (activity == null) {
            LogUtils.w("activity is null");
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            LogUtils.w("host is null");
            return false;
        }
        if (listener == null) {
            LogUtils.w("listener is null");
            return false;
        }
        if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(app_key) || TextUtils.isEmpty(sdk_id)) {
            LogUtils.w("app_id is null or app_key is null");
            return false;
        }
        // The host becomes the static base URL for all later requests.
        AasBaseParamsBuilder.setURL(host);
        mAppId = app_id;
        mAppKey = app_key;
        mSdkId = sdk_id;
        mSdk = sdk;
        // Each successful init replaces the listener, so every later callback goes to the newest
        // one.
        mAasSDKListener = listener;
        // A later init keeps the handler, so quit still reaches a running heartbeat, and adds no second listener.
        if (mHeartHandler == null) {
            mHeartHandler = new Handler(Looper.getMainLooper());
            // Registered on the application rather than the activity, so the flag follows the
            // whole app.
            ForegroundCallbacks.init(activity.getApplication()).addListener(new ForegroundCallbacks.Listener() {
                @Override
                public void onBecameForeground() {
                    mIsForeground = true;
                    LogUtils.d("is foreground" + mIsForeground);
                }

                @Override
                public void onBecameBackground() {
                    mIsForeground = false;
                    LogUtils.d("is foreground" + mIsForeground);
                }
            });
        }
        return true;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getSdkId() {
        return mSdkId;
    }

    /**
     * On code 200 the level and JSON snapshot are stored before the listener runs, so a callback
     * that calls queryLastRealNameState already sees the new data.
     */
    public void queryRealNameInfo(final String user_id, final String is_guest) {
        mUserId = user_id;
        ReqQueRealNameParams reqQueRealNameParams = new ReqQueRealNameParams();
        reqQueRealNameParams.app_id = mAppId;
        reqQueRealNameParams.user_id = user_id;
        reqQueRealNameParams.is_guest = is_guest;
        reqQueRealNameParams.sdk_id = mSdkId;
        reqQueRealNameParams.sdk = mSdk;
        reqQueRealNameParams.setSign();
        ASHttpManager.getInstance().sendGet(reqQueRealNameParams, new HttpBackListener<AsRespDTO<AsQueRealNameBean>>() {

            @Override
            public void onResultSuc(AsRespDTO<AsQueRealNameBean> result) {
                LogUtils.v(result.toString());
                // Non-200 server codes still arrive here and are passed on with empty data through
                // the same callback.
                if (result.code == 200) {
                    AsQueRealNameBean data = result.data;
                    mLevel = String.valueOf(data.getLevel());
                    localRealNameInfo = JsonUtils.toJSONString(data);
                    mAasSDKListener.onQueryRealNameStateSuccess(result.code, result.msg, localRealNameInfo);
                } else {
                    mAasSDKListener.onQueryRealNameStateSuccess(result.code, result.msg, "");
                }

            }


            @Override
            public void onResultFail(AsRespDTO result) {
                // The failure path hands the listener whatever data the manager supplied, cast to
                // String.
                mAasSDKListener.onQueryRealNameStateSuccess(result.code, result.msg, (String) result.data);
            }
        });
    }

    /**
     * Runs on the caller's thread. Every code other than 200 is changed to -1, so callers only
     * ever see 200 or -1, plus the msg and data of the whole response.
     */
    public String queryRealNameInfoSync(final String user_id, final String is_guest) {
        LogUtils.d("queryRealNameInfoSync");
        mUserId = user_id;
        ReqQueRealNameParams reqQueRealNameParams = new ReqQueRealNameParams();
        reqQueRealNameParams.app_id = mAppId;
        reqQueRealNameParams.user_id = user_id;
        reqQueRealNameParams.is_guest = is_guest;
        reqQueRealNameParams.sdk_id = mSdkId;
        reqQueRealNameParams.sdk = mSdk;
        reqQueRealNameParams.setSign();
        AsSyncRespDTO result = ASHttpManager.getInstance().sendGetSync(reqQueRealNameParams);
        if (result != null) {
            LogUtils.v(result.toString());
            if (result.code != 200) {
                result.code = -1;//-1 代表异常，未正常返回结果
            } else {
                // Sync data arrives untyped, so it is turned into JSON and parsed back to get an
                // AsQueRealNameBean.
                AsQueRealNameBean data = JsonUtils.parseObject(JsonUtils.toJSONString(result.data), AsQueRealNameBean.class);
                mLevel = String.valueOf(data.getLevel());
                localRealNameInfo = JsonUtils.toJSONString(data);
            }
            return JsonUtils.toJSONString(result);
        }
        return null;
    }

    public void setRealNameInfo(final String user_id, final String name, final String id_card, final String version, final String is_second) {
        LogUtils.d("setRealNameState");
        mUserId = user_id;
        ReqSetRealNameParams reqSetRealNameParams = new ReqSetRealNameParams();
        reqSetRealNameParams.app_id = mAppId;
        reqSetRealNameParams.name = name;
        reqSetRealNameParams.id_card = id_card;
        reqSetRealNameParams.user_id = user_id;
        reqSetRealNameParams.sdk = mSdk;
        // Example: version "1" sends "1" plus is_second, while null, "", or "2" all send "0" and
        // leave is_second unset.
        if (TextUtils.isEmpty(version) || !version.equals("1")) {
            reqSetRealNameParams.version = "0";
        } else {
            reqSetRealNameParams.version = version;
            reqSetRealNameParams.is_second = is_second;
        }
        reqSetRealNameParams.setSign();
        ASHttpManager.getInstance().sendPost(reqSetRealNameParams, new HttpBackListener<AsRespDTO<AsQueRealNameBean>>() {

            @Override
            public void onResultSuc(AsRespDTO<AsQueRealNameBean> result) {
                LogUtils.v(result.toString());
                if (result.code == 200) {
                    AsQueRealNameBean data = result.data;
                    mLevel = String.valueOf(data.getLevel());
                    localRealNameInfo = JsonUtils.toJSONString(data);
                    mAasSDKListener.onSetRealNameStateSuccess(result.code, result.msg, localRealNameInfo);
                } else {
                    mAasSDKListener.onSetRealNameStateSuccess(result.code, result.msg, "");
                }
            }

            @Override
            public void onResultFail(AsRespDTO result) {
                mAasSDKListener.onSetRealNameStateSuccess(result.code, result.msg, (String) result.data);
            }
        });
    }

    /**
     * A 200 result overwrites mLevel, which the next canPay then sends.
     */
    public void getRealNameLevel(int age) {
        LogUtils.d("getRealNameLevel");
        ReqGetRealNameLevelParams reqGetRealNameLevelParams = new ReqGetRealNameLevelParams();
        reqGetRealNameLevelParams.app_id = mAppId;
        reqGetRealNameLevelParams.age = String.valueOf(age);
        reqGetRealNameLevelParams.sdk = mSdk;
        reqGetRealNameLevelParams.setSign();
        ASHttpManager.getInstance().sendGet(reqGetRealNameLevelParams, new HttpBackListener<AsRespDTO<AsQueRealNameBean>>() {

            @Override
            public void onResultSuc(AsRespDTO<AsQueRealNameBean> result) {
                LogUtils.v(result.toString());
                if (result.code == 200) {
                    mLevel = String.valueOf(result.data.getLevel());
                    mAasSDKListener.onGetRealNameLevelStateSuccess(result.code, result.msg, mLevel);
                } else {
                    mAasSDKListener.onGetRealNameLevelStateSuccess(result.code, result.msg, "");
                }
            }

            @Override
            public void onResultFail(AsRespDTO result) {
                mAasSDKListener.onGetRealNameLevelStateSuccess(result.code, result.msg, (String) result.data);
            }
        });
    }

    /**
     * Unlike queryRealNameInfoSync, it neither updates mLevel nor rewrites the code; the raw
     * response is returned as JSON.
     */
    public String getRealNameLevelSync(int age) {
        LogUtils.d("getRealNameLevelSync");
        ReqGetRealNameLevelParams reqGetRealNameLevelParams = new ReqGetRealNameLevelParams();
        reqGetRealNameLevelParams.app_id = mAppId;
        reqGetRealNameLevelParams.age = String.valueOf(age);
        reqGetRealNameLevelParams.sdk = mSdk;
        reqGetRealNameLevelParams.setSign();
        AsSyncRespDTO result = ASHttpManager.getInstance().sendGetSync(reqGetRealNameLevelParams);
        if (result != null) {
            return JsonUtils.toJSONString(result);
        }
        return null;
    }


    /**
     * 检测支付额度是否超限
     *
     * @param amount 支付金额
     */
    public void canPay(String amount) {
        LogUtils.d("canPay");
        ReqCanPayParams reqCanPayParams = new ReqCanPayParams();
        reqCanPayParams.app_id = mAppId;
        reqCanPayParams.level = mLevel;
        reqCanPayParams.user_id = mUserId;
        reqCanPayParams.amount = amount;
        reqCanPayParams.sdk = mSdk;
        reqCanPayParams.setSign();
        ASHttpManager.getInstance().sendGet(reqCanPayParams, new HttpBackListener<AsRespDTO<String>>() {
            @Override
            public void onResultSuc(AsRespDTO<String> res) {
                LogUtils.v(res.toString());
                if (res.code == 200) {
                    mAasSDKListener.onCanPayStateSuccess(res.code, res.msg, res.data);
                } else {
                    mAasSDKListener.onCanPayStateSuccess(res.code, res.msg, ""); }
            }

            @Override
            public void onResultFail(AsRespDTO res) {
                mAasSDKListener.onCanPayStateSuccess(res.code, res.msg, (String) res.data);
            }
        });

    }
    /**
     * 检测支付额度是否超限(同步)
     *
     * @param amount 支付金额
     */
    public String canPaySync(String amount) {
        LogUtils.d("canPaySync");
        ReqCanPayParams reqCanPayParams = new ReqCanPayParams();
        reqCanPayParams.app_id = mAppId;
        reqCanPayParams.level = mLevel;
        reqCanPayParams.user_id = mUserId;
        reqCanPayParams.amount = amount;
        reqCanPayParams.sdk = mSdk;
        reqCanPayParams.setSign();
        AsSyncRespDTO result = ASHttpManager.getInstance().sendGetSync(reqCanPayParams);
        if (result != null) {
            return JsonUtils.toJSONString(result);
        }
        return null;
    }

    /**
     * 查询上次实名认证返回的信息
     */
    public String queryLocalRealNameInfo(){
        // Returns the cached snapshot without a network call.
        return localRealNameInfo;
    }
    /**
     * User state is always cleared, but the heartbeat flags and pending tick are reset only once
     * init has created the handler.
     */
    public void quit() {
        mLevel = null;
        mUserId = null;
        localRealNameInfo = "";
        if (mHeartHandler != null && heartRunnable != null) {
            mLastHeartSeq = 0L;
            isRunning = 0;
            mHeartHandler.removeCallbacks(heartRunnable);
        }
    }

    /**
     * 设置心跳间隔时间
     *
     * @param perHeartTime 每次心跳间隔时间,单位ms
     */
    public void setPerHeartTime(long perHeartTime) {
        // Read at each repost, so a new interval applies after the next tick; 0 reposts with no
        // delay.
        this.mPerHeartTime = perHeartTime;
    }

    /**
     * While a loop is running, repeat calls change nothing, including level and user id; quit must
     * come first to apply new values.
     */
    public void startHeartBeat(String is_guest, String level, String user_id) {
        if (is_guest == null) {
            LogUtils.e("is_guest is null");
            return;
        }
        if (isRunning == 1) {
            return;
        }
        this.is_guest = is_guest;
        this.mLevel = level;
        this.mUserId = user_id;
        // Marked running before the first tick, so a second call before that tick posts no second loop.
        isRunning = 1;
        mHeartHandler.post(heartRunnable);
    }

    // 在主线程上每隔 mPerHeartTime 发送一次心跳（仅在前台时请求）
    private final Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            // startHeartBeat has already set this; quit sets it back to 0.
            isRunning = 1;
            if (mIsForeground) {
                LogUtils.d("请求了心跳");
                ReqHeatBeat reqHeatBeat = new ReqHeatBeat();
                reqHeatBeat.setApp_id(mAppId);
                reqHeatBeat.setUser_id(mUserId);
                reqHeatBeat.setLevel(mLevel);
                reqHeatBeat.setSdk_id(mSdkId);
                reqHeatBeat.setIs_guest(is_guest);
                // Carries the seq from the last successful response, or "0" after start or quit.
                reqHeatBeat.setSeq(String.valueOf(mLastHeartSeq));
                // The timestamp is in whole epoch seconds.
                reqHeatBeat.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
                reqHeatBeat.setSign();
                ASHttpManager.getInstance().sendPost(reqHeatBeat, new HttpBackListener<AsRespDTO<HeatBeatBean>>() {

                    @Override
                    public void onResultSuc(AsRespDTO<HeatBeatBean> res) {
                        LogUtils.v(res.toString());
                        if (res.code == 200) {
                            HeatBeatBean data = res.data;
                            String json = JsonUtils.toJSONString(data);
                            mLastHeartSeq = data.getSeq();
                            long now = System.currentTimeMillis() / 1000;
                            int userState = data.getType();
                            // Counts the seconds beyond 24 hours since the last throttled report.
                            // Example: last report at 1000 and now 1000 + 86400 + 60 gives 60, so
                            // it fires; now 1000 + 3600 gives -82800, so it is held back.
                            long leftTime = now - lastEnForceTime - 24 * 3600;
                            switch (userState) {
                                case 1:
                                case 3:
                                case 5:
                                    // 这几种状态最多每 24 小时回调一次
                                    if ((leftTime <= 0 && lastEnForceTime == 0) || leftTime > 0 && lastEnForceTime > 0 || lastEnForceTime == 0) {
                                        lastEnForceTime = System.currentTimeMillis() / 1000;
                                        mAasSDKListener.onHeartBeatResult(200, res.msg, json);
                                    }
                                    break;
                                case 2:
                                case 4:
                                case 6:
                                    // States 2, 4, 6, 7 and 8 are reported on every heartbeat; any
                                    // other type is dropped silently.
                                    mAasSDKListener.onHeartBeatResult(200, res.msg, json);
                                    break;
                                case 7:
                                case 8:
                                    mAasSDKListener.onHeartBeatResult(200, res.msg, json);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // Failures are ignored, so the seq is unchanged and the next tick retries with
                    // it.
                    @Override
                    public void onResultFail(AsRespDTO res) {
                    }
                });
            }
            // This repost is unconditional; only quit's removeCallbacks ends the loop.
            mHeartHandler.postDelayed(heartRunnable, mPerHeartTime);
        }
    };
}
