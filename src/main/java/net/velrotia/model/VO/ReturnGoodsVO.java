package net.velrotia.model.VO;

import net.velrotia.bean.ReturnGoodsApplyInfo;

/**
 * 申请返货页面详情接口返回VO
 */
public class ReturnGoodsVO extends AbstractVO<ReturnGoodsApplyInfo> {
}
