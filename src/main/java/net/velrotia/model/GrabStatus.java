/*
 * Grab-order states, each paired with a Chinese display text returned by getText.
 */
package net.velrotia.model;

public enum GrabStatus {
    published("已发布"),            //发布抢单
    bidding("等待反馈"),
    cancelShop("取消抢单"),         //维修厂放弃抢单
    cancelOwner("需求已取消"),         //用户取消抢单
    /**
     * Shares its text with cancelOwner, so a text cannot be mapped back to one constant.
     */
    timeout("需求已取消"),
    fail("抢单失败"),               //抢单失败
    ordered("已创建订单"),          //抢单已创建订单
    success("抢单成功");            //维修厂抢单成功

    private String text;

    GrabStatus(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
