/*
 * Field-free event type; an instance carries no data beyond its class.
 */
package net.velrotia.event;

public class RefreshEvent {
    public RefreshEvent() {
    }
}
