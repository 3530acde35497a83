/*
 * Shows one topic as a header (title, description, related topics, follow state) above a paged
 * list of its questions, fetched with ApiService.getTopicDetails by topic id, wenda id and page
 * number. onCreate must run initUI before loadData, because loadData reads topticId, wendaId and
 * views that initUI sets. Each successful response goes to updateData, which fills the header only
 * on the first load, appends that page's questions and advances pageNum. Reaching the bottom of
 * the list calls loadData again for the next page. The follow and unfollow buttons share one
 * listener that sends the matching request through operateFocus and swaps the buttons on success.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.QuestionNewAdapter;
import net.velrotia.wenda.adapter.QuestionTopicAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.vo.TopicDetailVO;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicDetailActivity extends BaseActivity {
    private QuestionNewAdapter questionNewAdapter;
    private List<QuestionListVO.Question> questionList;
    private RecyclerView topicsRecyclerView;
    private TextView topicTitleText;
    private TextView topicContextText;
    private Button followBtn;
    private Button cancelFollowBtn;
    private LinearLayout relatedTopicsLayout;
    private View headView;
    /**
     * Next page to request. It starts at 1 and only grows after a successful page in updateData,
     * so a failed load asks for the same page on the next bottom reach.
     */
    private int pageNum=1;
    private ProgressDialog dialog;
    /**
     * True until the first successful page arrives; it drives the loading placeholder in loadData
     * and the one-time header fill in updateData.
     */
    private boolean isFrist=true;
    private long topticId;
    private int wendaId;
    private LinearLayout loadingLinearLayout;
    private DropDownListView topicDetailList;
    ApiService apiService= XCRRestProvider.getInstance().create(ApiService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        initBackBtn();
        // Any exception from setup or the first request, such as a missing or non-numeric
        // "topticId" extra, is only printed, and the screen stays partly built.
        try {
            initUI();
            loadData();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initUI(){
        // On a fresh instance wendaId is still 0, so it is read from preferences, with 0 when the
        // key is unset.
        if(wendaId==0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId",0);
        }

        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Long.parseLong throws if the extra is absent or not numeric; onCreate catches it.
        topticId=Long.parseLong(getIntent().getStringExtra("topticId"));
        loadingLinearLayout= (LinearLayout) findViewById(R.id.loadingLinearLayout);
        topicDetailList= (DropDownListView) findViewById(R.id.topicDetailList);
        headView=getLayoutInflater().inflate(R.layout.layout_topic_detail_head,null);
        topicTitleText = (TextView) headView.findViewById(R.id.topicTitleText);
        topicContextText = (TextView) headView.findViewById(R.id.topicContextText);
        followBtn = (Button) headView.findViewById(R.id.followBtn);
        cancelFollowBtn = (Button) headView.findViewById(R.id.cancelFollowBtn);
        followBtn.setOnClickListener(new TopicFocusOnClickListener());
        cancelFollowBtn.setOnClickListener(new TopicFocusOnClickListener());
        relatedTopicsLayout = (LinearLayout) headView.findViewById(R.id.relatedTopicsLayout);
        topicsRecyclerView = (RecyclerView) headView.findViewById(R.id.topicsRecyclerView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicsRecyclerView.setLayoutManager(linearLayoutManager);
        // The header takes list position 0, so every question row is shifted by one, which the
        // item click handler undoes.
        topicDetailList.addHeaderView(headView);
        questionList=new ArrayList<>();
        questionNewAdapter=new QuestionNewAdapter(this,questionList);
        topicDetailList.setAdapter(questionNewAdapter);
        // Reaching the list bottom fetches the next page using the current pageNum.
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
                if(position<1 || position>questionList.size()){
                    return;
                }

                Intent intent=new Intent(TopicDetailActivity.this, QuestionDetailActivity.class);
                intent.putExtra("questionId",questionList.get(position-1).getId());
                startActivity(intent);
            }
        });
    }

    private void loadData(){
        Call<TopicDetailVO> detiailsCall=apiService.getTopicDetails(topticId,wendaId,pageNum);

        // Only the first load hides the list behind the loading layout; later pages keep the list
        // visible while they load.
        if(isFrist){
            loadingLinearLayout.setVisibility(View.VISIBLE);
            topicDetailList.setVisibility(View.GONE);
        }

        detiailsCall.enqueue(new Callback<TopicDetailVO>() {
            @Override
            public void onResponse(Call<TopicDetailVO> call, Response<TopicDetailVO> response) {

                if(response.isSuccessful()){
                    TopicDetailVO result=response.body();
                    // The list is still GONE only after the first request, so this swap back to
                    // the list happens once.
                    if(topicDetailList.getVisibility()==View.GONE){
                        loadingLinearLayout.setVisibility(View.GONE);
                        topicDetailList.setVisibility(View.VISIBLE);
                    }
                    updateData(result.getData());

                }else{
                    // The list is revealed and the bottom state reset before the error body is
                    // read, so this happens even when parsing the message fails.
                    finishFailedLoad();
                    try {
                        String errorString=response.errorBody().string();
                        // The error body is expected to be JSON with a "msg" field; a missing
                        // field or bad JSON only prints a stack trace and shows no toast.
                        String msg=new JSONObject(errorString).getString("msg");
                        Toast.makeText(TopicDetailActivity.this.getBaseContext(), msg,Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<TopicDetailVO> call, Throwable t) {
                finishFailedLoad();
                Toast.makeText(TopicDetailActivity.this.getBaseContext(), t.getMessage(),Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }




    /**
     * Shared by the error and failure paths. It reveals the list if it is still hidden and calls
     * onBottomComplete, so a later bottom reach can call loadData again with the unchanged
     * pageNum.
     */
    private void finishFailedLoad(){
        if(topicDetailList.getVisibility()==View.GONE){
            loadingLinearLayout.setVisibility(View.GONE);
            topicDetailList.setVisibility(View.VISIBLE);
        }
        topicDetailList.onBottomComplete();
    }

    private void updateData(TopicDetailVO.TopicDetail data){

        // The header is built from the first page's data only.
        if(isFrist){
            TopicDetailVO.TopicVO topicVO=data.getTopic();
            topicTitleText.setText(topicVO.getTopicTitle());
            topicContextText.setText(topicVO.getTopicDescription());
            if(data.getRelatedTopics()!=null && data.getRelatedTopics().size()!=0){
                relatedTopicsLayout.setVisibility(View.VISIBLE);
                QuestionTopicAdapter questionTopicAdapter=new QuestionTopicAdapter(TopicDetailActivity.this,data.getRelatedTopics());
                topicsRecyclerView.setAdapter(questionTopicAdapter);
            }else{
                relatedTopicsLayout.setVisibility(View.GONE);
            }

            // A focus value of 0 shows follow and 1 shows cancel; any other value leaves the
            // buttons as the layout set them.
            if(topicVO.getTopicFocus()==0) {
                cancelFollowBtn.setVisibility(View.GONE);
                followBtn.setVisibility(View.VISIBLE);
            }else if(topicVO.getTopicFocus()==1){
                cancelFollowBtn.setVisibility(View.VISIBLE);
                followBtn.setVisibility(View.GONE);
            }
        }


        if(isFrist){isFrist=false;}
        // Page 1 replaces the list contents; every later page appends to it.
        if(pageNum==1){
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
     * One listener serves both buttons and picks the request by the clicked view's id.
     */
    class TopicFocusOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.followBtn){
                Call<BaseVO> focusCall;
                focusCall=apiService.focusTopic(topticId,wendaId);
                operateFocus(focusCall,"focus");
            }else if(v.getId()==R.id.cancelFollowBtn){
                Call<BaseVO> focusCall;
                focusCall=apiService.unfocusTopic(topticId,wendaId);
                operateFocus(focusCall,"unfocus");
            }
        }
    }

    /**
     * Shows the progress dialog, sends the given call, and on success shows the button for the
     * opposite action, chosen by type ("focus" or "unfocus"). Both callbacks dismiss the dialog;
     * errors show the server's "msg" or the failure message.
     */
    private void operateFocus(final Call<BaseVO> call, final String type){
        dialog.show();
        call.enqueue(new Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {

                if(response.isSuccessful()){
                    if("focus".equals(type)) {
                        cancelFollowBtn.setVisibility(View.VISIBLE);
                        followBtn.setVisibility(View.GONE);
                    }else if("unfocus".equals(type)){
                        cancelFollowBtn.setVisibility(View.GONE);
                        followBtn.setVisibility(View.VISIBLE);
                    }
                }else{
                    try {
                        String errorString=response.errorBody().string();
                        String msg=new JSONObject(errorString).getString("msg");
                        Toast.makeText(TopicDetailActivity.this.getBaseContext(), msg,Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                call.cancel();
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(TopicDetailActivity.this.getBaseContext(), t.getMessage(),Toast.LENGTH_SHORT).show();
                call.cancel();
                dialog.dismiss();
            }
        });
    }

}
