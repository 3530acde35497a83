package net.velrotia.model.VO;

/**
 * 领取货物（快速出库）接口的应答
 */
public class ClaimGoodsVO extends BaseVO {
}
