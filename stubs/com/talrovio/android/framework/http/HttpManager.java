// Replacement for the maker's framework (a small working stand-in): the HTTP client behind os.http().
package com.talrovio.android.framework.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.exception.HttpException;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.android.framework.http.annotation.HttpResponse;
import com.talrovio.android.framework.http.app.ParamsBuilder;
import com.talrovio.android.framework.http.app.ResponseParser;
import com.talrovio.android.framework.http.request.UriRequest;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * get/post run on a background thread and call back on the main thread: onSuccess(result) or
 * onError(HttpException with the status | the transport exception, false), then onFinished().
 * The result type is the callback's generic argument (e.g. HttpBackListener<RespDTO<X>>).
 */
public final class HttpManager {

    private static volatile HttpManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "fw-http-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        request(false, params, callback);
    }

    public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
        request(true, params, callback);
    }

    /**
     * Blocking GET with the same URL building and parsing; errors are thrown.
     */
    @SuppressWarnings("unchecked")
    public <T> T getSync(RequestParams params, Type resultType) throws Throwable {
        return (T) execute(false, params, resultType);
    }

    private <T> void request(final boolean post, final RequestParams params, final Callback.CommonCallback<T> callback) {
        final Type resultType = resultTypeOf(callback.getClass());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                try {
                    result = execute(post, params, resultType);
                } catch (Throwable e) {
                    error = e;
                }
                deliver(callback, result, error);
            }
        });
    }

    private <T> void deliver(final Callback.CommonCallback<T> callback, final Object result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    if (error == null) {
                        try {
                            callback.onSuccess((T) result);
                        } catch (Throwable e) {
                            // A failing onSuccess is reported through onError(e, true).
                            LogUtils.e("onSuccess failed: " + e);
                            callback.onError(e, true);
                        }
                    } else {
                        callback.onError(error, false);
                    }
                } catch (Throwable e) {
                    LogUtils.e("callback failed: " + e);
                }
                try {
                    callback.onFinished();
                } catch (Throwable e) {
                    LogUtils.e("onFinished failed: " + e);
                }
            }
        });
    }

    private Object execute(boolean post, RequestParams params, Type resultType) throws Throwable {
        HttpRequest httpRequest = params.getClass().getAnnotation(HttpRequest.class);
        if (httpRequest == null) {
            throw new IllegalArgumentException("no @HttpRequest on " + params.getClass().getName());
        }
        ParamsBuilder builder = newInstance(httpRequest.builder());
        builder.buildParams(params);
        builder.buildSign(params, httpRequest.signs());
        String uri = builder.buildUri(params, httpRequest);

        Class<?> resultClass = rawClass(resultType);
        HttpResponse httpResponse = resultClass.getAnnotation(HttpResponse.class);
        @SuppressWarnings("unchecked")
        ResponseParser<String> parser = httpResponse == null ? null : newInstance(httpResponse.parser());

        UriRequest request = new UriRequest(params, uri, post, builder.getSSLSocketFactory());
        try {
            if (parser != null) {
                parser.beforeRequest(request);
            }
            LogUtils.d((post ? "POST " : "GET ") + uri);
            request.send();
            if (parser != null) {
                parser.afterRequest(request);
            }
            int code = request.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, request.getResponseMessage());
            }
            String body = request.readBody();
            if (parser != null) {
                return parser.parse(resultType, resultClass, body);
            }
            return JSON.parseObject(body, resultType);
        } finally {
            request.close();
        }
    }

    private static <X> X newInstance(Class<X> clazz) throws Exception {
        Constructor<X> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * The argument of Callback.CommonCallback<T> as the callback class binds it, walking its
     * generic superclasses and interfaces; Object if it stays unbound.
     */
    private static Type resultTypeOf(Class<?> callbackClass) {
        Type type = findCallbackArg(callbackClass, new HashMap<TypeVariable<?>, Type>());
        return type == null || type instanceof TypeVariable ? Object.class : type;
    }

    private static Type findCallbackArg(Type type, Map<TypeVariable<?>, Type> outer) {
        Class<?> raw;
        Map<TypeVariable<?>, Type> env = new HashMap<>();
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            raw = (Class<?>) p.getRawType();
            TypeVariable<?>[] vars = raw.getTypeParameters();
            Type[] args = p.getActualTypeArguments();
            for (int i = 0; i < vars.length && i < args.length; i++) {
                env.put(vars[i], substitute(args[i], outer));
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else {
            return null;
        }
        if (raw == Callback.CommonCallback.class) {
            TypeVariable<?> t = Callback.CommonCallback.class.getTypeParameters()[0];
            return env.containsKey(t) ? env.get(t) : Object.class;
        }
        for (Type itf : raw.getGenericInterfaces()) {
            Type found = findCallbackArg(itf, env);
            if (found != null) {
                return found;
            }
        }
        Type sup = raw.getGenericSuperclass();
        return sup == null ? null : findCallbackArg(sup, env);
    }

    private static Type substitute(Type type, Map<TypeVariable<?>, Type> env) {
        if (type instanceof TypeVariable) {
            Type bound = env.get(type);
            return bound != null ? bound : type;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Type[] args = p.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = substitute(args[i], env);
            }
            return new ParameterizedTypeImpl(args, p.getOwnerType(), p.getRawType());
        }
        return type;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }
}
