package net.velrotia.model.VO;

/**
 * 订单（SO）备注列表：与订单商品（PO）备注同样的应答
 */
public class SOCommentsVO extends POCommentsVO {
}
