package net.velrotia.chaim.model;

/**
 * 自定义消息 ext 的 json，custMsgTag 为 "product" 时是商品卡片
 */
public class CustomExtVO {
    private String custMsgTag;

    public String getCustMsgTag() {
        return custMsgTag;
    }
}
