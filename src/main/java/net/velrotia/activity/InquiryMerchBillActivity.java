/*
 * Shows a read-only list of the items in one inquiry, taken from an array passed in the intent.
 * getParams_2 turns each item into a map of ready-made display strings in datas, and the inner
 * adapter binds those maps row by row. onCreate fills datas and runs initView before creating the
 * adapter, because the adapter reads datas and needs the list view that initView looks up.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.model.VO.InquiryDetailsVO;

/**
 * 询货商品清单
 */
public class InquiryMerchBillActivity extends AbstractActivity{

    private ImageButton backBtn;
    private TextView titleText;

    /**
     * One display map per item, filled once in onCreate; the adapter reads it directly.
     */
    List<Map<String,Object>> datas = new ArrayList<>();
    private ListView merchBillLV;

    String bulkOrderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_merch_bill);

        getParams_2();

        initView();

        InquiryMerchBillAdapter adapter = new InquiryMerchBillAdapter();
        merchBillLV.setAdapter(adapter);
    }

    private void getParams_2() {

        Intent it = getIntent();
        bulkOrderName = it.getStringExtra("bulkOrderName");
        // Each element is cast to EnquiryItemListBean, so the sender must pass an array of exactly
        // that type.
        Object[] objs = (Object[])it.getSerializableExtra("datas");
        for(int i = 0;i < objs.length;i++){

            InquiryDetailsVO.DataBean.EnquiryItemListBean data = (InquiryDetailsVO.DataBean.EnquiryItemListBean)objs[i];

            Map<String, Object> map = new HashMap<>();

            // The index label is 1-based, so the first item reads 配件1.
            map.put("index","配件"+(i+1));
            map.put("enquiryItemId",data.getId());

            if (!TextUtils.isEmpty(data.getName()))
                map.put("name",":"+data.getName());
            else
                map.put("name",":暂无");

            // A bid count of zero shows the still-quoting label instead of a count.
            if (data.getBiddedCount() != 0)
                map.put("biddedCount", data.getBiddedCount()+"家报价");
            else
                map.put("biddedCount", "报价中");

            map.put("quantity", "需求数量：" + data.getQuantity());

            // A null or empty quality, brand or OEM value falls back to 无, so every row shows all
            // three labels.
            if(data.getQualityName() != null && !TextUtils.isEmpty(data.getQualityName()))
                map.put("qualityName", "品质要求：" + data.getQualityName());
            else
                map.put("qualityName", "品质要求：" + "无");

            if(data.getBrand() != null && !TextUtils.isEmpty(data.getBrand()))
                map.put("brand", "品牌：" + data.getBrand());
            else
                map.put("brand", "品牌：" + "无");

            if(data.getOem() != null && !TextUtils.isEmpty(data.getOem()))
                map.put("oem", "OEM号：" + data.getOem());
            else
                map.put("oem", "OEM号：" + "无");

            datas.add(map);
        }

    }

    private void initView(){

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("询货商品清单");
        merchBillLV = (ListView) findViewById(R.id.inquiry_merchBill_LV);

    }

    /**
     * Binds datas by position, and uses the position itself as the item id.
     */
    public class InquiryMerchBillAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Inflates a row and caches its views in a ViewHolder tag only when no recycled view
            // is given; recycled rows reuse the cached lookups.
            if(convertView == null){

                holder = new ViewHolder();

                convertView = View.inflate(getBaseContext(), R.layout.item_inquiry_bill, null);

                holder.nameLL = (LinearLayout)convertView.findViewById(R.id.item_bill_name_LL);

                holder.index = (TextView) convertView.findViewById(R.id.item_bill_amount_TV);
                holder.name = (TextView) convertView.findViewById(R.id.item_bill_name_TV);
                holder.biddedCount = (TextView) convertView.findViewById(R.id.item_bill_statue_TV);
                holder.quantity = (TextView) convertView.findViewById(R.id.item_bill_inqueryNum_TV);
                holder.qualityName = (TextView) convertView.findViewById(R.id.item_bill_inqueryQuality_TV);
                holder.brand = (TextView) convertView.findViewById(R.id.item_bill_brand_TV);
                holder.oem = (TextView) convertView.findViewById(R.id.item_bill_OEM_TV);

                convertView.setTag(holder);

            }else{

                holder = (ViewHolder)convertView.getTag();
            }

            // Every value read here is a String built in getParams_2, which keeps these casts
            // valid.
            Map<String, Object> map = datas.get(position);
            holder.index.setText((String)map.get("index"));
            holder.name.setText((String)map.get("name"));
            holder.biddedCount.setText((String)map.get("biddedCount"));
            holder.quantity.setText((String)map.get("quantity"));
            holder.qualityName.setText((String)map.get("qualityName"));
            holder.brand.setText((String)map.get("brand"));
            holder.oem.setText((String)map.get("oem"));

            final long enquiryItemId = (long)map.get("enquiryItemId");

            return convertView;
        }

        /**
         * Holds a row's looked-up views, so findViewById runs once per inflated row.
         */
        public class ViewHolder{

            TextView index,name,biddedCount,quantity,qualityName,brand,oem;
            LinearLayout nameLL;
        }

    }


}
