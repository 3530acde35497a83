package net.velrotia.activity;

import net.velrotia.presenter.IPresenter;

/**
 * 带自定义标题栏的业务页面基类
 */
public abstract class CustomerActionBarActivity<P extends IPresenter> extends AbstractActivity<P> {
}
