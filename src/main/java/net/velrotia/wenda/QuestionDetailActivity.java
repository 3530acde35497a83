/*
 * Shows one question and its answers. The question is drawn once into a header view at the top of
 * a paging answer list. A side drawer offers back, follow, answer, topic edit, invite and report
 * actions. loadData builds a Retrofit call for the current sort and page, and its callback hands
 * the payload to updateData, which fills the header only while isFrist is set, refreshes the
 * follow state, then replaces or appends answers before advancing pageNo. Votes, follow toggles
 * and reports each send their own call behind one shared ProgressDialog and patch the shown state
 * locally instead of reloading.
 */
package net.velrotia.wenda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionDetailAdapter;
import net.velrotia.wenda.adapter.QuestionDetailMenuAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.bean.QuestionDetailTopicsVO;
import net.velrotia.wenda.bean.QuestionHeadVO;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionContentVO;
import net.velrotia.wenda.vo.QuestionDetailVO;
import net.velrotia.wenda.vo.QuestionFocusVO;
import net.velrotia.wenda.vo.QuestionMenuVO;
import net.velrotia.wenda.widget.DropDownListView;
import net.velrotia.wenda.widget.QueestionHtmlImageGetter;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 问题详情页
 */
public class QuestionDetailActivity extends BaseActivity {
    private LayoutInflater mInflater;
    private LinearLayout loadingLayout;
    private LinearLayout loadingLinearLayout;
    /**
     * List that hosts headView as its header row. Its bottom callback triggers loadData for the
     * next page, and setHasMore and onBottomComplete close each page load.
     */
    private DropDownListView questionDetailList;
    private QuestionDetailAdapter questionDetailAdapter;
    private View headView;
    private View headLineView;
    private QuestionDetailMenuAdapter questionDetailMenuAdapter;
    /**
     * Tag entries for topicFlowLayout, rebuilt in updateData with the vehicle entry first when
     * present and then the topics. Tag click positions index into this same list.
     */
    private List<QuestionHeadVO> questionHeadVOs;
    private Gson gson;
    private TagFlowLayout topicFlowLayout;

    private ImageButton menuBtn;
    private SimpleDraweeView masterImg;
    private TextView titleText;
    private TextView masterNameText;
    private TextView masterLevelText;
    private TextView questionDateText;
    private TextView questionFollowText;
    private TextView questionBrowseText;
    private TextView questionLastAnswerDateText;
    private TextView numAnswerText;
    private LinearLayout contextLayout;
    private LinearLayout userLayout;
    private TextView questionUpSizeText;
    private ImageView questionUpImg;
    private TextView questionDownSizeText;
    private ImageView questionDownImg;
    private ImageView offerImg;
    private TextView offerText;
    /**
     * Index 0 is the vote-sort button and index 1 the date-sort button, matching the values of
     * QUESTION_BY_AGREE and QUESTION_BY_DATE, so descByType can index this array directly.
     */
    private Button[] buttons;  // 按时间排序和投票排序
    /**
     * Current sort, either QUESTION_BY_AGREE or QUESTION_BY_DATE; loadData picks the API method
     * from it.
     */
    private int descByType;
    private ImageView followImg;
    private TextView followText;
    /**
     * Answers handed to questionDetailAdapter. updateData clears or appends here and then notifies
     * the adapter, and answerUpOrDown indexes this list with the id the adapter reports.
     */
    private List<QuestionDetailVO.Answer> answers;
    /**
     * Latest question from the server, replaced on every successful load. The follow and vote
     * handlers read it, and followQuestion flips its isFocused value locally.
     */
    private QuestionDetailVO.Question question;
    /**
     * Permissions from the latest load; the topic-edit menu item does nothing while this is null.
     */
    private QuestionDetailVO.PermissionQuestion permission;

    private DrawerLayout questionDetailDrawer; //侧滑

    private ListView questionMenuList;
    /**
     * Resource string placed in front of the title when the question carries a bounty.
     */
    private String blankStr;
    /**
     * Parallel to menuStrs: entry i of each builds menu row i. The drawer click handler relies on
     * this order: 0 back, 1 follow, 2 answer, 3 topic edit, 4 invite, 5 report.
     */
    private int[] menuImgs = {R.drawable.icon_question_menu_back, R.drawable.icon_question_menu_follow,
            R.drawable.icon_question_menu_edit, R.drawable.icon_question_menu_topic_edit,
            R.drawable.icon_question_invite, R.drawable.icon_question_menu_report};
    private int[] menuStrs = {R.string.question_detail_menu_back, R.string.question_detail_menu_follow,
            R.string.question_detail_edit_str, R.string.question_detail_edit_topic,
            R.string.question_detail_invite, R.string.question_detail_menu_report};

    /**
     * Next page to request. It starts at 1, is advanced only after a page has been applied in
     * updateData, and is reset to 1 when the sort changes or an answer succeeds. Page 1 replaces
     * the answer list; later pages append to it.
     */
    private Integer pageNo = 1;

