/*
 * Carries the id of an unselected brand; the boxed Long can hold null.
 */
package net.velrotia.event;

/**
 * 已选品牌被取消时发出，带品牌 id
 */
public class UnSelectBrandEvent {
    private Long brandId;

    public UnSelectBrandEvent(Long brandId) {
        this.brandId = brandId;
    }

    public Long getBrandId() {
        return brandId;
    }
}
