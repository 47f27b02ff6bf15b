// Stands in for OkGo 3 (com.lzy.okgo): a request with string params, run asynchronously by OkHttp 3;
// the callback's onStart/onSuccess/onError/onFinish run on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params, boolean... isReplace) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            params(e.getKey(), e.getValue(), isReplace);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        List<String> values = urlParams.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(value);
        return (R) this;
    }

    /** The OkHttp request for this url, params and files. */
    protected abstract okhttp3.Request.Builder generateRequest();

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            callback.onStart(this);
            Call call;
            try {
                call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest().tag(tag).build());
            } catch (Exception e) {
                fail(callback, null, e);
                return;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> fail(callback, null, e));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    try {
                        if (raw.code() == 404 || raw.code() >= 500) {
                            raw.close();
                            main.post(() -> fail(callback, raw, new IOException("HTTP " + raw.code())));
                            return;
                        }
                        // The body is read here so that callbacks may read the raw body on the main thread.
                        ResponseBody b = raw.body();
                        okhttp3.Response buffered = raw.newBuilder()
                                .body(ResponseBody.create(b == null ? null : b.contentType(), b == null ? new byte[0] : b.bytes()))
                                .build();
                        T body = callback.convertResponse(buffered);
                        main.post(() -> {
                            callback.onSuccess(new Response<>(body, buffered));
                            callback.onFinish();
                        });
                    } catch (Throwable t) {
                        main.post(() -> fail(callback, raw, t));
                    }
                }
            });
        });
    }

    private void fail(Callback<T> callback, okhttp3.Response raw, Throwable t) {
        Log.w("OkGo", url, t);
        // The error Response holds no throwable, only the raw response or null; OkGo's error
        // Response also carries the exception, readable through getException().
        callback.onError(new Response<>(null, raw));
        callback.onFinish();
    }
}
