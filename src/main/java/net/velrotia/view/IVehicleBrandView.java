/*
 * Delivers VehicleBrand.DataBean lists and combines the error and loading callbacks.
 */
package net.velrotia.view;

import java.util.List;

import net.velrotia.bean.VehicleBrand;

public interface IVehicleBrandView extends IErrorView, ILoadingView {

    void getCarBrandList(List<VehicleBrand.DataBean> data);
}
