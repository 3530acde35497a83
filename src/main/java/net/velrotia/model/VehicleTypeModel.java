/*
 * Fetches the vehicle models of one make: postParams always returns a map holding makeId, so
 * request and cacheRequest send a POST. The response is unwrapped as in VehicleBrandModel, which
 * ends in onSuccess with the data, onFailure with the message, or onException with status -1 for a
 * null response or a transport error.
 */
package net.velrotia.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.model.VO.VehicleTypeVO;

public class VehicleTypeModel extends AbsNetworkModel<VehicleTypeVO> {
    private static final String REQUEST_FLAG = VehicleTypeModel.class.getSimpleName();

    private String makeId;

    public VehicleTypeModel(Context context, String makeId, Object... tags) {
        super(context, tags);
        this.makeId = makeId;
    }

    @Override
    String getUrl() {
        return "https://api.carservice.example/owner/vehicle/models.jhtml";
    }

    @Override
    Map<String, Object> postParams() {
        // A fresh map is built on every call, since AbsNetworkModel calls postParams twice per
        // request; a null makeId is kept as a null value, which HashMap allows.
        Map<String, Object> map = new HashMap<>();
        map.put("makeId", makeId);
        return map;
    }

    @Override
    Class getClazz() {
        return VehicleTypeVO.class;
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
    public void onSuccess(VehicleTypeVO vehicleTypeVO) {
        if (vehicleTypeVO != null) {
            if (vehicleTypeVO.isSuccess()) {
                modelCallback.onSuccess(vehicleTypeVO.getData());
            } else {
                modelCallback.onFailure(vehicleTypeVO.getMsg());
            }
        } else {
            modelCallback.onException(-1, new NullPointerException("carTypeVO为空"));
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
