/*
 * Shows a profile page for the user whose id is stored under Const.WENDA_ID: name, group,
 * location, reputation, coins, activity counts, a good-at summary and an avatar. onCreate builds
 * the Retrofit service. onCreateView inflates the layout, binds the views and fires the first
 * load, and onHiddenChanged reloads whenever the fragment is shown again. Each load asks the
 * server for the user's info asynchronously. On success it copies the fields into the bound views,
 * and errors are shown as toasts. Tapping a count row opens the matching list screen with the user
 * id attached.
 */
package net.velrotia.wenda.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.MineGoodAtActivity;
import net.velrotia.wenda.MineQuestionsActivity;
import net.velrotia.wenda.MineQuestionsFollowActivity;
import net.velrotia.wenda.MineTopicsActivity;
import net.velrotia.wenda.MineVehicleFollowActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.constons.Const;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.MineVO;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMineFragment extends Fragment {
    private static final String TAG = MainMineFragment.class.getSimpleName();

    private View mainMineView;

    private SimpleDraweeView myHeadImg;
    private TextView myNameText,myLevelText,myLocationText,myReputationNumText,myCionNumText;
    private RelativeLayout trendsLayout,questionsLayout, topicFollowLayout,
            questionFollowLayout,goodAtLayout,vehicleFollowLayout,
            goodAtContentLayout;

    private TextView trendsNumText,questionsNumText,topicFollowNumText,
            questionFollowNumText,topicsText,vechileFollowNumText,goodAtNumText;
    /**
     * Cached user id. The value 0 means it has not been read yet, and loadData fills it from
     * preferences on first use.
     */
    private int wendaId;

    private ApiService apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so every later loadData reuses this service,
        // including reloads from onHiddenChanged.
        apiService=XCRRestProvider.getInstance().create(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainMineView=inflater.inflate(R.layout.fragment_main_mine,container,false);
        // initUI must run before loadData, because the response callback writes into the views
        // that initUI binds.
        initUI();
        loadData();
        return mainMineView;
    }

    private void initUI(){
        myHeadImg= (SimpleDraweeView) mainMineView.findViewById(R.id.myHeadImg);

        myNameText= (TextView) mainMineView.findViewById(R.id.myNameText);
        myLevelText= (TextView) mainMineView.findViewById(R.id.myLevelText);
        myLocationText= (TextView) mainMineView.findViewById(R.id.myLocationText);
        myReputationNumText= (TextView) mainMineView.findViewById(R.id.myReputationNumText);
        myCionNumText= (TextView) mainMineView.findViewById(R.id.myCionNumText);
        trendsLayout= (RelativeLayout) mainMineView.findViewById(R.id.trendsLayout);
        questionsLayout= (RelativeLayout) mainMineView.findViewById(R.id.questionsLayout);
        topicFollowLayout= (RelativeLayout) mainMineView.findViewById(R.id.topicFollowLayout);
        questionFollowLayout= (RelativeLayout) mainMineView.findViewById(R.id.questionFollowLayout);
        goodAtLayout= (RelativeLayout) mainMineView.findViewById(R.id.goodAtLayout);
        goodAtContentLayout= (RelativeLayout) mainMineView.findViewById(R.id.goodAtContentLayout);
        vehicleFollowLayout= (RelativeLayout) mainMineView.findViewById(R.id.vehicleFollowLayout);

        // Each row gets its own listener instance. The listener holds no state, so all of them
        // behave alike and dispatch by view id.
        trendsLayout.setOnClickListener(new MineOnClickListener());
        questionsLayout.setOnClickListener(new MineOnClickListener());
        topicFollowLayout.setOnClickListener(new MineOnClickListener());
        questionFollowLayout.setOnClickListener(new MineOnClickListener());
        goodAtLayout.setOnClickListener(new MineOnClickListener());
        vehicleFollowLayout.setOnClickListener(new MineOnClickListener());

        trendsNumText= (TextView) mainMineView.findViewById(R.id.trendsNumText);
        questionsNumText= (TextView) mainMineView.findViewById(R.id.questionsNumText);
        topicFollowNumText= (TextView) mainMineView.findViewById(R.id.topicFollowNumText);
        questionFollowNumText= (TextView) mainMineView.findViewById(R.id.questionFollowNumText);
        topicsText= (TextView) mainMineView.findViewById(R.id.topicsText);
        goodAtNumText= (TextView) mainMineView.findViewById(R.id.goodAtNumText);
        vechileFollowNumText= (TextView) mainMineView.findViewById(R.id.vechileFollowNumText);
    }

    private void loadData(){
        // Reads the preference only while the id is still 0. For example, the first call finds 0,
        // reads a stored 57 and requests getUserInfo(57, 57); later calls skip the read. If
        // nothing is stored, the default 0 is kept and the read repeats on every load.
        if (0==wendaId){
            wendaId= PrefsUtil.getPrefInt(getActivity(),Const.WENDA_ID,0);
        }

        Call<MineVO> call=apiService.getUserInfo(wendaId,wendaId);

        call.enqueue(new Callback<MineVO>() {
            @Override
            public void onResponse(Call<MineVO> call, Response<MineVO> response) {
                // The success path hands the body's data to updateData. A non-2xx response instead
                // parses the error body as JSON and toasts its msg field; any parse or I/O failure
                // is only printed.
                if (response.isSuccessful()){
                    MineVO result=response.body();
                    updateData(result.getData());
                }else {
                    try {
                        String errorString=response.errorBody().string();
                        JSONObject o = new JSONObject(errorString);
                        String msg=o.getString("msg");
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<MineVO> call, Throwable t) {
                // The callback can arrive after the fragment has left its activity. Then
                // getActivity() returns null and no toast is shown.
                if (null!=getActivity()){
                    Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_SHORT).show();
                }
                call.cancel();
            }
        });
    }

    /**
     * Overwrites the text fields on each load, so a reload after onHiddenChanged replaces the
     * earlier values rather than adding to them.
     */
    private void updateData(MineVO.MineUserVO data){
        MineVO.MineUser mineUser=data.getUser();

        myNameText.setText(mineUser.getUserName());
        myLevelText.setText(mineUser.getGroupName());
        // Location appears only when both parts are non-empty, joined by two spaces: province "A"
        // and city "B" give "A  B". Otherwise it is cleared, so text from an earlier load does not
        // linger.
        if(!TextUtils.isEmpty(mineUser.getProvince())&&!TextUtils.isEmpty(mineUser.getCity())){
            myLocationText.setText(mineUser.getProvince()+"  "+mineUser.getCity());
        }else {
            myLocationText.setText("");
        }
        myReputationNumText.setText(mineUser.getReputation());
        myCionNumText.setText(mineUser.getCoins());

        questionFollowNumText.setText(mineUser.getQuestionsFocusNum());
        questionsNumText.setText(mineUser.getQuestionsNum());
        topicFollowNumText.setText(mineUser.getTopicsNum());
        goodAtNumText.setText(mineUser.getGoodAtTopicsNum());
        vechileFollowNumText.setText(mineUser.getVehiclesNum());

        // The good-at summary is treated as HTML markup. When it is null or empty, the whole
        // content row is hidden instead of showing a blank.
        if (!TextUtils.isEmpty(mineUser.getGoodAtTopicsMsg())){
            goodAtContentLayout.setVisibility(View.VISIBLE);
            topicsText.setText(Html.fromHtml(mineUser.getGoodAtTopicsMsg()));
        }else{
            goodAtContentLayout.setVisibility(View.GONE);
        }

        // A null image leaves whatever the avatar view already shows.
        if (null!=mineUser.getImage()){
            myHeadImg.setImageURI(Uri.parse(mineUser.getImage()));
        }
    }

    /**
     * Clicks on the five rows other than trendsLayout each start their own screen, passing wendaId
     * under the same extra key.
     */
    class MineOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.trendsLayout){

            }else if (v.getId()==R.id.questionsLayout){
                Intent toMineQuesIntent=new Intent(getActivity(),MineQuestionsActivity.class);
                // Every target screen reads the user id as an int extra under "userId".
                toMineQuesIntent.putExtra("userId",wendaId);
                startActivity(toMineQuesIntent);
            }else if (v.getId()==R.id.topicFollowLayout){
                Intent toMineTopicsIntent=new Intent(getActivity(),MineTopicsActivity.class);
                toMineTopicsIntent.putExtra("userId",wendaId);
                startActivity(toMineTopicsIntent);
            }else if (v.getId()==R.id.questionFollowLayout){
                Intent toMineQuesFocusIntent=new Intent(getActivity(),MineQuestionsFollowActivity.class);
                toMineQuesFocusIntent.putExtra("userId",wendaId);
                startActivity(toMineQuesFocusIntent);
            }else if (v.getId()==R.id.goodAtLayout){
                Intent minGoodAtIntent=new Intent(getActivity(),MineGoodAtActivity.class);
                minGoodAtIntent.putExtra("userId",wendaId);
                startActivity(minGoodAtIntent);
            }else if(v.getId()==R.id.vehicleFollowLayout){
                Intent toMineVehicleFollowIntent=new Intent(getActivity(),MineVehicleFollowActivity.class);
                toMineVehicleFollowIntent.putExtra("userId",wendaId);
                startActivity(toMineVehicleFollowIntent);
            }
        }
    }

    /**
     * Fires when the fragment is hidden or shown through a fragment transaction. Only the switch
     * to visible triggers a fresh request, so returning to this tab refetches the profile.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            loadData();
        }
        super.onHiddenChanged(hidden);
    }
}
