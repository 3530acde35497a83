/*
 * Immutable name and value pair for one row of a product's property list; both fields are set only
 * by the constructor and have no setters.
 */
package net.velrotia.bean;

/**
 * 商品详情的一条属性：名称和值
 */
public class GoodsPropertyEntity {
    private String propertyName;
    private String propertyValue;

    public GoodsPropertyEntity(String propertyName, String propertyValue) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }
}
