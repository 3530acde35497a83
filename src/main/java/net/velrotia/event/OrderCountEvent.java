/*
 * Carries a start and an end date string for an order count; both are fixed at construction
 * because there are no setters.
 */
package net.velrotia.event;

/**
 * 订单统计的时间区间（yyyy-MM-dd），由列表加载后发出
 */
public class OrderCountEvent {
    private String startTime;
    private String endTime;

    public OrderCountEvent(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
