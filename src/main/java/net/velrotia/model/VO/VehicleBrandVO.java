package net.velrotia.model.VO;

import java.util.List;

import net.velrotia.bean.VehicleBrand;

/**
 * 车辆品牌应答
 */
public class VehicleBrandVO extends AbstractVO<List<VehicleBrand.DataBean>> {
}
