/*
 * Lists users who can be invited to answer a question and lets the user invite or uninvite them.
 * questionId comes from the intent and wendaId from preferences. initData fetches the list and
 * updateData shows it together with a remaining-invites counter. Taps arrive through the adapter's
 * InviteOnClickListener and go to addInvite or delInvite. Each of those posts to the server and
 * calls initData on success, so the list is always reloaded from the server rather than edited
 * locally.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.QuestionInviteListAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionInviteVO;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 邀请别人回答
 */
public class QuestionDetailInviteActivity extends BaseActivity {


    /**
     * 实例化ApiService
     */
    ApiService apiService;
    {
        // Runs before the constructor body, so apiService is ready before onCreate.
        apiService = XCRRestProvider.getInstance().create(ApiService.class);
    }

    //网络请求返回对象
    Call<QuestionInviteVO> call;

    private ProgressDialog dialog;

    private DropDownListView questionInviteList;
    private QuestionInviteListAdapter questionInviteListAdapter;

    private List<QuestionInviteVO.InviteUser> inviteUserList;

    private int wendaId;
    private int questionId;

    private TextView overplusInviteText;

    /**
     * Counts invites that succeeded on this screen; it only grows, because delInvite never lowers
     * it.
     */
    private int inviteUserSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail_invite);

        //初始化
        initBackBtn();

        //初始化数据
        initUI();
        // Must come after initUI, since it uses questionId, wendaId and the dialog set up there.
        initData();
    }

    private void initUI() {
        if (wendaId == 0)
            wendaId = PrefsUtil.getPrefInt(QuestionDetailInviteActivity.this, "wendaId", 0);

        //初始化进度条
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        // Falls back to 0 when the caller did not pass "questionId".
        questionId = getIntent().getIntExtra("questionId", 0);

        inviteUserList = new ArrayList<>();

        questionInviteList = (DropDownListView) findViewById(R.id.questionInviteList);
        questionInviteListAdapter = new QuestionInviteListAdapter(QuestionDetailInviteActivity.this, inviteUserList, inviteOnClickListener);
        questionInviteList.setAdapter(questionInviteListAdapter);

        overplusInviteText = (TextView) findViewById(R.id.overplusInviteText);
    }

    /**
     * 邀请别人回答
     *
     * @param userId
     */
    private void addInvite(int userId) {
        // On success the invite counter goes up before the reload, so updateData already sees the
        // new count.
        Call<BaseVO> call = apiService.askUser(questionId, userId, wendaId);
        //显示加载进度条
        dialog.show();
        call.enqueue(new retrofit2.Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()) {

                    inviteUserSize = inviteUserSize + 1;
                    //重新加载请求数据
                    initData();

                } else {

                    try {
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //关闭加载进度条
                if (dialog.isShowing())
                    dialog.dismiss();
                call.cancel();
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                //关闭加载进度条
                if (dialog.isShowing())
                    dialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * 取消邀请
     *
     * @param userId
     */
    private void delInvite(int userId) {
        // Cancelling only reloads the list; the invite counter is left unchanged.
        Call<BaseVO> call = apiService.cancleAsk(questionId, userId, wendaId);
        //显示加载进度条
        dialog.show();
        call.enqueue(new retrofit2.Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()) {

                    //重新加载请求数据
                    initData();

                } else {

                    try {
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //关闭加载进度条
                if (dialog.isShowing())
                    dialog.dismiss();
                call.cancel();
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                //关闭加载进度条
                if (dialog.isShowing())
                    dialog.dismiss();
                call.cancel();
            }
        });

    }

    private void initData() {
        // The user list from result.getData().getUsers() is handed to updateData; error bodies are
        // parsed for "msg" like the other calls.
        call = apiService.getAskAnsweiList(questionId, wendaId);
        //显示加载进度条
        dialog.show();
        call.enqueue(new retrofit2.Callback<QuestionInviteVO>() {
            @Override
            public void onResponse(Call<QuestionInviteVO> call, Response<QuestionInviteVO> response) {
                if (response.isSuccessful()) {

                    QuestionInviteVO result = response.body();

                    updateData(result.getData().getUsers());

                } else {

                    try {
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //关闭加载进度条
                if (dialog.isShowing())
                    dialog.dismiss();
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionInviteVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                //关闭加载进度条
                if (dialog.isShowing())
                    dialog.dismiss();
                call.cancel();
            }
        });
    }


    /**
     * 添加至页面
     *
     * @param invites
     */
    private void updateData(List<QuestionInviteVO.InviteUser> invites) {
        // Replaces the list contents in place, because the adapter was built on this same list.
        // The whole list arrives in one response, so the DropDownListView is told there is nothing
        // more and its bottom loading is completed.
        inviteUserList.clear();
        inviteUserList.addAll(invites);
        questionInviteListAdapter.notifyDataSetChanged();

        questionInviteList.setHasMore(false);
        questionInviteList.onBottomComplete();

        // Counts users whose getIsInitedAnswer() is 0.
        int inviteCanSize = 0;
        for (int i = 0; i < inviteUserList.size(); i++) {
            QuestionInviteVO.InviteUser invite = inviteUserList.get(i);
            if (invite.getIsInitedAnswer() == 0) {
                inviteCanSize++;
            }
        }
        // Shows the smaller of that count and 10 minus inviteUserSize. After 3 invites, with 9
        // such users it shows 7; with 4 such users it shows 4.
        if (inviteCanSize > (10 - inviteUserSize)) {
            overplusInviteText.setText(String.valueOf(10 - inviteUserSize));
        } else {
            overplusInviteText.setText(String.valueOf(inviteCanSize));
        }
    }


    /**
     * 邀请回答及取消邀请回调
     */
    private QuestionInviteListAdapter.InviteOnClickListener inviteOnClickListener = new QuestionInviteListAdapter.InviteOnClickListener() {
        @Override
        public void addClick(String userId) {
            addInvite(Integer.parseInt(userId));
        }

        @Override
        public void delClick(String userId) {
            delInvite(Integer.parseInt(userId));
        }
    };


}
