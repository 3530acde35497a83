/*
 * Shows one vehicle as a header (name, search name, logo, related vehicles, follow state) above a
 * paged list of its questions, fetched with ApiService.getVehicleDetail by vehicle id, wenda id
 * and page number. onCreate must run initUI before loadData, because loadData reads vehicleId,
 * wendaId and views that initUI sets. Each successful response goes to updateData, which fills the
 * header only on the first load, appends the questions and advances pageNum; reaching the list
 * bottom loads the next page. The latest detail call is kept in a field so onDestroy can cancel
 * it. Both follow buttons send apiService.focuVehicle through operateFocus.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.adapter.QuestionVehicleAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.vo.VehicleDetailVO;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 车型详情页面.
 */
public class VehicleDetailActivity extends BaseActivity {
    private QuestionNewAdapter questionNewAdapter;
    private List<QuestionListVO.Question> questionList;
    private RecyclerView topicsRecyclerView;
    private TextView topicTitleText;
    private Button followBtn;
    private Button cancelFollowBtn;
    private LinearLayout relatedTopicsLayout;
    private View headView;
    /**
     * Next page to request; it only grows after a successful page, so a failed load retries the
     * same page on the next bottom reach.
     */
    private int pageNum = 1;
    private ProgressDialog dialog;
    /**
     * True until the first successful page; it drives the loading placeholder and the one-time
     * header fill.
     */
    private boolean isFrist = true;
    /**
     * Taken from the intent as a string without parsing; it is null if the extra is absent.
     */
    private String vehicleId;
    private int wendaId;
    private LinearLayout loadingLinearLayout;
    private DropDownListView topicDetailList;
    private TextView vehicleNameText;
    private SimpleDraweeView vehicleLogoImg;
    private ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    /**
     * Each loadData overwrites this, so onDestroy cancels only the most recent request.
     */
    Call<VehicleDetailVO> call;//车型详情接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        initBackBtn();
        try {
            initUI();//初始化界面
            loadData();//加载数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request so its callbacks stop updating views after the screen is
        // gone. Retrofit reports a cancelled enqueued call through onFailure, which returns early
        // on isCanceled.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void initUI() {
        if (wendaId == 0) {
            // On a fresh instance wendaId is still 0, so it is read from preferences, with 0 when
            // the key is unset.
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        vehicleId = getIntent().getStringExtra("vehicleId");

        loadingLinearLayout = (LinearLayout) findViewById(R.id.loadingLinearLayout);
        topicDetailList = (DropDownListView) findViewById(R.id.topicDetailList);
        headView = getLayoutInflater().inflate(R.layout.layout_vehicle_detail_head, null);
        topicTitleText = (TextView) headView.findViewById(R.id.topicTitleText);
        vehicleNameText = (TextView) headView.findViewById(R.id.vehicleNameText);
        followBtn = (Button) headView.findViewById(R.id.followBtn);
        vehicleLogoImg = (SimpleDraweeView) headView.findViewById(R.id.vehicleLogoImg);
        cancelFollowBtn = (Button) headView.findViewById(R.id.cancelFollowBtn);
        followBtn.setOnClickListener(new TopicFocusOnClickListener());
        cancelFollowBtn.setOnClickListener(new TopicFocusOnClickListener());
        relatedTopicsLayout = (LinearLayout) headView.findViewById(R.id.relatedTopicsLayout);
        topicsRecyclerView = (RecyclerView) headView.findViewById(R.id.topicsRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicsRecyclerView.setLayoutManager(linearLayoutManager);
        // The header takes list position 0, so question rows are shifted by one, which the item
        // click handler undoes.
        topicDetailList.addHeaderView(headView);
        questionList = new ArrayList<>();
        questionNewAdapter = new QuestionNewAdapter(this, questionList);
        topicDetailList.setAdapter(questionNewAdapter);
        topicDetailList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        topicDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the head view
                if (position < 1 || position > questionList.size()) {
                    return;
                }

                Intent intent = new Intent(VehicleDetailActivity.this, QuestionDetailActivity.class);
                intent.putExtra("questionId", questionList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 加载车型详情数据.
     */
    private void loadData() {
        call = apiService.getVehicleDetail(vehicleId, wendaId, pageNum);

        // Only the first load hides the list behind the loading layout; later pages load with the
        // list visible.
        if (isFrist) {
            loadingLinearLayout.setVisibility(View.VISIBLE);
            topicDetailList.setVisibility(View.GONE);
        }

        call.enqueue(new Callback<VehicleDetailVO>() {
            @Override
            public void onResponse(Call<VehicleDetailVO> call, Response<VehicleDetailVO> response) {

                if (response.isSuccessful()) {
                    VehicleDetailVO result = response.body();
                    // The list is only GONE after the first request, so this swap to the list
                    // happens once.
                    if (topicDetailList.getVisibility() == View.GONE) {
                        loadingLinearLayout.setVisibility(View.GONE);
                        topicDetailList.setVisibility(View.VISIBLE);
                    }
                    updateData(result.getData());

                } else {
                    // The list is revealed and the bottom state reset before the error body is
                    // read, so this happens even when parsing the message fails.
                    if (topicDetailList.getVisibility() == View.GONE) {
                        loadingLinearLayout.setVisibility(View.GONE);
                        topicDetailList.setVisibility(View.VISIBLE);
                    }
                    topicDetailList.onBottomComplete();
                    try {
                        String errorString = response.errorBody().string();
                        // The error body is expected to be JSON with a "msg" field; bad JSON only
                        // prints a stack trace and shows no toast.
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(VehicleDetailActivity.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<VehicleDetailVO> call, Throwable t) {
                // A cancelled call, as from onDestroy, shows nothing and leaves the views alone.
                if (call.isCanceled()) {
                    return;
                }
                Toast.makeText(VehicleDetailActivity.this.getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                if (topicDetailList.getVisibility() == View.GONE) {
                    loadingLinearLayout.setVisibility(View.GONE);
                    topicDetailList.setVisibility(View.VISIBLE);
                }
                topicDetailList.onBottomComplete();
                call.cancel();
            }
        });
    }


    /**
     * 更新界面数据.
     *
     * @param data 相关数据.
     */
    private void updateData(VehicleDetailVO.TopicDetail data) {

        // The header is filled from the first page's data only.
        if (isFrist) {
            VehicleDetailVO.Vehicle vehicle = data.getVehicle();
            topicTitleText.setText(vehicle.getVehicleName());
            if (data.getRelatedVehicles() != null && data.getRelatedVehicles().size() != 0) {
                relatedTopicsLayout.setVisibility(View.VISIBLE);
                QuestionVehicleAdapter questionVehicleAdapter = new QuestionVehicleAdapter(VehicleDetailActivity.this, data.getRelatedVehicles());
                topicsRecyclerView.setAdapter(questionVehicleAdapter);
            } else {
                relatedTopicsLayout.setVisibility(View.GONE);
            }
            // The search name is read as HTML, so tags in it become styled text instead of showing
            // as written.
            vehicleNameText.setText(Html.fromHtml(data.getVehicle().getVehicleSearchName()));


            // A focus value of 0 shows follow and 1 shows cancel; any other value leaves the
            // layout defaults.
            if (vehicle.getVehicleFocus() == 0) {
                cancelFollowBtn.setVisibility(View.GONE);
                followBtn.setVisibility(View.VISIBLE);
            } else if (vehicle.getVehicleFocus() == 1) {
                cancelFollowBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
            }

            // An empty or null logo hides the image view instead of loading it.
            if (vehicle.getLogo() != null && !TextUtils.isEmpty(vehicle.getLogo())) {
                vehicleLogoImg.setImageURI(Uri.parse(vehicle.getLogo()));
            } else {
                vehicleLogoImg.setVisibility(View.GONE);
            }

        }


        if (isFrist) {
            isFrist = false;
        }
        // Page 1 replaces the list contents; later pages append to it.
        if (pageNum == 1) {
            questionList.clear();
        }
        questionList.addAll(data.getQuestions());
        questionNewAdapter.notifyDataSetChanged();
        topicDetailList.setHasMore(data.isHasNext());
        topicDetailList.onBottomComplete();
        // Example: after page 1 loads, pageNum becomes 2, so the next bottom reach requests page
        // 2.
        pageNum++;
    }


    /**
     * One listener serves both buttons and picks the type string by the clicked view's id.
     */
    class TopicFocusOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.followBtn) {
                operateFocus("focus");//关注
            } else if (v.getId() == R.id.cancelFollowBtn) {
                operateFocus("unfocus");//取消关注
            }
        }
    }

    /**
     * 操作车型是否关注.
     */
    private void operateFocus(final String type) {

        Call<BaseVO> focuCall;
        focuCall = apiService.focuVehicle(vehicleId, wendaId);

        dialog.show();
        focuCall.enqueue(new Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {

                if (response.isSuccessful()) {
                    if ("focus".equals(type)) {
                        cancelFollowBtn.setVisibility(View.VISIBLE);
                        followBtn.setVisibility(View.GONE);
                    } else if ("unfocus".equals(type)) {
                        cancelFollowBtn.setVisibility(View.GONE);
                        followBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(VehicleDetailActivity.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed only if it is still showing, in both the response and
                // failure paths.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(VehicleDetailActivity.this.getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }
        });
    }

}
