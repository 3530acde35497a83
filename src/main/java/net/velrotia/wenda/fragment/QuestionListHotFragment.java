/*
 * Shows a paged list of hot questions with pull-to-refresh and load-more at the bottom. initUI
 * builds the list and asks for page 1; getData fetches a page, and updataData adds it to
 * questionList and advances pageNo. Pull-to-refresh resets pageNo to 1, so the next result
 * replaces the list. setUserVisibleHint retries the first load when the tab becomes visible with
 * no request pending.
 */
package net.velrotia.wenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.QuestionDetailActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.adapter.QuestionHotAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListHotFragment extends Fragment {
    private static final String TAG = QuestionListHotFragment.class.getSimpleName();
    private View questionListHotView;
    private DropDownListView questionHotList;
    private LinearLayout loadingLayout;
    private QuestionHotAdapter questionHotAdapter;
    private List<QuestionListVO.Question> questionList;

    private ApiService apiService;
    /**
     * Latest request. setUserVisibleHint treats null or canceled as nothing pending, which relies
     * on the callbacks cancelling it once they finish.
     */
    Call<QuestionListVO> call;
    private int wendaId;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Next page to request. It starts at 1, refresh resets it, and it grows by one after each page
     * that loads.
     */
    private int pageNo = 1;
    /**
     * True until a page first loads. While it is true, getData shows the full-screen loading view
     * and setUserVisibleHint may start a load.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = XCRRestProvider.getInstance().create(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        questionListHotView = inflater.inflate(R.layout.fragment_question_list_hot, container, false);
        initUI();
        return questionListHotView;
    }

    private void initUI() {
        questionList = new ArrayList<>();
        pageNo = 1;
        questionHotList = (DropDownListView) questionListHotView.findViewById(R.id.questionHotList);
        loadingLayout = (LinearLayout) questionListHotView.findViewById(R.id.loadingLayout);

        questionHotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                // The row position is used directly as an index into questionList.
                intent.putExtra("questionId", questionList.get(position).getId());
                startActivity(intent);
            }
        });
        questionHotList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the bottom the current pageNo is requested, which already points one past the
                // last page loaded.
                getData(pageNo);
            }
        });
        questionHotAdapter = new QuestionHotAdapter(getActivity(), questionList);
        questionHotList.setAdapter(questionHotAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) questionListHotView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.new_orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageNo = 1;
                getData(pageNo);
            }
        });
        getData(pageNo);
    }

    private void getData(final int pageNo) {
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        }
        call = apiService.getHotAnswer(wendaId, pageNo);
        // Only the first load hides the list behind the loading view. Later pages and refreshes
        // keep the list on screen.
        if (isFirst) {
            questionHotList.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        call.enqueue(new Callback<QuestionListVO>() {
            @Override
            public void onResponse(Call<QuestionListVO> call, Response<QuestionListVO> response) {
                // A reply whose page no longer matches pageNo is dropped. For example, after pages
                // 1 and 2 load, pageNo is 3; a refresh then sets it to 1, so a late reply for page
                // 3 is ignored.
                if (pageNo != QuestionListHotFragment.this.pageNo) {
                    return;
                }
                if (response.isSuccessful()) {
                    QuestionListVO result = response.body();
                    updataData(result.getData());
                } else {
                    JSONObject json;
                    try {
                        String errorString = response.errorBody().string();
                        json = new JSONObject(errorString);
                        String msg = json.getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Ends the list's load-more state so another bottom request can start.
                    questionHotList.onBottomComplete();
                }
                // True only during the first load, so the swap back to the list happens once.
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
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads only when the tab is visible, no page has loaded yet, the view exists and no
        // request is pending. A failed first load leaves isFirst true and the call canceled, so
        // showing the tab again retries it.
        if (isVisibleToUser && isFirst && questionListHotView != null
                && (call == null || call.isCanceled())) {
            getData(pageNo);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void updataData(QuestionListVO.QuestionListData data) {
        // Page 1 replaces the list, which covers both the first load and a refresh. Later pages
        // are appended.
        if (pageNo == 1) {
            questionList.clear();
        }
        questionList.addAll(data.getQuestions());
        questionHotAdapter.notifyDataSetChanged();
        questionHotList.setHasMore(data.isHasNext());
        questionHotList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // Advanced only here, after a successful page, so a failed page is requested again with
        // the same number.
        pageNo++;
    }

}
