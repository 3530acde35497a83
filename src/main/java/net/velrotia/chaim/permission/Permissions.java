/*
 * Three-state outcome of a permission check, visible only inside this package.
 */
package net.velrotia.chaim.permission;

enum Permissions {
	/** 权限状态：全部授权、拒绝授权、未找到指定权限 */
	GRANTED, DENIED, NOT_FOUND;
}
