/*
 * Gathers a request's settings through chained setters and passes the whole builder to the
 * implementation in build(). parseStringToJson turns a reply body into a T and hands it to a
 * callback on a Handler's thread.
 */
package net.velrotia.http;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.util.Map;

/**
 * RestRequestUploadImpl 的构建器，字段由 RestRequestUploadImpl 直接读取
 */
public class RestRequestBuilder<T> {
    /**
     * One Gson instance is shared by every builder; Gson can be used from several threads.
     */
    private static final Gson GSON = new Gson();
    /**
     * Default value, used when method() is never called.
     */
    int method = 2;
    String url;
    Map paramsMap;
    Class<T> clazz;
    Context context;
    Object[] tags;
    Object requestFlag;

    /**
     * Each setter stores its value and returns this same builder, so calls can be chained in any
     * order before build().
     */
    public RestRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RestRequestBuilder method(int method) {
        this.method = method;
        return this;
    }

    public RestRequestBuilder params(Map paramsMap) {
        this.paramsMap = paramsMap;
        return this;
    }

    public RestRequestBuilder clazz(Class<T> clazz) {
        this.clazz = clazz;
        return this;
    }

    public RestRequestBuilder tags(Object... tags) {
        this.tags = tags;
        return this;
    }

    public RestRequestBuilder requestFlag(Object requestFlag) {
        this.requestFlag = requestFlag;
        return this;
    }

    public RestRequestBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public RestRequestUpload build() {
        return new RestRequestUploadImpl(this);
    }

    /**
     * Parsing runs on the calling thread and only onSuccess is posted to the handler, so a
     * malformed body throws to the caller and no callback runs for it.
     */
    void parseStringToJson(String json, final RestCallback callback, Handler handler) throws Exception {
        // clazz must already be set, because it tells Gson which type to build.
        final T t = GSON.fromJson(json, clazz);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(t);
            }
        });
    }
}
