// Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo), executed through OkHttp.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

public class GetRequest<T> {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> headers(String name, String value) {
        if (!name.isEmpty()) {
            headers.put(name, value);
        }
        return this;
    }

    public GetRequest<T> removeHeader(String name) {
        headers.remove(name);
        return this;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The mode is ignored in this stub. OkGo applies the cache mode when it reads and writes its
     * cache.
     */
    public GetRequest<T> cacheMode(CacheMode mode) {
        return this;
    }

    /**
     * This stub calls only onError or onSuccess. OkGo also calls onStart before the request and
     * onFinish after it.
     */
    public void execute(AbsCallback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).tag(tag);
        } catch (IllegalArgumentException e) {
            okGo.mainHandler.post(() -> callback.onError(new Response<>(null, e)));
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        okGo.client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    okGo.mainHandler.post(() -> callback.onError(new Response<>(null, e)));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response answer = response) {
                    if (!answer.isSuccessful()) {
                        throw new IOException("HTTP " + answer.code());
                    }
                    T body = callback.convertResponse(answer);
                    okGo.mainHandler.post(() -> callback.onSuccess(new Response<>(body, null)));
                } catch (Exception e) {
                    onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
                }
            }
        });
    }
}
