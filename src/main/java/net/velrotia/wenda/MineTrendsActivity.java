/*
 * Shows a static trends layout with a back button and loads no data.
 */
package net.velrotia.wenda;

import android.os.Bundle;

public class MineTrendsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_trends);
        initBackBtn();
    }
}
