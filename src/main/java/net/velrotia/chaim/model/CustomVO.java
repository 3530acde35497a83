/*
 * Product-card fields read from a custom message's data JSON; the class exposes only getters.
 */
package net.velrotia.chaim.model;

/**
 * 商品卡片消息 data 的 json
 */
public class CustomVO {
    private String productid;
    private String name;
    private String prIMG;

    public String getProductid() {
        return productid;
    }

    public String getName() {
        return name;
    }

    public String getPrIMG() {
        return prIMG;
    }
}
