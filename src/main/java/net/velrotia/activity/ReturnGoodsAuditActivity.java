/*
 * Shows the audit details of one returned order item and lets the user confirm the return or
 * withdraw it. onCreate reads the orderItemId extra, binds the views, then posts to the audit-info
 * endpoint; a successful reply fills the text views through LoadData. Each of the two buttons
 * sends its own POST with the same adminId and trimmed orderItemId. On a reported success each
 * sets a distinct result code and finishes; otherwise a toast asks the user to retry. getParames
 * has to run before any request, because every request reads orderItemId.
 */
package net.velrotia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.bean.MapBean;
import net.velrotia.bean.UploadVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.ReturnGoodsAuditVO;
import net.velrotia.util.PreferenceUtil;

public class ReturnGoodsAuditActivity extends AbstractActivity {

    ImageButton backBtn;

    TextView titleText;

    View titleDivideView;
    RelativeLayout titleLayout;
    private String TAG = ReturnGoodsAuditActivity.class.getSimpleName();
    private RestRequest returnGoodsAuditRest;


    TextView tvReturnGoodsName;

    TextView tvPurchaseNum;

    TextView tvGoodsPrice;

    TextView tvReturnGoodsApplyNum;

    TextView tvReturnGoodsApplyPrice;

    TextView tvReturnGoodsReason;

    TextView tvAuditResult;

    TextView tvAuditOpinion;

    TextView tvAuditNum;

    TextView tvAuditPrice;

    Button btnCommitReturnGoods;//确认退货按钮

    Button btnRefuseReturn;//退货申请撤销按钮

