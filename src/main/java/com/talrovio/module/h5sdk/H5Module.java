/*
 * Exposes the h5_sdk module to the SDK framework as a lazily created singleton. init first passes
 * the activity, config and listener to BaseModule.init, then registers the pay, common and close
 * callbacks with H5SDK, and only then marks the module ready. callFunc refuses every call until
 * that point and afterwards forwards calls by method name to H5SDKHandler. setLanguage keeps the
 * language that H5SDKHandler later appends to the page URL.
 */
package com.talrovio.module.h5sdk;

import android.app.Activity;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.onesdk.base.BaseModule;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.Map;

/**
 * SDK（h5_sdk）模块对外接口
 */
public class H5Module extends BaseModule {

    /**
     * Double-checked locking: volatile makes other threads see a fully built instance once the
     * reference is non-null.
     */
    private static volatile H5Module mInstance;

    public static H5Module getInstance() {
        if (mInstance == null) {
            synchronized (H5Module.class) {
                if (mInstance == null) {
                    mInstance = new H5Module();
                }
            }
        }

        return mInstance;
    }

    /**
     * Stays false until init has registered all three callbacks, so callFunc cannot reach
     * H5SDKHandler before then.
     */
    private boolean mInit;

    private String mLanguage;

    /**
     * 保存语言配置
     *
     * @param configMap 语言配置信息，取 language_key 的值作为 h5 使用的语言
     */
    @Override
    public void setLanguage(Map<String, String> configMap) {
        // A null map leaves the previous language unchanged, while a map without language_key sets
        // it to null, which turns off the lang suffix in openH5View.
        if(null != configMap) {
            mLanguage = configMap.get("language_key");
        }
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * 初始化
     *
     * @param activity
     * @param configParams
     * @param moduleListener
     */
    @Override
    public void init(Activity activity, Map<String, String> configParams, OnModuleListener moduleListener) {
        super.init(activity, configParams, moduleListener);

        // These subscriptions read the module listener from this singleton at event time, so
        // super.init must run before them for page events to be reported.
        H5SDKHandler.getInstance().callbackH5APIForPay();
        H5SDKHandler.getInstance().callbackH5APIForCommon();
        H5SDKHandler.getInstance().H5ViewDidClose();

        mInit = true;
    }


    /**
     * 函数执行
     *
     * @param name   函数名称
     * @param params Map 参数
     * @return
     */
    @Override
    public Object callFunc(String name, Map<String, Object> params) {
        // 检查是否已经初始化
        if (!mInit) {
            // The caller gets null both here and when the invoked handler method returns void.
            LogUtils.e("please init h5 first");
            return null;
        }
        // 按名称调用 H5SDKHandler 中的方法，并传入参数
        return OsClassUtils.invoke(H5SDKHandler.getInstance(), H5Constant.MODULE_NAME, name, params);
    }

    @Override
    public String getModuleName() {
        return H5Constant.MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return H5Constant.MODULE_VERSION;
    }
}
