/*
 * Entry point for host apps. openView checks its input and starts H5Activity with the URL and user
 * info as extras. The three setters store callbacks on the one shared instance for other code to
 * read. getOrderIdSuccess and commonProtocolCallback send results back to the open page as
 * broadcasts on H5Activity.H5_BROADCAST_ACTION. The broadcast methods need an activity from
 * H5Module and do nothing without one.
 */
package com.talrovio.module.h5sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.view.toast.ToastUtils;
import com.talrovio.module.h5sdk.H5Module;
import com.talrovio.module.h5sdk.R;
import com.talrovio.module.h5sdk.imp.CloseViewListener;
import com.talrovio.module.h5sdk.imp.H5SDKPayCallback;
import com.talrovio.module.h5sdk.imp.H5SDKProtocolCallback;

import java.io.Serializable;
import java.util.Map;

public class H5SDK {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile H5SDK mInstance = null;
    /**
     * Time in milliseconds of the last openView call that got past the null checks.
     */
    private long mLastOpenH5Time = 0;
    private String tag = "H5SDK";
    protected H5SDKPayCallback h5SDKPayCallBack;
    protected H5SDKProtocolCallback h5SDKProtocolCallBack;
    protected CloseViewListener closeListener;

    public static H5SDK getInstance() {
        if (null == mInstance) {
            synchronized (H5SDK.class) {
                if (null == mInstance) {
                    mInstance = new H5SDK();
                }
            }
        }
        return mInstance;
    }

    public void openView(Map<String, Object> userInfo, String url, Activity activity) {
        if (null == activity || null == userInfo) {
            LogUtils.w("H5SDK："+"open|activity,userInfo其中有一个为空");
            return;
        }
        //打开H5界面
        if (System.currentTimeMillis() - mLastOpenH5Time < 1000) {
            LogUtils.w("点击在1秒以内");
            return;
        }
        mLastOpenH5Time = System.currentTimeMillis();
        // startsWith("http") accepts both http and https URLs.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastUtils.show(activity.getResources().getString(R.string.url_invalid));
            return;
        }
        //拉起界面
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        // The map itself must be Serializable (a HashMap is), or this cast throws
        // ClassCastException.
        intent.putExtra("userInfo", (Serializable) userInfo);
        activity.startActivity(intent);
    }

    public void payProtocol(H5SDKPayCallback h5SDKPayCallBack) {
        // Null is ignored, so a registered callback can be replaced through these setters but
        // never cleared.
        if (null != h5SDKPayCallBack) this.h5SDKPayCallBack = h5SDKPayCallBack;
    }

    public void commonProtocol(H5SDKProtocolCallback h5SDKProtocolCallBack) {
        if (null != h5SDKProtocolCallBack) this.h5SDKProtocolCallBack = h5SDKProtocolCallBack;
    }

    public void viewCloseListener(CloseViewListener closeListener) {
        if (null != closeListener) this.closeListener = closeListener;
    }

    public void getOrderIdSuccess(String orderId) {
        Activity activity = H5Module.getInstance().getActivity();
        if (null != activity) {
            Intent intent = new Intent(H5Activity.H5_BROADCAST_ACTION);
            // The type extra tells the two broadcasts apart: 1 carries an order id and 2 carries a
            // protocol message, both under the info extra.
            intent.putExtra("type", 1);
            intent.putExtra("info", orderId);
            activity.sendBroadcast(intent);
        }
    }

    public void commonProtocolCallback(String msg) {
        //广播
        Activity activity = H5Module.getInstance().getActivity();
        if (null != activity) {
            Intent intent = new Intent(H5Activity.H5_BROADCAST_ACTION);
            intent.putExtra("type", 2);
            intent.putExtra("info", msg);
            activity.sendBroadcast(intent);
        }
    }

}