    /**
     * Comes from the launching Intent and has to be non-null, since each request calls contains on
     * it before building its parameters.
     */
    private String orderItemId;
    /**
     * Each click builds a new request object and overwrites these fields; they only keep the most
     * recent request.
     */
    private RestRequest confirmReturnGoodsRest;
    private RestRequest cancelReturnGoodsRest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_goods_audit);
        // The order matters: orderItemId must be set before the request reads it, and the views
        // must be bound before the callback writes to them in LoadData.
        getParames();
        initViews();
        doRequest4AuditInfo();

    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        titleDivideView = findViewById(R.id.titleDivideView);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);

        tvReturnGoodsName = (TextView) findViewById(R.id.tv_return_goods_name);
        tvPurchaseNum = (TextView) findViewById(R.id.tv_purchase_num);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvReturnGoodsApplyNum = (TextView) findViewById(R.id.tv_return_goods_apply_num);
        tvReturnGoodsApplyPrice = (TextView) findViewById(R.id.tv_return_goods_apply_price);
        tvReturnGoodsReason = (TextView) findViewById(R.id.tv_return_goods_reason);
        tvAuditResult = (TextView) findViewById(R.id.tv_audit_result);
        tvAuditOpinion = (TextView) findViewById(R.id.tv_audit_opinion);
        tvAuditNum = (TextView) findViewById(R.id.tv_audit_num);
        tvAuditPrice = (TextView) findViewById(R.id.tv_audit_price);
        btnCommitReturnGoods = (Button) findViewById(R.id.btn_commit_return_goods);
        btnRefuseReturn = (Button) findViewById(R.id.btn_refuse_return);

        titleText.setText("退货审核详情");
        backBtn.setOnClickListener(new View.OnClickListener() {//返回按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both buttons share one listener, which branches on the clicked view's id.
        btnCommitReturnGoods.setOnClickListener(clickListener);
        btnRefuseReturn.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Confirming sends its request at once, while withdrawing first goes through a dialog,
            // because the dialog warns that the order can no longer be returned afterwards.
            if (v.getId() == R.id.btn_commit_return_goods) {
                doConfirmReturnGoods();
            } else if (v.getId() == R.id.btn_refuse_return) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ReturnGoodsAuditActivity.this);
                builder.setTitle("提示");
                builder.setMessage("撤销退货后，此订单将不可再退货...");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is asynchronous, so the dialog closes without waiting for
                        // the server's answer.
                        doCancelReturnGoods();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    };

    /*
  * 获取Parames
  * */
    private void getParames() {
        orderItemId = getIntent().getStringExtra("orderItemId");
    }

    /**
     * Hides both action buttons only when resolveResult equals "rejected"; any other value leaves
     * them as the layout declares. getResolveResult must be non-null because equals is called on
     * it. Numeric fields go through String.valueOf, so they are shown as text; an int passed
     * straight to setText would be treated as a string resource id.
     */
    private void LoadData(ReturnGoodsAuditVO.DataEntity data) {
        if (data.getResolveResult().equals("rejected")) {
            btnCommitReturnGoods.setVisibility(View.GONE);
            btnRefuseReturn.setVisibility(View.GONE);
        }
        tvReturnGoodsName.setText(data.getPrdName());
        tvPurchaseNum.setText(String.valueOf(data.getQuantity()));
        tvGoodsPrice.setText(String.valueOf(data.getPrice()));
        tvReturnGoodsApplyNum.setText(String.valueOf(data.getReturnQuantity()));
        tvReturnGoodsApplyPrice.setText(String.valueOf(data.getReturnAmount()));
        tvReturnGoodsReason.setText(data.getReturnReason());
        tvAuditResult.setText(data.getResolveResultMsg());
        tvAuditOpinion.setText(data.getResolveReason());
        tvAuditNum.setText(String.valueOf(data.getConfirmReturnQuantity()));
        tvAuditPrice.setText(String.valueOf(data.getRfAmount()));
    }

    /**
     * 撤销退货请求
     */
    private void doCancelReturnGoods() {
        final MapBean map = new MapBean();
        // adminId is the "userId" stored in preferences; when no user id has been stored, the
        // default 0 is sent as "0".
        map.put("adminId", String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0l)));
        String orderItemIdPre;
        // Keeps only the part before the first dot, so "1234.0" becomes "1234", while "1234" is
        // sent unchanged. The same trimming is repeated in all three requests.
        if (orderItemId.contains(".")) {
            orderItemIdPre = orderItemId.substring(0, orderItemId.indexOf("."));
        } else {
            orderItemIdPre = orderItemId;
        }
        map.put("orderItemId", orderItemIdPre);
        cancelReturnGoodsRest = new RestRequest.Builder().method(HttpMethod.POST).url("https://api.shop.example/orders/cancelReturnOrder.jhtml").flag(TAG).clazz(UploadVO.class).params(map).setContext(getBaseContext()).build();
        cancelReturnGoodsRest.request(new RestCallbackUtils<UploadVO>(getBaseContext()) {
            @Override
            public void onSuccess(UploadVO vo) {
                if (vo.isSuccess()) {
                    // Result code 2004 marks a successful withdrawal, distinct from 2003 for a
                    // confirmation, so the caller can tell which action finished.
                    setResult(2004);
                    finish();
                } else {
                    Toast.makeText(ReturnGoodsAuditActivity.this, "请求失败,请重试...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 确认退货
     */
    private void doConfirmReturnGoods() {
        final MapBean map = new MapBean();
        map.put("adminId", String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0l)));
        String orderItemIdPre;
        if (orderItemId.contains(".")) {
            orderItemIdPre = orderItemId.substring(0, orderItemId.indexOf("."));
        } else {
            orderItemIdPre = orderItemId;
        }

        map.put("orderItemId", orderItemIdPre);
        confirmReturnGoodsRest = new RestRequest.Builder().method(HttpMethod.POST).url("https://api.shop.example/orders/confirmReturnOrder.jhtml").flag(TAG).clazz(UploadVO.class).params(map).setContext(getBaseContext()).build();
        confirmReturnGoodsRest.request(new RestCallbackUtils<UploadVO>(getBaseContext()) {
            @Override
            public void onSuccess(UploadVO vo) {
                if (vo.isSuccess()) {
                    // Result code 2003 marks a confirmed return before the screen closes.
                    setResult(2003);
                    finish();
                } else {
                    Toast.makeText(ReturnGoodsAuditActivity.this, "请求失败,请重试...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /*
  * 请求退货审核详情
  * */
    private void doRequest4AuditInfo() {
        // Sends the same two parameters as the action requests but expects a ReturnGoodsAuditVO
        // reply.
        final MapBean map = new MapBean();
        map.put("adminId", String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0l)));//登录用户Id
        String orderItemIdPre;
        if (orderItemId.contains(".")) {
            orderItemIdPre = orderItemId.substring(0, orderItemId.indexOf("."));
        } else {
            orderItemIdPre = orderItemId;
        }
        map.put("orderItemId", orderItemIdPre);
        returnGoodsAuditRest = new RestRequest.Builder().method(HttpMethod.POST).url("https://api.shop.example/orders/returnOrderAuditInfo.jhtml").flag(TAG).clazz(ReturnGoodsAuditVO.class).params(map).setContext(getBaseContext()).build();
        returnGoodsAuditRest.request(new RestCallbackUtils<ReturnGoodsAuditVO>(getBaseContext()) {
            @Override
            public void onSuccess(ReturnGoodsAuditVO vo) {
                // A reply with the failure flag is ignored silently, so the detail views keep
                // their layout defaults and the buttons stay visible.
                if (vo.isSuccess()) {
                    ReturnGoodsAuditVO.DataEntity data = vo.getData();
                    LoadData(data);
                }
            }
        });
    }
}
