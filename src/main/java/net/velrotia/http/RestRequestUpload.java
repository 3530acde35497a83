/*
 * A built request that can be sent as a plain call, sent with a cache-control header value, sent
 * as a file upload, or cancelled.
 */
package net.velrotia.http;

/**
 * 由 RestRequestBuilder.build() 创建的请求：普通表单请求、带缓存头的请求和文件上传
 */
public interface RestRequestUpload {
    void request(RestCallback restCallback);

    void cacheRequest(RestCallback restCallback, String cacheControlValue);

    void uploadFile(RestCallback restCallback);

    void cancelRequest();
}
