/*
 * Two callbacks that show and dismiss a progress indicator.
 */
package net.velrotia.view;

public interface ILoadingView {
    void showProgress();

    void dimissProgress();
}
