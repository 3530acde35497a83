/*
 * Receives a loaded Business list, on top of IRestView's request callbacks.
 */
package net.velrotia.view;

import java.util.List;

import net.velrotia.bean.Business;

public interface IBusinessView extends IRestView {
    void onSuccess(List<Business> businessList);
}
