/*
 * Receives a model's outcome: data, a failure message, or a status code with an exception.
 */
package net.velrotia.model;

public interface IModelCallback<T> {
    void onStart();

    void onSuccess(T data, Object... tags);

    void onFailure(String msg, Object... tags);

    void onException(int status, Exception e, Object... tags);

    void onFinish(Object... tags);
}
