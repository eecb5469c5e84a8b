// Stand-in for OkGo's PostRequest (com.lzy.okgo.request): a form or JSON POST sent with OkHttp, results on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    // Built on first use, so the JVM's proxy and trust settings in force by then apply.
    private static OkHttpClient client;
    // Calls sent and not yet reported on the main thread (for cancelTag).
    private static final Set<Call> pending = new HashSet<>();

    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;
    private String json;

    public PostRequest(String url) {
        this.url = url;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Cancels the pending calls tagged tag, also those whose answer already waits on the main thread. */
    public static void cancelTag(Object tag) {
        synchronized (pending) {
            for (Call call : pending) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Adds every entry (the app always passes replace false). */
    public PostRequest<T> params(Map<String, String> params, boolean replace) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            this.params.add(new String[]{e.getKey(), e.getValue()});
        }
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.add(new String[]{key, value});
        return this;
    }

    public PostRequest<T> headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostRequest<T> headers(HttpHeaders headers) {
        this.headers.putAll(headers.headersMap);
        return this;
    }

    /** Sends json as the body (application/json) instead of the form parameters. */
    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    /**
     * Unlike OkGo, this stub has no cache modes and no upload or download progress callbacks, and
     * it sends each call once through a single OkHttpClient built with OkHttp's default settings.
     */
    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) {
                form.add(p[0], p[1] == null ? "" : p[1]);
            }
            body = form.build();
        }
        Request.Builder builder = new Request.Builder().url(url).post(body).tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Call sent = client().newCall(builder.build());
        synchronized (pending) {
            pending.add(sent);
        }
        sent.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, call, callback, new Response<T>(null, -1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    T converted = callback.convertResponse(raw);
                    result = new Response<>(converted, raw.code(), raw.message(),
                            raw.isSuccessful() ? null : new IOException("HTTP " + raw.code() + " " + raw.message()));
                } catch (IOException e) {
                    result = new Response<>(null, raw.code(), raw.message(), e);
                } finally {
                    raw.close();
                }
                deliver(main, call, callback, result);
            }
        });
    }

    /** Reports on the main thread; a call cancelled by then reports only onFinish. */
    private static <T> void deliver(Handler main, final Call call, final Callback<T> callback, final Response<T> response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(call);
                }
                if (call.isCanceled()) {
                    callback.onFinish();
                    return;
                }
                try {
                    if (response.getException() == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
