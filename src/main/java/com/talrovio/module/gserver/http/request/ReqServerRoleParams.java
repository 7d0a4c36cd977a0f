/*
 * Request for the role list at path server/roles under the SERVER_A host; its public fields carry
 * the query, and setSign fills the sign with EncryptUtils.SHA256 over a fixed string and the given
 * key.
 */
package com.talrovio.module.gserver.http.request;

import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.module.gserver.http.GsBaseParamsBuilder;
import com.talrovio.module.gserver.wrapper.ISetSign;

@HttpRequest(host = GsBaseParamsBuilder.SERVER_A, path = "server/roles", builder = GsBaseParamsBuilder.class)
public class ReqServerRoleParams extends RequestParams implements ISetSign {

    public String app_id;
    public String uuid;
    public String op_group;

    /**
     * Set once at construction in whole seconds, so the signed timestamp is the object's creation
     * time; setSign must run after app_id is set.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    private String sign;

    @Override
    public void setSign(String signKey) {
        // Only app_id and timestamp are signed; uuid and op_group are left out. Example: app_id 10
        // gives "app_id=10&timestamp=123".
        String src = "app_id=" + app_id + "&" + "timestamp=" + timestamp;
        sign = EncryptUtils.SHA256(src,signKey);
    }
}
