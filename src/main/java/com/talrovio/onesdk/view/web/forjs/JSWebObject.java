/*
 * Relays calls from page JavaScript to a Handler, turning each call into a Message whose what code
 * (0, 2, 3 or 4) selects the action and which carries only the first array element; the page never
 * receives a reply. Handler messages are processed on the handler's looper thread, not on the
 * WebView's JavaScript bridge thread.
 */
package com.talrovio.onesdk.view.web.forjs;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.talrovio.android.framework.common.util.LogUtils;

/**
 * 用来给Webview中提供Js的对象
 */
public class JSWebObject {
    /**
     * Only goOpenH5 checks this for null; the other methods require a non-null handler.
     */
    Handler mHandler;

    public JSWebObject(Handler handler) {
        this.mHandler = handler;
    }

    @JavascriptInterface
    public void goOpenH5(String[] params) {
        // A null or empty array sends nothing and logs nothing.
        if (mHandler != null && params != null && params.length > 0) {
            // 0: 打开H5页面
            mHandler.obtainMessage(0, params[0]).sendToTarget();
            LogUtils.d("goOpenH5  url" + params[0]);
        }
    }

    @JavascriptInterface
    public void closeH5View() {
        // 2: 关闭H5页面
        mHandler.obtainMessage(2).sendToTarget();
    }

    /**
     * 登录成功后的回调，返回请求中的-数据，
     * 
     * @param params
     */
    @JavascriptInterface
    public void loginSuccess(String[] params) {
        if (params != null && params.length > 0) {
            // 3: 登录成功
            Message msg = mHandler.obtainMessage(3);
            // The login result travels in the message bundle under "result", not in obj as with
            // codes 0 and 4.
            msg.getData().putString("result", params[0]);
            msg.sendToTarget();
        }
    }

    /**
     * 启动浏览器打开链接
     * 
     * @param url
     */
    @JavascriptInterface
    public void goBroswer(String[] url) {

        // An empty array only logs; extra elements are ignored.
        if (url.length > 0) {
            LogUtils.d("JSWebObject,goBroswer：" + url[0]);
            // 4: 用浏览器打开链接
            mHandler.obtainMessage(4, url[0]).sendToTarget();

        } else {
            LogUtils.d("传入的数组大小不对");
        }

    }
}
