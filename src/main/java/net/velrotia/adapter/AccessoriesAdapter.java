package net.velrotia.adapter;

/**
 * 配件详情页声明的配件适配器；页面没有用到它的成员
 */
public class AccessoriesAdapter {
}
