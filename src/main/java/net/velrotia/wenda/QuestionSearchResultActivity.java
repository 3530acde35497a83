/*
 * Shows paged search results for the keyword received in the "key" extra. `initUI` reads `wendaId`
 * from preferences, wires the list and requests page 1. Each bottom-reached event from the list
 * requests the current `pageNo`. A successful response goes to `updataData`, which appends the
 * questions, sets whether more pages exist, ends the list's loading state and advances `pageNo`.
 * The latest request is kept in `call` and cancelled in `onDestroy`.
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
import retrofit2.Response;

public class QuestionSearchResultActivity extends BaseActivity {

    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    /**
     * Kept so `onDestroy` can cancel a request still in flight; its cancelled failure is then
     * ignored in `onFailure`.
     */
    Call<QuestionListVO> call;
    private String keywords;
    private DropDownListView searchQuestionsList;
    private QuestionNewAdapter questionNewAdapter;
    private List<QuestionListVO.Question> questionList;

    private int wendaId;
    private LinearLayout nodataLayout;
    /**
     * Next page to fetch. It advances only in `updataData`, so after a failed page the next bottom
     * event asks for the same number again.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search_result);

        initBackBtn();
        initUI();
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void initUI() {
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        Intent intent = getIntent();
        // The keyword stays fixed for the life of the screen; every page request reuses it.
        keywords = intent.getStringExtra("key");
        questionList = new ArrayList<>();
        searchQuestionsList = (DropDownListView) findViewById(R.id.searchQuestionsList);
        questionNewAdapter = new QuestionNewAdapter(this, questionList);
        searchQuestionsList.setAdapter(questionNewAdapter);
        searchQuestionsList.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes the field value, so the page requested is always the one after the last
                // successfully loaded page.
                getData(pageNo);
            }
        });
        searchQuestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(QuestionSearchResultActivity.this, QuestionDetailActivity.class);
                intent.putExtra("questionId", questionList.get(i).getId());
                startActivity(intent);
            }
        });
        nodataLayout = (LinearLayout) findViewById(R.id.nodataLayout);
        getData(pageNo);
    }


    /**
     * The parameter shadows the field; callers pass the field's current value.
     */
    private void getData(int pageNo) {
        // Each new page request replaces `call`, so `onDestroy` cancels only the most recent one.
        call = apiService.getSearchList(wendaId, keywords, pageNo);
        call.enqueue(new retrofit2.Callback<QuestionListVO>() {
            @Override
            public void onResponse(Call<QuestionListVO> call, Response<QuestionListVO> response) {
                if (response.isSuccessful()) {
                    QuestionListVO result = response.body();
                    updataData(result.getData());
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(QuestionSearchResultActivity.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On the error path the list's bottom state is ended here, while the success
                    // path ends it in `updataData`.
                    searchQuestionsList.onBottomComplete();
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionListVO> call, Throwable t) {
                // A request cancelled by `onDestroy` returns silently, so nothing is shown for a
                // closed screen.
                if (call.isCanceled()) {
                    return;
                }
                Toast.makeText(QuestionSearchResultActivity.this.getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                searchQuestionsList.onBottomComplete();
                call.cancel();
            }
        });
    }


    private void updataData(QuestionListVO.QuestionListData data) {

        // Only page 1 resets the list. If page 1 comes back null or empty, the no-data layout
        // replaces the list. An empty later page just adds nothing.
        if (pageNo == 1) {
            questionList.clear();
            if (data.getQuestions() == null || data.getQuestions().size() == 0) {
                nodataLayout.setVisibility(View.VISIBLE);
                searchQuestionsList.setVisibility(View.GONE);
            }
        }
        if (data.getQuestions() != null) {
            questionList.addAll(data.getQuestions());
        }
        questionNewAdapter.notifyDataSetChanged();
        // The server's `hasNext` flag decides whether the list keeps reporting bottom-reached
        // events for more pages.
        searchQuestionsList.setHasMore(data.isHasNext());
        searchQuestionsList.onBottomComplete();
        // After page 1 loads, `pageNo` becomes 2, which the next bottom event requests.
        pageNo++;
    }
}
