/*
 * Shows the comments under one answer as a paged list and lets the user post a new comment, either
 * on the answer itself or as a reply to a listed comment. onCreate builds the views and then loads
 * page one. Each load passes through initData to updataData, which fills the shared answerComments
 * list, updates the adapter and advances pageNo. A single popup editor serves both kinds of post.
 * Its unsent text is kept as a draft, either on the tapped comment or in interimContent. A
 * successful post resets pageNo to 1 and reloads from the start.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.QuestionAnswerListAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionAnswersVO;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionAnswerListActivity extends BaseActivity {
    private LayoutInflater layoutInflater;
    private DropDownListView questionAnswerList;
    private QuestionAnswerListAdapter questionAnswerListAdapter;
    private LinearLayout blankLayout,nullLayout,bottomLayout;
    private String answerId;
    private View viewPop;
    private Button submitBtn;
    private TextView toAnsweEditText;
    private EditText toAnswePopEditText;
    private PopupWindow popupWindow;
    private InputMethodManager imm;
    private int wendaId;
    /**
     * Next page to request, starting at 1. It is only advanced in updataData after a non-empty
     * page arrives, so a failed load or an empty first page requests the same page again.
     */
    private int pageNo = 1;
    private List<QuestionAnswersVO.AnswerComment> answerComments;
    private boolean isFirst = true;
    // list position of the comment being replied to, -1 when replying to the answer itself
    private int userId = -1;
    /**
     * Draft for a comment on the answer itself, kept between popup openings. Reply drafts live on
     * each AnswerComment instead.
     */
    private String interimContent = "";
    private ProgressDialog dialog;
    Call<QuestionAnswersVO> call;
    private ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer_list);
        initBackBtn();
        initUI();
        initData(pageNo);
    }

    private void initUI() {
        // The field starts at 0 here, so the id is read from preferences under "wendaId" and stays
        // 0 when that key is absent.
        if (wendaId==0){
           wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        blankLayout = (LinearLayout) findViewById(R.id.blankLayout);
        toAnsweEditText = (TextView) findViewById(R.id.toAnsweEditText);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        answerId = getIntent().getStringExtra("answerId");
        answerComments = new ArrayList<>();
        questionAnswerList = (DropDownListView) findViewById(R.id.questionAnswerList);
        // Scrolling to the bottom asks for the page held in the field; after page 1 loads, pageNo
        // is 2, so the next call fetches page 2.
        questionAnswerList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(pageNo);
            }
        });
        questionAnswerListAdapter = new QuestionAnswerListAdapter(this, answerComments);
        questionAnswerList.setAdapter(questionAnswerListAdapter);
        questionAnswerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This restores the draft saved on the comment, so a reply half-typed to one
                // comment is not shown when another comment is tapped.
                QuestionAnswersVO.AnswerComment answerComment = questionAnswerListAdapter.getItem(position);
                if (!TextUtils.isEmpty(answerComment.getInterimContent())){
                    toAnswePopEditText.setText(answerComment.getInterimContent());
                }else {
                    toAnswePopEditText.setText("");
                }
                // Holds a list position rather than a user id. The submit and dismiss handlers
                // read the adapter item at this index.
                userId= position;
                toAnswePopEditText.setHint("回复："+answerComment.getUser().getUserName());
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 200);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewPop = layoutInflater.inflate(R.layout.layout_question_answer_list_pop, null);
        toAnswePopEditText = (EditText) viewPop.findViewById(R.id.toAnswePopEditText);
        submitBtn = (Button) viewPop.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(toAnswePopEditText.getText().toString())){
                    String toUserId=null;
                    // A null toUserId makes addAnswer choose the overload without a recipient.
                    if (userId != -1){
                        toUserId = String.valueOf(questionAnswerListAdapter.getItem(userId).getUser().getUserId());
                    }
                    addAnswer(toAnswePopEditText.getText().toString(),toUserId);
                    // The text is cleared before dismiss, so the dismiss listener stores an empty
                    // draft for a comment or answer that was just sent.
                    toAnswePopEditText.setText("");
                    popupWindow.dismiss();
                }
            }
        });
        nullLayout = (LinearLayout) viewPop.findViewById(R.id.nullLayout);
        nullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // The last argument makes the popup focusable so its EditText can take keyboard input. The
        // background drawable and outside-touch setting below let a tap outside close it.
        popupWindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal saves what was typed: to the comment at position userId, or to
                // interimContent when replying to the answer.
                try {
                    if (userId != -1){
                        questionAnswerListAdapter.getItem(userId).setInterimContent(toAnswePopEditText.getText().toString());
                    }else {
                        interimContent = toAnswePopEditText.getText().toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the editor to answer mode and reloads that draft. Without this, a
                // previous reply target would stay selected.
                userId = -1;
                toAnswePopEditText.setHint("");
                toAnswePopEditText.setText(interimContent);
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 200);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * The parameter shadows the field, so the page sent is the caller's value, while updataData
     * reads and advances the field. Each call replaces the call field with the new request.
     */
    private void initData(int pageNo) {
        call = apiService.getAnswerList(answerId, wendaId, pageNo);
        dialog.show();
        call.enqueue(new Callback<QuestionAnswersVO>() {
            @Override
            public void onResponse(Call<QuestionAnswersVO> call, Response<QuestionAnswersVO> response) {
                if (response.isSuccessful()){
                    QuestionAnswersVO result = response.body();
                    updataData(result.getData());
                }else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On an error, pageNo is left unchanged, and onBottomComplete lets the list
                    // trigger loading again for the same page.
                    questionAnswerList.onBottomComplete();
                }
                if (dialog.isShowing()) dialog.dismiss();
                // By now the request has finished; cancel only marks the completed call.
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionAnswersVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                questionAnswerList.onBottomComplete();
                if (dialog.isShowing()) dialog.dismiss();
                call.cancel();
            }
        });
    }

    private void updataData(QuestionAnswersVO.QuestionAnswersData data) {
        // An empty first page shows the blank placeholder and does not advance pageNo. An empty
        // later page is still appended and increments pageNo.
        if (pageNo == 1 && data.getAnswerComments().size() == 0) {
            blankLayout.setVisibility(View.VISIBLE);
            questionAnswerList.setVisibility(View.GONE);
        } else {
            blankLayout.setVisibility(View.GONE);
            questionAnswerList.setVisibility(View.VISIBLE);
            // Page 1 replaces the whole list, which is how a reload after posting drops the old
            // entries instead of duplicating them.
            if (pageNo == 1) {
                answerComments.clear();
            }
            answerComments.addAll(data.getAnswerComments());
            questionAnswerListAdapter.notifyDataSetChanged();
            // The server's hasNext flag decides whether the list keeps offering to load more at
            // the bottom.
            questionAnswerList.setHasMore(data.isHasNext());
            questionAnswerList.onBottomComplete();
            if (isFirst) {
                isFirst = false;
            }
            ++pageNo;
        }
    }

    /**
     * Posts a comment on the current answer, with toUserId choosing between a plain comment and a
     * reply.
     */
    private void addAnswer(String content,String toUserId){
        Call<BaseVO> addCall ;
        // TextUtils.isEmpty treats both null and "" as no recipient.
        if (TextUtils.isEmpty(toUserId)){
            addCall = apiService.addAnswerComment(answerId, wendaId, content);
        }else {
            addCall = apiService.addAnswerComment(answerId, wendaId, content,toUserId);
        }
        dialog.show();
        addCall.enqueue(new Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()){
                    // On success the progress dialog stays open. The reload in initData shows it
                    // again, and that reload's callback closes it, so the user sees one continuous
                    // wait. Example: pageNo 3 becomes 1, and the list is cleared and rebuilt from
                    // page 1.
                    pageNo = 1;
                    initData(pageNo);
                }else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only failure paths close the dialog here, because on success the reload
                    // above takes over.
                    if (dialog.isShowing()) dialog.dismiss();
                    call.cancel();
                }
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) dialog.dismiss();
                call.cancel();
            }
        });

    }

}
