package net.velrotia.chaim.viewfeatures;

/**
 * 界面接口的基础接口
 */
public interface MvpView {
}
