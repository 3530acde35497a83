/*
 * Shows a fixed list of order states and returns the tapped one with result code 103, then
 * finishes. The two arrays are parallel: the row position picks both the shown label from datas
 * and the code from status.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class BatchFilterStatusActivity extends AbstractActivity {

    private TextView titleText;
    private ImageButton backBtn;
    private ListView filterstatueLV;
    /**
     * Must keep the same length and order as status, since onItemClick indexes both arrays with
     * the same position.
     */
    String[] datas = {"未提交","待报价","已报价","未支付","已支付","已作废"};
    String[] status = {"unsubmitted","submitted","quoted","confirmed","paid","canceled"};
    private ArrayAdapter<String> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batch_filter_status);
        initView();

        adapter = new ArrayAdapter<String>(getBaseContext(),R.layout.item_one_text,R.id.ont_text_tv,datas);
        filterstatueLV.setAdapter(adapter);

        filterstatueLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: tapping row 2 returns status "quoted" with datas[2] as statuTex.
                String statu = status[i];
                String statuTex = datas[i];

                // This Intent is only passed to setResult to carry the status and statuTex extras;
                // no activity is started with it.
                Intent it = new Intent(getBaseContext(),BatchFilterActivity.class);
                it.putExtra("status",statu);
                it.putExtra("statuTex",statuTex);
                setResult(103,it);
                finish();
            }
        });

    }

    // 初始化组件id
    private void initView() {

        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText("批采单状态");

        backBtn = (ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filterstatueLV = (ListView)findViewById(R.id.filter_statue_lv);



    }
}
