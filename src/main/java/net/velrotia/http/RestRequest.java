/*
 * Builds one OkHttp request from a Builder's url, method and parameters, sends it through
 * HttpProvider, and turns the reply into RestCallback events. build() checks the settings and
 * wraps the Builder; request() then encodes POST parameters as a form body, calls onStart and
 * enqueues the call. Replies arrive on an OkHttp thread, so every later event is posted to the
 * shared static Handler. A 2xx body is parsed with Gson into the Builder's clazz for onSuccess,
 * while 400 and 500 bodies are read as BaseVO error messages. onFinish is posted last on each path
 * that gets a response or a failure.
 */
package net.velrotia.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velrotia.http.logger.Logger;
import net.velrotia.http.vo.BaseVO;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基本的请求实现
 */
public class RestRequest<T> {
    private final static Gson GSON = new Gson();
    /**
     * Created when the class is first initialized, so it binds to the Looper of that thread; all
     * result events are posted through it, and initializing the class on a thread without a Looper
     * throws.
     */
    private final static Handler HANDLER = new Handler();
    private Builder builder;
    /**
     * Held as a field so that the anonymous OkHttp Callback, which runs later on another thread,
     * reaches the RestCallback that got onStart.
     */
    private RestCallback callback;

    private RestRequest(Builder builder) {
        this.builder = builder;
    }

