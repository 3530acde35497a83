package net.velrotia.model.VO;

/**
 * 重置汽修站购买次数和询价次数的应答
 */
public class ResetInqueryVO extends BaseVO {
}
