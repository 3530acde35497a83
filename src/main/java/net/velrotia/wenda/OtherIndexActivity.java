/*
 * Shows another user's profile: name, group, location, reputation, coins, and counts of their
 * questions, followed topics, followed questions, good-at topics and followed vehicles. initUI
 * takes wendaId from preferences and userId from a String Intent extra, binds the views and
 * attaches a click listener to each section row. loadData then fetches the user once, and
 * updateData copies the fields into the views. Each section row except trends opens a list screen
 * for the same user, passing userId on as an int, and onDestroy cancels the request.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.MineVO;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 他人的个人主页
 */
public class OtherIndexActivity extends BaseActivity {
    private int wendaId;
    private int userId;
    private SimpleDraweeView myHeadImg;
    private TextView myNameText;
    private TextView myLevelText;
    private TextView myLocationText;
    private TextView myReputationNumText;
    private TextView myCionNumText;
    private RelativeLayout trendsLayout;
    private RelativeLayout questionsLayout;
    private RelativeLayout topicFollowLayout;
    private RelativeLayout questionFollowLayout;
    private RelativeLayout goodAtLayout;
    private RelativeLayout goodAtContentLayout;
    private RelativeLayout vehicleFollowLayout;
    private TextView trendsNumText;
    private TextView questionsNumText;
    private TextView topicFollowNumText;
    private TextView questionFollowNumText;
    private TextView topicsText;
    private TextView goodAtNumText;
    private TextView vechileFollowNumText;
    private TextView titleNameText;

    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    Call<MineVO> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_index);
        initBackBtn();
        initUI();
        loadData();
    }

    private void initUI() {

        if (wendaId == 0)
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);

        // Every caller sends the id as a String; it is forwarded as an int to every list screen
        // opened from here.
        userId = Integer.parseInt(getIntent().getStringExtra("userId"));

        // The userId parse just above throws NumberFormatException if the extra is absent or not a
        // decimal number, which stops onCreate before any view is bound.
        myHeadImg = (SimpleDraweeView) findViewById(R.id.myHeadImg);
        myNameText = (TextView) findViewById(R.id.myNameText);
        myLevelText = (TextView) findViewById(R.id.myLevelText);
        myLocationText = (TextView) findViewById(R.id.myLocationText);
        myReputationNumText = (TextView) findViewById(R.id.myReputationNumText);
        myCionNumText = (TextView) findViewById(R.id.myCionNumText);
        trendsLayout = (RelativeLayout) findViewById(R.id.trendsLayout);
        questionsLayout = (RelativeLayout) findViewById(R.id.questionsLayout);
        topicFollowLayout = (RelativeLayout) findViewById(R.id.topicFollowLayout);
        questionFollowLayout = (RelativeLayout) findViewById(R.id.questionFollowLayout);
        goodAtLayout = (RelativeLayout) findViewById(R.id.goodAtLayout);
        goodAtContentLayout = (RelativeLayout) findViewById(R.id.goodAtContentLayout);
        vehicleFollowLayout = (RelativeLayout) findViewById(R.id.vehicleFollowLayout);
        // Each row gets its own listener instance; the listener holds no state and tells rows
        // apart by view id.
        trendsLayout.setOnClickListener(new MineOnClickListener());
        questionsLayout.setOnClickListener(new MineOnClickListener());
        topicFollowLayout.setOnClickListener(new MineOnClickListener());
        questionFollowLayout.setOnClickListener(new MineOnClickListener());
        goodAtLayout.setOnClickListener(new MineOnClickListener());
        vehicleFollowLayout.setOnClickListener(new MineOnClickListener());

        trendsNumText = (TextView) findViewById(R.id.trendsNumText);
        questionsNumText = (TextView) findViewById(R.id.questionsNumText);
        topicFollowNumText = (TextView) findViewById(R.id.topicFollowNumText);
        questionFollowNumText = (TextView) findViewById(R.id.questionFollowNumText);
        topicsText = (TextView) findViewById(R.id.topicsText);
        goodAtNumText = (TextView) findViewById(R.id.goodAtNumText);
        vechileFollowNumText = (TextView) findViewById(R.id.vechileFollowNumText);
        titleNameText = (TextView) findViewById(R.id.titleNameText);

    }

    /**
     * Routes a tapped section row to its list screen by comparing the view id with the row ids
     * bound in initUI.
     */
    class MineOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.trendsLayout) {
                // trends entry opens nothing
            } else if (v.getId() == R.id.questionsLayout) {
                Intent intent = new Intent(OtherIndexActivity.this, MineQuestionsActivity.class);
                // Put as an int because MineTopicsActivity and MineVehicleFollowActivity read it
                // with getIntExtra; a String here would reach them as their default 0.
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (v.getId() == R.id.topicFollowLayout) {
                Intent intent = new Intent(OtherIndexActivity.this, MineTopicsActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (v.getId() == R.id.questionFollowLayout) {
                Intent intent = new Intent(OtherIndexActivity.this, MineQuestionsFollowActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (v.getId() == R.id.goodAtLayout) {
                Intent intent = new Intent(OtherIndexActivity.this, MineGoodAtActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            } else if (v.getId() == R.id.vehicleFollowLayout) {
                Intent intent = new Intent(OtherIndexActivity.this, MineVehicleFollowActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        }
    }

    private void loadData() {
        // Uses the int parsed in initUI, so this request and every list screen opened from here
        // refer to the same user.
        call = apiService.getUserInfo(wendaId, userId);
        System.out.println("--++"+userId);
        call.enqueue(new Callback<MineVO>() {
            @Override
            public void onResponse(Call<MineVO> call, Response<MineVO> response) {

                if (response.isSuccessful()) {
                    MineVO result = response.body();
                    updateData(result.getData());

                } else {
                    try {
                        // Same error convention as the list screens: a JSON body with a "msg"
                        // field is toasted, and anything else is only printed.
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<MineVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    private void updateData(MineVO.MineUserVO data) {
        // Expects the body to hold a user object; each field below is copied straight into its
        // view.
        MineVO.MineUser mineUser = data.getUser();
        myNameText.setText(mineUser.getUserName());
        myLevelText.setText(mineUser.getGroupName());
        // Location shows only when both province and city are non-empty, joined by two spaces; if
        // either is empty the text is cleared rather than showing half a location.
        if (!TextUtils.isEmpty(mineUser.getProvince()) && (!TextUtils.isEmpty(mineUser.getCity()))) {
            myLocationText.setText(mineUser.getProvince() + "  " + mineUser.getCity());
        } else {
            myLocationText.setText("");
        }
        myReputationNumText.setText(mineUser.getReputation());
        myCionNumText.setText(mineUser.getCoins());
        questionFollowNumText.setText(mineUser.getQuestionsFocusNum());
        questionsNumText.setText(mineUser.getQuestionsNum());
        topicFollowNumText.setText(mineUser.getTopicsNum());
        goodAtNumText.setText(mineUser.getGoodAtTopicsNum());
        vechileFollowNumText.setText(mineUser.getVehiclesNum());
        // The good-at summary arrives as HTML and is rendered through Html.fromHtml; an empty or
        // null value hides the whole section.
        if (!TextUtils.isEmpty(mineUser.getGoodAtTopicsMsg())) {
            goodAtContentLayout.setVisibility(View.VISIBLE);
            topicsText.setText(Html.fromHtml(mineUser.getGoodAtTopicsMsg()));
        } else {
            goodAtContentLayout.setVisibility(View.GONE);
        }

        // The title bar repeats the user name.
        titleNameText.setText(mineUser.getUserName());
        // A null image leaves the head image unchanged; any non-null string, even an empty one, is
        // parsed and set.
        if (mineUser.getImage() != null)
            myHeadImg.setImageURI(Uri.parse(mineUser.getImage()));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super, and cancels the request unless it is already cancelled, which the
        // response callbacks do after handling a result.
        if (!call.isCanceled())
            call.cancel();
    }
}
