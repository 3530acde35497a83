/*
 * Base page that owns a presenter. Subclasses assign presenter, and onDestroy calls its destory
 * only when one was set.
 */
package net.velrotia.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.velrotia.presenter.IPresenter;

/**
 * 业务页面的基类：持有页面的 presenter，页面销毁时释放它
 */
public abstract class AbstractActivity<P extends IPresenter> extends AppCompatActivity {
    protected P presenter;

    /**
     * 标题栏的返回按钮（id backBtn）：关闭本页
     */
    protected void initBackBtn() {
        // Call only after setContentView, because before the layout exists findViewById finds no
        // backBtn.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destory();
        }
    }
}
