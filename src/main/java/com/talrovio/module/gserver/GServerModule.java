/*
 * Configures the role module inside the host's module system and exposes it to host calls. At
 * attach time it reads the app key, app id and server URL from the startup parameter. It forbids
 * the module when that configuration is missing, malformed or ambiguous. Host calls arrive through
 * callFunc and are dispatched by name to the GServerHandler singleton, which reads the stored app
 * id and key back through the getters.
 */
package com.talrovio.module.gserver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.module.gserver.http.GsBaseParamsBuilder;
import com.talrovio.onesdk.base.BaseModule;
import com.talrovio.onesdk.base.ModuleManager;
import com.talrovio.onesdk.utils.OsClassUtils;
import com.talrovio.onesdk.utils.StringUtil;
import com.talrovio.onesdk.wrapper.OnModuleListener;

import java.util.Map;

public class GServerModule extends BaseModule {

    private static volatile GServerModule mInstance = null;
    //key
    private String mAppKey;
    /**
     * Both stay null until attachBaseContext parses a usable extr block; the handler then sends
     * them with every query and role operation.
     */
    private String mAppId;

    private GServerModule() {
    }

    public static GServerModule getInstance() {
        if (mInstance == null) {
            synchronized (GServerModule.class) {
                if (mInstance == null) {
                    mInstance = new GServerModule();
                }
            }
        }
        return mInstance;
    }

    //region 需要实现的生命周期实现
    @Override
    public void appOnCreate(Context context) {
        super.appOnCreate(context);
    }

    @Override
    public void attachBaseContext(Application application, Context context, String param) {
        super.attachBaseContext(application, context, param);
        //1.init 扩展参数
        JSONArray array = JsonUtils.parseObject(param).getJSONArray("sdk_list");
        // Exactly one sdk_list entry is required; a missing array, an empty one or several entries
        // all forbid the module.
        if (array != null && array.size() == 1) {
            //只有一个使用的服务的时候,才初始
            JSONObject json = JsonUtils.parseObject(StringUtil.toString(array.get(0)));
            // A missing or malformed extension block forbids the module, as a bad sdk_list does.
            try {
                JSONObject extr = JsonUtils.parseObject(json.getString("extr"));
                mAppKey = extr.getString(GServerConstant.KEY_APP_KEY);
                mAppId = extr.getString(GServerConstant.KEY_APP_ID);
                // The server URL goes straight into GsBaseParamsBuilder's static setting instead
                // of a field here.
                GsBaseParamsBuilder.setURL(extr.getString(GServerConstant.KEY_SERVER_URL));
            } catch (Exception e) {
                e.printStackTrace();
                // Values read before the failing step stay set even though the module is
                // forbidden.
                ModuleManager.getInstance().setModuleForbid(GServerConstant.MODULE_NAME);
            }
        } else {
            LogUtils.e("GServerModule module init failed, no or multiple module impl, please check config file");
            ModuleManager.getInstance().setModuleForbid(GServerConstant.MODULE_NAME);
        }

    }

    //endregion

    //region BaseModule 需要实现的方法

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppId() {
        return mAppId;
    }

    @Override
    public void init(Activity activity, Map<String, String> extraInfo, OnModuleListener listener) {
        super.init(activity, extraInfo, listener);
    }

    /**
     * All five function names in GServerConstant, plus clearCache and queryLastLogin, match public
     * handler methods that take a parameter map.
     */
    @Override
    public Object callFunc(String func, Map<String, Object> params) {
        //调用Handler中的同名方法
        return OsClassUtils.invoke(GServerHandler.getInstance(), GServerConstant.MODULE_NAME, func, params);
    }

    /**
     * 返回模块名称
     */
    @Override
    public String getModuleName() {
        return GServerConstant.MODULE_NAME;
    }

    /**
     * 返回模块的版本号
     */
    @Override
    public String getModuleVersion() {
        return GServerConstant.MODULE_VERSION;
    }

    //endregion

}
