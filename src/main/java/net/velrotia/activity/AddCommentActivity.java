/*
 * Collects a free-text note and posts it to one of two endpoints, chosen by whether a nonzero
 * supplierId arrived in the launching intent. onCreate reads the intent extras before wiring the
 * views, because initViews uses supplierId to lock or hide the note-type checkboxes. The two
 * checkboxes act as a mutually exclusive pair, and their listeners keep commentType in step with
 * them. doAddComment validates the input, builds the form map and sends a POST. The screen returns
 * RESULT_OK and closes only when the response reports success.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.velrotia.bean.MapBean;
import net.velrotia.bean.UploadVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;

public class AddCommentActivity extends AbstractActivity {

    private static final String TAG = AddCommentActivity.class.getSimpleName();

    private ProgressDialog progress;

    ImageButton backBtn;

    TextView titleText;

    /**
     * Starts empty, but getParams_2 overwrites it with the "id" extra, which is null when the
     * extra is absent.
     */
    String garageId = "";

    EditText etComment;

    CheckBox cbCommentType, cbCallBackType;

    Button btnComit;

    private static final String SIMPLE = "simple";
    private static final String RETURNVISIT = "returnVisit";
    /**
     * Holds SIMPLE or RETURNVISIT once initViews has run, and is sent to the server only when
     * supplierId is 0.
     */
    private String commentType;
    /**
     * Zero means no supplier was passed; it selects the garage endpoint and keeps both note types
     * selectable.
     */
    long supplierId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);

        // Must run before initViews, which branches on supplierId.
        getParams_2();
        initViews();
    }

    private void getParams_2() {
        garageId = getIntent().getStringExtra("id");
        supplierId = getIntent().getLongExtra("supplierId", 0);
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        etComment = (EditText) findViewById(R.id.et_comment);
        cbCommentType = (CheckBox) findViewById(R.id.cb_comment_type);
        cbCallBackType = (CheckBox) findViewById(R.id.cb_call_back_type);
        btnComit = (Button) findViewById(R.id.btn_comit);
        titleText.setText("提交备注");

        backBtn.setOnClickListener(clickListener);
        btnComit.setOnClickListener(clickListener);

        // For a supplier note the type is fixed: the simple box is disabled and the return-visit
        // box is hidden.
        if(supplierId !=0 ){
            cbCommentType.setEnabled(false);
            cbCallBackType.setVisibility(View.GONE);
        }else{
            cbCommentType.setEnabled(true);
            cbCallBackType.setVisibility(View.VISIBLE);
        }

        // The box is checked before its listener is attached, so no callback fires for this
        // initial state and commentType has to be set by hand.
        cbCommentType.setChecked(true);
        commentType = SIMPLE;
        cbCommentType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    cbCommentType.setChecked(false);
                    cbCallBackType.setChecked(true);
                    commentType = RETURNVISIT;
                } else {
                    cbCommentType.setChecked(true);
                    cbCallBackType.setChecked(false);
                    commentType = SIMPLE;
                }
            }
        });
        cbCallBackType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    cbCommentType.setChecked(true);
                    cbCallBackType.setChecked(false);
                    commentType = SIMPLE;
                } else {
                    cbCommentType.setChecked(false);
                    cbCallBackType.setChecked(true);
                    commentType = RETURNVISIT;
                }
            }
        });

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.backBtn) {
                finish();
            } else if (v.getId() == R.id.btn_comit) {
                doAddComment();
            }
        }
    };

    private void doAddComment() {
        // An empty note stops here with a toast and sends nothing.
        if (TextUtils.isEmpty(etComment.getText().toString())) {
            Toast.makeText(this, "请先填写备注内容", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(commentType)) {
            Toast.makeText(this, "请先选择备注类型", Toast.LENGTH_LONG).show();
            return;
        }

        String url;
        if(supplierId == 0){
            url = "https://api.garagehub.example/garages/comments/add.jhtml";
        }else{
            url = "https://api.garagehub.example/admin/suppliers/comments/add.jhtml";
        }


        MapBean map = new MapBean();
        // Garage notes send userid, garageId and commentType. Supplier notes send userId and
        // supplierId. Both add content, and the stored user id falls back to 0 when no preference
        // is saved.
        if(supplierId == 0){
            map.put("userid", String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId",0)));
            map.put("garageId", garageId);
            map.put("commentType", commentType);
        }else{
            map.put("userId",  String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId",0)));
            map.put("supplierId", supplierId);
        }
        map.put("content", etComment.getText().toString());


        RestRequest addCommentRest = new RestRequest.Builder().method(HttpMethod.POST)
                .url(url)
                .flag(TAG)
                .clazz(UploadVO.class)
                .params(map)
                .setContext(getBaseContext())
                .build();
        // The callback shows the progress dialog in onStart and hides it in onFinish.
        addCommentRest.request(new RestCallbackUtils<UploadVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(UploadVO o) {
                if(o.isSuccess()){
                    Toast.makeText(AddCommentActivity.this, "添加备注成功！", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                }else {
                    Toast.makeText(AddCommentActivity.this, o.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish(Object... objects) {
                showProgress(false);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

            }
        });
    }

    /**
     * The dialog is created once on first use and reused for later show and hide calls.
     */
    public void showProgress(boolean isShow) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (isShow) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }

}
