package net.velrotia.bean;

/**
 * 第三方返货单详情接口的应答：与第三方运输单详情同样的发货方、收货方、金额和货物明细
 */
public class BackTrackOrderDetailVO extends OtherTransOrderDetailsVO {
}