    /**
     * Builds the Request, fires onStart synchronously on the calling thread, then enqueues; result
     * events come back through HANDLER. Any exception thrown before the enqueue returns is handled
     * by the catch at the end instead.
     */
    public void request(RestCallback restCallback) {
        try {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(builder.url)
                    .tag(builder.requestFlag);
            Logger.i(builder.url);
            // Only GET or POST gets past build(), so every other path here is a GET.
            if (builder.method == HttpMethod.POST) {//POST请求
                FormBody.Builder formEncodingBuilder = new FormBody.Builder();
                Set<Map.Entry<String, Object>> set = builder.paramsMap.entrySet();
                for (Map.Entry<String, Object> item : set) {
                    String key = item.getKey();
                    Object value = item.getValue();
                    if (value instanceof Collection) {//实现了Collection接口的集合添加
                        for (int i = 0; i < ((Collection) value).size(); i++) {
                        }
                        // A Collection is sent as a single field holding its Gson JSON, e.g.
                        // ids=[1,2] becomes one field ids with the value [1,2].
                        formEncodingBuilder.add(key, GSON.toJson(value));
                    } else if(value != null && value.getClass().isArray()){
                        // Arrays, primitive ones included, are read through
                        // java.lang.reflect.Array and sent as repeated fields under the same key:
                        // int[]{3,4} under key n gives n=3&n=4.
                        int length = Array.getLength(value);
                        for (int i = 0; i < length; i++) {
                            formEncodingBuilder.add(key,String.valueOf(Array.get(value, i)));
                        }
                    } else {
                        // Everything else is sent as String.valueOf(value), so a null value
                        // becomes the text null and the number 5 becomes 5.
                        formEncodingBuilder.add(key, String.valueOf(value));
                    }
                }
                requestBuilder.post(formEncodingBuilder.build());
            } else {//默认为GET get默认为true,不用这句也可以
                requestBuilder.get();
            }
            Request req = requestBuilder.build();
            callback = restCallback;//此处必须赋值给成员变量，否则HTTP请求回来时会报空
            // onStart runs on the caller's thread before the call is enqueued, not via HANDLER; if
            // restCallback is null this line throws, and the catch block below finds it null and
            // reports nothing.
            callback.onStart();
            HttpProvider.getInstance().enqueue(req, new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // The IOException itself is not handed on; the callback gets a new
                            // Exception with a fixed message, followed by onFinish in the same
                            // posted task.
                            callback.onFailure(new Exception("网络出现异常"));//NetWork Error
                            callback.onFinish(builder.tags);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response != null) {
                            Logger.i("code:" + response.code());
                            if (response.isSuccessful()) {
                                // string() reads the whole body into memory and closes it, and can
                                // be called only once, so the text is kept in json and reused for
                                // both the log and the parse.
                                String json = response.body().string();
                                if (!TextUtils.isEmpty(json)) {
                                    Logger.i("json:" + json);
                                }
                                if (!TextUtils.isEmpty(json)) {
                                    try {
                                        // Parsing runs here on the OkHttp thread and only the
                                        // onSuccess event is posted; a Gson failure is thrown back
                                        // to this catch.
                                        builder.parseStringToJson(json, callback);
                                    } catch (final Exception e) {
                                        Logger.e("请求%s", response.request().url().url().toString());
                                        e.printStackTrace();
                                        // The parse error is replaced by a fixed-message
                                        // IllegalArgumentException; the original is only printed
                                        // and logged.
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onFailure(new IllegalArgumentException("服务器异常，请稍后再试"));//GSON Error
                                                Logger.e("请求%s时", e.getMessage());
                                            }
                                        });
                                    }
                                } else {
                                    Request req = response.request();
                                    final String urlStr = req.url().url().toString();
                                    Logger.e("请求%s时，服务器返回空数据", urlStr);
                                    // A 2xx reply with an empty body counts as a failure, reported
                                    // as a NullPointerException with a fixed message.
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailure(new NullPointerException("服务器异常，请稍后再试"));
                                        }
                                    });
                                }
                            } else if (response.code() == 400 || response.code() == 500) {
                                // Only 400 and 500 bodies are read as a BaseVO error object; other
                                // non-2xx codes get the generic failure below.
                                String json = response.body().string();
                                if (!TextUtils.isEmpty(json)) {
                                    try {
                                        BaseVO t = GSON.fromJson(json, BaseVO.class);
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // When the error object has no msg, no onFailure is
                                                // posted and the callback only sees onFinish.
                                                if (t.getMsg() != null) {
                                                    callback.onFailure(new Exception(t.getMsg()));
                                                }
                                            }
                                        });
                                    } catch (final Exception e) {
                                        Logger.e("请求%s", response.request().url().url().toString());
                                        e.printStackTrace();
                                        HANDLER.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onFailure(new IllegalArgumentException("服务器异常，请稍后再试"));//GSON Error
                                            }
                                        });
                                    }
                                    Logger.json(json);
                                } else {
                                    Request req = response.request();
                                    final String urlStr = req.url().url().toString();
                                    Logger.e("请求%s时，服务器返回空数据", urlStr);
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailure(new NullPointerException("服务器异常，请稍后再试"));
                                        }
                                    });
                                }
                            } else {
                                // Bodies of other status codes are not read, so the response is
                                // closed here to release its connection.
                                response.close();
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(new Exception("服务器异常，请稍后再试"));//"Response Code Error"
                                    }
                                });
                            }
                        } else {//Error
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(new Exception("服务器异常，请稍后再试"));//"Null Response Error"
                                }
                            });
                        }
                    } finally {
                        // Posts onFinish after whatever the branches above posted; both come from
                        // this thread to the same Handler, so onFinish runs after onSuccess or
                        // onFailure.
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish(builder.tags);
                            }
                        });
                    }
                }
            }, builder.context);
        } catch (final Exception e) {
            // An exception while building the request, such as a malformed url, is printed here
            // and posted to the callback as onFailure, followed by onFinish.
            e.printStackTrace();
            // A failure here means the call was never enqueued, so this is the only place onFinish
            // is sent for it.
            if (restCallback != null) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        restCallback.onFailure(e);
                        restCallback.onFinish(builder.tags);
                    }
                });
            }
        }
    }

    /**
     * 如果知道Call可以通过call直接调用Call的cancel()方法返回请求,
     * 如果不知道Call，可以通过requestFlag标识取消网络请求
     * PS:同一个Activity如果发送多个请求，则多个请求会取消，最简单的可以通过activity的名字作为标识
     */
    public static void cancelRequest(Object... requestFlag) {
        // A null varargs array does nothing; any other flags, even an empty set, go to
        // HttpProvider.
        if (requestFlag == null) {
            return;
        }
        HttpProvider.getInstance().cancelRequest(requestFlag);
    }

    /**
     * Collects request settings; its fields are package-private so RestRequest reads them
     * directly, and it also performs the JSON-to-clazz conversion.
     */
    public static class Builder<T> {
        /**
         * -1 means unset, and build() rejects it. Use HttpMethod.GET or HttpMethod.POST.
         */
        int method = -1;
        String url;
        /**
         * Form parameters for POST, where build() requires them; GET never reads them, so query
         * values must already be in url.
         */
        Map<String, Object> paramsMap;
        /**
         * Target type for Gson in parseStringToJson; build() rejects null.
         */
        Class<T> clazz;
        Context context;
        Object[] tags;//请求结束时回传给onFinish
        String requestFlag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(int method) {
            this.method = method;
            return this;
        }

        public Builder params(Map<String, Object> paramsMap) {
            this.paramsMap = paramsMap;
            return this;
        }

        public Builder clazz(Class<T> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder tags(Object... tags) {
            this.tags = tags;
            return this;
        }

        public Builder flag(String requestFlag) {
            this.requestFlag = requestFlag;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Checks run in the order clazz, url, method, then params: GET with no params passes,
         * while POST with a null paramsMap throws IllegalArgumentException.
         */
        public RestRequest build() {
            if (clazz == null) {
                throw new IllegalArgumentException("参数clazz不能为null");
            }
            if (url == null) {
                throw new IllegalArgumentException("参数url不能为null");
            }
            // 1为GET，2为POST
            if (method == HttpMethod.GET || method == HttpMethod.POST) {
            } else {
                throw new IllegalArgumentException("不支持该请求方法");
            }
            if (method == HttpMethod.POST) {
                if (paramsMap == null) {//POST请求时，参数paramsMap不能为null
                    throw new IllegalArgumentException("POST请求时，参数paramsMap不能为null");
                }
            }
            return new RestRequest(this);
        }

        void parseStringToJson(String json, final RestCallback callback) throws Exception {
            // Runs on the thread that called it; a JsonSyntaxException from Gson propagates to the
            // caller instead of reaching the callback here.
            final T t = GSON.fromJson(json, clazz);
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(t);
                }
            });
        }
    }
}
