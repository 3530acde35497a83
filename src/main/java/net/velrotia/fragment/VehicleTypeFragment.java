/*
 * Shows one brand's vehicle models as an expandable list with an "all models" checkbox, and
 * reports the user's pick to the host activity. newInstance stores the brand name, the numeric id
 * and any earlier selection as arguments. onCreate reads them, builds the presenter and registers
 * on the EventBus; onActivityCreated starts the request once the views exist. The presenter
 * answers through showProgress, getCarTypeList, onFailure or onExcepton, and dimissProgress.
 * getCarTypeList pre-checks the earlier selection and installs the adapter, whose allChecked
 * callback keeps the "all" checkbox in step with the rows.
 */
package net.velrotia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.adapter.CarTypeAdapter;
import net.velrotia.bean.SelectedBrand;
import net.velrotia.bean.SelectedModel;
import net.velrotia.bean.VehicleType;
import net.velrotia.event.UnSelectBrandEvent;
import net.velrotia.presenter.IVehicleTypePresenter;
import net.velrotia.presenter.VehicleTypePresenter;
import net.velrotia.view.IVehicleTypeView;

public class VehicleTypeFragment extends AbsBaseFragment implements IVehicleTypeView, CarTypeAdapter.ICheckedChange {

    /**
     * Argument keys: newInstance writes them and onCreate reads them, so both sides must use the
     * same constants.
     */
    private static final String ARG_NAME = "name";
    private static final String ARGE_ID = "id";
    private static final String ARG_BRAND = "brand";
    private String id;
    private String name;
    /**
     * Parsed from id in onCreate; onEvent compares it by value with the brand id each
     * UnSelectBrandEvent carries.
     */
    private Long brandId;
    private CheckBox vehicleTypeAllCb;
    private Button vehicleTypeAllBtn;
    /**
     * Set only when the host activity implements the interface and cleared in onDetach; while
     * null, the confirm button does nothing.
     */
    private ISelectedBrandChange selectedBrandChange;
    private IVehicleTypePresenter carTypePresenter;
    /**
     * Stays null until the first list arrives in getCarTypeList, which is why every use before
     * then is null-checked.
     */
    private CarTypeAdapter carTypeAdapter;
    private ExpandableListView expandableListView;
    private RelativeLayout loadingLayout;
    private RelativeLayout failureLayout;
    /**
     * Earlier selection passed in through newInstance; getCarTypeList uses it to pre-check rows
     * and may be null.
     */
    private SelectedBrand selectedBrand;

