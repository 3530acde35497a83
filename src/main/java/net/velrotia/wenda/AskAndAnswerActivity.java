/*
 * Shows a paged list of questions for the product whose id arrives as the string extra goodsID,
 * loaded through ApiService.getQuestionAndAnswerList. onCreate reads the extras, wires the views
 * and loads page 1. Pull-to-refresh resets pageNo to 1, and the list's bottom listener requests
 * the current pageNo; both go through getData, whose success branch hands the data to updataData.
 * updataData clears the list on page 1, appends otherwise and then advances pageNo, so the field
 * holds the next page to fetch. A receiver registered in onStart finishes the activity when the
 * create-from-product broadcast arrives.
 */
package net.velrotia.wenda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.AskAndAnswerAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 问答模块
 */

//热问热答
public class AskAndAnswerActivity extends BaseActivity {

    private ImageButton backBtn;

    private DropDownListView questionHotList;

    private FloatingActionButton questionFloating;

    private SwipeRefreshLayout swipeRefreshLayout;

    private List<QuestionListVO.Question> questionList;

    private LinearLayout loadingLayout;

    private AskAndAnswerAdapter askAndAnswerAdapter;

    Call<QuestionListVO> call;
//page  int	页码，默认值：1

    private int pageNo = 1;
    /**
     * Stays true until updataData handles the first successful page; while it is true, getData
     * hides the list and shows loadingLayout instead.
     */
    private boolean isFirst = true;
    /**
     * Parsed from the goodsID string extra, sent with the list request, and passed on as an int
     * extra to QuestionCreateActivity.
     */
    private int productId;
    private String productName;

    /**
     * 0 means not yet read; getData fills it from the wendaId preference, so a stored 0 is looked
     * up again on every request.
     */
    private int wendaId;
    private QuestionCreateOnFinishReciever questionCreateOnFinishReciever;
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ask_and_answer);

        // Runs before initUI and getData because the create button and the request both read
        // productId.
        getParams_2();

        //初始化界面
        initUI();

        //拉数据
        if (isFirst) {
            getData(pageNo);
        }

    }

    public void getParams_2(){
        // A missing or non-numeric goodsID makes parseInt throw NumberFormatException here.
        productId = Integer.parseInt(getIntent().getStringExtra("goodsID"));
        productName = getIntent().getStringExtra("productName");
    }

    private void initUI() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is given this same list instance, so updataData changes it in place and then
        // notifies the adapter.
        questionList = new ArrayList<QuestionListVO.Question>();

        questionHotList = (DropDownListView) findViewById(R.id.questionHotList);

        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        questionHotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AskAndAnswerActivity.this, QuestionDetailActivity.class);
                intent.putExtra("questionId", questionList.get(position).getId());
                startActivity(intent);
            }
        });
        questionHotList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNo was advanced by the last successful load, so this asks for the following
                // page; after a failure the same page is requested again.
                getData(pageNo);
            }
        });

        askAndAnswerAdapter = new AskAndAnswerAdapter(this, questionList);

        questionHotList.setAdapter(askAndAnswerAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setColorSchemeResources(R.color.new_orange);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With pageNo back at 1, updataData clears the old questions before adding the
                // fresh first page.
                pageNo = 1;
                getData(pageNo);
            }
        });

        questionFloating = (FloatingActionButton) findViewById(R.id.questionFloating);

        questionFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AskAndAnswerActivity.this, QuestionCreateActivity.class);
                intent.putExtra("goodsID",productId);
                intent.putExtra("productName",productName);
                startActivity(intent);
            }
        });
    }

    private void getData(int pageNo) {
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);//当前登录用户的id
        }
        call = apiService.getQuestionAndAnswerList(productId,wendaId,pageNo);
        // Only the first load swaps the list for the loading layout; refresh and paging keep the
        // list on screen.
        if (isFirst) {
            questionHotList.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        call.enqueue(new Callback<QuestionListVO>() {
            @Override
            public void onResponse(Call<QuestionListVO> call, Response<QuestionListVO> response) {
                if (response.isSuccessful()) {
                    QuestionListVO result = response.body();
                    updataData(result.getData());
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        // The error body is read as JSON with a msg field; any read or parse
                        // failure is printed and no toast appears.
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    questionHotList.onBottomComplete();
                }
                // Both callbacks end the same way, restoring the list if the loading layout is up
                // and stopping the refresh spinner, so the screen is restored whichever way the
                // request ends.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    questionHotList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionListVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                questionHotList.onBottomComplete();
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    questionHotList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                call.cancel();
            }
        });
    }

    private void updataData(QuestionListVO.QuestionListData data) {
        // Checks the field, not getData's parameter. For example, after pages 1 and 2 have loaded,
        // pageNo is 3; a refresh sets it to 1, this branch clears the list, and the increment
        // below leaves pageNo at 2.
        if (this.pageNo == 1) {
            questionList.clear();
        }
        this.questionList.addAll(data.getQuestions());
        askAndAnswerAdapter.notifyDataSetChanged();
        questionHotList.setHasMore(data.isHasNext());
        questionHotList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // Incremented only here, on success, so a failed request leaves pageNo unchanged.
        this.pageNo++;
    }

    @Override
    public void onStart() {
        // The null check keeps a repeated onStart from registering a second receiver; onDestroy
        // unregisters the single instance.
        if (questionCreateOnFinishReciever == null) {
            questionCreateOnFinishReciever = new QuestionCreateOnFinishReciever();
            IntentFilter filterCreate = new IntentFilter();
            // QuestionCreateOnFinishReciever reacts to this one action by finishing the activity.
            filterCreate.addAction("net.velrotia.activity.wenda.create.from.product");
            registerReceiver(questionCreateOnFinishReciever, filterCreate);
        }

        super.onStart();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(questionCreateOnFinishReciever);
        super.onDestroy();
    }

    // 收到从商品页创建问题的广播后关闭本页
    public class QuestionCreateOnFinishReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
