/*
 * Base for network models: a subclass supplies the URL, result class, request flag and optional
 * POST parameters, and this class builds a RestRequest and registers itself as its RestCallback.
 * Each public entry point first stores the caller's ModelCallback, then sends, because subclasses
 * forward every RestCallback event into that stored callback. Whether postParams returns null
 * decides between GET and POST.
 */
package net.velrotia.model;

import android.content.Context;

import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.http.RestRequestUpload;

public abstract class AbsNetworkModel<T> implements RestModel,RestCallback<T> {

    /**
     * Assigned only by get and post; until one of them runs it is null and cancelRequest does
     * nothing.
     */
    RestRequestUpload restRequest;
    ModelCallback modelCallback;

    Context context;
    /**
     * The constructor's varargs, an empty array when none are given; sent with each request and
     * used as the key for cancellation.
     */
    Object[] tags;

    /*
    * 处理变量
    * */
    abstract String getUrl();

    abstract Class getClazz();

    abstract Object getRequestFlag();

    /**
     * The default null selects GET; a subclass returning a map switches request and cacheRequest
     * to POST.
     */
    Map<String, Object> postParams(){
        return null;
    }

    /* 初始化固定变量 */
    AbsNetworkModel(Context context, Object... tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public void cancelRequest() {
        if (restRequest != null) {
            // Cancels by tags rather than by this request object, so any request sharing these
            // tags is reached.
            RestRequest.cancelRequest(tags);
        }
    }

    @Override
    public <D> void request(ModelCallback<D> modelCallback) {
        this.modelCallback = modelCallback;
        // postParams is called here and again inside post, so it must return a non-null map on
        // both calls or post throws.
        if (postParams() == null) {
            get(null);
        } else {
            post(null);
        }
    }

    @Override
    public <D> void cacheRequest(String cacheControl, ModelCallback<D> modelCallback) {
        this.modelCallback = modelCallback;
        if (postParams() == null) {
            get(cacheControl);
        } else {
            post(cacheControl);
        }
    }

    void get(String cacheControl) {
        Class clazz = getClazz();
        String url = getUrl();
        // 1 = GET
        RestRequestBuilder builder = new RestRequestBuilder<>().url(url).tags(tags).method(HttpMethod.GET).clazz(clazz);
        Object requestFlag = getRequestFlag();
        // A null flag is simply left off the builder.
        if (requestFlag != null) {
            builder.requestFlag(requestFlag);
        }
        this.restRequest = builder.build();

        // Passing this routes every response to this model's RestCallback methods. A cache-control
        // value goes out as the request's Cache-Control header.
        if (cacheControl == null) {
            this.restRequest.request(this);
        } else {
            this.restRequest.cacheRequest(this, cacheControl);
        }
    }


    void post(String cacheControl) {
        Map<String, Object> paramsMap = postParams();
        if (paramsMap == null) {
            throw new IllegalArgumentException("paramsMap不能为空");
        }
        Class clazz = getClazz();
        String url = getUrl();
        // 2 = POST
        RestRequestBuilder builder = new RestRequestBuilder<>().url(url).tags(tags).method(HttpMethod.POST).params(paramsMap).clazz(clazz);
        Object requestFlag = getRequestFlag();
        if (requestFlag != null) {
            builder.requestFlag(requestFlag);
        }
        this.restRequest = builder.build();

        if (cacheControl == null) {
            this.restRequest.request(this);
        } else {
            this.restRequest.cacheRequest(this, cacheControl);
        }
    }


    @Override
    public <D> void uploadFile(ModelCallback<D> modelCallback) {
        this.modelCallback = modelCallback;
        Map<String, Object> paramsMap = postParams();
        if (paramsMap == null) {
            throw new IllegalArgumentException("paramsMap不能为空");
        }
        Class clazz = getClazz();
        String url = getUrl();
        RestRequestBuilder builder = new RestRequestBuilder<>().url(url).tags(tags).method(HttpMethod.POST).params(paramsMap).clazz(clazz);
        Object requestFlag = getRequestFlag();
        if (requestFlag != null) {
            builder.requestFlag(requestFlag);
        }
        // Built as a POST with the parameters; the result is cast to RestRequestUpload to reach
        // uploadFile.
        RestRequestUpload restRequest = (RestRequestUpload) builder.build();

        restRequest.uploadFile(this);
    }

}
