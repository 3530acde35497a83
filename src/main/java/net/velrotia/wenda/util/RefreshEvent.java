package net.velrotia.wenda.util;

/**
 * 通知问答首页重新读取 wendaId 并刷新
 */
public class RefreshEvent {
}
