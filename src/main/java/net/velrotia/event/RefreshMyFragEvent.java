/*
 * Field-free event type; an instance carries no data beyond its class.
 */
package net.velrotia.event;

/**
 * 刷新“我的”页面的内容
 *
 */
public class RefreshMyFragEvent {
	public RefreshMyFragEvent() {

	}
}
