package net.velrotia.wenda.vo;

/**
 * 发布回答的应答（调用方只看 HTTP 状态）
 */
public class QuestionAnswerVO extends BaseVO {
}
