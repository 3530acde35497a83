/*
 * Shows a paged list of questions for the user id passed in the intent, fetched from getOtherCare.
 * Loading works the same way as the user's own question list: the first page loads on create, and
 * later pages load as the list reaches its bottom. The latest request is kept in call for
 * cancelling in onDestroy, and pageNo advances only after a successful page. Tapping a row opens
 * QuestionDetailActivity with that question's id.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineQuestionsFollowActivity  extends BaseActivity {

    /**用户ID*/
    private int userId;
    /**
     * Read from preferences in initUI while still 0; passed first in every request.
     */
    private int wendaId;

    private DropDownListView mineQuestionFollowList;
    private QuestionNewAdapter questionNewAdapter;
    private List<QuestionListVO.Question> questionList;
    /**
     * Next page to fetch, starting at 1; a failed load leaves it unchanged, so the same page is
     * requested again.
     */
    private int pageNo = 1;
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    /**
     * Only the most recent request is kept, and onDestroy cancels it.
     */
    Call<QuestionListVO> call;
    private LinearLayout nodataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_questions_follow);
        initBackBtn();
        initUI();
    }

    @Override
    protected void onDestroy() {
        if(call != null){
            call.cancel();
        }
        super.onDestroy();
    }

    private void initUI() {
        if(wendaId == 0){
            wendaId = PrefsUtil.getPrefInt(this,"wendaId",0);
        }
        // Without the extra the request is made for user id 0.
        userId = getIntent().getIntExtra("userId",0);
        questionList = new ArrayList<>();
        mineQuestionFollowList = (DropDownListView)findViewById(R.id.mineQuestionFollowList);
        questionNewAdapter = new QuestionNewAdapter(this , questionList);
        mineQuestionFollowList.setAdapter(questionNewAdapter);
        mineQuestionFollowList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(pageNo);
            }
        });
        mineQuestionFollowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MineQuestionsFollowActivity.this,QuestionDetailActivity.class);
                intent.putExtra("questionId",questionList.get(position).getId());
                startActivity(intent);
            }
        });
        nodataLayout = (LinearLayout) findViewById(R.id.nodataLayout);
        getData(pageNo);
    }

    /**
     * The parameter shadows the field; callers always pass the field's value.
     */
    private void getData(int pageNo) {
        call = apiService.getOtherCare(wendaId ,userId,pageNo);
        call.enqueue(new Callback<QuestionListVO>() {
            @Override
            public void onResponse(Call<QuestionListVO> call, Response<QuestionListVO> response) {
                if(response.isSuccessful()){
                    QuestionListVO result = response.body();
                    updataData(result.getData());
                }else{
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bottom loading state is completed on HTTP errors too, so the list is not
                    // left waiting.
                    mineQuestionFollowList.onBottomComplete();
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionListVO> call, Throwable t) {
                // A cancel from onDestroy arrives here and is ignored, so no toast appears after
                // the screen closes.
                if(call.isCanceled()){
                    return;
                }
                Toast.makeText(getBaseContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
                mineQuestionFollowList.onBottomComplete();
                call.cancel();
            }
        });
    }

    private void updataData(QuestionListVO.QuestionListData data) {
        // The first page clears the list; an empty first page swaps the list for the no-data
        // layout.
        if (pageNo == 1){
            questionList.clear();
            if(data.getQuestions() == null || data.getQuestions().size() == 0){
                nodataLayout.setVisibility(View.VISIBLE);
                mineQuestionFollowList.setVisibility(View.GONE);
            }
        }
        if(data.getQuestions() != null){
            questionList.addAll(data.getQuestions());
        }
        questionNewAdapter.notifyDataSetChanged();
        // The server's hasNext flag goes to the list; pageNo then moves on by one for the next
        // bottom event.
        mineQuestionFollowList.setHasMore(data.isHasNext());
        mineQuestionFollowList.onBottomComplete();
        pageNo++;
    }
}
