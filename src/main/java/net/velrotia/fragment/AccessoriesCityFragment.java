/*
 * Fragment for a city list: onCreateView runs getParams, initViews and loadData in that order,
 * then inflates fragment_accessories_city and returns it, with the list view, adapter and AreaVO
 * city list held as fields.
 */
package net.velrotia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.velrotia.activity.R;
import net.velrotia.model.VO.AreaVO;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.CommonListView;

/**
 * 配件城市列表界面
 */
public class AccessoriesCityFragment extends Fragment {

    private static final String TAG = AccessoriesCityFragment.class.getSimpleName();
    private CommonListView lvAccessoriesCity;
    private CommonAdapter<AreaVO> commonAdapter;
    private List<AreaVO> cityList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getParams();
        initViews();
        loadData();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_accessories_city, container, false);
    }

    private void getParams() {
    }

    private void initViews() {

    }

    private void loadData() {


    }


}
