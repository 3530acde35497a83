/*
 * Shows one freight payment order, identified by the payId extra, and lets the user confirm it.
 * initData fetches the order and hands it to updateData(FreightPayDetailVO). That method fills the
 * list header, replaces the product rows and sets the footer amounts. It enables the submit button
 * only when the order is confirmable. Confirming asks in a dialog, then calls updateData(), which
 * posts to the confirm endpoint and, on success, calls initData again so the screen redraws from
 * the server.
 */
package net.velrotia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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

import net.velrotia.adapter.FreightPayDetailAdapter;
import net.velrotia.bean.FreightPayDetailVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;

public class FreightPayDetailActivity extends AbstractActivity {
    private static final String TAG = FreightPayDetailActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    /**
     * Holds whichever request was built most recently, the detail load or the confirm call.
     */
    private RestRequest distribuTionSendingOutRest;
    private String userId;
    private ListView freightDetailList;
    private FreightPayDetailAdapter freightPayDetailAdapter;
    /**
     * The adapter gets this list at construction, and the list is refilled in place rather than
     * reassigned.
     */
    private List<FreightPayDetailVO.DataBean.ProductListBean> productListBeanList;

    //包头部
    private TextView snText;
    private TextView statusText;
    private TextView pkgNumText;
    private TextView productNumText;
    private TextView freightPriceText;
    private TextView createDateText;
    private TextView collectionText;
    private TextView garageNameText;

    private TextView freightBalanceText;
    private TextView afterFreightBalanceText;
    private TextView shouldPayText;
    private TextView cashPayText;
    private TextView submitText;
    /**
     * Prefix put before every amount shown on this screen.
     */
    private String priceStr;
    /**
     * Inserted into both the detail and the confirm URLs.
     */
    private String payId;

