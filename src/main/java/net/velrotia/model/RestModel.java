/*
 * Operations AbsNetworkModel implements: send, send with a cache-control value, upload and cancel.
 */
package net.velrotia.model;

public interface RestModel {
    void cancelRequest();

    <D> void request(ModelCallback<D> modelCallback);

    <D> void cacheRequest(String cacheControl, ModelCallback<D> modelCallback);

    <D> void uploadFile(ModelCallback<D> modelCallback);
}
