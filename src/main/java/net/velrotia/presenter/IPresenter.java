/*
 * Single teardown hook a presenter exposes, named destory.
 */
package net.velrotia.presenter;

public interface IPresenter {
    void destory();
}
