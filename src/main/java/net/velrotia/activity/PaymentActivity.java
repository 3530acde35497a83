/*
 * Shows a fixed payment screen: it sets the layout, titles it 收款 and wires the back button through
 * initBackBtn.
 */
package net.velrotia.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 收款：首页的“收款”入口。源码里没有它的任何业务，这里只显示标题并可返回
 */
public class PaymentActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        ((TextView) findViewById(R.id.titleText)).setText("收款");
        initBackBtn();
    }
}