    /**
     * Used on getCreateDate, which new Date(long) reads as milliseconds since the epoch.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Shown only during confirm submission, while loadingLayout covers the detail load.
     */
    private ProgressDialog dialog;
    private RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_pay_detail);
        initUI();
        initData();

    }

    /**
     * 初始化UI
     */
    private void initUI() {
        priceStr = getResources().getString(R.string.priceStr);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        payId=getIntent().getStringExtra("payId");
        // Defaults to 0 when no userId is stored.
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        productListBeanList = new ArrayList<>();
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("运费支付单详情");
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //包头部
        View viewHead = getLayoutInflater().inflate(R.layout.layout_freight_pay_detail_head, null);
        snText = (TextView) viewHead.findViewById(R.id.snText);
        statusText = (TextView) viewHead.findViewById(R.id.statusText);
        pkgNumText = (TextView) viewHead.findViewById(R.id.pkgNumText);
        productNumText = (TextView) viewHead.findViewById(R.id.productNumText);
        freightPriceText = (TextView) viewHead.findViewById(R.id.freightPriceText);
        createDateText = (TextView) viewHead.findViewById(R.id.createDateText);
        collectionText = (TextView) viewHead.findViewById(R.id.collectionText);
        garageNameText = (TextView) viewHead.findViewById(R.id.garageNameText);

        freightDetailList = (ListView) findViewById(R.id.freightDetailList);
        freightPayDetailAdapter = new FreightPayDetailAdapter(this, productListBeanList);
        // The header is added before setAdapter, which older ListView versions require.
        freightDetailList.addHeaderView(viewHead);
        freightDetailList.setAdapter(freightPayDetailAdapter);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);

        freightBalanceText = (TextView) findViewById(R.id.freightBalanceText);
        afterFreightBalanceText = (TextView) findViewById(R.id.afterFreightBalanceText);
        shouldPayText = (TextView) findViewById(R.id.shouldPayText);
        cashPayText = (TextView) findViewById(R.id.cashPayText);
        submitText = (TextView) findViewById(R.id.submitText);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Hides the list while loading, and onFinish shows it again whatever the outcome.
        loadingLayout.setVisibility(View.VISIBLE);
        freightDetailList.setVisibility(View.GONE);
        // For example, payId "42" and userId "7" give
        // ".../admin/freight/order/42/info.jhtml?userId=7".
        String url = "https://api.fixapp.example/" + String.format("admin/freight/order/%1$s/info.jhtml", payId) + "?userId=" + userId;
        distribuTionSendingOutRest = new RestRequest.Builder().method(HttpMethod.GET).url(url).flag(TAG).setContext(this).clazz(FreightPayDetailVO.class).build();
        distribuTionSendingOutRest.request(new RestCallbackUtils<FreightPayDetailVO>(this) {
            @Override
            public void onSuccess(FreightPayDetailVO o) {
                if (o.isSuccess()) {
                    updateData(o);
                } else {
                    Toast.makeText(FreightPayDetailActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... tags) {
                // Any exception from these view updates is printed and not thrown out of the
                // callback.
                try {
                    loadingLayout.setVisibility(View.GONE);
                    freightDetailList.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void updateData(FreightPayDetailVO o) {
        //包头部
        snText.setText(o.getData().getSn());

        // The display name is shown here, while the raw status code drives the footer logic below.
        statusText.setText(o.getData().getStatusName());
        pkgNumText.setText(String.valueOf(o.getData().getPkgNum()) + "件");
        productNumText.setText(String.valueOf(o.getData().getProductQuantity()) + "件");
        // Amounts are joined with String.valueOf and get no decimal formatting.
        freightPriceText.setText(priceStr + String.valueOf(o.getData().getFreight()));
        createDateText.setText(simpleDateFormat.format(new Date(o.getData().getCreateDate())));
        collectionText.setText(priceStr + String.valueOf(o.getData().getCollectMoneyAmount()));
        garageNameText.setText(o.getData().getGarageName());

        // Clearing first makes each reload replace the rows rather than add to them.
        productListBeanList.clear();
        productListBeanList.addAll(o.getData().getProductList());
        // The type is set before notifying, so the rows redraw using this order's type.
        freightPayDetailAdapter.setType(o.getData().getType());
        freightPayDetailAdapter.notifyDataSetChanged();

        // When confirmable, the button gets the primary color and a click handler that asks before
        // submitting.
        if (o.getData().isIsCanConfirm()) {
            submitText.setBackgroundResource(R.color.colorPrimary);
            submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FreightPayDetailActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要提交吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //提交确认
                            updateData();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            submitText.setBackgroundResource(R.color.grabListLine);
            // The handler is removed so a listener from an earlier confirmable load does not
            // survive a reload.
            submitText.setOnClickListener(null);
        }

        // A completed order hides the submit button whatever isIsCanConfirm returned.
        if (o.getData().getStatus().equals("completed")) {
            submitText.setVisibility(View.GONE);
        } else {
            submitText.setVisibility(View.VISIBLE);
        }
        // A "created" order shows the freight balance, the freight due and the cash due. Every
        // other status shows the split between account and cash payment.
        if (o.getData().getStatus().equals("created")) {
            freightBalanceText.setText("运费账户：" + priceStr + o.getData().getGarageFreightBalance());
            shouldPayText.setText("应收运费：" + priceStr + o.getData().getFreight());
            afterFreightBalanceText.setText("应收现金：" + priceStr + o.getData().getOfflinePayFreight());
            afterFreightBalanceText.setVisibility(View.VISIBLE);
            cashPayText.setVisibility(View.INVISIBLE);
        } else {
            freightBalanceText.setText("账户支付：" + priceStr + o.getData().getOnlineFreight());
            shouldPayText.setText("现金支付：" + priceStr + o.getData().getOfflinePayFreight());
            afterFreightBalanceText.setVisibility(View.GONE);
            cashPayText.setVisibility(View.GONE);
        }
    }

    /**
     * 提交支付单确认
     */
    private void updateData() {
        // The dialog stays up until onFinish dismisses it.
        dialog.show();
        // Uses the same payId and userId as the detail request, with the confirm path.
        String url = "https://api.fixapp.example/" + String.format("admin/freight/order/%1$s/confirm.jhtml", payId) + "?userId=" + userId;
        distribuTionSendingOutRest = new RestRequest.Builder().method(HttpMethod.GET).url(url).flag(TAG).setContext(this).clazz(FreightPayDetailVO.class).build();
        distribuTionSendingOutRest.request(new RestCallbackUtils<FreightPayDetailVO>(this) {
            @Override
            public void onSuccess(FreightPayDetailVO o) {
                if (o.isSuccess()) {
                    // After a successful submit, initData reloads the order, and updateData(o)
                    // then sets the button state and the footer again.
                    Toast.makeText(FreightPayDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    //重新加载数据
                    initData();
                } else {
                    Toast.makeText(FreightPayDetailActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... tags) {
                try {
                    // The isShowing check avoids dismissing a dialog that is already gone.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