    /**
     * Bottom bar views; their click listeners are attached only in updateData, once question is
     * loaded.
     */
    private LinearLayout answerLayout;
    private LinearLayout followQuestionBtn;

    /**
     * These sort codes double as indices into buttons, so their values must stay 0 and 1.
     */
    private int QUESTION_BY_AGREE = 0;  //默认问题按赞排序
    private int QUESTION_BY_DATE = 1;
    /**
     * Index of the sort button currently shown as selected, so the sort click handler knows which
     * one to deselect.
     */
    private int currentTabIndex = 0;
    /**
     * Retrofit service built once per activity; every request on this screen goes through it.
     */
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    /**
     * The most recent answer-list request. Callbacks of any earlier call compare themselves
     * against this and drop their result, and onDestroy cancels it.
     */
    Call<QuestionDetailVO> call;
    /**
     * Read from the int extra questionId, with 0 as the default.
     */
    private long questionId;
    private long wendaId;
    /**
     * True until the header has been filled. While it is true, loadData hides the list behind the
     * loading views and updateData rebuilds the header. onActivityResult sets it back to true
     * after a successful answer.
     */
    private boolean isFrist = true;// 判断是否第一次加载
    /**
     * One progress dialog shared by the report, vote and follow requests; each callback dismisses
     * it only if it is still showing.
     */
    private ProgressDialog dialog;
    private View layoutDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        // initUI must run before loadData, because loadData reads the views, descByType and the
        // ids that initUI sets.
        initBackBtn();
        initUI();
        loadData();
    }

    private void initUI() {
        // On a fresh activity the field is still 0 here, so the value comes from the stored
        // preference wendaId, with 0 as the default.
        if (wendaId == 0) wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        questionHeadVOs = new ArrayList<>();
        gson = new Gson();
        mInflater = LayoutInflater.from(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        blankStr = getString(R.string.question_new_list_blank);

        answers = new ArrayList<>();
        questionId = getIntent().getIntExtra("questionId", 0);
        buttons = new Button[2];
        questionDetailList = (DropDownListView) findViewById(R.id.questionDetailList);

        // The header is inflated without a parent and added to the list below. All question
        // widgets are looked up inside it rather than in the activity layout.
        headView = getLayoutInflater().inflate(R.layout.layout_question_detail_head, null);

        masterImg = (SimpleDraweeView) headView.findViewById(R.id.masterImg);
        titleText = (TextView) headView.findViewById(R.id.titleText);
        masterNameText = (TextView) headView.findViewById(R.id.masterNameText);
        masterLevelText = (TextView) headView.findViewById(R.id.masterLevelText);
        questionDateText = (TextView) headView.findViewById(R.id.questionDateText);
        questionFollowText = (TextView) headView.findViewById(R.id.questionFollowText);
        questionBrowseText = (TextView) headView.findViewById(R.id.questionBrowseText);
        questionLastAnswerDateText = (TextView) headView.findViewById(R.id.questionLastAnswerDateText);
        questionUpSizeText = (TextView) headView.findViewById(R.id.questionUpSizeText);
        questionDownSizeText = (TextView) headView.findViewById(R.id.questionDownSizeText);
        userLayout = (LinearLayout) headView.findViewById(R.id.userLayout);
        // Tapping a count does the same as tapping its thumb image: both paths send the vote
        // through questionUpOrDown.
        questionUpSizeText.setOnClickListener(new QuestionDetailLikeTextOnClickListener());
        questionDownSizeText.setOnClickListener(new QuestionDetailLikeTextOnClickListener());
        topicFlowLayout = (TagFlowLayout) headView.findViewById(R.id.topicFlowLayout);

        contextLayout = (LinearLayout) headView.findViewById(R.id.contextLayout);
        headLineView = headView.findViewById(R.id.headLineView);
        numAnswerText = (TextView) headView.findViewById(R.id.numAnswerText);
        questionUpImg = (ImageView) headView.findViewById(R.id.questionUpImg);
        questionDownImg = (ImageView) headView.findViewById(R.id.questionDownImg);
        questionUpImg.setOnClickListener(new QuestionDetailLikeOnClickListener());
        questionDownImg.setOnClickListener(new QuestionDetailLikeOnClickListener());
        offerImg = (ImageView) headView.findViewById(R.id.offerImg);
        offerText = (TextView) headView.findViewById(R.id.offerText);
        buttons[0] = (Button) headView.findViewById(R.id.answerByVoteBtn);
        buttons[0].setOnClickListener(new QuestionDetailRequest());
        buttons[1] = (Button) headView.findViewById(R.id.answerByDateBtn);
        buttons[1].setOnClickListener(new QuestionDetailRequest());
        // Starts sorted by votes, matching the initial currentTabIndex of 0, so button 0 is shown
        // selected.
        descByType = QUESTION_BY_AGREE;
        buttons[0].setSelected(true);
        // The header is added before setAdapter and takes list position 0, which the item click
        // handler below accounts for.
        questionDetailList.addHeaderView(headView);
        questionDetailAdapter = new QuestionDetailAdapter(this, answers, questionLikeOnclick);
        questionDetailList.setAdapter(questionDetailAdapter);
        questionDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.i(position + "--");
                try {
                    Intent intent = new Intent(QuestionDetailActivity.this, QuestionAnswerListActivity.class);
                    // Position 0 is the header, so the adapter index is position minus one.
                    // Tapping the first answer row gives position 1 and item 0. The answer id is
                    // passed as a string.
                    intent.putExtra("answerId", String.valueOf(questionDetailAdapter.getItem(position - 1).getId()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        questionDetailDrawer = (DrawerLayout) findViewById(R.id.questionDetailDrawer);
        questionDetailMenuAdapter = new QuestionDetailMenuAdapter(this, getMenuData());
        questionMenuList = (ListView) findViewById(R.id.questionMenuList);
        questionMenuList.setAdapter(questionDetailMenuAdapter);
        questionMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the row order built by getMenuData from menuImgs and menuStrs.
                if (position == 0) {
                    try {
                        // Looked up by name at run time: the app's main screen, which holds the
                        // Q&A tab.
                        Class<?> managerClass = Class.forName("net.velrotia.activity.MainActivity");
                        Intent intent = new Intent(QuestionDetailActivity.this, managerClass);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (position == 1) {
                    // Nothing happens until a load has set question. An isFocused value of 0 sends
                    // focus and 1 sends unfocus; followQuestion flips the shown state on success.
                    if (question != null) {
                        if (question.getIsFocused() == 0) {
                            Call<QuestionFocusVO> focus = apiService.questionFocus(questionId, wendaId);
                            followQuestion(focus);
                        } else if (question.getIsFocused() == 1) {
                            Call<QuestionFocusVO> unfocusCall = apiService.questionUnfocus(questionId, wendaId);
                            followQuestion(unfocusCall);
                        }
                    }
                } else if (position == 2) {// 回答
                    if (question != null) {
                        Intent intent = new Intent(QuestionDetailActivity.this, QuestionAnswerActivity.class);
                        intent.putExtra("questionTitle", question.getTitle());
                        intent.putExtra("questionId", String.valueOf(question.getId()));
                        // Request code 1; onActivityResult reloads when the answer screen reports
                        // answerIsSuccess.
                        startActivityForResult(intent, 1);
                    }
                } else if (position == 3) {// 编辑话题
                    try {
						// Needs a loaded permissions object. When editing is not allowed, the
						// explanation from getQuestionEditContent is shown instead.
						if (permission!=null){
							if (permission.isQuestionEdit()){
								QuestionDetailTopicsVO questionDetailTopicsVO = new QuestionDetailTopicsVO();
								questionDetailTopicsVO.setTopicsList(question.getTopics());
								questionDetailTopicsVO.setQuestionId(String.valueOf(question.getId()));
								Intent intent = new Intent(QuestionDetailActivity.this, QuestionDetailEditTopicActivity.class);
								intent.putExtra("topics", questionDetailTopicsVO);
								startActivityForResult(intent, 1);
								// Of the menu items, only this path closes the drawer; the other
								// items leave it open.
								questionDetailDrawer.closeDrawers();
							}else{
								Toast.makeText(QuestionDetailActivity.this, permission.getQuestionEditContent(), Toast.LENGTH_SHORT).show();
							}
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (position == 4) {  // 邀请
					if (question != null) {
						Intent intent = new Intent(QuestionDetailActivity.this, QuestionDetailInviteActivity.class);
						// The id is passed with whatever type getId returns, while the answer
						// screen receives it as a string.
						intent.putExtra("questionId", question.getId());
						startActivity(intent);
					}
                } else if (position == 5) {// 回报
                    if (question != null) {
                        // This only opens the input dialog; reportPost sends the request once the
                        // user confirms non-empty text.
                        dialogReport();
                    }
                }
            }
        });

        loadingLinearLayout = (LinearLayout) findViewById(R.id.loadingLinearLayout);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        // Reaching the bottom of the list loads the next page with the current pageNo and sort.
        questionDetailList.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        menuBtn = (ImageButton) findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //　打开侧滑
                questionDetailDrawer.openDrawer(GravityCompat.END);
            }
        });
        answerLayout = (LinearLayout) findViewById(R.id.answerLayout);
        followQuestionBtn = (LinearLayout) findViewById(R.id.followQuestionBtn);
        followText = (TextView) findViewById(R.id.followText);
        followImg = (ImageView) findViewById(R.id.followImg);

    }


    /**
     * 回报的弹出窗口
     */
    private void dialogReport() {
        layoutDialog = LayoutInflater.from(QuestionDetailActivity.this).inflate(R.layout.layout_question_detail_report, null);
        final EditText cancelExcuse = (EditText) layoutDialog.findViewById(R.id.reportText);
        // A plain AlertDialog whose window content is replaced by layoutDialog after it is shown.
        final Dialog dialogNum = new AlertDialog.Builder(this).create();
        final InputMethodManager inputMethodManager = (InputMethodManager) cancelExcuse.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //自定义 Dialog
        Button dialogBtnConfirm = (Button) layoutDialog.findViewById(R.id.dialogBtnConfirm);
        dialogBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text keeps the dialog open and shows a toast. Otherwise the dialog closes,
                // the keyboard is toggled away and the text is sent.
                if (cancelExcuse.getText() == null || cancelExcuse.getText().toString().equals("")) {
                    Toast.makeText(QuestionDetailActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    dialogNum.dismiss();
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    //关闭软键盘
                    reportPost(cancelExcuse.getText().toString());
                }
            }
        });
        Button dialogBtnCancel = (Button) layoutDialog.findViewById(R.id.dialogBtnCancel);
        dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNum.dismiss();
                //关闭软键盘
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        dialogNum.show();
        // The custom layout is set after show, because the AlertDialog installs its own content
        // when first shown and would otherwise replace it. Clearing the focus flags lets the
        // EditText in the custom layout take soft keyboard input.
        dialogNum.getWindow().setContentView(layoutDialog);
        dialogNum.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogNum.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        //自动弹出键盘
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sends the report text with questionId and wendaId. On success the server's msg is shown; on
     * an HTTP error the msg field parsed from the JSON error body is shown.
     */
    private void reportPost(String context) {
        Call<BaseVO> reportCall = apiService.questionReport(questionId, wendaId, context);
        dialog.show();
        reportCall.enqueue(new Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()) {
                    BaseVO result = response.body();
                    Toast.makeText(QuestionDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Non-2xx responses are read as JSON with a msg field. If the body is
                        // missing or is not such JSON, the exception is printed and no toast
                        // appears.
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The progress dialog is dismissed in both the response and failure callbacks.
                call.cancel();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                call.cancel();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /***
     * 侧滑菜单数据
     */
    private List<QuestionMenuVO> getMenuData() {
        // The row count comes from menuImgs, so menuStrs must be at least as long.
        List<QuestionMenuVO> questionMenuVOs = new ArrayList<>();
        for (int i = 0; i < menuImgs.length; i++) {
            QuestionMenuVO questionMenuVO = new QuestionMenuVO();
            questionMenuVO.setImg(menuImgs[i]);
            questionMenuVO.setTitle(menuStrs[i]);
            questionMenuVOs.add(questionMenuVO);
        }
        return questionMenuVOs;
    }

    /**
     * 加载数据
     */

    private void loadData() {
        // Picks the endpoint for the current sort; both endpoints take the same questionId,
        // wendaId and pageNo.
        if (descByType == QUESTION_BY_AGREE) {
            call = apiService.getQuestionDetailByAgree(questionId, wendaId, pageNo);
        } else if (descByType == QUESTION_BY_DATE) {
            call = apiService.getQuestionDetailByDate(questionId, wendaId, pageNo);
        }
        // Only the first load, or a reload after a successful answer, hides the list behind the
        // loading views. Paging and sort changes keep the list visible.
        if (isFrist) {
            loadingLinearLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            questionDetailList.setVisibility(View.GONE);
        }
        call.enqueue(new Callback<QuestionDetailVO>() {
            @Override
            public void onResponse(Call<QuestionDetailVO> call, Response<QuestionDetailVO> response) {
                // A response from a call that has since been replaced, for example by a sort
                // switch while the earlier request was in flight, is dropped. This keeps it from
                // overwriting the newer list or advancing pageNo.
                if (call != QuestionDetailActivity.this.call) {
                    return;
                }
                if (response.isSuccessful()) {
                    QuestionDetailVO result = response.body();
                    // Reveals the list the first time data arrives.
                    if (questionDetailList.getVisibility() == View.GONE) {
                        loadingLinearLayout.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        questionDetailList.setVisibility(View.VISIBLE);
                    }
                    // An exception while filling the views is only printed. If it is thrown before
                    // the end of updateData, pageNo is not advanced and onBottomComplete is not
                    // called there.
                    try {
                        updateData(result.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On an HTTP error the bottom loader is released so the page can be requested
                    // again; pageNo stays the same.
                    questionDetailList.onBottomComplete();
                }
                // Re-enables the sort buttons that QuestionDetailRequest disabled, after success
                // and error alike.
                buttons[0].setEnabled(true);
                buttons[1].setEnabled(true);
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionDetailVO> call, Throwable t) {
                if (call != QuestionDetailActivity.this.call) {
                    return;
                }
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                questionDetailList.onBottomComplete();
                buttons[0].setEnabled(true);
                buttons[1].setEnabled(true);
                call.cancel();
            }
        });
    }

    /**
     * Fills the screen from one page of data. The question header and its listeners are set only
     * while isFrist is true; the follow state, the answer list and the paging state are refreshed
     * on every call.
     */
    private void updateData(final QuestionDetailVO.QuestionDetail data) {
		permission = data.getPermissions();
		question = data.getQuestion();

		if (isFrist) {//只能加载一次
			// With a bounty, the title gets blankStr in front and the offer icon and amount are
			// shown. A bounty of 0 hides both. For example, a bounty of 20 shows 20 beside the
			// prefixed title.
			String title = question.getTitle();
			if (question.getBountyCoin() == 0) {
				offerImg.setVisibility(View.GONE);
				offerText.setVisibility(View.GONE);
			} else {
				offerImg.setVisibility(View.VISIBLE);
				offerText.setVisibility(View.VISIBLE);
				offerText.setText(String.valueOf(question.getBountyCoin()));
				title = blankStr + title;
			}
			answerLayout.setOnClickListener(new QuestionBtnOnClickListener());
			followQuestionBtn.setOnClickListener(new QuestionBtnOnClickListener());
			titleText.setText(title);
			// The detail field is a JSON array of content blocks. Gson turns it into one
			// QuestionContentVO per block, and a null or empty result leaves the content area
			// empty.
			final List<QuestionContentVO> questionContentVOs = gson.fromJson(question.getDetail(), new TypeToken<List<QuestionContentVO>>() {
			}.getType());
			// Clearing first keeps a rebuild after onActivityResult from adding the blocks twice.
			contextLayout.removeAllViews();
			if (questionContentVOs != null && questionContentVOs.size() != 0) {
				for (int i = 0; i < questionContentVOs.size(); i++) {
					final QuestionContentVO questionContentVO = questionContentVOs.get(i);
					// Blocks are rendered in order by type. Product, text and img each get their
					// own layout, and any other type is skipped.
					if ("product".equals(questionContentVO.getType())) {//商品
						View view = getLayoutInflater().inflate(R.layout.layout_question_product, null);
						SimpleDraweeView questionProductImg = (SimpleDraweeView) view.findViewById(R.id.questionProductImg);
						TextView questionProductNameText = (TextView) view.findViewById(R.id.questionProductNameText);
						if (questionContentVO.getThumbnailImageUrl() != null) {
							questionProductImg.setImageURI(Uri.parse(questionContentVO.getThumbnailImageUrl()));
						}
						questionProductNameText.setText(questionContentVO.getName());
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// Looked up by name at run time. The product id string must
									// parse as an int; otherwise the exception is printed and
									// nothing opens.
									Class<?> managerClass = Class.forName("net.velrotia.activity.MerchandiseDetailActivity");
									Intent intent = new Intent(QuestionDetailActivity.this, managerClass);
									intent.putExtra("productId", Integer.parseInt(questionContentVO.getId()));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						contextLayout.addView(view);
					} else if ("text".equals(questionContentVO.getType())) {//文字处理
						View view = getLayoutInflater().inflate(R.layout.layout_question_detail_text, null);
						TextView textView = (TextView) view.findViewById(R.id.questionAnswerText);
						// The text block holds HTML, and images inside it are fetched through
						// QueestionHtmlImageGetter, bound to this TextView.
						textView.setText(Html.fromHtml(questionContentVO.getContent(), new QueestionHtmlImageGetter(this, textView), null));
						contextLayout.addView(view);
					} else if ("img".equals(questionContentVO.getType())) {//图片
						View view = getLayoutInflater().inflate(R.layout.layout_question_detail_img, null);
						SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.questionImg);
						if (questionContentVO.getUrl() != null) {
							imageView.setImageURI(Uri.parse(questionContentVO.getUrl()));
						}
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// The image viewer receives a one-item list holding this
									// block's URL and opens at index 0.
									ArrayList<CharSequence> imageListChar = new ArrayList<CharSequence>();
									imageListChar.add(questionContentVO.getUrl());
									Class<?> managerClass = Class.forName("net.velrotia.activity.ImagePagerActivity");
									Intent intent = new Intent(QuestionDetailActivity.this, managerClass);
									intent.putExtra("image_urls", imageListChar);
									intent.putExtra("image_index", 0);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						contextLayout.addView(view);
					}
				}
			}
			// Anonymity flag: 0 shows the asker's avatar, name and group; 1 hides the avatar and
			// level and shows a fixed anonymous name.
			if (question.getAnonymous() == 0) {
				if (data.getQuestion().getUser().getImage() != null) {
					masterImg.setImageURI(Uri.parse(data.getQuestion().getUser().getImage()));
				}
				masterNameText.setText(question.getUser().getUserName());
				masterLevelText.setText(question.getUser().getGroupName());
			} else if (question.getAnonymous() == 1) {
				masterImg.setVisibility(View.GONE);
				masterLevelText.setVisibility(View.GONE);
				masterNameText.setText("匿名用户");
			}
			questionDateText.setText(question.getCreateDateMsg() + "提问");
			questionFollowText.setText(question.getFocusCount() + "人关注");
			questionBrowseText.setText(question.getViewCount() + "人浏览");
			// The last-answer line is set only when there is a last answer; otherwise it keeps its
			// layout text.
			if (question.getLastAnswer() != null) {
				questionLastAnswerDateText.setText(question.getLastAnswer().getCreateDateMsg() + "更新回答");
			}
			numAnswerText.setText(question.getAnswerCount() + "个回答");
			// Rebuilt from scratch so that refreshing the header does not duplicate tags.
			questionHeadVOs.clear();
			// The vehicle tag is added only when both its id and name are present, and it always
			// comes before the topic tags.
			if (question.getVehicleId() != null && !TextUtils.isEmpty(question.getVehicleName())) {
				QuestionHeadVO questionHeadVO = new QuestionHeadVO();
				questionHeadVO.setId(question.getVehicleId());
				questionHeadVO.setName(question.getVehicleName());
				questionHeadVO.setType("vehicle");
				questionHeadVOs.add(questionHeadVO);

			}
			if (question.getTopics() != null && question.getTopics().size() != 0) {
				for (int i = 0; i < question.getTopics().size(); i++) {
					QuestionHeadVO questionHeadVO = new QuestionHeadVO();
					questionHeadVO.setId(String.valueOf(question.getTopics().get(i).getId()));
					questionHeadVO.setName(question.getTopics().get(i).getTopicTitle());
					questionHeadVO.setType("topic");
					questionHeadVOs.add(questionHeadVO);
				}

			}

			// Vehicle names are rendered through Html.fromHtml and topic titles as plain text.
			// Each tag view is inflated against topicFlowLayout without being attached to it.
			topicFlowLayout.setAdapter(new TagAdapter<QuestionHeadVO>(questionHeadVOs) {
				@Override
				public View getView(FlowLayout parent, int position, QuestionHeadVO questionHeadVO) {
					TextView view = null;
					if (questionHeadVO.getType().equals("vehicle")) {
						view = (TextView) mInflater.inflate(R.layout.layout_question_detail_head_vehicle_text, topicFlowLayout, false);
						view.setText(Html.fromHtml(questionHeadVO.getName()));
					} else if (questionHeadVO.getType().equals("topic")) {
						view = (TextView) mInflater.inflate(R.layout.layout_question_detail_head_text, topicFlowLayout, false);
						view.setText(questionHeadVO.getName());
					}
					return view;
				}
			});

			topicFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					// position indexes questionHeadVOs in the same order the adapter was built
					// from, so a vehicle tag, when present, is position 0.
					QuestionHeadVO questionHeadVO = questionHeadVOs.get(position);
					if (questionHeadVO.getType().equals("vehicle")) {
						Intent intent = new Intent(QuestionDetailActivity.this, VehicleDetailActivity.class);
						intent.putExtra("vehicleId", questionHeadVO.getId());
						startActivity(intent);
					} else if (questionHeadVO.getType().equals("topic")) {
						Intent intent = new Intent(QuestionDetailActivity.this, TopicDetailActivity.class);
						intent.putExtra("topticId", questionHeadVO.getId());
						startActivity(intent);

					}

					return true;
				}
			});


			// 0 默认、1 赞同、-1 反对
			int voteValue = question.getVoteValue();
			// A voteValue of 1 selects the up image, -1 selects the down image and 0 selects
			// neither. Any other value leaves both images as they were.
			if (voteValue == 0) {
				questionUpImg.setSelected(false);
				questionDownImg.setSelected(false);
			} else if (voteValue == 1) {
				questionUpImg.setSelected(true);
				questionDownImg.setSelected(false);
			} else if (voteValue == -1) {
				questionUpImg.setSelected(false);
				questionDownImg.setSelected(true);
			}
			// These are the server counts. questionUpOrDown later shows a count plus one without
			// changing question.
			questionUpSizeText.setText(String.valueOf(question.getAgreeCount()));
			questionDownSizeText.setText(String.valueOf(question.getAgainstCount()));
			// 点击头像到个人主页
			userLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuestionDetailActivity.this, OtherIndexActivity.class);
					// Bound for both anonymous and named questions; the user id is read from
					// question at click time.
					intent.putExtra("userId", question.getUser().getUserId());
					startActivity(intent);
				}
			});

			// Cleared last, so an exception earlier in the header code leaves it set and the next
			// successful load builds the header again.
			isFrist = false;
		}
		// 0未关注 1已关注
		if (question.getIsFocused() == 0) {
			// The bottom follow button and menu row 1 reflect the server's focus state on every
			// load, not only the first.
			followText.setText(R.string.question_detail_menu_follow);
			followText.setTextColor(getResources().getColor(R.color.cor10));
			followImg.setImageResource(R.drawable.icon_question_detail_follow);
			((QuestionMenuVO) questionDetailMenuAdapter.getData().get(1)).setTitle(R.string.question_detail_menu_follow);
		} else if (question.getIsFocused() == 1) {
			followText.setText(R.string.question_detail_menu_un_follow);
			followText.setTextColor(getResources().getColor(R.color.new_orange));
			followImg.setImageResource(R.drawable.icon_question_detail_follow_pressed);
			((QuestionMenuVO) questionDetailMenuAdapter.getData().get(1)).setTitle(R.string.question_detail_menu_un_follow);
		}
		questionDetailMenuAdapter.notifyDataSetChanged();

		if (pageNo == 1) {  //如果是上拉刷新需要清空数据
			answers.clear();
		}
		// Later pages are appended. For example, after page 1 brought 10 answers, page 2 adds its
		// answers after those 10.
		answers.addAll(data.getAnswers());
		if (question.getBestAnswerId() != null) {
			questionDetailAdapter.editSelectedId(question.getBestAnswerId());
		}
		questionDetailAdapter.notifyDataSetChanged();
		// hasNext decides whether reaching the bottom triggers another load; onBottomComplete ends
		// the current one.
		questionDetailList.setHasMore(data.isHasNext());
		questionDetailList.onBottomComplete();
		// Advanced only here, after a page has been applied. A first load of page 1 leaves pageNo
		// at 2 for the next bottom load.
		pageNo++;
		buttons[0].setEnabled(true);
		buttons[1].setEnabled(true);
	}

    /**
     * Converts dp to pixels using the screen density and truncates the result. At density 1.5, 3dp
     * gives 4.5, so 4 is returned.
     */
    public int dp2px(int dpValue) {
        return (int) (dpValue * this.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && questionDetailDrawer.isDrawerOpen(GravityCompat.END)) {  //侧滑打开时返回键先关闭侧滑
            questionDetailDrawer.closeDrawers();
            handled = true;
        } else {
            // Other keys, and back while the drawer is closed, go to the normal activity handling.
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Sends one question vote, with type agree or against. On success the chosen image is selected
     * and the four vote listeners are removed. The count shown is the loaded count plus one;
     * question itself is not changed.
     */
    private void questionUpOrDown(final ImageView v, final Call call, final String type) {
        dialog.show();
        call.enqueue(new Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()) {
                    v.setSelected(true);
                    // These listeners are set only in initUI, so they stay cleared for the rest of
                    // this activity, even after a reload.
                    questionUpImg.setOnClickListener(null);
                    questionDownImg.setOnClickListener(null);
                    questionUpSizeText.setOnClickListener(null);
                    questionDownSizeText.setOnClickListener(null);
                    if ("agree".equals(type)) {
                        int agree = question.getAgreeCount() + 1;
                        questionUpSizeText.setText(String.valueOf(agree));
                    } else if ("against".equals(type)) {
                        int against = question.getAgainstCount() + 1;
                        questionDownSizeText.setText(String.valueOf(against));
                    }
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }
        });
    }

    /**
     * Adapter callback for answer votes; id is passed on as an index into answers.
     */
    private QuestionDetailAdapter.QuestionLikeOnclick questionLikeOnclick = new QuestionDetailAdapter.QuestionLikeOnclick() {
        @Override
        public void likeClick(ImageView v, int id, int status) {
            answerUpOrDown(id, status);
        }
    };

    /**
     * A status of 1 sends answerUp and -1 sends answerDown for the answer at index id. On success
     * the answer's vote value is set to status, the matching count is raised by one locally and
     * the list is redrawn without a reload.
     */
    private void answerUpOrDown(final int id, final int status) {
        Call<BaseVO> call = null;
        if (status == 1) {
            call = apiService.answerUp(answers.get(id).getId(), wendaId);
        } else if (status == -1) {
            call = apiService.answerDown(answers.get(id).getId(), wendaId);
        }
        dialog.show();
        call.enqueue(new Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()) {
                    answers.get(id).setVoteValue(status);
                    if (status == 1) {
                        answers.get(id).setAgreeCount(answers.get(id).getAgreeCount() + 1);
                    } else if (status == -1) {
                        answers.get(id).setAgainstCount(answers.get(id).getAgainstCount() + 1);
                    }
                    questionDetailAdapter.notifyDataSetChanged();
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.cancel();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                call.cancel();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 关注问题
     */
    private void followQuestion(Call<QuestionFocusVO> call) {
        // The caller picks focus or unfocus from isFocused. On success this flips the local
        // isFocused and sets the button text, color, icon and the title of menu row 1 to match.
        // For example, 0 becomes 1 and the unfollow label appears in orange.
        dialog.show();
        call.enqueue(new Callback<QuestionFocusVO>() {
            @Override
            public void onResponse(Call<QuestionFocusVO> call, Response<QuestionFocusVO> response) {
                if (response.isSuccessful()) {
                    if (question.getIsFocused() == 1) {
                        followText.setText(R.string.question_detail_menu_follow);
                        followText.setTextColor(getResources().getColor(R.color.cor10));
                        followImg.setImageResource(R.drawable.icon_question_detail_follow);
                        ((QuestionMenuVO) questionDetailMenuAdapter.getData().get(1)).setTitle(R.string.question_detail_menu_follow);
                        question.setIsFocused(0);
                    } else if (question.getIsFocused() == 0) {
                        followText.setText(R.string.question_detail_menu_un_follow);
                        followText.setTextColor(getResources().getColor(R.color.new_orange));
                        followImg.setImageResource(R.drawable.icon_question_detail_follow_pressed);
                        ((QuestionMenuVO) questionDetailMenuAdapter.getData().get(1)).setTitle(R.string.question_detail_menu_un_follow);
                        question.setIsFocused(1);
                    }
                    questionDetailMenuAdapter.notifyDataSetChanged();
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionFocusVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }
        });

    }

    /**
     * 问题的赞同和反对
     */
    class QuestionDetailLikeOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tells the two thumb images apart by view id; each sends its own call, with type
            // agree or against.
            if (v.getId() == R.id.questionUpImg) {
                Call<BaseVO> questionUp = apiService.questionUp(questionId, wendaId);
                questionUpOrDown(questionUpImg, questionUp, "agree");
            } else if (v.getId() == R.id.questionDownImg) {
                Call<BaseVO> questionDown = apiService.questionDown(questionId, wendaId);
                questionUpOrDown(questionDownImg, questionDown, "against");
            }


        }
    }

    class QuestionDetailLikeTextOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each count text maps to its thumb image, so the selected state and the count update
            // land on the image and its count.
            if (v.getId() == R.id.questionUpSizeText) {
                Call<BaseVO> questionUp = apiService.questionUp(questionId, wendaId);
                questionUpOrDown(questionUpImg, questionUp, "agree");
            } else if (v.getId() == R.id.questionDownSizeText) {
                Call<BaseVO> questionDown = apiService.questionDown(questionId, wendaId);
                questionUpOrDown(questionDownImg, questionDown, "against");
            }
        }
    }


    /**
     * 按时间排序和赞排序
     */
    class QuestionDetailRequest implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.answerByDateBtn) {
                // 按时间排序
                descByType = QUESTION_BY_DATE;
            } else if (v.getId() == R.id.answerByVoteBtn) {
                // 按赞排序
                descByType = QUESTION_BY_AGREE;
            }
            // Deselects the previous tab and selects the new one by index. A click on the sort
            // that is already selected still reloads page 1.
            buttons[currentTabIndex].setSelected(false);
            buttons[descByType].setSelected(true);
            currentTabIndex = descByType;
            // Page 1 makes the response replace the answer list. isFrist stays false, so the
            // header is not rebuilt and the list stays visible.
            pageNo = 1;
            loadData();
            // Both sort buttons stay disabled until the reload finishes, whether it succeeds or
            // fails, so the sort cannot be switched again while a reload is in flight.
            buttons[0].setEnabled(false);
            buttons[1].setEnabled(false);
        }
    }

    /**
     * 回答和关注
     */
    class QuestionBtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This listener is attached only in updateData after question is set, so question is
            // non-null here.
            if (v.getId() == R.id.answerLayout) {
                Intent intent = new Intent(QuestionDetailActivity.this, QuestionAnswerActivity.class);
                intent.putExtra("questionTitle", question.getTitle());
                intent.putExtra("questionId", String.valueOf(question.getId()));
                startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.followQuestionBtn) {
                if (question.getIsFocused() == 0) {
                    Call<QuestionFocusVO> focus = apiService.questionFocus(questionId, wendaId);
                    followQuestion(focus);
                } else if (question.getIsFocused() == 1) {
                    Call<QuestionFocusVO> unfocusCall = apiService.questionUnfocus(questionId, wendaId);
                    followQuestion(unfocusCall);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only resultCode is checked, and both the answer and topic screens use request code 1.
        // RESULT_CANCELED with answerIsSuccess set to true closes the drawer and reloads from page
        // 1 with isFrist set, so the header is rebuilt as well.
        switch (resultCode) {
            case RESULT_CANCELED:// 成功之后的请求
                boolean isSuccess = data != null && data.getBooleanExtra("answerIsSuccess", false);
                if (isSuccess) {
                    if (questionDetailDrawer.isDrawerOpen(GravityCompat.END)) {
                        questionDetailDrawer.closeDrawers();
                    }
                    isFrist = true;
                    pageNo = 1;
                    loadData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the latest answer-list call; vote, follow and report calls are not tracked
        // in a field.
        if (call != null) {
            call.cancel();
        }
    }
}
