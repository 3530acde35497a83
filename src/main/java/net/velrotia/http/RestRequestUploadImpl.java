/*
 * Sends requests described by a RestRequestBuilder and reports them to a RestCallback through a
 * static Handler. request() and cacheRequest() differ only in the Request.Builder they hand to
 * req(), since cacheRequest() first sets a Cache-Control header. req() encodes POST parameters as
 * a form body, stores the callback, calls onStart and enqueues through HttpProvider. uploadFile()
 * instead builds a multipart body and enqueues on a copy of HttpProvider's client with long
 * timeouts. In both, 2xx bodies are parsed by the builder's parseStringToJson, and most paths end
 * with onFinish posted after the outcome event.
 */
package net.velrotia.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.velrotia.http.logger.Logger;
import net.velrotia.http.vo.BaseVO;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 封装上传相关
 */
public class RestRequestUploadImpl implements RestRequestUpload {
    private static final Gson GSON = new Gson();
    /**
     * Every file part in uploadFile is sent with this one media type, whatever the file holds.
     */
    private final static MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * Bound to the Looper of the thread that initializes the class; every callback event after
     * onStart is posted through it.
     */
    private final static Handler HANDLER = new Handler();
    private RestRequestBuilder builder;
    private RestCallback callback;

    RestRequestUploadImpl(RestRequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * 发送不带缓存头的请求
     *
     * @param restCallback
     */
    @Override
    public void request(RestCallback restCallback) {
        req(restCallback, new Request.Builder(), builder.context);
    }

    /**
     * @param restCallback
     * @param cacheControlValue (格式：EG：
     *                     int maxAge = 60; // 在线缓存在1分钟内可读取
     *                     int maxStale = 60; // 离线是度过改缓存超过1分钟，也会从服务器读取
     *                     String cacheControl ="public, only-if-cached, max-stale="+maxStale;)
     */
    @Override
    public void cacheRequest(RestCallback restCallback, String cacheControlValue) {
        // A null header value is rejected before onStart, so the callback receives no events at
        // all.
        if (cacheControlValue == null) {
            throw new IllegalArgumentException("参数cacheControl不能为空");
        }
        Request.Builder requestBuildBuilder = new Request.Builder();
        // header() replaces any earlier Cache-Control value. With only-if-cached, as in the
        // example above, OkHttp answers a cache miss with a 504 response, which req() reports as a
        // non-2xx failure.
        requestBuildBuilder.header("Cache-Control", cacheControlValue);
        req(restCallback, requestBuildBuilder, builder.context);
    }

    @Override
    public void uploadFile(RestCallback restCallback) {
        // onStart fires on the caller's thread before the multipart body is built; exceptions
        // while building are thrown from uploadFile itself rather than posted.
        callback = restCallback;
        callback.onStart();

        OkHttpClient okHttpClient = HttpProvider.getInstance().getOkHttpClient();
        // newBuilder() shares the base client's connection pool, dispatcher and interceptors, but
        // the timeouts below apply only to the client built from it.
        OkHttpClient.Builder clientBuilder = okHttpClient.newBuilder();
        // Each of the three timeouts is 1000 minutes, about 16.7 hours.
        clientBuilder.connectTimeout(1000, TimeUnit.MINUTES);
        clientBuilder.writeTimeout(1000, TimeUnit.MINUTES);
        clientBuilder.readTimeout(1000, TimeUnit.MINUTES);
        okHttpClient = clientBuilder.build();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        Set<Map.Entry<String, String>> set = builder.paramsMap.entrySet();
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("--url:").append(builder.url).append("\n--params:\n");
        // The runtime type of each value picks the part type: a List gives one file part per
        // element, a File gives one file part, and anything else gives a text part from
        // String.valueOf.
        for (Map.Entry<String, String> item : set) {
            String key = item.getKey();
            Object value = item.getValue();
            if (value instanceof List) {
                for (int i = 0; i < ((List) value).size(); i++) {
                    // List elements are cast to File and all share the key, e.g. photos=[a.jpg,
                    // b.jpg] yields two parts named photos with file names a.jpg and b.jpg.
                    multipartBuilder.addFormDataPart(key, ((File) (((List) value).get(i))).getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, ((File) (((List) value).get(i)))));
                }
            } else if (value instanceof File) {
                multipartBuilder.addFormDataPart(key,
                        ((File) value).getName(),
                        RequestBody.create(MEDIA_TYPE_MARKDOWN, (File) value));
            } else {
                multipartBuilder.addFormDataPart(key, String.valueOf(item.getValue()));
            }
            // Only a newline is added to the log text per entry, so the logged text shows the url
            // but no parameter values.
            paramBuilder.append("\n");
        }
        Logger.i("--:\n" + paramBuilder.toString());
        RequestBody requestBody = multipartBuilder.build();
        // Unlike req(), no tag is set on this request.
        Request request = new Request.Builder()
                .url(builder.url)
                .post(requestBody)
                .build();
        // The call goes straight to the derived client rather than through HttpProvider.enqueue,
        // and no Context is passed.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The original IOException reaches onFailure, followed by onFinish in the same
                // task; the message is logged after posting, with null turned into an empty
                // string.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                        callback.onFinish(builder.tags);
                    }
                });
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Logger.i("onFailure:%s;url:%s", message, builder.url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    int status = response.code();
                    Logger.i("code:" + status);
                    Logger.i("url:%s", response.request().url().url().toString());
                    try {
                        // The body is read once, before the status is examined, so every branch
                        // below has the text; string() also closes the body.
                        final String json = response.body().string();
                        if (response.isSuccessful()) {//[200..300)
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    // The builder parses on this OkHttp thread and receives
                                    // HANDLER along with the callback; an exception it throws is
                                    // caught below and posted as onFailure with its message
                                    // appended.
                                    builder.parseStringToJson(json, callback, HANDLER);
                                } catch (final Exception e) {
                                    Logger.e("JSON", e.getMessage());
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailure(new IllegalArgumentException("json转对象时发生异常" + e.getMessage()));
                                        }
                                    });
                                }
                            } else {
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(new NullPointerException("服务器返回数据为空"));
                                    }
                                });
                            }
                            Logger.json(json);
                        } else if (response.code() == 400) {
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    BaseVO t = GSON.fromJson(json, BaseVO.class);
                                    HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the error object has no msg, no onFailure is
                                            // posted and only onFinish follows.
                                            if (t.getMsg() != null) {
                                                callback.onFailure(new Exception(t.getMsg()));
                                            }
                                        }
                                    });
                                } catch (final Exception e) {
                                    Logger.e("请求%s", response.request().url().url().toString());
                                    Logger.e("请求%s", e.getMessage());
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
                            Logger.json(json);
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(new Exception("服务器异常，请稍后再试"));
                                }
                            });
                        }
                    } finally {
                        // Runs for every non-null response after the branch's own events have been
                        // posted, so onFinish comes after them in the Handler queue.
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinish(builder.tags);
                            }
                        });
                    }
                } else {//Error
                    // A null response posts onFailure only; the finally block that posts onFinish
                    // belongs to the non-null branch.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new Exception("服务器异常，请稍后再试"));
                        }
                    });
                }
            }
        });
    }

    /**
     * 如果知道Call可以通过call直接调用Call的cancel()方法返回请求,
     * 如果不知道Call，可以通过requestFlag标识取消网络请求
     * PS:同一个Activity如果发送多个请求，则多个请求会取消，最简单的可以通过activity的名字作为标识
     */
    @Override
    public void cancelRequest() {
        // Without a flag there is nothing to cancel by; otherwise the flag that req() set as the
        // request tag is passed to HttpProvider.
        if (builder.requestFlag == null) {
            return;
        }
        HttpProvider.getInstance().cancelRequest(builder.requestFlag);
    }

    /**
     * Completes the given Request.Builder, so headers set by the caller, such as Cache-Control
     * from cacheRequest(), are kept.
     */
    private void req(final RestCallback restCallback, Request.Builder requestBuilder, final Context context) {
        requestBuilder
                .url(builder.url)
                .tag(builder.requestFlag);
        // Any method other than POST is sent as GET, and paramsMap is then not read.
        if (builder.method == HttpMethod.POST) {//POST请求
            FormBody.Builder formEncodingBuilder = new FormBody.Builder();
            Set<Map.Entry<String, String>> set = builder.paramsMap.entrySet();
            StringBuilder paramBuilder = new StringBuilder();
            paramBuilder.append("--url:").append(builder.url).append("\n--params:\n");
            for (Map.Entry<String, String> item : set) {

                // Values are added as they are, without conversion; each key:value pair is also
                // written to the log text.
                formEncodingBuilder.add(item.getKey(), item.getValue());
                paramBuilder.append(item.getKey() + ":" + item.getValue());
                paramBuilder.append("\n");
            }

            Logger.i("--:\n" + paramBuilder.toString());
            requestBuilder.post(formEncodingBuilder.build());
        } else {//默认为GET get默认为true,不用这句也可以
            requestBuilder.get();
        }
        Request req = requestBuilder.build();
        callback = restCallback;//此处必须赋值给成员变量，否则HTTP请求回来时会报空
        // onStart runs synchronously on the caller's thread, before the call is enqueued.
        callback.onStart();
        HttpProvider.getInstance().enqueue(req, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // Same handling as in uploadFile: the original IOException, then onFinish in one
                // posted task.
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                        callback.onFinish(builder.tags);
                    }
                });
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                Logger.i("onFailure:%s;url:%s", message, builder.url);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                int code = response.code();
                Logger.d("code:" + code);
                Logger.i("url:%s", response.request().url().url().toString());
                try {
                    // isSuccessful() covers codes 200 through 299; body parsing follows the same
                    // pattern as in uploadFile.
                    if (response.isSuccessful()) {//[200..300)
                        final String json = response.body().string();
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                builder.parseStringToJson(json, callback, HANDLER);
                            } catch (final Exception e) {
                                HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(new IllegalArgumentException("json转对象时发生异常" + e.getMessage()));
                                    }
                                });
                            }
                        } else {
                            HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(new NullPointerException("服务器返回数据为空"));
                                }
                            });
                        }
                        Logger.json(json);
                    } else {
                        // Non-2xx bodies are not read, only closed to free the connection, and
                        // every such code, 400 included, gets the same fixed message.
                        response.body().close();
                        HANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(new Exception("响应码不在200-300之间"));
                            }
                        });
                    }
                } finally {
                    // Posted after the branch's events, so onFinish is the last event for every
                    // response handled here.
                    HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish(builder.tags);
                        }
                    });
                }
            }
        }, context);
    }
}
