/*
 * Lets an admin attach a text remark to one repair order and reports success back to the caller.
 * initUI reads the order id from the launching intent and the admin id from preferences. The
 * submit button posts the text only when it is non-empty. submitData shows a progress dialog and
 * POSTs id, adminId and content. A successful reply sets RESULT_OK and closes the screen, while a
 * rejected reply shows the server's message and keeps the screen open.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.bean.BaoxiuOrderListVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;

public class BaoxiuRemarkActivity extends AbstractActivity {
    private static final String TAG = BaoxiuRemarkActivity.class.getSimpleName();


    /**
     * 标题提示语
     */
    private TextView titleText;

    /**
     * 当前页面对象
     */
    private Context context;
    /**
     * 返回按钮
     */
    private ImageButton backBtn;
    private RestRequest distribuTionSendingOutRest;
    private String userId;
    private ProgressDialog dialog;
    private String baoxiuOrderId;
    private Button remarkSubmitBtn;
    private EditText remarkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_remark);

        initUI();
    }

    /**
     * 初始化页面UI
     */
    private void initUI() {
        // Supplied by the caller under "baoxiuOrderId" and sent unchanged as the "id" parameter.
        baoxiuOrderId = getIntent().getStringExtra("baoxiuOrderId");
        context = this;
        userId = String.valueOf(PreferenceUtil.getInstance(context).get().getLong("userId", 0L));

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("备注");
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        remarkText = (EditText) findViewById(R.id.remarkText);
        remarkSubmitBtn = (Button) findViewById(R.id.remarkSubmitBtn);
        remarkSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty rejects only null or zero-length text, so a remark made of
                // spaces alone is still submitted.
                if (!TextUtils.isEmpty(remarkText.getText().toString())) {
                    submitData(remarkText.getText().toString());
                } else {
                    Toast.makeText(context, "备注内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Each call builds a new request that replaces the previous field. The dialog shown here is
     * dismissed in onFinish.
     */
    private void submitData(final String remark) {

        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("id", baoxiuOrderId);
        map.put("adminId", userId);
        map.put("content", remark);
        String url = "https://api.repair-service.example/admin/repairOrder/comment.jhtml";

        // The reply is parsed as BaoxiuOrderListVO, but only its success flag and message are read
        // here.
        distribuTionSendingOutRest = new RestRequest.Builder<>().method(HttpMethod.POST).url(url).params((Map) map).flag(TAG).setContext(context).clazz(BaoxiuOrderListVO.class).build();
        distribuTionSendingOutRest.request(new RestCallbackUtils<BaoxiuOrderListVO>(context) {
            @Override
            public void onSuccess(BaoxiuOrderListVO o) {
                if (o.isSuccess()) {
                    Toast.makeText(context, "添加备注成功！", Toast.LENGTH_LONG).show();
                    // The result is set before finish so that it reaches a caller that started
                    // this screen for a result.
                    setResult(RESULT_OK);
                    finish();

                } else {
                    Toast.makeText(context, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... tags) {
                try {


                    // The isShowing check avoids dismissing a dialog that is not displayed, and
                    // exceptions are printed rather than thrown.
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
