/*
 * Shows one sales order fetched from the server and lets the user act on it: request returns,
 * track return audits, cancel the order, view logistics, comments and garage info. onCreate binds
 * the views, works out the order id from the intent extras and calls loadOrderData. loadOrderData
 * posts to the order endpoint and passes the parsed data to showData. showData fills the text
 * views and appends one ScanCodeInfo per order item to scanCodeList, which backs the item list
 * adapter. When a return, audit or cancel screen reports a matching result, onActivityResult
 * clears scanCodeList and reloads, so the list is rebuilt rather than appended to.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.R;
import net.velrotia.adapter.OrderItemDetailAdapter;
import net.velrotia.bean.OrderDetailVO;
import net.velrotia.bean.ScanCodeInfo;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.DateUtil;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.CommonListView;

public class OrderDetailsActivity extends AbstractActivity {
    private ImageButton backBtn;
    private TextView titleText;
    private TextView orderSn, orderStatus, totalAmount, orderDate, totalPrice, garageName, consignee, mobileNo, address, channel, deliveryCenterInfo, totalQuantity
            , createUserInfo, saleAssistUserInfo, stationAssistUserInfo, totalFreight, order_detail_logistics, areaName, tvCoupon, tvRemaining, coinPayAmount, acturalPayAmount;

    private Button btnLogistic, btnComments;
    private Long orderId;
    private RelativeLayout orderInfoDetail,viewRL;
    private CommonListView piList;
    private TextView collectMoneyInfoText,acturalPayAmountBottom;
    private String priceStr;
    /**
     * Set from the server's isDetailVisiable flag in showData; the garage row opens
     * GarageInfoActivity only while this is true.
     */
    private boolean isDetailVisiable;//客户信息是否可见
    /**
     * Filled from the response in showData and passed to GarageInfoActivity. It stays 0 until a
     * load succeeds.
     */
    private long garageId;
    Long saleOrderId;
    private boolean isMyOrder;//是不是我的订单
    private String flag_order_statues = "";//判断是否是退货状态
    /**
     * Adapter over scanCodeList; it has to be notified after showData changes that list.
     */
    private OrderItemDetailAdapter scanCodeAdapter = null;
    /**
     * Rows shown in piList. showData only adds to it, so a reload must clear it first, as
     * onActivityResult does.
     */
    private List<ScanCodeInfo> scanCodeList = new LinkedList<ScanCodeInfo>();
    /**
     * Scratch list reused for each order item in showData to gather its label and stock-up entries
     * before they are serialized.
     */
    private List<Object> scanCodesList = new LinkedList<Object>();
    private TextView tvPaymentType,tvPaymentStatus;
    private static final String TAG = OrderDetailsActivity.class.getSimpleName();
    RelativeLayout loadingLayout;
    Button btnCancelOrder;
    RelativeLayout rlOrderDetailGarage;
    private ScrollView orderDetailScrollview;
    TextView tvAreaName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Currency prefix placed before every amount shown on this screen.
        priceStr = getResources().getString(R.string.priceStr);

        tvPaymentType = (TextView) findViewById(R.id.tv_payment_type);
        tvPaymentStatus = (TextView) findViewById(R.id.tv_payment_status);

        btnCancelOrder = (Button) findViewById(R.id.btn_cancel_order);
        rlOrderDetailGarage = (RelativeLayout) findViewById(R.id.order_detail_garage_layout);
        tvAreaName = (TextView) findViewById(R.id.order_detail_areaname);

        orderDetailScrollview = (ScrollView) findViewById(R.id.order_detail_scrollview);
        viewRL=(RelativeLayout)findViewById(R.id.order_detail_view);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("订单详情");
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnLogistic = (Button) findViewById(R.id.btn_logistic);
        btnLogistic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, LogisticsActivity.class);
                intent.putExtra("orderId", orderId);
                OrderDetailsActivity.this.startActivity(intent);
            }
        });
        orderSn = (TextView) findViewById(R.id.order_detail_orderSn);
        totalFreight = (TextView) findViewById(R.id.order_detail_totalFreight);
        orderStatus = (TextView) findViewById(R.id.order_detail_orderStatus);
        orderDate = (TextView) findViewById(R.id.order_detail_orderDate);
        totalAmount = (TextView) findViewById(R.id.order_detail_totalAmount);
        garageName = (TextView) findViewById(R.id.order_detail_garageName);
        consignee = (TextView) findViewById(R.id.order_detail_consignee);
        address = (TextView) findViewById(R.id.order_detail_address);
        order_detail_logistics = (TextView) findViewById(R.id.order_detail_logistics);
        mobileNo = (TextView) findViewById(R.id.order_detail_mobileNo);
        channel = (TextView) findViewById(R.id.order_detail_channel);
        deliveryCenterInfo = (TextView) findViewById(R.id.order_detail_deliveryCenterInfo);
        saleAssistUserInfo = (TextView) findViewById(R.id.order_detail_saleAssistUserInfo);
        stationAssistUserInfo = (TextView) findViewById(R.id.order_detail_stationAssistUserInfo);
        createUserInfo = (TextView) findViewById(R.id.order_detail_createUserInfo);
        coinPayAmount = (TextView) findViewById(R.id.tv_coin);
        tvRemaining = (TextView) findViewById(R.id.tv_remaining);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        acturalPayAmount = (TextView) findViewById(R.id.tv_actural_price);
        acturalPayAmountBottom = (TextView) findViewById(R.id.tv_actural_price_bottom);
        orderInfoDetail = (RelativeLayout) findViewById(R.id.order_detail_info_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        btnComments = (Button) findViewById(R.id.btn_comments_so);

        collectMoneyInfoText = (TextView) findViewById(R.id.collectMoneyInfoText);

        piList = (CommonListView) findViewById(R.id.order_detail_pi_list);

        scanCodeAdapter = new OrderItemDetailAdapter(this, scanCodeList);

        piList.setAdapter(scanCodeAdapter);

        piList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Only own items can go into the return flow. A completed item opens the return
                // form unless an earlier return was cancelled. A returning item either waits for
                // audit, opens the audit screen once audited, or reports the return as done. Other
                // statuses of own items do nothing.
                ScanCodeInfo data = (ScanCodeInfo) parent.getItemAtPosition(position);
                if (data.isMyOrder()) {
                    if (data.getOrderItemStatus().equals("completed")) {

                        if (data.getReturnAuditStatus() != null && data.getReturnAuditStatus().equals("canceled")) {
                            Toast.makeText(OrderDetailsActivity.this, "已经撤销退货的订单，不能再申请退货...", Toast.LENGTH_LONG).show();
                        } else {
                            intent = new Intent(OrderDetailsActivity.this, ReturnGoodsApplyActivity.class);
                            intent.putExtra("orderItemName", data.getOrderItemName());
                            intent.putExtra("price", data.getPrice());
                            intent.putExtra("deliveryQuantity", data.getDeliveryQuantity());
                            intent.putExtra("orderItemId", String.valueOf(data.getOrderItemId()));
                            // Request code 1008. On RESULT_OK, onActivityResult reloads the order.
                            startActivityForResult(intent, 1008);
                        }
                    } else if (data.getOrderItemStatus().equals("returning")) {
                        if (data.getReturnAuditStatus() != null && data.getReturnAuditStatus().equals("waitAudit")) {
                            Toast.makeText(OrderDetailsActivity.this, "正在审核中，请稍后查看...", Toast.LENGTH_LONG).show();
                        } else if (data.getReturnAuditStatus() != null && data.getReturnAuditStatus().equals("audited")) {
                            intent = new Intent(OrderDetailsActivity.this, ReturnGoodsAuditActivity.class);
                            intent.putExtra("orderItemId", String.valueOf(data.getOrderItemId()));
                            // Request code 1009. The audit screen answers with 2003 (return
                            // succeeded) or 2004 (return revoked), and either answer triggers a
                            // reload.
                            startActivityForResult(intent, 1009);
                        } else {
                            Toast.makeText(OrderDetailsActivity.this, "退货已完成...", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (data.getOrderItemStatus().equals("returned")) {
                        Toast.makeText(OrderDetailsActivity.this, "商品已退货", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(OrderDetailsActivity.this, "不是您的订单，您没有操作权限", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        totalQuantity = (TextView) findViewById(R.id.order_detail_totalQuantity);

        // A nonzero saleOrderId extra wins. Otherwise the orderId extra is used, with 0 when it is
        // absent. For example, saleOrderId=0 and orderId=42 gives 42.
        saleOrderId = getIntent().getLongExtra("saleOrderId", 0);

        if (saleOrderId != 0) {
            orderId = saleOrderId;
        } else {
            orderId = getIntent().getLongExtra("orderId", 0);
        }


        totalPrice = (TextView) findViewById(R.id.order_detail_total_price);

        // Called only after the views and orderId are set, because the request and its callbacks
        // use both.
        loadOrderData();

        rlOrderDetailGarage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The garage screen opens only if the loaded order marked customer details
                // visible. Before any load, isDetailVisiable is false and clicks do nothing.
                if (isDetailVisiable && !TextUtils.isEmpty(String.valueOf(garageId))) {
                    Intent intent = new Intent(OrderDetailsActivity.this, GarageInfoActivity.class);
                    intent.putExtra("garageId", garageId);
                    intent.putExtra("from", "query");
                    startActivity(intent);
                }
            }

        });

    }

    /**
     * Asynchronous POST for the order's details. onStart shows loadingLayout and onFinish hides
     * it. A response that parses but has isSuccess false shows the server message in a toast, and
     * failures go to the base callback only. A successful response goes to showData, which appends
     * to scanCodeList, so callers that reload must clear it first.
     */
    public void loadOrderData() {
        // orderId is concatenated as is, so an id of 0 requests ".../orders/0.jhtml".
        String url = "https://api.autoparts.example/orders/" + orderId + ".jhtml";
        Map<String, Object> map = new HashMap<>();
        // Sends the logged-in user id stored in preferences, or 0 when none is stored.
        map.put("adminId", PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        RestRequest request = new RestRequest.Builder<OrderDetailVO>()
                .url(url)
                .method(HttpMethod.POST)
                .params(map)
                .flag(TAG)
                .setContext(getBaseContext())
                .clazz(OrderDetailVO.class)
                .build();

        request.request(new RestCallbackUtils<OrderDetailVO>(getBaseContext()) {
            @Override
            public void onSuccess(OrderDetailVO s) {
                super.onSuccess(s);
                if (s.isSuccess()) {
                    OrderDetailVO.DataBean data = s.getData();
                    showData(data);
                } else {
                    Toast.makeText(OrderDetailsActivity.this, s.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... results) {
                super.onFinish(results);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Writes every header, amount and payment field from the response. It then builds one list row
     * per order item, each carrying its scan-code text, and wires the cancel and comments buttons.
     * A null data leaves all views unchanged.
     */
    private void showData(OrderDetailVO.DataBean data) {
        if (data != null) {
            collectMoneyInfoText.setText(data.getCollectMoneyInfo());
            orderSn.setText(data.getOrderSn() + "");

            totalAmount.setText("订单总金额：" + priceStr + data.getTotalAmount());
            orderDate.setText(DateUtil.toDateStr(data.getOrderDate()));

            orderStatus.setText(data.getOrderStatus());

            channel.setText("订单渠道：" + data.getOrderChannel());
            garageId = data.getGarageId();
            consignee.setText("收货人：" + data.getConsignee());
            garageName.setText(data.getGarageName());

            tvAreaName.setText("收货地址：" + data.getAddress());

            address.setText("所属区域：" + data.getAreaName());

            order_detail_logistics.setText("快运时效：" + data.getLogisticsLevelName());

            mobileNo.setText(data.getMobileNo());
            // Decides whether the garage row click opens the garage screen.
            isDetailVisiable = data.getIsDetailVisiable();

            stationAssistUserInfo.setText("驻点销售：" + data.getStationAssistUserInfo());
            saleAssistUserInfo.setText("销售内勤：" + data.getSaleAssistUserInfo());
            createUserInfo.setText("创  建  人：" + data.getCreateAdmin());
            deliveryCenterInfo.setText("物流点：" + data.getDeliveryCenterInfo());
            List<OrderDetailVO.DataBean.OrderItemListBean> orderItemList = data.getOrderItemList();
            // Each item goes to the front of scanCodeList, so rows appear in reverse server order.
            // Server items [a, b, c] display as c, b, a.
            for (int i = 0; i < orderItemList.size(); i++) {
                OrderDetailVO.DataBean.OrderItemListBean next = orderItemList.get(i);
                ScanCodeInfo scanCodeInfo = new ScanCodeInfo();
                scanCodeInfo.setOrderItemName(next.getOrderItemName());
                scanCodeInfo.setPrice(priceStr + next.getPrice());
                scanCodeInfo.setQuantity("数量：" + next.getQuantity());
                scanCodeInfo.setFreightExt(next.getPackageInfo());
                scanCodeInfo.setTotalAmount(priceStr + next.getTotalAmount());
                scanCodeInfo.setFreightPrice("");
                scanCodeInfo.setMyOrder(next.getIsMyOrder());
                scanCodeInfo.setOrderItemStatus(next.getOrderItemStatus());
                // The delivery quantity given to the return form is the raw ordered quantity. The
                // shown quantity carries a text prefix instead.
                scanCodeInfo.setDeliveryQuantity(next.getQuantity());
                scanCodeInfo.setOrderItemId(next.getOrderItemId());
                scanCodeInfo.setOrderItemSn(next.getOrderItemSn());
                scanCodeInfo.setOrderItemStatusName(next.getOrderItemStatusName());
                if (next.getReturnAuditStatus() != null) {
                    scanCodeInfo.setReturnAuditStatus(next.getReturnAuditStatus());//审核状态

                }
                if (next.getImageUrl() != null) {
                    scanCodeInfo.setImageUrl(next.getImageUrl());
                }
                scanCodeInfo.setCommentNum(next.getCommentNum());
                // The shared scratch list is emptied per item so one item's codes never leak into
                // the next.
                scanCodesList.clear();
                scanCodesList.addAll(next.getStockupList());

                // A placeholder entry with an empty sn separates labels from stock-up entries in
                // the combined text.
                OrderDetailVO.DataBean.OrderItemListBean.StockupListBean map = new OrderDetailVO.DataBean.OrderItemListBean.StockupListBean();
                map.setSn("");
                List<OrderDetailVO.DataBean.OrderItemListBean.StockupListBean> list = new ArrayList<OrderDetailVO.DataBean.OrderItemListBean.StockupListBean>();
                list.add(map);
                // The final order is the label list, then the placeholder, then the stock-up list,
                // because each insert goes at index 0 after the stock-ups were added.
                scanCodesList.addAll(0, list);
                scanCodesList.addAll(0, next.getLabelList());
                StringBuilder sb;
                sb = new StringBuilder();

                Gson gson = new Gson();
                // The mixed-type list is serialized with Gson and parsed back, so each element's
                // "sn" field can be read uniformly as JSON whatever its class.
                String gsonStr = gson.toJson(scanCodesList);
                Log.e("tag", gsonStr);
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonElement el = parser.parse(gsonStr);
                JsonArray jsonArr = null;
                if (el.isJsonArray()) {
                    jsonArr = el.getAsJsonArray();   //如果是数组
                }
                // Joins each element's sn with newlines and no trailing newline. Labels A1 and A2
                // with stock-up S1 give A1, A2, an empty line, then S1. A missing sn field appends
                // the text "null".
                for (int n = 0; n < jsonArr.size(); n++) {
                    JsonObject json = (JsonObject) jsonArr.get(n);
                    if (n == jsonArr.size() - 1) {
                        sb.append(json.get("sn"));
                    } else {
                        sb.append(json.get("sn"));
                        sb.append("\n");
                    }
                }
                // JsonElement.toString keeps the JSON quotes around string values. Removing every
                // double quote turns "A1" into A1 and the placeholder's "" into an empty line.
                String scanCodesStr = sb.toString().replace("\"", "");
                scanCodeInfo.setScanCodes(scanCodesStr);
                scanCodeList.add(0, scanCodeInfo);
            }

            // Refreshes the list once, after all items are added.
            scanCodeAdapter.notifyDataSetChanged();
            totalQuantity.setText("共" + data.getTotalQuantity() + "件商品，");

            coinPayAmount.setText("修车币抵扣：" + priceStr + data.getXxCoinDiscount());
            tvRemaining.setText("余额抵扣：" + priceStr + data.getBalanceDiscount());
            tvCoupon.setText("优惠券抵扣：" + priceStr + data.getCouponDiscount());
            acturalPayAmount.setText("实付金额：" + priceStr + data.getActualPayAmount());
            acturalPayAmountBottom.setText("实付金额：" + priceStr + data.getActualPayAmount());
            tvPaymentStatus.setText("支付状态：" + data.getPaymentStatusName());
            // Valet orders get a marker appended to the payment type text.
            if(data.getValetOrder()){//是代客下单
                tvPaymentType.setText("支付类型：" + data.getPaymentMethodName()+"  代客下单");
            }else{
                tvPaymentType.setText("支付类型：" + data.getPaymentMethodName());
            }


            // The cancel button shows only when the server reports operationStatus "cancelable".
            // Otherwise it is hidden, which also covers a reload after a successful cancel.
            if (data.getOperationStatus().equals("cancelable")) {
                btnCancelOrder.setVisibility(View.VISIBLE);

                btnCancelOrder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doCancelOrder();
                    }
                });
            } else {
                btnCancelOrder.setVisibility(View.GONE);
            }


        }
        // This second check covers the comments button, which needs data even though the block
        // above already handled the non-null case.
        if (data == null) {
            return;
        }
        // This local copy takes the id from the response and shadows the field, so the comments
        // screen gets the server's order id.
        final long orderId = data.getOrderId();
        btnComments.setText("so备注(" + data.getSaleOrderCommentNum() + "条)");
        btnComments.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(OrderDetailsActivity.this, OrderCommentsActivity.class);
                it.putExtra("orderId", orderId);
                it.putExtra("from", "OrderDetailsActivity");
                startActivity(it);
            }
        });
    }

    /**
     * 取消订单
     */
    private void doCancelOrder() {
        Intent intent = new Intent(this, CancelOrderActivty.class);
        intent.putExtra("orderId", orderId);
        // Request code 1010. CancelOrderActivty answers 2005 on success, and onActivityResult then
        // reloads.
        startActivityForResult(intent, 1010);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1008 && resultCode == RESULT_OK) {
            scanCodeList.clear();
            loadOrderData();
            Toast.makeText(OrderDetailsActivity.this, "申请退货成功，请等待审核结果...", Toast.LENGTH_LONG).show();
        } else if (requestCode == 1009 && resultCode == 2003) {
            scanCodeList.clear();
            loadOrderData();
            Toast.makeText(OrderDetailsActivity.this, "恭喜您，申请退货成功", Toast.LENGTH_LONG).show();
        } else if (requestCode == 1009 && resultCode == 2004) {
            scanCodeList.clear();
            loadOrderData();
            Toast.makeText(OrderDetailsActivity.this, "撤销退货成功", Toast.LENGTH_LONG).show();
        } else if (requestCode == 1010 && resultCode == 2005) {
            scanCodeList.clear();
            loadOrderData();
            Toast.makeText(OrderDetailsActivity.this, "取消订单成功", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item closes the screen, the same as backBtn.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


}
