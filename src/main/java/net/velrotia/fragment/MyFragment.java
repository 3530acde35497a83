/*
 * Shows the logged-in user's profile fetched from a REST endpoint. loadUser runs when the fragment
 * first becomes visible through setUserVisibleHint, on pull-to-refresh, and on a
 * RefreshMyFragEvent from the Otto bus. A successful response passes the user row through a
 * Handler to loadUserOK, which fills the text views and hides rows whose values are empty.
 * isLoadOk stops later visibility changes from reloading after a fill, while refresh and bus
 * events always reload. The bus is registered in onCreate and unregistered in onDestroy.
 */
package net.velrotia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import net.velrotia.activity.ImagePagerActivity;
import net.velrotia.activity.R;
import net.velrotia.event.RefreshMyFragEvent;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.MyFragmentVO;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;

/**
 * 个人信息页面
 */
public class MyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Passed to the request builder as its flag.
     */
    private static final String TAG=MyFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout mobileLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout jobNameLayout;
    private RelativeLayout deptNameLayout;
    private RelativeLayout birthDayLayout;
    private TextView name;
    private TextView sn;
    private TextView mobile;
    private TextView qq;
    private TextView email;
    private TextView jobName;
    private TextView deptName;
    private TextView birthDay;
    private SimpleDraweeView headImg;
    private View logoutBtn;
    /**
     * Set once loadUserOK receives a non-null user; only setUserVisibleHint reads it.
     */
    boolean isLoadOk = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; refreshViews receives events only in between.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_my,container,false);
        mobileLayout = (RelativeLayout) rootView.findViewById(R.id.ac_userinfo_rl_mobile);
        qqLayout = (RelativeLayout) rootView.findViewById(R.id.ac_userinfo_rl_qq);
        emailLayout = (RelativeLayout) rootView.findViewById(R.id.ac_userinfo_rl_email);
        jobNameLayout = (RelativeLayout) rootView.findViewById(R.id.ac_userinfo_rl_jobName);
        deptNameLayout = (RelativeLayout) rootView.findViewById(R.id.ac_userinfo_rl_deptName);
        birthDayLayout = (RelativeLayout) rootView.findViewById(R.id.ac_userinfo_rl_birthDay);
        name = (TextView) rootView.findViewById(R.id.ac_userinfo_tx_name);
        sn = (TextView) rootView.findViewById(R.id.ac_userinfo_tx_sn);
        mobile = (TextView) rootView.findViewById(R.id.ac_userinfo_tv_mobile);
        qq = (TextView) rootView.findViewById(R.id.ac_userinfo_tv_qq);
        email = (TextView) rootView.findViewById(R.id.ac_userinfo_tv_email);
        jobName = (TextView) rootView.findViewById(R.id.ac_userinfo_tv_jobName);
        deptName = (TextView) rootView.findViewById(R.id.ac_userinfo_tv_deptName);
        birthDay = (TextView) rootView.findViewById(R.id.ac_userinfo_tv_birthDay);
        headImg = (SimpleDraweeView) rootView.findViewById(R.id.ac_userinfo_img_head);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        try{
            // Color lookup is wrapped in a try block; on an exception the default colors stay and
            // the refresh listener is still attached.
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_light));
        }catch (Exception e){
            e.printStackTrace();
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        return rootView;
    }

    private void loadUser(){
        // The user id comes from preferences, 0 if absent, and is used both in the path and as
        // loginUserId; id 42 gives ".../admins/42.jhtml?loginUserId=42".
        Long id = PreferenceUtil.getInstance(getActivity()).get().getLong("userId",0L);
        String url = "https://api.autorepair.example/admins/"+id+".jhtml?loginUserId="+id;
        RestRequest restRequest = new RestRequest.Builder()
                .method(HttpMethod.GET)
                .clazz(MyFragmentVO.class)
                .url(url)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest.request(new RestCallbackUtils<MyFragmentVO>(getActivity()){

            @Override
            public void onFailure(Exception e) {
                // After the base failure handling the spinner is stopped, so a failed
                // pull-to-refresh does not keep spinning.
                super.onFailure(e);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(MyFragmentVO myFragmentVO) {
                // The spinner is stopped before the response is handled, whichever branch follows.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                super.onSuccess(myFragmentVO);
                // A successful response passes its rows to the handler; otherwise the server's
                // message is shown in a toast.
                if(myFragmentVO.isSuccess()){
                    MyFragmentVO.RowsBean user = myFragmentVO.getRows();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = user;
                    // dispatchMessage calls handleMessage directly on the current thread instead
                    // of queuing, so the views are filled before this callback returns.
                    handler.dispatchMessage(msg);
                }else{
                    Toast.makeText(context, myFragmentVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Loads only when the fragment becomes visible and no user has been shown yet; the super
        // call follows the check.
        if (isVisibleToUser&&!isLoadOk)
        {
            loadUser();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; other messages are ignored.
            switch (msg.what){
                case 1:
                    loadUserOK((MyFragmentVO.RowsBean) msg.obj);
                    break;
            }
        }
    };
    private void loadUserOK(MyFragmentVO.RowsBean user){
        // A null user leaves the views and isLoadOk as they were.
        if(user!=null){
            isLoadOk=true;
            name.setText(user.getName());
            sn.setText(user.getSn());

            // mobile
            if (!TextUtils.isEmpty(user.getMobile())) {
                // The mobile row is shown only for a non-empty number.
                mobileLayout.setVisibility(View.VISIBLE);
                mobile.setText(user.getMobile());
            }else{
                mobileLayout.setVisibility(View.GONE);
            }
            // qq
            qqLayout.setVisibility(View.GONE);
            // email
            if (user.getEmail()!=null) {
                emailLayout.setVisibility(View.VISIBLE);
                email.setText(String.valueOf(user.getEmail()));
            }else{
                emailLayout.setVisibility(View.GONE);
            }

            // jobName
            if(!TextUtils.isEmpty(user.getJobName())){
                jobNameLayout.setVisibility(View.VISIBLE);
                jobName.setText(user.getJobName());
            }else{
                jobNameLayout.setVisibility(View.GONE);
            }
            // deptName
            if(TextUtils.isEmpty(user.getOrgName()) && TextUtils.isEmpty(user.getOrgName())){
                // The department row is hidden when the org name is empty; otherwise it shows the
                // org name.
                deptNameLayout.setVisibility(View.GONE);
            }else{
                deptNameLayout.setVisibility(View.VISIBLE);
                String nameStr = !TextUtils.isEmpty(user.getOrgName())?user.getOrgName():user.getOrgName();
                deptName.setText(nameStr);
            }
            // birthDay
            birthDayLayout.setVisibility(View.GONE);
            // headImg
            if(!TextUtils.isEmpty(user.getImg())){
                // The image and its click handler are set only for a non-empty URL; a click opens
                // ImagePagerActivity with a one-item list, no indicator and no transition
                // animation.
                headImg.setImageURI(Uri.parse(user.getImg()));
                final  String imageUrl = user.getImg();
                headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ArrayList<String> list = new ArrayList<String>();
                        list.add(imageUrl);
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putStringArrayListExtra("image_urls", list);
                        intent.putExtra("image_is_show_indicator",false);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0,0);
                    }
                });
            }
        }
    }
    /**
     * 刷新个人信息事件
     * @param refreshEvent
     */
    @Subscribe
    public void refreshViews(RefreshMyFragEvent refreshEvent) {
        // Reloads on every bus event, even after a successful load.
        loadUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads; the callbacks in loadUser clear the spinner.
        loadUser();
    }
}
