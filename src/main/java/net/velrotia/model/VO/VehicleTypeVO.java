package net.velrotia.model.VO;

import java.util.List;

import net.velrotia.bean.VehicleType;

/**
 * 车型应答
 */
public class VehicleTypeVO extends AbstractVO<List<VehicleType.DataBean>> {
}
