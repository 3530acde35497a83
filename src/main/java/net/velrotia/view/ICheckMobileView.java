/*
 * Adds to IRestView a CollectionInfo success, a toast message, and before/after callbacks around a
 * check that yields an UploadVO.
 */
package net.velrotia.view;

import net.velrotia.bean.CollectionInfo;
import net.velrotia.bean.UploadVO;

public interface ICheckMobileView extends IRestView {

    void onSuccess(CollectionInfo data);

    void toast(String toast);

    void onCheckMobileSuccess(UploadVO data);

    void beforeCheckMobile();

    void afterCheckMobile();
}
