/*
 * Adds to IRestView a CollectionInfo success, toast messages, and before/after/success callbacks
 * for an upload returning UploadVO. It also has three edit modes: setAllCanEdit, setNotKeyCanEdit
 * and setReadOnly.
 */
package net.velrotia.view;

import net.velrotia.bean.CollectionInfo;
import net.velrotia.bean.UploadVO;

public interface ICollectionInfoView extends IRestView {
    void onSuccess(CollectionInfo data);

    void toast(String toast);

    void onUploadSuccess(UploadVO data);

    void beforeUpload();

    void afterUpload();

    void setAllCanEdit();

    void setNotKeyCanEdit();

    void setReadOnly();

}
