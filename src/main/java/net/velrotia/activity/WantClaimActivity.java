/*
 * Shows a claim form for one garage and posts the claim to the server. onCreate reads the garage's
 * member id, name and legal-person text from the launching Intent into fields, then initView binds
 * them to the layout and wires up the back button, reason spinner and commit button. The spinner
 * listener stores the chosen reason in selectedStr, and the commit button sends it, with any typed
 * description, through postDatas. The request callbacks show and hide one lazily created progress
 * dialog, and when the server reports success the activity opens ClaimDetailsActivity with the
 * returned track info id.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.WantClaimVO;
import net.velrotia.util.PreferenceUtil;

/*
 * 我要认领
 * */
public class WantClaimActivity extends AbstractActivity {

    private static final String TAG = WantClaimActivity.class.getSimpleName();
    private TextView titleText, garageNameTV, garageLegalTV;
    private ImageButton backBtn;
    private EditText reasonET;
    private Spinner spinner;
    private Button commitBtn;
    private ProgressDialog progress;
     /**
      * Id of the garage's member being claimed, sent as memberId; it is 0 when the launching
      * Intent did not carry it.
      */
     long memberId;
    /**
     * selectedStr stays null until the spinner reports a selection, and then holds the datas entry
     * at that position.
     */
    String garageName, legal, selectedStr;
    /**
     * Reason choices for the spinner. The listener indexes this array by position, so it must stay
     * in the same order as the adapter's items.
     */
    String[] datas = {"促成客户下单"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_claim);
        // Must run before initView, which copies garageName and legal into the text views.
        getParams_2();
        initView();
    }

    private void getParams_2() {
        Intent it = getIntent();
        memberId = it.getLongExtra("memberId", 0);
        garageName = it.getStringExtra("garageName");
        legal = it.getStringExtra("legal");
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WantClaimActivity.this.finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("我要认领");
        garageNameTV = (TextView) findViewById(R.id.wantclaim_garageName_TV);
        garageNameTV.setText(garageName);
        garageLegalTV = (TextView) findViewById(R.id.wantclaim_garageLegal_TV);
        garageLegalTV.setText(legal);
        spinner = (Spinner) findViewById(R.id.wantclaim_spinner);
        ArrayAdapter adapter = new ArrayAdapter(getBaseContext(),
                R.layout.item_spinner, datas);
        adapter.setDropDownViewResource(R.layout.item_spinner_drowdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //这是选择监听
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStr = datas[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        reasonET = (EditText) findViewById(R.id.wantclaim_reason_ET);
        commitBtn = (Button) findViewById(R.id.wantclaim_commit_Btn);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postDatas();
            }
        });

    }

    private void postDatas() {
        // The current user comes from shared preferences; a missing value is sent as 0 and does
        // not stop the request.
        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        String url = "https://api.garage-service.example/garages/tracks/track.jhtml";
        Map map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("memberId", memberId);
        map.put("reason", selectedStr);
        String reason = reasonET.getText().toString();
        // The description is optional: the key is added only when the field has text, so blank
        // input leaves it out of the request.
        if (!TextUtils.isEmpty(reason) && reason != null) {
            map.put("description", reason);
        }
        // Builds a POST that carries the map as parameters, is parsed into WantClaimVO and is
        // tagged with TAG.
        RestRequest wantClaimReq = new RestRequest.Builder<WantClaimVO>().url(url).method(HttpMethod.POST)
                .params(map).clazz(WantClaimVO.class).flag(TAG).setContext(this.getBaseContext()).build();
        wantClaimReq.request(new RestCallback<WantClaimVO>() {
            @Override
            public void onFailure(Exception error) {
                Toast.makeText(getBaseContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                // Dismisses the dialog that onStart showed.
                showProgress(false);
            }

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(WantClaimVO wantCliamVO) {
                // The call can come back while the server still rejects the claim. isSuccess tells
                // the two apart, and a rejection shows the server's message instead of navigating.
                if (wantCliamVO.isSuccess()) {
                    long trackInfoId = wantCliamVO.getData().getTrackInfoId();
                    Toast.makeText(getBaseContext(), "提交成功", Toast.LENGTH_SHORT).show();
                    // This activity is not finished, so going back from the details screen returns
                    // to this form.
                    Intent it = new Intent(WantClaimActivity.this, ClaimDetailsActivity.class);
                    it.putExtra("trackInfoId", trackInfoId);
                    startActivity(it);
                } else {
                    Toast.makeText(getBaseContext(), wantCliamVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


        });

    }

    /**
     * Creates the dialog on first use and reuses it afterwards, so repeated submits show the same
     * instance. Touches outside it do not dismiss it.
     */
    public void showProgress(boolean showProgress) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("提交中...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (showProgress) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }
}
