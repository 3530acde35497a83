package net.velrotia.wenda.vo;

/**
 * 关注/取消关注问题的应答（调用方只看 HTTP 状态）
 */
public class QuestionFocusVO extends BaseVO {
}
