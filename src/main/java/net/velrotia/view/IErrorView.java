/*
 * Error callbacks: a failure message, or an int code with its Exception.
 */
package net.velrotia.view;

public interface IErrorView {

    void onFailure(String errorMessage);

    void onExcepton(int exception, Exception e);
}
