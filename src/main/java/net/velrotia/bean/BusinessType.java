/*
 * Lists the message categories, each tied to a Chinese display title that getTitle returns. The
 * whole enum is marked deprecated.
 */
package net.velrotia.bean;

@Deprecated
public enum  BusinessType {
	system("系统消息"),
	product("产品消息"),
	purchaseorder("订单消息"),
	saleorder("销售订单消息"),
	logistics("物流消息"),
	aftersale("售后消息"),
	promotion("促销消息"),
	notice("公告消息"),
	finance("财务消息"),
	admin("管理员"),
	enquiry("询货消息"),
    serviceorderownerLock("服务订单车主终止消息"),
	wenda("问答消息");

	private String title;
	
	private BusinessType(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