    /**
     * EventBus finds this handler by its onEvent name. Long values are compared through longValue,
     * because == on two boxed Longs would compare identity.
     */
    public void onEvent(UnSelectBrandEvent event) {
        if (event != null && brandId != null && event.getBrandId()!= null && event.getBrandId().longValue() == brandId.longValue()) {
            this.vehicleTypeAllCb.setChecked(false);
            if (carTypeAdapter != null) {
                carTypeAdapter.clearChecked();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof ISelectedBrandChange) {
            selectedBrandChange = (ISelectedBrandChange) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Needs the arguments from newInstance; id must be a decimal number, or Long.parseLong
        // throws NumberFormatException.
        name = bundle.getString(ARG_NAME);
        id = bundle.getString(ARGE_ID);
        brandId = Long.parseLong(id);
        selectedBrand = (SelectedBrand) bundle.getSerializable(ARG_BRAND);
        carTypePresenter = new VehicleTypePresenter(id, this, getActivity());
        // Registered here and unregistered in onDestroy, so the subscription lasts exactly as long
        // as the fragment instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_type, container, false);
        vehicleTypeAllCb = (CheckBox) v.findViewById(R.id.vehicleTypeAllCb);
        // The label is the brand name followed by the text for "all models"; getSelectedBrand
        // reuses this exact text as the show name.
        vehicleTypeAllCb.setText(name + "所有车型");
        vehicleTypeAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carTypeAdapter != null) {
                    // isChecked already holds the toggled state when onClick runs, so the adapter
                    // gets the new value; before the list loads, only the box itself changes.
                    carTypeAdapter.allCheckBoxChange(vehicleTypeAllCb.isChecked());
                }
            }
        });
        vehicleTypeAllBtn = (Button) v.findViewById(R.id.vehicleTypeAllBtn);
        vehicleTypeAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBrandChange != null) {
                    // The selection is handed over first, then the host is asked to hide this
                    // picker.
                    selectedBrandChange.update(brandId, getSelectedBrand());
                    selectedBrandChange.hide();
                }
            }
        });
        expandableListView = (ExpandableListView) v.findViewById(R.id.expandableListView);
        loadingLayout = (RelativeLayout) v.findViewById(R.id.loadingLayout);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading overlay sends the presenter's request again.
                carTypePresenter.requestCarType();
            }
        });
        failureLayout = (RelativeLayout) v.findViewById(R.id.failureLayout);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts only here, after onCreateView, because the presenter's callbacks
        // write to the layouts and the list view.
        carTypePresenter.requestCarType();
    }

    @Override
    public void onDestroy() {
        // Cancels the presenter's pending request before the bus registration is dropped.
        if (carTypePresenter != null)
            carTypePresenter.cancelRequest();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        selectedBrandChange = null;
        super.onDetach();
    }

    /**
     * Returns at most one entry. If "all" is checked, it returns a "brand" entry with the brand id
     * and name. Otherwise it returns one model entry for the adapter's checked children; for
     * example, name "X" with 3 checked gives the show name "X(3款车型)". The list is empty when
     * nothing is checked or no list has loaded yet.
     */
    private List<SelectedBrand> getSelectedBrand() {
        List<SelectedBrand> ret = new LinkedList<>();
        SelectedBrand selectedBrand;
        if (vehicleTypeAllCb.isChecked()) {
            selectedBrand = new SelectedBrand();
            selectedBrand.setShowName(vehicleTypeAllCb.getText().toString());
            selectedBrand.setId(brandId);
            selectedBrand.setType("brand");
            selectedBrand.setName(name);
            ret.add(selectedBrand);
        } else if (carTypeAdapter != null) {
            List<VehicleType.DataBean.ModelListBean> selectedList = carTypeAdapter.getSelectedChild();
            if (selectedList.size() > 0) {
                selectedBrand = SelectedBrand.createModel(brandId, name, name + "(" + selectedList.size() + "款车型)", SelectedModel
                        .selectedModel(selectedList));
                ret.add(selectedBrand);
            }
        }
        return ret;
    }

    /**
     * brand may be null, in which case getCarTypeList pre-checks nothing.
     */
    public static VehicleTypeFragment newInstance(String name, String id, SelectedBrand brand) {
        VehicleTypeFragment fragment = new VehicleTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_NAME, name);
        bundle.putString(ARGE_ID, id);
        bundle.putSerializable(ARG_BRAND, brand);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Marks the loaded rows before the adapter is built. A "brand" selection checks every child,
     * every group and the "all" box. Otherwise, each child whose id matches any selected model is
     * checked. A group is checked only if every child ends up checked; for example, models 5 and 7
     * with 5 selected leave the group unchecked. A group with no model list stays checked.
     */
    @Override
    public void getCarTypeList(List<VehicleType.DataBean> vehicleTypeList) {
        if (selectedBrand != null) {
            if ("brand".equals(selectedBrand.getType())) {
                vehicleTypeAllCb.setChecked(true);
                for (VehicleType.DataBean type : vehicleTypeList) {
                    if (type.getModelList() != null) {
                        for (VehicleType.DataBean.ModelListBean bean : type.getModelList()) {
                            bean.setIsChecked(true);
                        }
                    }
                    type.setIsChecked(true);
                }
            } else {
                vehicleTypeAllCb.setChecked(false);
                if (selectedBrand.getModelList() != null) {
                    for (VehicleType.DataBean type : vehicleTypeList) {
                        boolean isAllChildChecked = true;
                        if (type.getModelList() != null) {
                            for (VehicleType.DataBean.ModelListBean vehicle : type.getModelList()) {
                                for (SelectedModel model : selectedBrand.getModelList()) {
                                    if (vehicle.getId().longValue() == model.getId().longValue()) {
                                        vehicle.setIsChecked(true);
                                    }
                                }
                                if (!vehicle.getIsChecked()) {
                                    isAllChildChecked = false;
                                }
                            }
                        }
                        type.setIsChecked(isAllChildChecked);
                    }
                }
            }
        }
        // A new adapter replaces any earlier one on every delivery, so checks made in the old list
        // are not carried over.
        carTypeAdapter = new CarTypeAdapter(activity, vehicleTypeList, this);
        expandableListView.setAdapter(carTypeAdapter);
        // Removes the default expand arrow; the loop below then opens every group.
        expandableListView.setGroupIndicator(null);
        int size = carTypeAdapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                carTypeAdapter.getGroupObj(groupPosition);
                // Returning true consumes the click, so the list never collapses a group.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                carTypeAdapter.getChild(groupPosition, childPosition);
                // Returning true marks the child click as handled, so the list does no further
                // default handling.
                return true;
            }
        });
    }

    @Override
    public void onExcepton(int responseCode, Exception e) {
        // Both failure callbacks only reveal the failure layout; the loading layout is left as the
        // presenter sets it.
        failureLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(String msg) {
        failureLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // Hides any earlier failure first, so a retry shows only the loading overlay.
        failureLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dimissProgress() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Called by the adapter to keep the "all" box in line with the rows. setChecked does not fire
     * the box's OnClickListener, so this never feeds back into allCheckBoxChange.
     */
    @Override
    public void allChecked(boolean isChecked) {
        if (isChecked && !vehicleTypeAllCb.isChecked()) {
            vehicleTypeAllCb.setChecked(true);
        } else if (!isChecked && vehicleTypeAllCb.isChecked()) {
            vehicleTypeAllCb.setChecked(false);
        }
    }

    /**
     * Implemented by the host activity: update receives the brand id and the zero-or-one-entry
     * list from getSelectedBrand, then hide is called.
     */
    public interface ISelectedBrandChange {

        void hide();

        void update(Long brandId, List<SelectedBrand> picklistSelectedBrand);

    }
}
