/*
 * Shows a fixed list of statuses and returns the tapped one to the caller with result code 103.
 * The "from" extra chooses the mode. A value of 13 shows eleven sales-order labels, and the reply
 * carries a matching status code. Any other value shows the three collection-state labels, and the
 * reply uses the label as the status. The title follows the same choice.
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

public class FilterStatusActivity extends AbstractActivity {


    private ImageButton backBtn;
    private TextView titleText;
    private ListView filterstatueLV;// filter_statue_lv
    private String[] datas = new String[]{"全部","已采集","未采集"};
    /**
     * Codes pair with labels by position: with from == 13 a click at i sends status[i] with
     * datas[i]. Other callers (the garage filter) get the label itself as the status.
     */
    String[] status = new String[]{"confirmed","deliveried","collectin","transportout","stockin","stockout","sendingOrder","received","completed","cancelled","rejected" };

    private ArrayAdapter<String> adapter;
    int from;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_status);
        // A missing extra gives 0, which selects the three collection-state labels.
        from = getIntent().getIntExtra("from", 0);
        // datas is replaced before the adapter is built at the next steps, so the list shows these
        // eleven labels.
        if(from==13){
            datas= new String[]{"已确认","供应商发货","收货点已收货","收货点已装车",
                    "配拣中心入库（分拣员）","配拣中心出库(发货员)","物流点快递员配送中",
                    "物流点收货","已完成","已取消","用户已拒收"};
        }
        initView();
        adapter = new ArrayAdapter<String>(getBaseContext(),R.layout.item_one_text,R.id.ont_text_tv,datas);
        filterstatueLV.setAdapter(adapter);
        filterstatueLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String statu= from == 13 ? status[i] : datas[i];
                String statuTex = datas[i];
                Intent it = new Intent(getBaseContext(), MyGarageFilterActivity.class);
                it.putExtra("status", statu);
                it.putExtra("statuTex", statuTex);
                // Result code 103 with the status and statuTex extras is the reply the launching
                // screen receives.
                setResult(103, it);
                finish();
            }
        });

    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.titleText);
        // This reads from, so initView must keep running after from is set in onCreate.
        if(from==13){
            titleText.setText("销售订单状态");
        }else{
            titleText.setText("信息采集状态");
        }
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filterstatueLV = (ListView) findViewById(R.id.filter_statue_lv);

    }
}
