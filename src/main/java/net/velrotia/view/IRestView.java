/*
 * Request lifecycle callbacks: before, after, failure message, and an int-coded exception.
 */
package net.velrotia.view;

public interface IRestView {
    void beforeRequest();

    void afterRequest();

    void onFailure(String errorMsg);

    void onException(int exception, Exception e);
}
