/*
 * Lets the user pick a vehicle in up to three steps and returns the choice to the calling activity
 * as "id" and "title" extras. Makes are fetched once at start into a pinned-header expandable list
 * with a letter sidebar. Tapping a make slides in the model panel and loads that make's models;
 * tapping a model slides in the year panel and loads its years. Picking at any level (the make or
 * model header text, or a year row) ends the activity with a dash-joined id and a space-joined
 * title built from names kept in the panel toolbars. Back closes the topmost open panel first, and
 * leaving without a choice returns empty strings.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.VehicleAdapter;
import net.velrotia.wenda.adapter.VehicleModelAdapter;
import net.velrotia.wenda.adapter.VehicleYearAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.vo.VehicleModelVO;
import net.velrotia.wenda.vo.VehicleVO;
import net.velrotia.wenda.vo.VehicleYearVO;
import net.velrotia.wenda.widget.LetterSideBar;
import net.velrotia.wenda.widget.PinnedHeaderExpandableListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the header listener so the makes list can ask this activity for its pinned header
 * view and have its text rewritten as scrolling moves the first visible group.
 */
public class QuestionVehicleActivity extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {
    private PinnedHeaderExpandableListView expandableListView;

    /**
     * Created once when the activity is constructed; the makes, models and years requests all go
     * through it.
     */
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    /**
     * Holds only the makes request started in initData; the model and year requests use local
     * calls.
     */
    Call<VehicleVO> call;
    private VehicleAdapter vehicleAdapter;
    /**
     * List handed to vehicleAdapter at construction; updateData fills it in place and then
     * notifies the adapter.
     */
    private List<VehicleVO.VehicleMakeList> data;

    /**
     * Inflated lazily by getPinnedHeader and then reused for every header update.
     */
    private View mHeaderView;
    private LetterSideBar letterView;
    private Animation animationOpen;
    private Animation animationClose;

    private VehicleModelAdapter vehicleModelAdapter;
    private ExpandableListView modelExpandableListView;
    private LinearLayout modelLayout;
    private RelativeLayout modelToolbar;
    /**
     * Holds the name of the make whose models are open; the model and year click handlers read it
     * back as the first word of their titles.
     */
    private TextView modelNameText;
    private TextView closeModelText;
    /**
     * List handed to vehicleModelAdapter; it is cleared and refilled for each make, so it only
     * ever holds one make's models.
     */
    private List<VehicleModelVO.VehicleModelList> modelData;
    private LinearLayout modelHeadLayout;
    private LinearLayout modelLoadingLayout;
    private LinearLayout modelBlankLayout;
    private TextView modelNameShowText;

