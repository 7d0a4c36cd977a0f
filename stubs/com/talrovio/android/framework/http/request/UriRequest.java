// Replacement for the maker's framework (a small working stand-in): one HTTP exchange over HttpURLConnection.
package com.talrovio.android.framework.http.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talrovio.android.framework.common.util.DeviceUtil;
import com.talrovio.android.framework.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * GET sends the fields as query, POST as a form body, or as a JSON body with setAsJsonContent(true).
 */
public class UriRequest implements Closeable {

    private static final int TIMEOUT_MS = 15000;

    private final RequestParams params;
    private final String uri;
    private final boolean post;
    private final SSLSocketFactory sslSocketFactory;
    private HttpURLConnection connection;

    public UriRequest(RequestParams params, String uri, boolean post, SSLSocketFactory sslSocketFactory) {
        this.params = params;
        this.uri = uri;
        this.post = post;
        this.sslSocketFactory = sslSocketFactory;
    }

    public RequestParams getParams() {
        return params;
    }

    /**
     * Opens the connection and sends the request; the fields are read now, after signing.
     */
    public void send() throws IOException {
        Map<String, Object> fields = params.getFieldParams();
        String url = uri;
        byte[] body = null;
        String contentType = null;
        if (!post) {
            String query = encodeForm(fields);
            if (!query.isEmpty()) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
        } else if (params.isAsJsonContent()) {
            body = JSON.toJSONString(fields).getBytes(StandardCharsets.UTF_8);
            contentType = "application/json;charset=UTF-8";
        } else {
            body = encodeForm(fields).getBytes(StandardCharsets.UTF_8);
            contentType = "application/x-www-form-urlencoded;charset=UTF-8";
        }

        connection = (HttpURLConnection) new URL(url).openConnection();
        if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        connection.setRequestMethod(post ? "POST" : "GET");
        String ua = DeviceUtil.getUA(null);
        if (!TextUtils.isEmpty(ua)) {
            connection.setRequestProperty("User-Agent", ua);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        } else {
            connection.connect();
        }
    }

    /**
     * The HTTP status; waits for the response if needed.
     */
    public int getResponseCode() throws IOException {
        if (connection == null) {
            throw new IOException("request not sent");
        }
        return connection.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return connection == null ? null : connection.getResponseMessage();
    }

    /**
     * The response body as UTF-8 text; read only after a 2xx status.
     */
    public String readBody() throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private static String encodeForm(Map<String, Object> fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(toText(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Strings, numbers and booleans as text; anything else as JSON text.
     */
    private static String toText(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return String.valueOf(value);
        }
        return JSON.toJSONString(value);
    }
}
