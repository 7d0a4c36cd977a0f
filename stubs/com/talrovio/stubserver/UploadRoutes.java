// Stand-in for the H5 page's upload server (config "upload_url", http://127.0.0.1:<stub_port>/upload): POST /upload.
package com.talrovio.stubserver;

import java.util.HashMap;
import java.util.Map;

public final class UploadRoutes {

    private UploadRoutes() {
    }

    /**
     * One file per request: the raw body, its file name in the query ("name"). The answer's data.key is
     * made from the name and the content. Setting "h5.upload_fail" (true) refuses every upload.
     */
    public static void register() {
        StubServer.route("/upload", (params, body) -> {
            if (Boolean.TRUE.equals(StubServer.settings.get("h5.upload_fail"))) {
                return StubServer.reply(-1, "upload refused", null);
            }
            String name = params.get("name");
            if (name == null || body.isEmpty()) {
                return StubServer.reply(-1, "no file", null);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("key", "res_" + Integer.toHexString((name + body).hashCode()));
            return StubServer.reply(200, "ok", data);
        });
    }
}
