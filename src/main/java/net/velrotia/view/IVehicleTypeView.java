/*
 * Delivers VehicleType.DataBean lists and combines the loading and error callbacks.
 */
package net.velrotia.view;

import java.util.List;

import net.velrotia.bean.VehicleType;

public interface IVehicleTypeView extends ILoadingView, IErrorView {

    void getCarTypeList(List<VehicleType.DataBean> data);
}
