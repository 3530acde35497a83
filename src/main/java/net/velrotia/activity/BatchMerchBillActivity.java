/*
 * Shows the item list and totals of one bulk purchase order using only values passed in the
 * starting Intent; it makes no request of its own. onCreate reads the extras in getParams_2, binds
 * the views in initView, then fills the header and attaches BillAdapter in loadDataOK; loadDataOK
 * needs both the parsed fields and the bound views, so it must come last. getParams_2 turns each
 * item bean into a map of display-ready strings, and BillAdapter copies those strings into
 * recycled rows through a ViewHolder.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.model.VO.BatchDetailsVO;

/**
 * 批采商品清单Activity
 */
public class BatchMerchBillActivity extends AbstractActivity {

    private final static String TAG = BatchMerchBillActivity.class.getSimpleName();

    /** 页面 */
    private ImageButton backBtn;
    private TextView titleText;
    private LinearLayout batchNoteLayout;
    private TextView batchNoteText;
    private TextView batchNumText;
    private TextView minQuantityText;
    private TextView xmallPriceText;
    private TextView batchPriceText;
    private ListView batchPartListView;
    /**
     * Filled once in getParams_2 before the adapter is attached; every value except the image URL
     * is a display string.
     */
    List<Map<String, Object>> listBean = new ArrayList<>();//清单数据
    /** 数据 */
    String description;
    int minQuantity;
    int productQuantity;
    double productTotalPrice;
    double itemTotalPrice;
    RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_merch_bill);
        getParams_2();
        initView();
        loadDataOK();
    }

    /**
     *  获取Intent传入的参数
     */
    private void getParams_2() {
        Intent it = getIntent();
        description = it.getStringExtra("description");
        minQuantity = it.getIntExtra("minQuantity", 0);
        productQuantity = it.getIntExtra("productQuantity", 0);
        productTotalPrice = it.getDoubleExtra("productTotalPrice", 0);
        itemTotalPrice = it.getDoubleExtra("itemTotalPrice", 0);

        // The "listBean" extra is read as an array whose elements are cast to item beans one by
        // one.
        Object [] listObjects = (Object[]) it.getSerializableExtra("listBean");

        for (int i = 0; i < listObjects.length; i++) {
            BatchDetailsVO.DataBean.BulkOrderItemListBean data = (BatchDetailsVO.DataBean.BulkOrderItemListBean) listObjects[i];

            Map<String, Object> map = new HashMap<>();
            map.put("productImage", data.getProductImage());                //url
            map.put("productName", data.getProductName());                  //名字
            map.put("productSn", data.getProductSn());                      //sn
            // Turned into a String because getView casts every value to String.
            map.put("quantity", data.getQuantity() + "");                   //订购数量
            map.put("productPrice", "¥" + data.getProductPrice());          //商城报价

            // A price of 0 means no intended price yet ("暂无"); otherwise, for example, 12.5
            // becomes "意向采购价：¥:12.5".
            if(data.getExpectPrice() == 0) {
                map.put("expectPrice", "意向采购价：" + "暂无");    //意向采购价
            } else {
                map.put("expectPrice", "意向采购价：" + "¥:" + data.getExpectPrice());    //意向采购价
            }

                // Out of stock takes precedence, so no quote is shown for such items even when one
                // exists.
                if(data.isOutStock()){
                    map.put("bulkPrice", "缺货");
                }else {
                    if (data.getBulkPrice() == 0) {
                        map.put("bulkPrice", "暂无");          //采购报价
                    } else {
                        map.put("bulkPrice", "¥:" + data.getBulkPrice());          //采购报价
                    }
                }


            listBean.add(map);
        }

    }


    /**
     * 1.初始化View(标题部分)
     */
    private void initView() {

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("批采商品清单");

        batchNoteLayout = (LinearLayout)findViewById(R.id.batchNoteLayout);
        batchNoteText = (TextView) findViewById(R.id.batchNoteText);
        batchNumText = (TextView)findViewById(R.id.batchNumText);
        minQuantityText = (TextView) findViewById(R.id.minQuantityText);
        xmallPriceText = (TextView) findViewById(R.id.xmallPriceText);
        batchPriceText = (TextView) findViewById(R.id.batchPriceText);

        batchPartListView = (ListView)findViewById(R.id.batchPartListView);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
    }

    /**
     * 2.加载完毕，设置数据
     */
    private void loadDataOK() {
        // The note section is hidden when the description is null or exactly "无".
        if (description != null && !description.equals("无")) {
            batchNoteLayout.setVisibility(View.VISIBLE);
            batchNoteText.setText(description);
        } else {
            batchNoteLayout.setVisibility(View.GONE);
        }
        batchPartListView.setAdapter(new BillAdapter());
        batchNumText.setText("" + productQuantity);//采购数量
        minQuantityText.setText("(最低合计采购量" + minQuantity + ")");//最低合计采购量
        xmallPriceText.setText("¥" + productTotalPrice);//商城总价

        // A total of 0 means the order has not been quoted, so a placeholder replaces the price.
        if (itemTotalPrice == 0) {
            batchPriceText.setText("报价后可见");//采购总价
        } else {
            batchPriceText.setText("¥"+itemTotalPrice);//采购总价
        }

    }

    //清单适配器
    public class BillAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return listBean.size();
        }

        @Override
        public Object getItem(int position) {
            return listBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getBaseContext(), R.layout.bill_item, null);
                holder.productImage = (SimpleDraweeView) convertView.findViewById(R.id.bill_item_image_IV);
                holder.productName = (TextView) convertView.findViewById(R.id.bill_item_name_TV);
                holder.productSn = (TextView)convertView.findViewById(R.id.bill_item_sn_TV);
                holder.quantity = (TextView)convertView.findViewById(R.id.bill_item_number_TV);
                holder.productPrice = (TextView) convertView.findViewById(R.id.bill_item_price_TV);

                holder.expectPrice = (TextView) convertView.findViewById(R.id.bill_item_expectPrice_TV);
                holder.bulkPrice = (TextView) convertView.findViewById(R.id.bill_item_batchPrice_TV);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> data = listBean.get(position);
            // An empty URL sets a null URI, so a recycled row does not keep the previous item's
            // picture.
            if (data.get("productImage") != null && !TextUtils.isEmpty((String)data.get("productImage"))) {
                holder.productImage.setImageURI(Uri.parse((String)data.get("productImage")));
            } else {
                holder.productImage.setImageURI((Uri) null);
            }
            holder.productName.setText((String)data.get("productName"));
            holder.productSn.setText((String)data.get("productSn"));

            holder.quantity.setText((String)data.get("quantity"));
            holder.productPrice.setText((String)data.get("productPrice"));
            holder.expectPrice.setText((String)data.get("expectPrice"));
            holder.bulkPrice.setText((String)data.get("bulkPrice"));
            return convertView;
        }
        /**
         * Caches the row's seven views so getView does not search for them again on each bind.
         */
        public class ViewHolder{
            public SimpleDraweeView productImage;//商品图标
            public TextView productName;//商品名字
            public TextView productSn;//商品编号
            public TextView quantity;//商品数量
            public TextView productPrice;//商城报价
            public TextView expectPrice;//意向采购价
            public TextView bulkPrice;//批采报价
        }
    }//清单适配器end
}
