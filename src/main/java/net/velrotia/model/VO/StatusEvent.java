/*
 * Carries a list position, counted from 1, and a new status as ints. The constructor sets both
 * values and the class has no setters.
 */
package net.velrotia.model.VO;

/**
 * 供应商启用/禁用后发出：列表中的位置（从 1 起）和新状态
 */
public class StatusEvent {
    private int position;
    private int status;

    public StatusEvent(int position, int status) {
        this.position = position;
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }
}
