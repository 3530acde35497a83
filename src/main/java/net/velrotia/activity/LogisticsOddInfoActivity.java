/*
 * Shows the carrier entries of one order in an expandable list. The entries are read from the
 * logisticsList extra that LogisticsActivity sends as an array.
 */
package net.velrotia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.adapter.LogisticsOddInfoAdapter;
import net.velrotia.bean.LogistivsVO;

// 查看物流单INFO
public class LogisticsOddInfoActivity extends AbstractActivity {
    private ImageButton backBtn;
    private TextView titleText;
    private ExpandableListView listView;
    List<LogistivsVO.DataBean.OrderLogisticsInfoBean.LogisticsListBean> logisticsList = new ArrayList<>();
    LogisticsOddInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_odd_info);

        // Parameters are read before the adapter is built, so the adapter starts with the full
        // list.
        getParams_2();
        initView();
        adapter = new LogisticsOddInfoAdapter(this,logisticsList);
        listView.setAdapter(adapter);
        // Passing null removes the default expand arrow from group rows.
        listView.setGroupIndicator(null);
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("物流单信息");
        listView = (ExpandableListView) findViewById(R.id.logistics_odd_info_LV);
    }

    // 物流单列表以数组形式传入
    private void getParams_2(){
        // The extra is an Object[]. Each element is cast to LogisticsListBean and appended in the
        // order it was sent.
        Object[] objects = (Object[]) getIntent().getSerializableExtra("logisticsList");
        for(int i=0;i<objects.length;i++){
            LogistivsVO.DataBean.OrderLogisticsInfoBean.LogisticsListBean bean = (LogistivsVO.DataBean.OrderLogisticsInfoBean.LogisticsListBean)objects[i];
            logisticsList.add(bean);
        }

    }

}
