/*
 * Same events as IModelCallback; AbsNetworkModel subclasses forward their RestCallback events into
 * it.
 */
package net.velrotia.model;

public interface ModelCallback<D> {
    void onStart();

    void onSuccess(D data, Object... tags);

    void onFailure(String msg, Object... tags);

    void onException(int status, Exception e, Object... tags);

    void onFinish(Object... tags);
}
