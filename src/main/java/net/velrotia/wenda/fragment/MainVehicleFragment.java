/*
 * Shows a vehicle browser: a grid of hot vehicles sits above a list of makes whose groups stay
 * expanded, and a letter side bar jumps to the group with that name. initData makes one request,
 * and its response fills both the hot vehicles and the makes through updateData. Tapping a make
 * opens a model panel. initModelData then loads that make's models, logo and follow state into the
 * panel, and a tap on the blank area closes it. The follow and cancel buttons go through
 * operateFocus, which swaps them when the server accepts. Hot vehicles, the panel toolbar and
 * model rows each open VehicleDetailActivity with a vehicleId extra.
 */
package net.velrotia.wenda.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.R;
import net.velrotia.wenda.VehicleDetailActivity;
import net.velrotia.wenda.adapter.MainHotCarsAdapter;
import net.velrotia.wenda.adapter.MainVehicleAdapter;
import net.velrotia.wenda.adapter.VehicleModelAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.MainVehicleVO;
import net.velrotia.wenda.vo.VehicleModelTopicVO;
import net.velrotia.wenda.vo.VehicleModelVO;
import net.velrotia.wenda.vo.VehicleVO;
import net.velrotia.wenda.widget.LetterSideBar;
import net.velrotia.wenda.widget.NoScrollGridView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainVehicleFragment extends Fragment {
    private static final String TAG = MainVehicleFragment.class.getSimpleName();
    private View mainVehicleFragment;
    private Context context;
    /**
     * Zero means not yet known, and initUI then reads it from preferences under the key wendaId.
     * All three requests in this class send it.
     */
    private int wendaId;
    /**
     * Id of the make whose panel was opened last, kept as a string. operateFocus sends it, so
     * follow actions apply to that make.
     */
    private String vehicleId;
    /**
     * Request for the main page, started by initData.
     */
    Call<MainVehicleVO> call;
    private ApiService apiService;
    private ProgressDialog dialog;

    /**
     * The open and close animations are played on modelLayout, and the show and hidden pair on
     * blandLayout. All four are loaded in initUI, so they are null before it runs.
     */
    private Animation animationOpen;//展开动画
    private Animation animationClose;//关闭动画
    private Animation animationShow;//展开动画
    private Animation animationHidden;//关闭动画

    private LinearLayout blandLayout;
    private LinearLayout loadingLayout;//载入页面
    private FrameLayout vehicleLayout;
    //热门汽车
    private NoScrollGridView hotCarsGridView;
    private List<MainVehicleVO.HotVehicle> hotVehicles;
    //汽车品牌
    private ExpandableListView expandableListView;
    private LetterSideBar letterView; //右边首字母Bar
    private MainVehicleAdapter vehicleAdapter;
    /**
     * Make groups handed to vehicleAdapter in initUI. updateData adds to this list and then
     * notifies the adapter.
     */
    private List<VehicleVO.VehicleMakeList> data;
    private View mHeaderView;
    private View viewVehicleHead;
    private MainHotCarsAdapter mainHotCarsAdapter;


    private LinearLayout modelLayout;
    private LinearLayout modelBlankLayout; //空白区域，用于点击关闭车系
    private LinearLayout modelLoadingLayout;
    private ExpandableListView modelExpandableListView;
    private VehicleModelAdapter vehicleModelAdapter;
    private List<VehicleModelVO.VehicleModelList> modelData;
    //车系顶部条
    private RelativeLayout modelToolbar;
    private SimpleDraweeView modelImg;
    private TextView modelNameText;
    private Button followBtn;
    private Button cancelFollowBtn;
    private LinearLayout dataListLayout;
    /**
     * Make whose models the panel should show. initModelData sets it before each request, and a
     * reply for any other make is dropped, so quick taps on several makes leave only the last
     * make's models.
     */
    private int currentMakeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API proxy is created here, before onCreateView, because initData uses it straight
        // away.
        apiService = XCRRestProvider.getInstance().create(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // initUI must run before initData, because initData toggles loadingLayout and
            // vehicleLayout, which initUI looks up. Any exception is only printed, so the returned
            // view may be partly set up, or null if inflation itself failed.
            mainVehicleFragment = inflater.inflate(R.layout.fragment_main_vehicle, container, false);
            initUI();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mainVehicleFragment;
    }

    private void initUI() {
        // Read from preferences only while still zero, so a value already set is kept. With
        // nothing stored it stays 0.
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(getActivity(), "wendaId", 0);
        }
        context = getActivity();
        dialog = new ProgressDialog(context);
        dialog.setMessage("请稍后..");

        animationOpen = AnimationUtils.loadAnimation(context, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(context, R.anim.menu_view_close);
        Logger.i("animationClose");
        animationShow = AnimationUtils.loadAnimation(context, R.anim.view_show);
        animationHidden = AnimationUtils.loadAnimation(context, R.anim.view_hidden);
        Logger.i("animationHidden");

        //热门汽车
        viewVehicleHead = LayoutInflater.from(getActivity()).inflate(R.layout.layout_main_vehicle_head, null);
        // The header is inflated with no parent and is later added to the make list as a header
        // view, so the hot grid scrolls together with the makes.
        hotCarsGridView = (NoScrollGridView) viewVehicleHead.findViewById(R.id.hotCarsGridView);
        hotVehicles = new ArrayList<>();
        mainHotCarsAdapter = new MainHotCarsAdapter(getActivity(), hotVehicles);
        hotCarsGridView.setAdapter(mainHotCarsAdapter);
        hotCarsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the grid's own adapter, so it indexes hotVehicles with
                // no header offset.
                MainVehicleVO.HotVehicle hotVehicle = mainHotCarsAdapter.getItem(position);
                Intent intent = new Intent(context, VehicleDetailActivity.class);
                intent.putExtra("vehicleId", hotVehicle.getVehicleId());
                startActivity(intent);
            }
        });

        //汽车品牌数据
        data = new ArrayList<>();
        expandableListView = (ExpandableListView) mainVehicleFragment.findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null); // 去掉系统的箭头
        // Added before setAdapter, which older Android versions require for list header views.
        expandableListView.addHeaderView(viewVehicleHead);
        vehicleAdapter = new MainVehicleAdapter(getActivity(), data);
        expandableListView.setAdapter(vehicleAdapter);

        loadingLayout = (LinearLayout) mainVehicleFragment.findViewById(R.id.loadingLayout);
        vehicleLayout = (FrameLayout) mainVehicleFragment.findViewById(R.id.vehicleLayout);


        //汽车品牌Bar
        letterView = (LetterSideBar) mainVehicleFragment.findViewById(R.id.letterView);
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (vehicleAdapter != null) {
                    // Linear search over the groups: the first group whose name equals the touched
                    // letter is scrolled to, and a letter with no match does nothing. For example,
                    // touching "B" with groups named A, B, C selects group 1.
                    int count = vehicleAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        VehicleVO.VehicleMakeList vehicleMakeList = vehicleAdapter.getGroup(i);
                        String name = vehicleMakeList.getName();
                        if (name.equals(s)) {
                            expandableListView.setSelectedGroup(i);
                            return;
                        }
                    }
                }
            }
        });

        //车系空白区域
        blandLayout = (LinearLayout) mainVehicleFragment.findViewById(R.id.blandLayout);

        //车系数据
        modelData = new ArrayList<>();

        //车系数据载入
        modelLayout = (LinearLayout) mainVehicleFragment.findViewById(R.id.modelLayout);
        modelLoadingLayout = (LinearLayout) mainVehicleFragment.findViewById(R.id.modelLoadingLayout);
        modelBlankLayout = (LinearLayout) mainVehicleFragment.findViewById(R.id.modelBlankLayout);
        // The blank area beside the panel closes it through VehicleButtonOnClickListener.
        modelBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());

        //车系列表
        modelExpandableListView = (ExpandableListView) mainVehicleFragment.findViewById(R.id.modelExpandableListView);
        modelExpandableListView.setGroupIndicator(null); // 去掉系统的箭头
        vehicleModelAdapter = new VehicleModelAdapter(context, modelData);
        modelExpandableListView.setAdapter(vehicleModelAdapter);

        //车系TopBar
        modelToolbar = (RelativeLayout) mainVehicleFragment.findViewById(R.id.modelToolbar);
        modelNameText = (TextView) mainVehicleFragment.findViewById(R.id.modelNameText);
        modelImg = (SimpleDraweeView) mainVehicleFragment.findViewById(R.id.modelImg);
        cancelFollowBtn = (Button) mainVehicleFragment.findViewById(R.id.cancelFollowBtn);
        followBtn = (Button) mainVehicleFragment.findViewById(R.id.followBtn);
        // Both buttons share one listener class, which tells them apart by view id.
        followBtn.setOnClickListener(new TopicFocusOnClickListener());
        cancelFollowBtn.setOnClickListener(new TopicFocusOnClickListener());
        dataListLayout = (LinearLayout) mainVehicleFragment.findViewById(R.id.dataListLayout);




        //品牌listvew 事件监听
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Child rows are makes inside a letter group. The tapped make gives the panel its
                // title, the follow target and the model request.
                final VehicleVO.VehicleMake vehicleMake = vehicleAdapter.getChild(groupPosition, childPosition);

                modelNameText.setText(vehicleMake.getName());
                vehicleId = String.valueOf(vehicleMake.getId());

                // The panel is shown right away, before its models arrive. initModelData keeps a
                // loading area up until the reply comes.
                modelLayout.startAnimation(animationOpen);//设置打开动画
                modelLayout.setVisibility(View.VISIBLE);

                blandLayout.startAnimation(animationShow);//设置显示动画
                blandLayout.setVisibility(View.VISIBLE);

                initModelData(vehicleMake.getId());

                // The toolbar listener is replaced on every make tap and captures that make, so
                // tapping the bar opens the detail page of the make currently shown.
                modelToolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, VehicleDetailActivity.class);
                        intent.putExtra("vehicleId", String.valueOf(vehicleMake.getId()));
                        startActivity(intent);
                    }
                });

                // Returning true marks the click as handled.
                return true;
            }

        });

        //车系列表 事件监听
        modelExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                try {
                    VehicleModelVO.VehicleModel vehicleModel = vehicleModelAdapter.getChild(groupPosition, childPosition);
                    // A model's detail id is makeId, a dash, then the model id. For example, make
                    // 12 and model 345 give "12-345", while make-level taps send just "12".
                    String modelId = vehicleModel.getMakeId() + "-" + vehicleModel.getId();
                    Intent intent = new Intent(context, VehicleDetailActivity.class);
                    intent.putExtra("vehicleId", modelId);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

        });
        Logger.i("printStackTrace");
    }

    private void initData() {
        call = apiService.getMainVehicle(wendaId);
        // The loading view covers the list until the reply arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        vehicleLayout.setVisibility(View.GONE);
        call.enqueue(new Callback<MainVehicleVO>() {
            @Override
            public void onResponse(Call<MainVehicleVO> call, Response<MainVehicleVO> response) {
                // On success the list replaces the loading view and the payload goes to
                // updateData. On a non-2xx reply the error body is parsed as JSON and its msg
                // field is toasted.
                if (response.isSuccessful()) {
                    MainVehicleVO mainVehicleVO = response.body();
                    loadingLayout.setVisibility(View.GONE);
                    vehicleLayout.setVisibility(View.VISIBLE);
                    updateData(mainVehicleVO.getData());
                } else {
                    JSONObject json;
                    // A body that is not JSON or has no msg field ends up here and is only
                    // printed.
                    try {
                        String errorString = response.errorBody().string();
                        json = new JSONObject(errorString);
                        String msg = json.getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<MainVehicleVO> call, Throwable t) {
                // Skipped once the fragment is detached, since there is then no Activity to show
                // the toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                call.cancel();
            }

        });
    }

    private void updateData(MainVehicleVO.MainVehicleData mainVehicleData) {
        try {
            // Hot vehicles are replaced, while makes are added onto whatever data already holds.
            hotVehicles.clear();
            hotVehicles.addAll(mainVehicleData.getHotVehicles());
            mainHotCarsAdapter.notifyDataSetChanged();

            data.addAll(mainVehicleData.getMakes());

            //展开所有分组
            int size = vehicleAdapter.getGroupCount();
            for (int i = 0; i < size; i++) {
                expandableListView.expandGroup(i);
            }
            //解决分组默认折叠的问题
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                            long id) {
                    return true;// 不处理，这样就不会伸缩了
                }
            });
            vehicleAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initModelData(final int makeId) {
        // Recorded before the request so the callback can tell whether this make is still the one
        // on screen.
        currentMakeId = makeId;
        Call<VehicleModelTopicVO> vehicleModelCall = apiService.getVehicleModel(wendaId, makeId);
        // Hides the previous make's models while the new ones load.
        dataListLayout.setVisibility(View.GONE);
        modelLoadingLayout.setVisibility(View.VISIBLE);
        vehicleModelCall.enqueue(new Callback<VehicleModelTopicVO>() {
            @Override
            public void onResponse(Call<VehicleModelTopicVO> call, Response<VehicleModelTopicVO> response) {
                // A reply for a make other than the latest one is discarded. For example, tap make
                // 3 and then make 7: if the reply for 3 arrives second, it is ignored and the
                // panel keeps 7's models.
                if (makeId != currentMakeId) {
                    call.cancel();
                    return;
                }
                // On success the model list replaces the loading area and the payload goes to
                // updateModelData. Server errors toast the msg field of the error body.
                if (response.isSuccessful()) {
                    VehicleModelTopicVO vehicleModelVO = response.body();
                    dataListLayout.setVisibility(View.VISIBLE);
                    modelLoadingLayout.setVisibility(View.GONE);
                    updateModelData(vehicleModelVO.getData());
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
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<VehicleModelTopicVO> call, Throwable t) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                call.cancel();
            }

        });
    }

    private void updateModelData(VehicleModelTopicVO.VehicleModelTopicData data) {

        // Models are replaced rather than added on, since the panel shows one make at a time.
        modelData.clear();
        modelData.addAll(data.getModels());
        //展开所有分组
        int size = vehicleModelAdapter.getGroupCount();
        // Each model group is expanded, and the group click listener below keeps them expanded.
        for (int i = 0; i < size; i++) {
            modelExpandableListView.expandGroup(i);
        }
        //解决分组默认折叠的问题
        modelExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true;// 不处理，这样就不会伸缩了
            }
        });
        vehicleModelAdapter.notifyDataSetChanged();

        // A null logo clears the image, so the previous make's logo is not left behind.
        if (data.getVehicle().getLogo() != null) {
            modelImg.setImageURI(Uri.parse(data.getVehicle().getLogo()));
        } else {
            modelImg.setImageURI((Uri) null);
        }
        // A focus value of 0 shows the follow button, and any other value shows cancel, so after
        // this only one of the two is visible.
        if (data.getVehicle().getVehicleFocus() == 0) {
            cancelFollowBtn.setVisibility(View.GONE);
            followBtn.setVisibility(View.VISIBLE);
        } else {
            cancelFollowBtn.setVisibility(View.VISIBLE);
            followBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the panel only while it is visible, so repeated taps on the blank area do not replay
     * the close animation.
     */
    class VehicleButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.modelBlankLayout:
                    if (modelLayout.getVisibility() == View.VISIBLE) {
                        modelLayout.startAnimation(animationClose);//设置关闭动画
                        modelLayout.setVisibility(View.GONE);

                        blandLayout.startAnimation(animationHidden);//设置隐藏动画
                        blandLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    class TopicFocusOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each button maps to a type string, which operateFocus's callback uses to decide
            // which button to show next.
            if (v.getId() == R.id.followBtn) {
                operateFocus("focus");
            } else if (v.getId() == R.id.cancelFollowBtn) {
                operateFocus("unfocus");
            }
        }

    }

    /**
     * Sends a follow request for vehicleId and wendaId with a progress dialog up. On success the
     * button pair is swapped according to type, and on a server error the msg field is toasted.
     * Both callbacks dismiss the dialog when it is showing.
     */
    private void operateFocus(final String type) {
        Call<BaseVO> focuCall = apiService.focuVehicle(vehicleId, wendaId);
        dialog.show();
        focuCall.enqueue(new Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()) {
                    if ("focus".equals(type)) {
                        cancelFollowBtn.setVisibility(View.VISIBLE);
                        followBtn.setVisibility(View.GONE);
                    } else if ("unfocus".equals(type)) {
                        cancelFollowBtn.setVisibility(View.GONE);
                        followBtn.setVisibility(View.VISIBLE);
                    }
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
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }

        });
    }


}
