/*
 * Collects a cancellation reason for an order and posts it to the server. onCreate reads orderId
 * from the intent before wiring the buttons. A single shared listener either closes the screen or
 * runs doCancelOrder. doCancelOrder sends the saved userId as adminId, together with orderId and
 * the reason typed in. On success it sets result code 2005 and finishes; otherwise it shows the
 * server's message and the screen stays open.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.velrotia.bean.MapBean;
import net.velrotia.bean.UploadVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;

public class CancelOrderActivty extends AbstractActivity {
    private static final String TAG = CancelOrderActivty.class.getSimpleName();

    Button btnCancel;
    Button btnCommit;

    EditText etCancelReason;
    private RestRequest cancelOrderRest;

    /**
     * Falls back to 0 when the launching intent has no "orderId" extra.
     */
    Long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cancel_order);

        getParams_2();
        initViews();
    }

    private void initViews() {
        etCancelReason = (EditText) findViewById(R.id.et_cancel_reason);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCommit = (Button) findViewById(R.id.btn_commit);

        btnCommit.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
    }

    private void getParams_2() {
        orderId = getIntent().getLongExtra("orderId", 0l);
    }

    /**
     * Shared by both buttons; the view id picks between closing and submitting.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_cancel) {
                finish();
            } else if (v.getId() == R.id.btn_commit) {
                doCancelOrder();
            }
        }

        private void doCancelOrder() {
            MapBean params = new MapBean();
            // userId is read from the saved preferences at submit time, with 0 when none is
            // stored.
            params.put("adminId", String.valueOf(PreferenceUtil.getInstance(CancelOrderActivty.this).get().getLong("userId", 0)));
            params.put("orderId", String.valueOf(orderId));

            // An empty reason only shows a toast, and no request is sent.
            if (TextUtils.isEmpty(etCancelReason.getText().toString())) {

                Toast.makeText(CancelOrderActivty.this, "请输入取消原因", Toast.LENGTH_SHORT).show();

            } else {

                params.put("reason", etCancelReason.getText().toString());

                // method 2 = POST
                cancelOrderRest = new RestRequest.Builder<UploadVO>()
                        .method(HttpMethod.POST)
                        .url("https://api.shop.example/orders/cancelOrder.jhtml")
                        .flag(TAG)
                        .clazz(UploadVO.class)
                        .params(params)
                        .setContext(getBaseContext())
                        .build();
                cancelOrderRest.request(new RestCallbackUtils<UploadVO>(getBaseContext()) {
                    @Override
                    public void onStart() {
                        showProgress(true);
                    }

                    @Override
                    public void onSuccess(UploadVO uploadVO) {
                        if (uploadVO.isSuccess()) {
                            // The caller can test for result code 2005 to tell that the order was
                            // cancelled.
                            setResult(2005);
                            showProgress(false);
                            finish();
                        } else {
                            Toast.makeText(CancelOrderActivty.this, uploadVO.getMsg(), Toast.LENGTH_LONG).show();
                            showProgress(false);
                        }
                    }

                    @Override
                    public void onFinish(Object... tags) {
                        // Hides the dialog in every outcome, including the cases where onSuccess
                        // already hid it.
                        showProgress(false);
                    }
                });

            }
        }
    };

    private ProgressDialog progress = null;

    public void showProgress(boolean isShow) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在提交...");
            progress.setCanceledOnTouchOutside(false);
            progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, so the dialog cannot be closed while a
                    // submission is running.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });

        }
        if (isShow)
            progress.show();
        else
            progress.dismiss();
    }
}
