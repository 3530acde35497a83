/*
 * Shows a paged list of high-offer questions, with no header, using the same load pattern as the
 * newest-questions list. initUI sets up tap, bottom-paging and pull-to-refresh handlers and
 * requests page 1. getData enqueues the request, and updataData replaces the items on page 1 or
 * appends them, then advances pageNo. setUserVisibleHint can request the current page again when
 * the tab becomes visible.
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
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListOfferFragment extends Fragment {
    private View questionListOfferView;
    private DropDownListView questionOfferList;
    private LinearLayout loadingLayout;

    private QuestionNewAdapter questionNewAdapter;
    private List<QuestionListVO.Question> questionList;
    private int pageNo = 1;
    private boolean isFirst = true;
    private int wendaId;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ApiService apiService;
    /**
     * Latest list request. setUserVisibleHint reads this field to judge whether a request is still
     * pending.
     */
    Call<QuestionListVO> call;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = XCRRestProvider.getInstance().create(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        questionListOfferView=inflater.inflate(R.layout.fragment_question_list_offer, container,false);
        initUI();
        return questionListOfferView;
    }

    private void initUI() {
        questionList = new ArrayList<>();
        pageNo = 1;
        // Unlike the banner list, this list has no header view.
        questionOfferList = (DropDownListView) questionListOfferView.findViewById(R.id.questionOfferList);
        loadingLayout = (LinearLayout) questionListOfferView.findViewById(R.id.loadingLayout);
        questionOfferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                // With no header, the tapped position indexes questionList directly.
                intent.putExtra("questionId",questionList.get(position).getId());
                startActivity(intent);
            }
        });
        questionOfferList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(pageNo);
            }
        });
        questionNewAdapter = new QuestionNewAdapter(getActivity(), questionList);
        questionOfferList.setAdapter(questionNewAdapter);
        swipeRefreshLayout = (SwipeRefreshLayout) questionListOfferView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.new_orange);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes updataData clear the list before adding fresh results.
                pageNo=1;
                getData(pageNo);
            }
        });
        getData(pageNo);
    }

    private void getData(int page){
        // wendaId is read from preferences only while it is still 0.
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        }
        // Same paging flow as the new-question list, but against the high-offer endpoint.
        call = apiService.getHighOfferQuestion(wendaId, page);
        // The list is hidden behind the loading layout only until the first page succeeds.
        if (isFirst) {
            questionOfferList.setVisibility(View.GONE);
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
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The bottom loader is reset on an error response. The success path resets it
                    // in updataData.
                    questionOfferList.onBottomComplete();
                }
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    questionOfferList.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Cancelling the completed call marks it as canceled. setUserVisibleHint reads
                // that state as no request in flight.
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionListVO> call, Throwable t) {
                // getActivity() may be null once the fragment is detached, so the toast is
                // skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Resetting the bottom loader lets the user retry paging after a network failure.
                questionOfferList.onBottomComplete();
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    questionOfferList.setVisibility(View.VISIBLE);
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
        // A value of 1 means replace. For example, a refresh clears the list, adds page 1, and
        // leaves pageNo at 2.
        if (pageNo == 1) {
            questionList.clear();
        }
        questionList.addAll(data.getQuestions());
        questionNewAdapter.notifyDataSetChanged();
        questionOfferList.setHasMore(data.isHasNext());
        questionOfferList.onBottomComplete();
        if (isFirst) {
            isFirst = false;
        }
        // pageNo advances only on success, so a failed page is requested again with the same
        // number.
        pageNo++;
    }

    /**
     * When this tab becomes visible, its view exists, no page has loaded yet (isFirst is still true)
     * and no request is in flight, fetch the current page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser){
            // For example, if the first fetch fails, isFirst stays true and pageNo stays 1.
            // Showing the tab again then retries page 1 once the failed call has been cancelled.
            if(isFirst && getView() != null && call != null && call.isCanceled()){
                getData(pageNo);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
