/*
 * Receives one request's lifecycle events, with onSuccess typed by the parsed result T.
 */
package net.velrotia.http;

/**
 * 请求回调：onStart 在发起时调用，onSuccess/onFailure 之后总会调用 onFinish
 */
public interface RestCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onFailure(Exception e);

    void onFinish(Object... tags);
}
