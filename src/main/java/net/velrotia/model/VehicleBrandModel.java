/*
 * Fetches vehicle makes by GET, because postParams is not overridden, and turns each
 * VehicleBrandVO response into calls on the stored ModelCallback: data on success, the message on
 * failure, and status -1 with an exception for a null response or a transport error.
 */
package net.velrotia.model;

import android.content.Context;

import net.velrotia.model.VO.VehicleBrandVO;

public class VehicleBrandModel extends AbsNetworkModel<VehicleBrandVO> {

    /**
     * The simple class name, "VehicleBrandModel", attached as the request flag.
     */
    private static final String REQUEST_FLAG = VehicleBrandModel.class.getSimpleName();

    public VehicleBrandModel(Context context, Object... tags) {
        super(context, tags);
    }

    @Override
    String getUrl() {
        return "https://api.carservice.example/owner/vehicle/makes.jhtml";
    }

    @Override
    Class getClazz() {
        return VehicleBrandVO.class;
    }

    @Override
    Object getRequestFlag() {
        return REQUEST_FLAG;
    }

    @Override
    public void onStart() {
        modelCallback.onStart();
    }

    @Override
    public void onSuccess(VehicleBrandVO vehicleBrandVO) {
        if (vehicleBrandVO != null) {
            if (vehicleBrandVO.isSuccess()) {
                // Passes no tags, so the callback's tags varargs arrives as an empty array.
                modelCallback.onSuccess(vehicleBrandVO.getData());
            } else {
                modelCallback.onFailure(vehicleBrandVO.getMsg());
            }
        } else {
            modelCallback.onException(-1, new NullPointerException("carBrandVO为空"));
        }
    }

    @Override
    public void onFailure(Exception e) {
        modelCallback.onException(-1, e);
    }

    @Override
    public void onFinish(Object... tags) {
        modelCallback.onFinish(tags);
    }
}
