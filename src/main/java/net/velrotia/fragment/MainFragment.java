/*
 * Shows a single menu grid of MainMenu entries and opens an activity for the tapped entry.
 * onCreateView inflates the layout and calls initViews, which builds the fixed menu list, binds it
 * through an anonymous CommonAdapter, and installs the click listener and a grey selector. The
 * listener reads the tapped MainMenu back from the adapter and picks the activity by comparing its
 * name against fixed labels.
 */
package net.velrotia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.AccesoriesListActivity;
import net.velrotia.activity.BlackListActivity;
import net.velrotia.activity.CollectionListActivity;
import net.velrotia.activity.DistributionActivity;
import net.velrotia.activity.GarageActivity;
import net.velrotia.activity.MyGarageActivity;
import net.velrotia.activity.OrderActivity;
import net.velrotia.activity.R;
import net.velrotia.activity.SignActivity;
import net.velrotia.bean.MainMenu;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.CommonGridView;
import net.velrotia.widget.ViewHolder;

public class MainFragment extends Fragment {

    private static final String TAG = MainFragment.class.getSimpleName();
    CommonGridView gvMainMenu;

    CommonAdapter<MainMenu> menuAdapter;
    private List<MainMenu> menuList;


    /**
     * Kept so initViews can take the Context for the adapter from the inflated layout.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with container as parent for layout params but not attached, since the fragment
        // manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        gvMainMenu = (CommonGridView) rootView.findViewById(R.id.gv_main_menu);

        initViews();
        return rootView;
    }

    private void initViews() {
        // Rebuilt on each onCreateView, so recreating the view does not accumulate duplicate
        // entries.
        menuList = new ArrayList<MainMenu>();
        menuList.add(new MainMenu("查询订单",R.drawable.img_main_menu_order));
        menuList.add(new MainMenu("查询维修厂", R.drawable.img_main_menu_garage));
        menuList.add(new MainMenu("我的维修厂",R.drawable.img_main_menu_my_garage));
        menuList.add(new MainMenu("信息采集",R.drawable.img_main_menu_collection));
        menuList.add(new MainMenu("快递配送",R.drawable.img_main_menu_logistics));
        menuList.add(new MainMenu("外勤签到",R.drawable.img_main_menu_sign));
        menuList.add(new MainMenu("配件专营店",R.drawable.img_main_menu_accessories));
        menuList.add(new MainMenu("黑名单",R.drawable.img_main_menu_black_list));
        // Blank cell with an empty label and image id 0; convert sets no image for it and no click
        // branch matches the empty name, so tapping it does nothing.
        menuList.add(new MainMenu("",0));
        menuAdapter = new CommonAdapter<MainMenu>(rootView.getContext(),menuList,R.layout.item_main_menu) {
            @Override
            public void convert(ViewHolder holder, MainMenu mainMenu) {
                holder.setText(R.id.tv_menu_name,mainMenu.getMenuName());
                // Id 0 marks "no image"; skipping the call avoids getDrawable(0), which would
                // throw Resources.NotFoundException.
                if(mainMenu.getImage()!=0) {
                    holder.setImageDrawable(R.id.iv_menu_pic, getResources().getDrawable(mainMenu.getImage()));
                }
            }
        };
        gvMainMenu.setAdapter(menuAdapter);
        // itemClickListener is a field initializer, so it is already assigned during construction
        // and is non-null here.
        gvMainMenu.setOnItemClickListener(itemClickListener);
        gvMainMenu.setSelector(new ColorDrawable(Color.parseColor("#DADADA")));
    }

    /**
     * Routes by menu name, so a name added in initViews needs a matching branch here or its cell
     * does nothing.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast holds because menuAdapter is built over MainMenu objects, and
            // getItemAtPosition returns the adapter's item at that position.
            MainMenu entity = (MainMenu) parent.getItemAtPosition(position);
            if (entity.getMenuName().equals("查询订单")) {
                startActivity(new Intent(getActivity(), OrderActivity.class));
            }else if (entity.getMenuName().equals("查询维修厂")){
                startActivity(new Intent(getActivity(), GarageActivity.class));
            }else if(entity.getMenuName().equals("我的维修厂")){
                startActivity(new Intent(getActivity(), MyGarageActivity.class));
            }else if(entity.getMenuName().equals("信息采集")){
                startActivity(new Intent(getActivity(), CollectionListActivity.class));
            }else if(entity.getMenuName().equals("快递配送")){
                startActivity(new Intent(getActivity(), DistributionActivity.class));
            }else if(entity.getMenuName().equals("外勤签到")){
                startActivity(new Intent(getActivity(), SignActivity.class));
            }else if(entity.getMenuName().equals("配件专营店")){
                startActivity(new Intent(getActivity(), AccesoriesListActivity.class));
            }
            else if(entity.getMenuName().equals("黑名单")){
                startActivity(new Intent(getActivity(), BlackListActivity.class));
            }
        }
    };

    /**
     * Only delegates to the superclass; rootView, gvMainMenu and menuAdapter stay referenced until
     * the next onCreateView replaces them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
