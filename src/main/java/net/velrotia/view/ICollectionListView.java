/*
 * Receives a CollectionListVO page with isRefresh and hasNext flags. It also switches the
 * no-next-data, loading and failure views on and off.
 */
package net.velrotia.view;

import net.velrotia.model.VO.CollectionListVO;

public interface ICollectionListView extends IRestView {
    void onSuccess(CollectionListVO data, boolean isRefresh, boolean hasNext);

    void showNoNextData();

    void showLoadingView();

    void hideLoadingView();

    void showFailureView(String msg);

    void hideFailureView();
}
