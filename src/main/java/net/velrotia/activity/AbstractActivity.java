package net.velrotia.activity;

import android.support.v7.app.AppCompatActivity;

import net.velrotia.presenter.IPresenter;

/**
 * 业务页面的基类：持有页面的 presenter，页面销毁时释放它
 */
public abstract class AbstractActivity<P extends IPresenter> extends AppCompatActivity {
    protected P presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destory();
        }
    }
}
