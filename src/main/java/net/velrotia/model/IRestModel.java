/*
 * Like RestModel, but each request method takes its parameters as a MapBean argument instead of
 * reading them from the model.
 */
package net.velrotia.model;

import net.velrotia.bean.MapBean;

public interface IRestModel {
    void cancelRequest();

    <D> void request(MapBean paramsMap, IModelCallback<D> modelCallback);

    <D> void cacheRequest(MapBean paramsMap, String cacheControl, IModelCallback<D> modelCallback);

    <D> void uploadFile(IModelCallback<D> modelCallback);
}
