/*
 * Shows one claim's details: it reads the track id from the launching intent, binds the views,
 * then requests the claim record for the stored user and fills the views from the response.
 * initView must run before loadDatas, because the request callbacks write into the fields that
 * initView assigns. The request's start and finish callbacks show and hide a loading overlay, and
 * a failure shows the exception message as a toast. Tapping the row for the second audit flow's
 * operator opens a user-info screen for that operator.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.CliamDetailsVO;
import net.velrotia.util.PreferenceUtil;

public class ClaimDetailsActivity extends AbstractActivity {
    private static final String TAG = ClaimDetailsActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    private TextView oddNumberTV, statueTV, dateTV;
    private TextView garageNameTV, garageLegalTV, garageAddressTV;
    private TextView reasonTV, contentTV;
    private TextView fromName, toNama;
    private TextView startTimeTV, checkStatueTV, endTimeTV, handleNameTV, opinionTV;
    private ImageView endIV, toNameIV;
    private LinearLayout contentLL, opinionLL, toNameLL;
    long trackInfoId;
    private String urerName;
    private SimpleDateFormat create_simple = new SimpleDateFormat("yyyy-MM-dd");
    RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_details);
        // Read before loadDatas runs, because loadDatas puts it into the request URL; a missing
        // extra yields 0.
        trackInfoId = getIntent().getLongExtra("trackInfoId", 0L);
        initView();
        loadDatas();
    }
    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        oddNumberTV = (TextView) findViewById(R.id.claimDetails_oddNumber_TV);
        statueTV = (TextView) findViewById(R.id.claimDetails_statue_TV);
        dateTV = (TextView) findViewById(R.id.claimDetails_date_TV);
        garageNameTV = (TextView) findViewById(R.id.claimDetails_garageName_TV);
        garageLegalTV = (TextView) findViewById(R.id.claimDetails_garageLegal_TV);
        garageAddressTV = (TextView) findViewById(R.id.claimDtails_garageAddress_TV);
        reasonTV = (TextView) findViewById(R.id.claimDetails_reason_TV);
        contentLL = (LinearLayout) findViewById(R.id.claimDtails_content_LL);
        contentTV = (TextView) findViewById(R.id.claimDtails_content_TV);
        endIV = (ImageView) findViewById(R.id.claimDetails_end_IV);
        startTimeTV = (TextView) findViewById(R.id.claimDetails_startTime_TV);
        checkStatueTV = (TextView) findViewById(R.id.claimDetails_checkStatue_TV);
        endTimeTV = (TextView) findViewById(R.id.claimDetails_endTime_TV);
        handleNameTV = (TextView) findViewById(R.id.claimDetails_handleName_TV);
        opinionLL = (LinearLayout) findViewById(R.id.claimDetails_opinion_LL);
        opinionTV = (TextView) findViewById(R.id.claimDetails_opinion_TV);
        fromName = (TextView) findViewById(R.id.claimDetails_fromName_TV);
        toNama = (TextView) findViewById(R.id.claimDetails_toName_TV);
        toNameIV = (ImageView) findViewById(R.id.claimDetails_toName_IV);
        toNameLL = (LinearLayout) findViewById(R.id.claimDetails_toName_LL);
        loadingLayout = (RelativeLayout)findViewById(R.id.loadingLayout);
    }
    public void loadDatas() {
        // Falls back to 0 when no user id has been stored, and that value is sent as it is.
        long userId = PreferenceUtil.getInstance(this).get().getLong("userId",0);

        // Both ids travel in the query string of a GET, so the builder gets no body parameters.
        String url = "https://api.autoservice.example/garages/tracks/info.jhtml?userId=" + userId + "&trackInfoId=" + trackInfoId;
        // clazz names the type built from the response, which is the object onSuccess receives;
        // flag tags the request with this class's simple name.
        RestRequest request = new RestRequest.Builder<CliamDetailsVO>()
                .url(url)
                .method(HttpMethod.GET)
                .clazz(CliamDetailsVO.class)
                .setContext(getBaseContext())
                .flag(TAG)
                .build();
        request.request(new RestCallback<CliamDetailsVO>() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CliamDetailsVO cliamDetailsVO) {
                // A parsed response whose success flag is off changes no view here.
                if (cliamDetailsVO.isSuccess()) {
                    CliamDetailsVO.DataBean data = cliamDetailsVO.getData();
                    // The title is the first audit flow's operator name followed by a fixed
                    // suffix. This line and later ones read audit flows 0 and 1, so the response
                    // needs at least two flows.
                    titleText.setText(data.getAuditFlows().get(0).getOperatorName() + "的认领");
                    oddNumberTV.setText(data.getSn());
                    String statue = data.getStatusName();
                    statueTV.setText(statue);
                    // The status text is matched exactly against three strings, and any other
                    // status keeps the layout's default colour. The colours are opaque ARGB ints.
                    if (statue.equals("待审批")) {
                        statueTV.setTextColor(0xff333333);
                    } else if (statue.equals("审批通过")) {
                        statueTV.setTextColor(0xff009900);
                    } else if (statue.equals("审批驳回")) {
                        statueTV.setTextColor(0xffe60012);
                    }
                    // trackDate is in epoch milliseconds and is formatted as yyyy-MM-dd in the
                    // device's default time zone.
                    dateTV.setText(create_simple.format(new Date(data.getTrackDate())));
                    garageNameTV.setText(data.getGarageName());
                    garageLegalTV.setText(data.getLegalName() + " " + data.getLegalPhone());
                    garageAddressTV.setText(data.getAddress());
                    reasonTV.setText(data.getReason());
                    String description = data.getDescription();
                    // Both a null and an empty description hide the whole content row instead of
                    // showing blank text.
                    if (description != null && !TextUtils.isEmpty(description)) {
                        contentLL.setVisibility(View.VISIBLE);
                        contentTV.setText(data.getDescription());
                    } else {
                        contentLL.setVisibility(View.GONE);
                    }
                    endIV = (ImageView) findViewById(R.id.claimDetails_end_IV);
                    // Pending and rejected claims share one end-step image; only an approved claim
                    // gets img_claim_02.
                    if (statue.equals("待审批")) {
                        endIV.setImageResource(R.drawable.img_claim_03);
                    } else if (statue.equals("审批通过")) {
                        endIV.setImageResource(R.drawable.img_claim_02);
                    } else if (statue.equals("审批驳回")) {
                        endIV.setImageResource(R.drawable.img_claim_03);
                    }
                    startTimeTV.setText(create_simple.format(new Date(data.getTrackDate())));
                    checkStatueTV.setText(statue);
                    // This block sets the opinion row's visibility by status, but the auditComment
                    // check further down runs later and decides the final visibility.
                    if (statue.equals("待审批")) {
                        checkStatueTV.setTextColor(0xff999999);
                        opinionLL.setVisibility(View.GONE);
                    } else if (statue.equals("审批通过")) {
                        checkStatueTV.setTextColor(0xff009900);
                        opinionLL.setVisibility(View.VISIBLE);
                    } else if (statue.equals("审批驳回")) {
                        checkStatueTV.setTextColor(0xffe60012);
                        opinionLL.setVisibility(View.VISIBLE);
                    }
                    // Fall back to the first flow's date when the second step has no date yet
                    if (data.getAuditFlows().get(1).getOperateDate() != 0) {
                        endTimeTV.setText(create_simple.format(new Date(data.getAuditFlows().get(1).getOperateDate())));
                    } else {
                        endTimeTV.setText(create_simple.format(new Date(data.getAuditFlows().get(0).getOperateDate())));
                    }
                    handleNameTV.setText(data.getAuditFlows().get(1).getOperatorName());
                    // Any non-null comment, even an empty one, shows the opinion row; a null
                    // comment hides it whatever the status.
                    if (data.getAuditComment() == null) {
                        opinionLL.setVisibility(View.GONE);
                    } else {
                        opinionLL.setVisibility(View.VISIBLE);
                        opinionTV.setText(data.getAuditComment());
                    }
                    fromName.setText(data.getAuditFlows().get(0).getOperatorName());
                    toNama.setText(data.getAuditFlows().get(1).getOperatorName());
                    // Captured as final so the click listener can use it. Each successful load
                    // installs a new listener that replaces the previous one.
                    final long operatorId = data.getAuditFlows().get(1).getOperatorId();
                    toNameLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ClaimDetailsActivity.this, AddressUserInfoActivity.class);
                            intent.putExtra("id", operatorId);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                // The overlay stays visible while the request is in flight, and onFinish hides it
                // again.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Object... flags) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }
}
