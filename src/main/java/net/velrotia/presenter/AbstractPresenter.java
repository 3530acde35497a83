/*
 * Base presenter whose destory cancels pending requests on restModel, doing nothing if no subclass
 * assigned one.
 */
package net.velrotia.presenter;

import net.velrotia.model.IRestModel;

public abstract class   AbstractPresenter implements IPresenter {

    protected IRestModel restModel;

    /**
     * 释放资源
     */
    @Override
    public void destory() {
        if (restModel != null) {
            restModel.cancelRequest();
        }
    }
}
