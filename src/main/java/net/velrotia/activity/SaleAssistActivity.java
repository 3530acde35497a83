/*
 * Hosts the sales assistant home screen by adding one SaleAssistBookFragment into saleAssist_FL
 * under the tag "ONE".
 */
package net.velrotia.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import net.velrotia.fragment.SaleAssistBookFragment;

/**
 * 销售助手首页
 */
public class SaleAssistActivity extends AbstractActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_assist);

        // 创建fragmentmanger
        FragmentManager fm = getFragmentManager();
        // After a recreation, the FragmentManager restores the existing fragment, so adding it
        // again would stack a duplicate on top of it.
        if (fm.findFragmentByTag("ONE") != null) {
            return;
        }
        // 打开一个事务
        FragmentTransaction tx = fm.beginTransaction();
        // 创建fragment
        SaleAssistBookFragment one = new SaleAssistBookFragment();
        // 添加到布局中，并设置fragment的tag标识
        tx.add(R.id.saleAssist_FL, one, "ONE");
        // 提交事务
        tx.commit();
    }


}