    private VehicleYearAdapter vehicleYearAdapter;
    private ListView yearListView;
    private LinearLayout yearLayout;
    private RelativeLayout yearToolbar;
    /**
     * Holds the name of the model whose years are open; the year row handler reads it back as the
     * middle part of its title.
     */
    private TextView yearNameText;
    private TextView closeYearText;
    private List<VehicleYearVO.VehicleYear> vehicleYears;
    private LinearLayout yearHeadLayout;
    private LinearLayout yearLoadingLayout;
    private LinearLayout yearBlankLayout;
    private TextView yearNameShowText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_vehicle);
        
        initBackBtn();
        initUI();
        initData();
    }

    private void initUI() {
        animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);

        data = new ArrayList<>();
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null);
        vehicleAdapter = new VehicleAdapter(this, data);
        expandableListView.setAdapter(vehicleAdapter);
        letterView = (LetterSideBar)findViewById(R.id.letterView);
        // Scans groups in order and selects the first whose name equals the touched string
        // exactly; e.g. touching "B" with groups "A", "B", "C" selects group 1. With no match, or
        // with zero groups before the makes arrive, nothing moves.
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if ( vehicleAdapter != null ){
                    int count = vehicleAdapter.getGroupCount();
                    for( int i=0; i<count; i++ ){
                        VehicleVO.VehicleMakeList vehicleMakeList = vehicleAdapter.getGroup(i);
                        String name = vehicleMakeList.getName();
                        if ( name.equals(s) ){
                            expandableListView.setSelectedGroup(i);
                            return;
                        }
                    }
                }
            }
        });

        modelHeadLayout = (LinearLayout)findViewById(R.id.modelHeadLayout);
        modelNameShowText = (TextView)findViewById(R.id.modelNameShowText);
        modelData = new ArrayList<>();
        modelLayout = (LinearLayout)findViewById(R.id.modelLayout);
        modelLoadingLayout = (LinearLayout)findViewById(R.id.modelLoadingLayout);

        modelBlankLayout = (LinearLayout)findViewById(R.id.modelBlankLayout);
        // Each view gets its own listener instance; the shared class chooses what to close from
        // the clicked view's id.
        modelBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());

        modelExpandableListView = (ExpandableListView) findViewById(R.id.modelExpandableListView);
        modelExpandableListView.setGroupIndicator(null);
        vehicleModelAdapter = new VehicleModelAdapter(this, modelData);
        modelExpandableListView.setAdapter(vehicleModelAdapter);
        modelToolbar = (RelativeLayout)findViewById(R.id.modelToolbar);
        // In the Android framework, setting even a null click listener marks the toolbar
        // clickable, so taps on it are consumed there and do nothing.
        modelToolbar.setOnClickListener(null);
        modelNameText = (TextView)findViewById(R.id.modelNameText);
        closeModelText = (TextView)findViewById(R.id.closeModelText);
        closeModelText.setOnClickListener(new VehicleButtonOnClickListener());

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Both toolbar texts get the make name; modelNameText keeps it for the titles
                // built later at the model and year levels.
                final VehicleVO.VehicleMake vehicleMake = vehicleAdapter.getChild(groupPosition, childPosition);
                modelNameText.setText(vehicleMake.getName());
                modelNameShowText.setText(vehicleMake.getName());

                // Replaced on every make tap so the header always picks the make just tapped. The
                // id is the bare make id: make 12 gives id "12", with the make's name as title.
                modelNameShowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String vehicleCode = String.valueOf(vehicleMake.getId());
                        String vehicleName = vehicleMake.getName();
                        Intent intent = new Intent();
                        intent.putExtra("id", vehicleCode);
                        intent.putExtra("title", vehicleName);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });

                // The panel is shown before its models arrive; initModelData swaps the header for
                // a loading view until the request ends.
                modelLayout.startAnimation(animationOpen);
                modelLayout.setVisibility(View.VISIBLE);

                initModelData(vehicleMake.getId());
                return true;
            }
        });


        yearHeadLayout = (LinearLayout)findViewById(R.id.yearHeadLayout);
        yearNameShowText = (TextView)findViewById(R.id.yearNameShowText);
        vehicleYears = new ArrayList<>();
        yearLayout = (LinearLayout)findViewById(R.id.yearLayout);
        yearLoadingLayout = (LinearLayout)findViewById(R.id.yearLoadingLayout);

        yearNameText = (TextView)findViewById(R.id.yearNameText);
        closeYearText = (TextView)findViewById(R.id.closeYearText);
        closeYearText.setOnClickListener(new VehicleButtonOnClickListener());

        yearBlankLayout = (LinearLayout)findViewById(R.id.yearBlankLayout);
        yearBlankLayout.setOnClickListener(new VehicleButtonOnClickListener());

        yearListView = (ListView)findViewById(R.id.yearListView);
        vehicleYearAdapter = new VehicleYearAdapter(this, vehicleYears);
        yearListView.setAdapter(vehicleYearAdapter);
        yearToolbar = (RelativeLayout)findViewById(R.id.yearToolbar);
        yearToolbar.setOnClickListener(null);

        modelExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final VehicleModelVO.VehicleModel vehicleModel = vehicleModelAdapter.getChild(groupPosition, childPosition);
                yearNameText.setText(vehicleModel.getName());
                yearNameShowText.setText(vehicleModel.getName());

                yearNameShowText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Model-level choice: make 12 and model 345 give id "12-345", and the
                        // title is the make name from modelNameText, a space, then the model name.
                        String vehicleCode = vehicleModel.getMakeId() + "-" + vehicleModel.getId();
                        String vehicleName = modelNameText.getText() + " " + vehicleModel.getName();
                        Intent intent = new Intent();
                        intent.putExtra("id", vehicleCode);
                        intent.putExtra("title", vehicleName);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });

                // Opens over the model panel; the back key closes this year panel before the model
                // panel.
                yearLayout.startAnimation(animationOpen);
                yearLayout.setVisibility(View.VISIBLE);

                initYearData(vehicleModel.getMakeId(), vehicleModel.getId());
                return true;
            }
        });

        yearListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VehicleYearVO.VehicleYear vehicleYear = vehicleYearAdapter.getItem(position);
                // Year-level id joins four parts: make 12, model 345, year Y and engine 7 give
                // "12-345-Y-7". The title joins, with spaces, the make name, the model name from
                // yearNameText, and the row's own name.
                String vehicleCode = vehicleYear.getMakeId() + "-" + vehicleYear.getModelId() + "-" + vehicleYear.getYear() + "-" + vehicleYear.getEngineId();
                String vehicleName = modelNameText.getText() + " " + yearNameText.getText() + " " + vehicleYear.getName();
                Intent intent = new Intent();
                intent.putExtra("id", vehicleCode);
                intent.putExtra("title", vehicleName);
                // Every exit in this activity, with or without a choice, sets RESULT_CANCELED, so
                // callers tell the cases apart only by the extras.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

    }

    @Override
    public View getPinnedHeader() {
        if(mHeaderView==null){
            // Inflated with no parent, so layout params are set explicitly to span the full width
            // and wrap the height.
            mHeaderView = (ViewGroup)getLayoutInflater().inflate(R.layout.item_car_brand_group, null);
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mHeaderView;
    }
    @Override
    public void updatePinnedHeader(int firstVisibleGroupPos) {
        // Reuses the cached header and only rewrites its nameTV text with the name of the group at
        // the given position.
        VehicleVO.VehicleMakeList vehicleMakeList = vehicleAdapter.getGroup(firstVisibleGroupPos);
        TextView firstLetter = (TextView) getPinnedHeader().findViewById(R.id.nameTV);
        firstLetter.setText(vehicleMakeList.getName());
    }


    private void initData() {
        call = apiService.getAllMakes(0);
        call.enqueue(new Callback<VehicleVO>(){

            @Override
            public void onResponse(Call<VehicleVO> call, Response<VehicleVO> response) {
                // On success the body's list is appended. Otherwise the error body is parsed as
                // JSON and its "msg" field is shown; any failure there, such as a non-JSON body or
                // a missing "msg", is only printed, with no toast.
                if ( response.isSuccessful() ){
                    VehicleVO result = response.body();
                    updateData(result.getData());
                }else{
                    try {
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
            public void onFailure(Call<VehicleVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }


    private void updateData(List<VehicleVO.VehicleMakeList> list) {
        try{
            // Appends without clearing; it runs once from initData, so the list starts empty.
            data.addAll(list);

            int size = vehicleAdapter.getGroupCount();
            // Every group is expanded so each group's makes show without taps. The group click
            // listener returns true, consuming group clicks so that no group can be collapsed.
            for (int i = 0; i < size; i++) {
                expandableListView.expandGroup(i);
            }
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            });

            vehicleAdapter.notifyDataSetChanged();
            // The header listener is registered only after the groups are added, so
            // updatePinnedHeader reads groups that exist.
            expandableListView.setOnHeaderUpdateListener(this);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initModelData(int makeId) {
        // Started on each make tap with that make's id; the first argument is passed as 0, as in
        // the makes request.
        Call<VehicleModelVO> modelCall = apiService.getVehicleModelList(0, makeId);

        // The header is hidden behind the loading view until the request ends. Both callbacks
        // restore it, so the loading view is never left up after a response or a failure.
        modelHeadLayout.setVisibility(View.GONE);
        modelLoadingLayout.setVisibility(View.VISIBLE);

        modelCall.enqueue(new Callback<VehicleModelVO>() {
            @Override
            public void onResponse(Call<VehicleModelVO> call, Response<VehicleModelVO> response) {
                // Only the success path replaces the model list. After an error response or
                // failure the panel keeps the models it showed before.
                if ( response.isSuccessful() ){
                    VehicleModelVO vehicleModelVO = response.body();
                    updateModelData(vehicleModelVO.getData());
                }else{
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                modelHeadLayout.setVisibility(View.VISIBLE);
                modelLoadingLayout.setVisibility(View.GONE);

                call.cancel();
            }

            @Override
            public void onFailure(Call<VehicleModelVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

                modelHeadLayout.setVisibility(View.VISIBLE);
                modelLoadingLayout.setVisibility(View.GONE);

                call.cancel();
            }
        });
    }

    private void updateModelData(List<VehicleModelVO.VehicleModelList> data) {
        // Clearing first means each make's response replaces the previous make's models instead of
        // adding to them.
        modelData.clear();
        modelData.addAll(data);

        int size = vehicleModelAdapter.getGroupCount();
        // As with makes, all model groups are expanded and group clicks are consumed so they stay
        // open.
        for (int i = 0; i < size; i++) {
            modelExpandableListView.expandGroup(i);
        }
        modelExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        vehicleModelAdapter.notifyDataSetChanged();
    }

    private void initYearData(int makeId, int modelId) {
        // Needs both ids, which come from the tapped model's make id and id.
        Call<VehicleYearVO> yearVOCall = apiService.getVehicleYear(makeId, modelId);

        // Same loading toggle as the model panel: head hidden and loading shown now, then reversed
        // in both callbacks.
        yearHeadLayout.setVisibility(View.GONE);
        yearLoadingLayout.setVisibility(View.VISIBLE);

        yearVOCall.enqueue(new Callback<VehicleYearVO>() {
            @Override
            public void onResponse(Call<VehicleYearVO> call, Response<VehicleYearVO> response) {
                if ( response.isSuccessful() ){
                    VehicleYearVO vehicleYearVO = response.body();
                    updateYearData(vehicleYearVO.getData());
                }else{
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                yearHeadLayout.setVisibility(View.VISIBLE);
                yearLoadingLayout.setVisibility(View.GONE);

                call.cancel();
            }

            @Override
            public void onFailure(Call<VehicleYearVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

                yearHeadLayout.setVisibility(View.VISIBLE);
                yearLoadingLayout.setVisibility(View.GONE);

                call.cancel();
            }
        });
    }

    private void updateYearData(List<VehicleYearVO.VehicleYear> data) {
        // Clearing first means each model's response replaces the previous model's years.
        vehicleYears.clear();
        vehicleYears.addAll(data);
        vehicleYearAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes panels from the top down: the year panel if open, else the model panel, and
        // only with both closed does it exit with empty "id" and "title".
        if ( keyCode == KeyEvent.KEYCODE_BACK ){
            if ( yearLayout.getVisibility() == View.VISIBLE ){
                yearLayout.startAnimation(animationClose);
                yearLayout.setVisibility(View.GONE);
            }else if ( modelLayout.getVisibility() == View.VISIBLE ){
                modelLayout.startAnimation(animationClose);
                modelLayout.setVisibility(View.GONE);
            }else{
                Intent intent = new Intent();
                intent.putExtra("id", "");
                intent.putExtra("title", "");
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }
        // Returns false for every key code, including back after it is handled above.
        return false;
    }

    @Override
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
        // Unlike the hardware back key, this button ignores open panels and exits at once with
        // empty extras.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", "");
                intent.putExtra("title", "");
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    /**
     * One listener class serves both panels' blank areas and close texts, choosing the panel by
     * view id.
     */
    class VehicleButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The blank area and the close text behave the same. The visibility check plays the
            // close animation only on a panel that is still shown.
            if ( v.getId() == R.id.modelBlankLayout ){
                if ( modelLayout.getVisibility() == View.VISIBLE ){
                    modelLayout.startAnimation(animationClose);
                    modelLayout.setVisibility(View.GONE);
                }
            }else if ( v.getId() == R.id.closeModelText ){
                if ( modelLayout.getVisibility() == View.VISIBLE ){
                    modelLayout.startAnimation(animationClose);
                    modelLayout.setVisibility(View.GONE);
                }
            }else if ( v.getId() == R.id.yearBlankLayout ){
                if ( yearLayout.getVisibility() == View.VISIBLE ){
                    yearLayout.startAnimation(animationClose);
                    yearLayout.setVisibility(View.GONE);
                }
            }else if ( v.getId() == R.id.closeYearText ){
                if ( yearLayout.getVisibility() == View.VISIBLE ){
                    yearLayout.startAnimation(animationClose);
                    yearLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
