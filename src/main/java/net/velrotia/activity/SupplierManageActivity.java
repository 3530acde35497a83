/*
 * Shows one supplier's business figures. It reads supplierId from the launching intent, fetches
 * the figures with a single GET request and writes the amounts, product counts, business
 * description and total product count into text views. initView must run before loadDatas because
 * the success callback writes into the views that initView looks up.
 */
package net.velrotia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.SuppilerCommentVO;

public class SupplierManageActivity extends AbstractActivity{
    private static final String TAG = SupplierManageActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    private TextView managePayableTV;
    private TextView managePaidInTV;
    private TextView manageBaojiaTV;
    private TextView manageJingjiaTV;
    private TextView manageRangeTV;
    private TextView manageNum;
    long supplierId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_manage);
        // Defaults to 0 when the extra is missing; the value goes straight into the query string.
        supplierId = getIntent().getLongExtra("supplierId", 0);
        initView();
        loadDatas();
    }

    private void initView(){
        backBtn = (ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText("经营信息");
        managePayableTV = (TextView)findViewById(R.id.supplier_manage_payable);
        managePaidInTV = (TextView)findViewById(R.id.supplier_manage_paidIn);
        manageBaojiaTV = (TextView)findViewById(R.id.supplier_manage_baojia);
        manageJingjiaTV = (TextView)findViewById(R.id.supplier_manage_jingjia);
        manageRangeTV = (TextView)findViewById(R.id.supplier_manage_range);
        manageNum = (TextView)findViewById(R.id.supplier_manage_num);
    }


    private void loadDatas(){
        // The id travels as a query parameter because this GET request is built without a
        // parameter map.
        String url = "https://api.partsmall.example/admin/suppliers/businessRange.jhtml"
                        +"?supplierId="+supplierId;

        RestRequest restRequest = new RestRequest.Builder()
                                                    .method(HttpMethod.GET)
                                                    .clazz(SuppilerCommentVO.class)
                                                    .url(url)
                                                    .flag(TAG)
                                                    .setContext(getBaseContext())
                                                    .build();
        // Each override calls super first, so RestCallbackUtils' own failure and success handling
        // runs before the Toast and view updates here.
        restRequest.request(new RestCallbackUtils<SuppilerCommentVO>(getBaseContext()){

            @Override
            public void onFailure(Exception ex) {
                super.onFailure(ex);
                Toast.makeText(getBaseContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SuppilerCommentVO bussinessRangeVO) {
                super.onSuccess(bussinessRangeVO);
                if (bussinessRangeVO.isSuccess()){
                    SuppilerCommentVO.DataBean data = bussinessRangeVO.getData();
                    managePayableTV.setText("应缴："+data.getShouldPayQaAmount());
                    managePaidInTV.setText("实缴："+data.getActualPayQaAmount());
                    manageBaojiaTV.setText("报价商品："+data.getQuotePrdNum());
                    manageJingjiaTV.setText("竞价商品："+data.getBiddingPrdNum());
                    manageRangeTV.setText(data.getBusinessInfo());
                    // The heading shows quote plus bidding products; for example, 3 quote and 5
                    // bidding products show as 8.
                    int num = data.getQuotePrdNum()+data.getBiddingPrdNum();
                    manageNum.setText("商品("+num+")");
                }else {
                    // An unsuccessful response leaves the views as they were and shows the
                    // server's message instead.
                    Toast.makeText(getBaseContext(),bussinessRangeVO.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
