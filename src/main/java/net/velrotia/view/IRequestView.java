/*
 * Generic request callbacks whose success delivers data of type T.
 */
package net.velrotia.view;

public interface IRequestView<T> {
    void beforeRequest();

    void afterRequest();

    void onFailure(String errorMsg);

    void onSuccess(T data);
}
