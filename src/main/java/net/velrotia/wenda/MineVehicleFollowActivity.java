/*
 * Shows the vehicles a given user follows, using the same one-request flow as the followed-topics
 * screen. wendaId comes from preferences and userId from the Intent, an empty list is bound to the
 * adapter, and the callback fills it and switches between the loading, list and no-data layouts.
 * Before display, updateData gives each vehicle without a logo a two-line short name and a color
 * taken in turn from a fixed five-color palette. Tapping a row opens that vehicle's detail screen,
 * and onDestroy cancels the pending call.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.MineVehicleFollowAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.MineVehicleFollowVO;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的车型关注
 */
public class MineVehicleFollowActivity extends BaseActivity {
    private int wendaId;
    private int userId;
    private ListView vehicleListView;
    private MineVehicleFollowAdapter mineVehicleFollowAdapter;
    private List<MineVehicleFollowVO.MineVehicleData> topics;
    private LinearLayout loadingLayout;
    private LinearLayout nodataLayout;
    private boolean isFrist = true; //第一次进来

    /**
     * Five color resources, used in rotation as the color of vehicles that have no logo.
     */
    private int[] vechiles = {R.color.vechicle0, R.color.vechicle1, R.color.vechicle2, R.color.vechicle3, R.color.vechicle4};

    private ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    Call<MineVehicleFollowVO> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_vehicle_follow);
        // Any exception thrown while setting up views or starting the request is printed and
        // swallowed, leaving the screen in whatever state it had reached.
        try {
            initBackBtn();
            initUI();
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void initUI() {

        if (wendaId == 0)
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);

        // Read as an int extra, which is how OtherIndexActivity puts it; a missing extra gives 0.
        userId = getIntent().getIntExtra("userId", 0);

        topics = new ArrayList<MineVehicleFollowVO.MineVehicleData>();
        vehicleListView = (ListView) findViewById(R.id.vehicleListView);
        mineVehicleFollowAdapter = new MineVehicleFollowAdapter(this, topics);
        vehicleListView.setAdapter(mineVehicleFollowAdapter);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MineVehicleFollowActivity.this, VehicleDetailActivity.class);
                // Passes the vehicle's own id, not the list position, as a String under
                // "vehicleId".
                intent.putExtra("vehicleId", String.valueOf(mineVehicleFollowAdapter.getItem(position).getVehicleId()));
                startActivity(intent);
            }
        });
        nodataLayout = (LinearLayout) findViewById(R.id.nodataLayout);
    }

    private void loadData() {
        call = apiService.getOtherCareVehicle(wendaId, userId);
        if (isFrist) {
            loadingLayout.setVisibility(View.VISIBLE);
            vehicleListView.setVisibility(View.GONE);
        }
        call.enqueue(new Callback<MineVehicleFollowVO>() {
            @Override
            public void onResponse(Call<MineVehicleFollowVO> call, Response<MineVehicleFollowVO> response) {
                if (response.isSuccessful()) {
                    MineVehicleFollowVO result = response.body();
                    updateData(result.getData());
                    if (isFrist) {
                        isFrist = false;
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

                if (vehicleListView.getVisibility() == View.GONE) {
                    loadingLayout.setVisibility(View.GONE);
                    vehicleListView.setVisibility(nodataLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<MineVehicleFollowVO> call, Throwable t) {
                // A cancellation from onDestroy arrives here; returning keeps a closed screen from
                // showing a toast.
                if (call.isCanceled()) {
                    return;
                }
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                if (vehicleListView.getVisibility() == View.GONE) {
                    loadingLayout.setVisibility(View.GONE);
                    vehicleListView.setVisibility(View.VISIBLE);
                }
                call.cancel();
            }
        });
    }

    private void updateData(MineVehicleFollowVO.MineVehicleFollowData data) {
        if (data.getVehicles() == null || data.getVehicles().size() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
            vehicleListView.setVisibility(View.GONE);
        } else {
            topics.clear();
            topics.addAll(data.getVehicles());
            // Starting at the palette length rather than 0 still maps the first logo-less vehicle
            // to 5 % 5 = 0, so the colors begin at vechicle0.
            int index = 0 + vechiles.length;
            for (int i = 0; i < topics.size(); i++) {
                MineVehicleFollowVO.MineVehicleData mineVehicleData = topics.get(i);
                // Only vehicles with an empty logo get a show name and color and advance index;
                // vehicles with a logo keep whatever the server sent.
                if (TextUtils.isEmpty(mineVehicleData.getLogo())) {
                    // Names are cut into two lines of at most three characters each: "ABCDEFGH"
                    // becomes "ABC" over "DEF" with the rest dropped, "ABCDE" becomes "ABC" over
                    // "DE", and "ABC" is shown unchanged.
                    if (mineVehicleData.getVehicleName().length() > 6) {
                        String showName = mineVehicleData.getVehicleName().substring(0, 3) + "\n" + mineVehicleData.getVehicleName().substring(3, 6);
                        mineVehicleData.setShowName(showName);
                    } else if (mineVehicleData.getVehicleName().length() > 3 && mineVehicleData.getVehicleName().length() <= 6) {
                        String showName = mineVehicleData.getVehicleName().substring(0, 3) + "\n" + mineVehicleData.getVehicleName().substring(3, mineVehicleData.getVehicleName().length());
                        mineVehicleData.setShowName(showName);
                    } else if (mineVehicleData.getVehicleName().length() <= 3) {
                        mineVehicleData.setShowName(mineVehicleData.getVehicleName());
                    }

                    // The nth logo-less vehicle, counting from 0, gets vechiles[n % 5], so the
                    // sixth one reuses vechicle0.
                    mineVehicleData.setColor(vechiles[index % vechiles.length]);
                    index++;
                }
            }
            // Names and colors are written into the shared list items before the adapter is told
            // to redraw.
            mineVehicleFollowAdapter.notifyDataSetChanged();
        }
    }

}
