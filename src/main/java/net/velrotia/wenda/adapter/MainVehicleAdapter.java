/*
 * Reuses VehicleAdapter's letter-grouped brand list unchanged, under its own type.
 */
package net.velrotia.wenda.adapter;

import android.content.Context;

import java.util.List;

import net.velrotia.wenda.vo.VehicleVO;

/**
 * 问答车辆页的品牌列表，与选车页的品牌列表相同
 */
public class MainVehicleAdapter extends VehicleAdapter {

    public MainVehicleAdapter(Context context, List<VehicleVO.VehicleMakeList> data) {
        super(context, data);
    }
}
