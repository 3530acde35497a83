package net.velrotia.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.velrotia.adapter.InquiryDetailQuotationAdapter;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.InquiryDetailQuotationVO;

/**
 * Loads one quotation by the quotationId extra and lists its items in a ListView framed by a
 * header with the status and vehicle and a footer with the total, number, date and remark. initUI
 * binds the views, inflates the header and footer, and attaches an adapter over quotationItems;
 * initData then issues the GET request. On success, updateData refills that same list in place and
 * fills the header and footer texts.
 */
public class InquiryQuotationDetailActivity extends AbstractActivity {

    private ImageButton backBtn;
    private TextView titleText;
    private static final String TAG = InquiryQuotationDetailActivity.class.getSimpleName();
    private String quotationId;

    private ListView quotationListView;
    private View headView, footView;
    private TextView noticeText, totalPriceText, baojiaSnText, baojiaDateText, inquiryStatusText, inquiryVehicleText;
    private InquiryDetailQuotationAdapter inquiryDetailQuotationAdapter;
    /**
     * The adapter is built over this exact list instance, so it is changed in place and never
     * reassigned.
     */
    private List<InquiryDetailQuotationVO.QuotationItem> quotationItems;

    /**
     * simpleDateFormat shows the full quote date, and expireDateFormat shows the shorter expiry
     * date in the header.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//正常格式时间
    private SimpleDateFormat expireDateFormat = new SimpleDateFormat("MM-dd HH:mm");//过期时间
    private String priceStr;
    private RelativeLayout loadingLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_quotation_detail);
        initUI();
        initData();
    }

    private void initUI() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("报价单详情");

        // A format string resource; updateData passes the total price into it.
        priceStr = getResources().getString(R.string.price);
        // Read from the Intent here so that it is set before initData builds the URL.
        quotationId = getIntent().getStringExtra("quotationId");

        quotationListView = (ListView) findViewById(R.id.quotationListView);
        // The header and footer are inflated with no parent and attached to the list below.
        headView = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_quotation_head, null);
        footView = getLayoutInflater().inflate(R.layout.layout_inquiry_detail_quotation_footer, null);

        // Setting even a null listener marks these views clickable, so they take taps on the
        // header and footer themselves.
        headView.setOnClickListener(null);
        footView.setOnClickListener(null);

        // The header holds the status and vehicle texts; the footer, below, holds the total,
        // number, date and remark.
        inquiryStatusText = (TextView) headView.findViewById(R.id.inquiryStatusText);//报价单状态
        inquiryVehicleText = (TextView) headView.findViewById(R.id.inquiryVehicleText);//服务车型

        totalPriceText = (TextView) footView.findViewById(R.id.totalPriceText);//报价单总价
        baojiaSnText = (TextView) footView.findViewById(R.id.baojiaSnText);//报价单号：
        baojiaDateText = (TextView) footView.findViewById(R.id.baojiaDateText);//报价日期：
        totalPriceText = (TextView) footView.findViewById(R.id.totalPriceText);//折合报价总额：
        noticeText = (TextView) footView.findViewById(R.id.noticeText);//备注

        // Header and footer are added before setAdapter, which older platform versions require.
        quotationListView.addHeaderView(headView);
        quotationListView.addFooterView(footView);
        quotationItems = new ArrayList<>();
        inquiryDetailQuotationAdapter = new InquiryDetailQuotationAdapter(this, quotationItems);
        quotationListView.setAdapter(inquiryDetailQuotationAdapter);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
    }

    private void initData() {
        // The quotation id becomes a path segment of the request URL.
        String url = String.format("https://api.repair-parts.example/admin/orders/enquiryOrder/quotation/%1$s.jhtml", quotationId);

        RestRequest request = new RestRequest.Builder()
                .url(url)
                .method(HttpMethod.GET)//请求方式
                .flag(TAG)
                .setContext(getBaseContext())
                .clazz(InquiryDetailQuotationVO.class)//需要解析的bean
                .build();

        // As in the other screens, the overlay shows from start to finish and a failure only shows
        // a toast.
        request.request(new RestCallback<InquiryDetailQuotationVO>() {

            @Override
            public void onFailure(Exception ex) {

                Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objects) {

                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {

                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(InquiryDetailQuotationVO result) {
                // A response that reports no success is ignored, so the list stays empty.
                if (result.isSuccess()) {
                    updateData(result.getData());

                }
            }
        });
    }

    private void updateData(InquiryDetailQuotationVO.InquiryDetailQuotation data) {
        // Clear and addAll keep the adapter's list reference valid; notifyDataSetChanged then
        // redraws the rows.
        quotationItems.clear();
        quotationItems.addAll(data.getItems());
        inquiryDetailQuotationAdapter.notifyDataSetChanged();

        // Any status other than exactly "ordered", including null, gets the expiry time appended.
        // TextUtils.equals handles a null status without throwing.
        if (!TextUtils.equals("ordered", data.getQuotation().getStatus())) {//如果报价单未下单，显示有效日期
            // Html.fromHtml renders the font tag, so the expiry part, formatted as MM-dd HH:mm,
            // appears in red.
            inquiryStatusText.setText(Html.fromHtml(data.getQuotation().getStatusText() + "    <font color='#EA2929' >" + expireDateFormat.format(new Date(data.getQuotation().getExpireDate())) + "前有效" + "</font>"));
        } else {//如果报价单已经下单，不显示有效日期
            inquiryStatusText.setText(Html.fromHtml(data.getQuotation().getStatusText()));
        }
        inquiryVehicleText.setText(data.getQuotation().getVehicleName());//服务车型

        // The total is inserted into the price format resource, so the currency text comes from
        // that resource.
        totalPriceText.setText(String.format(priceStr, data.getQuotation().getTotalPrice()));//报价单总价
        baojiaSnText.setText(data.getQuotation().getSn());//报价单号：
        // quoteDate is taken as epoch milliseconds and shown as yyyy-MM-dd HH:mm:ss.
        baojiaDateText.setText(simpleDateFormat.format(new Date(data.getQuotation().getQuoteDate())));//报价日期：
        inquiryDetailQuotationAdapter.notifyDataSetChanged();
        // A null or empty remark shows "暂无".
        noticeText.setText((TextUtils.isEmpty(data.getQuotation().getDescription()) ? "暂无" : data.getQuotation().getDescription()));//备注
    }
}
