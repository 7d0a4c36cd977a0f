/*
 * Routes module results to the host's module listener as JSON strings, tagged with the module name
 * and the calling function's name; parameter errors are wrapped as a message with code -1.
 */
package com.talrovio.module.gserver;

import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.onesdk.wrapper.OnModuleListener;

public class GSCallback {

    private GSCallback() {
    }

    private static class InstanceImpl {
        private static final GSCallback mInstance = new GSCallback();
    }

    public static final GSCallback getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * funcName: to be callback by v1
     * content: a complete json info
     */
    public void normalCallback(String funcName, String content) {
        // The listener is fetched on every call; when none is set, the result is only logged and
        // is lost.
        OnModuleListener listener = GServerModule.getInstance().getModuleListener();
        if (listener != null) {
            listener.onModule(GServerConstant.MODULE_NAME, funcName, content);
        } else {
            LogUtils.w("module listener is null, push callback invalid");
        }

    }

    /**
     * callback params error
     */
    public void callBackParamsError(String func, String errTips) {
        JSONObject object = new JSONObject();
        object.put("msg", errTips);
        object.put("code", -1);
        getInstance().normalCallback(func, object.toJSONString());
    }

}
