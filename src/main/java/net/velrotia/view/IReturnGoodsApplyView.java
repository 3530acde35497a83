/*
 * Redeclares the four IRestView callbacks unchanged and adds a failure-view display plus an
 * UploadVO success callback.
 */
package net.velrotia.view;

import net.velrotia.bean.UploadVO;

public interface IReturnGoodsApplyView extends IRestView {
    @Override
    void beforeRequest();

    @Override
    void afterRequest();

    @Override
    void onFailure(String errorMessage);

    @Override
    void onException(int exception, Exception e);

    void showFailureView(String errorMessage);

    void onSuccess(UploadVO data);
}
