/*
 * Shows the sub-types of one vehicle type in a list whose groups are always expanded. newInstance
 * stores a name and an id in the arguments; onCreate reads them and builds a presenter for that
 * id, and onActivityCreated asks the presenter for the sub-types. The presenter reports back
 * through the view callbacks: the progress methods toggle the loading layout, getCarTypeList fills
 * the list, and the failure and exception callbacks reveal the failure layout. Child taps are
 * passed to the listener given to setOnItemListener, and onDestroy cancels the presenter's
 * request.
 */
package net.velrotia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.adapter.CarSubTypeAdapter;
import net.velrotia.bean.VehicleType;
import net.velrotia.http.logger.Logger;
import net.velrotia.presenter.IVehicleTypePresenter;
import net.velrotia.presenter.VehicleTypePresenter;
import net.velrotia.view.IVehicleTypeView;

public class VehicleSubTypeFragment extends AbsBaseFragment implements IVehicleTypeView {
    private ExpandableListView expandableListView;
    private CarSubTypeAdapter carTypeAdapter;
    private RelativeLayout loadingLayout,failureLayout;
    private IVehicleTypePresenter carTypePresenter;
    private String id;
    private OnItemListener onItemListener;
    private String name;

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARGE_ID = "id";
    private static final String ARG_NAME = "name";

    public interface OnItemListener{
        void onClick(VehicleType.DataBean.ModelListBean model);
    }

    public static VehicleSubTypeFragment newInstance(String name,String id) {
        VehicleSubTypeFragment fragment = new VehicleSubTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARGE_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        Bundle args = getArguments();
        name = args.getString(ARG_NAME);
        id = args.getString(ARGE_ID);
        carTypePresenter = new VehicleTypePresenter(id, this, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_sub_type, container, false);
        TextView titleText = (TextView) v.findViewById(R.id.titleText);
        titleText.setText(name);
        expandableListView = (ExpandableListView) v.findViewById(R.id.expandableListView);
        loadingLayout = (RelativeLayout) v.findViewById(R.id.loadingLayout);
        failureLayout = (RelativeLayout) v.findViewById(R.id.failureLayout);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts only after onCreateView has bound the layouts, so the presenter's
        // callbacks find the views already set.
        carTypePresenter.requestCarSubType();
    }

    @Override
    public void getCarTypeList(List<VehicleType.DataBean> vehicleTypeList) {
        carTypeAdapter = new CarSubTypeAdapter(activity, vehicleTypeList);
        expandableListView.setAdapter(carTypeAdapter);
        expandableListView.setGroupIndicator(null);

        //默认全部展开
        int size = carTypeAdapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            expandableListView.expandGroup(i);
        }

        //拦截分组点击，分组保持展开
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming every group click stops the list from collapsing a group.
                return true;
            }
        });
        //点击子项后的逻辑
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // With no listener set the tap is ignored, yet it is still reported as handled.
                if (onItemListener != null)
                    onItemListener.onClick(carTypeAdapter.getChild(groupPosition, childPosition));
                return true;
            }
        });
    }

    @Override
    public void onExcepton(int responseCode, Exception e) {
        // The failure layout is shown here, while the loading layout is hidden only by
        // dimissProgress.
        failureLayout.setVisibility(View.VISIBLE);
        Logger.e(e.getMessage());
    }

    @Override
    public void onFailure(String msg) {
        failureLayout.setVisibility(View.VISIBLE);
        Logger.e(msg);
    }

    @Override
    public void showProgress() {
        // Starting a new load hides the failure layout left by an earlier attempt.
        failureLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dimissProgress() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (carTypePresenter != null) {
            // The null check covers a destroy that happens before onCreate has built the
            // presenter.
            carTypePresenter.cancelRequest();
        }
        super.onDestroy();
    }
}
