/*
 * Shows the two inquiry statuses as a list and returns the tapped one to the caller under result
 * code 103, with the status code and its label as extras. The back button closes the screen
 * without setting a result.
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

import net.velrotia.R;

public class InquiryFilterStatusActivity extends AbstractActivity {
    /**
     * The label and code arrays are parallel: the list position picks the label shown and the code
     * returned from the same index.
     */
    String[]  datas={"询货中","已结束"};
    String[]  status={"bidding","closed"};
    private ArrayAdapter<String> adapter;
    private ListView filterstatueLV;

    private TextView titleText;
    private ImageButton backBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_filter_status);
        initView();

        adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.item_one_text, R.id.ont_text_tv, datas);
        filterstatueLV.setAdapter(adapter);
        filterstatueLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String statu=status[position];
                String statuTex=datas[position];
                // The caller reads only the extras and the result code 103; the target class in
                // this intent plays no part in delivering the result.
                Intent it=new Intent(getBaseContext(),BatchFilterActivity.class);
                it.putExtra("status",statu);
                it.putExtra("statuTex",statuTex);
                setResult(103,it);

                finish();
            }
        });
    }



    private void initView() {
        titleText=(TextView)findViewById(R.id.titleText);
        titleText.setText("询货单状态");

        backBtn=(ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filterstatueLV=(ListView)findViewById(R.id.filter_statue_lv);
    }
}
