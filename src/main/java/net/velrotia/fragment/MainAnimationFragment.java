/*
 * Builds a home screen of three icon grids (order, client and admin) and opens a different
 * activity when a cell is tapped. onCreate turns each pair of parallel drawable and label arrays
 * into a list of maps keyed "image" and "text". onCreateView hands each list to a
 * MainAnimationAdapter, resizes the grid to fit its rows, and attaches a click listener that reads
 * the tapped entry's "text" and matches it against fixed labels. The field sign-in entry needs
 * fine location permission, requested through PermissionsManager, and the result comes back
 * through onRequestPermissionsResult.
 */
package net.velrotia.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.activity.AccesoriesListActivity;
import net.velrotia.activity.BacktrackOrderListActivity;
import net.velrotia.activity.BaoxiuOrderListActivity;
import net.velrotia.activity.BatchListActivity;
import net.velrotia.activity.BlackListActivity;
import net.velrotia.activity.ClaimListActivity;
import net.velrotia.activity.CodeMenuActivity;
import net.velrotia.activity.CollectionListActivity;
import net.velrotia.activity.DeliverCountActivity;
import net.velrotia.activity.DistributionActivity;
import net.velrotia.activity.FreightPayListActivity;
import net.velrotia.activity.GarageActivity;
import net.velrotia.activity.InquiryListActivity;
import net.velrotia.activity.MyGarageActivity;
import net.velrotia.activity.OrderActivity;
import net.velrotia.activity.OrderCountActivity;
import net.velrotia.activity.OtherTransportOrderListActivity;
import net.velrotia.activity.PaymentActivity;
import net.velrotia.activity.R;
import net.velrotia.activity.SignActivity;
import net.velrotia.activity.SupplierListActivity;
import net.velrotia.adapter.MainAnimationAdapter;
import net.velrotia.chaim.permission.PermissionsManager;
import net.velrotia.chaim.permission.PermissionsResultAction;
import net.velrotia.widget.CommonGridView;

public class MainAnimationFragment extends Fragment {

    CommonGridView orderGV;
    CommonGridView clientGV;
    CommonGridView adminGV;

    /**
     * One entry per grid cell, in display order; each map holds a drawable id under "image" and a
     * label under "text". onCreate fills these lists and onCreateView passes them to the adapters,
     * so onCreate must run first.
     */
    List<Map<String, Object>> orderDatas = new ArrayList<>();
    List<Map<String, Object>> clientDatas = new ArrayList<>();
    List<Map<String, Object>> adminDatas = new ArrayList<>();

    /**
     * Parallel to orderTexts: index n of both arrays describes the same cell. The onCreate loop
     * runs over this array's length and indexes orderTexts with it, so adding an icon without a
     * label throws ArrayIndexOutOfBoundsException, while an extra label without an icon is
     * dropped.
     */
    int[] orderImages = {
            R.drawable.icon_saleorder, R.drawable.icon_batchorder, R.drawable.icon_inquiryorder,
            R.drawable.icon_logisticsorder, R.drawable.icon_yunfeizhifudan, R.drawable.icon_baoxiudan,
            R.drawable.fahuotongji_icon, R.drawable.disanfangyunshudan_icon, R.drawable.dingdantongji_icon,R.drawable.icon_back_track_order
    };
    /**
     * These labels double as routing keys: the order grid's click listener compares against these
     * exact strings, so renaming one here without changing the matching branch leaves that cell
     * doing nothing.
     */
    String[] orderTexts = {
            "销售订单", "批采单", "询货单", "快递配送", "运费支付单", "报修单", "发货统计","第三方运输单","订单统计","第三方返货单"
    };

    /**
     * Seven icons paired by index with the seven labels in clientTexts, under the same pairing
     * rule as the order arrays.
     */
    int[] clientImages = {
            R.drawable.icon_searchgarage, R.drawable.icon_mygarage, R.drawable.icon_claim,
            R.drawable.icon_message, R.drawable.icon_part, R.drawable.icon_mysupplier,R.drawable.icon_blacklist
    };
    String[] clientTexts = {
            "查询汽修站", "我的汽修站", "公海汽修站", "信息采集",
            "配件专营店", "我的供应商","汽修站黑名单"
    };

    /**
     * Three icons paired by index with adminTexts; the admin click listener matches these labels
     * in a different order, which is fine because it routes by text.
     */
    int[] adminImages = {
            R.drawable.icon_sign, R.drawable.icon_pay, R.drawable.icon_code
    };
    String[] adminTexts = {
            "外勤签到", "收款",  "App二维码"
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copy each icon and label pair into a map; list order becomes grid order, and the click
        // position later indexes this same list.
        for (int i = 0; i < orderImages.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", orderImages[i]);
            map.put("text", orderTexts[i]);
            orderDatas.add(map);
        }

        for (int i = 0; i < clientImages.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", clientImages[i]);
            map.put("text", clientTexts[i]);
            clientDatas.add(map);
        }

        for (int i = 0; i < adminImages.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", adminImages[i]);
            map.put("text", adminTexts[i]);
            adminDatas.add(map);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_animation, null);
        orderGV = (CommonGridView) view.findViewById(R.id.fragment_mian_orderGV);
        MainAnimationAdapter orderAdapter = new MainAnimationAdapter(getContext(), orderDatas);
        orderGV.setAdapter(orderAdapter);
        // Must follow setAdapter, since the helper returns without resizing when the grid has no
        // adapter yet.
        setListViewHeightBasedOnChildren(orderGV);


        clientGV = (CommonGridView) view.findViewById(R.id.fragment_mian_clientGV);
        MainAnimationAdapter clientAdapter = new MainAnimationAdapter(getContext(), clientDatas);
        clientGV.setAdapter(clientAdapter);
        setListViewHeightBasedOnChildren(clientGV);


        adminGV = (CommonGridView) view.findViewById(R.id.fragment_mian_adminGV);
        MainAnimationAdapter adminAdapter = new MainAnimationAdapter(getContext(), adminDatas);
        adminGV.setAdapter(adminAdapter);
        setListViewHeightBasedOnChildren(adminGV);

        // Position i indexes orderDatas directly, relying on the adapter showing that list in its
        // own order. The branch is chosen by label, not position, so reordering the arrays keeps
        // each cell opening the same screen; a label with no branch is a no-op.
        orderGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String text = (String) orderDatas.get(i).get("text");
                if (text.equals("销售订单")) {
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                } else if (text.equals("批采单")) {
                    startActivity(new Intent(getActivity(), BatchListActivity.class));
                } else if (text.equals("询货单")) {
                    startActivity(new Intent(getActivity(), InquiryListActivity.class));
                } else if (text.equals("快递配送")) {
                    startActivity(new Intent(getActivity(), DistributionActivity.class));
                } else if (text.equals("运费支付单")) {
                    startActivity(new Intent(getActivity(), FreightPayListActivity.class));
                } else if (text.equals("报修单")) {
                    startActivity(new Intent(getActivity(), BaoxiuOrderListActivity.class));
                } else if (text.equals("发货统计")) {
                    startActivity(new Intent(getActivity(), DeliverCountActivity.class));
                }
                else if (text.equals("第三方运输单")) {
                    startActivity(new Intent(getActivity(), OtherTransportOrderListActivity.class));
                }
                else if (text.equals("订单统计")){
                    startActivity(new Intent(getActivity(), OrderCountActivity.class));
                }
                else if (text.equals("第三方返货单")) {
                    startActivity(new Intent(getActivity(), BacktrackOrderListActivity.class));
                }
            }
        });

        clientGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same label-based routing as the order grid, over clientDatas; all seven client
                // labels have a branch.
                String text = (String) clientDatas.get(i).get("text");
                if (text.equals("查询汽修站")) {
                    startActivity(new Intent(getActivity(), GarageActivity.class));
                }else if (text.equals("我的汽修站")){
                    startActivity(new Intent(getActivity(), MyGarageActivity.class));
                }else if (text .equals("公海汽修站")){
                    startActivity(new Intent(getActivity(), ClaimListActivity.class));
                }else if (text .equals("信息采集")){
                    startActivity(new Intent(getActivity(), CollectionListActivity.class));
                }else if (text .equals("配件专营店")){
                    startActivity(new Intent(getActivity(), AccesoriesListActivity.class));
                }else if (text .equals("我的供应商")){
                    startActivity(new Intent(getActivity(),SupplierListActivity.class));
                }
                else if (text .equals("汽修站黑名单")){
                    startActivity(new Intent(getActivity(), BlackListActivity.class));
                }

            }
        });

        adminGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String text = (String) adminDatas.get(i).get("text");
                // SignActivity is opened only with fine location permission. If it is already held
                // the activity opens at once; otherwise PermissionsManager requests it and the
                // callback either opens the activity on grant or shows a toast naming the denied
                // permission.
                if (text.equals("外勤签到")) {
                    //动态获取签到权限
                    if(!PermissionsManager.getInstance().hasPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION)) {
                        String[] permissiom = {Manifest.permission.ACCESS_FINE_LOCATION,};
                        // The fragment itself is passed as the requester; the answer arrives in
                        // onRequestPermissionsResult below, which passes it on to
                        // PermissionsManager.
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MainAnimationFragment.this, permissiom, new PermissionsResultAction() {
                            @Override
                            public boolean onGranted() {
                               startActivity(new Intent(getActivity(),SignActivity.class));
                                return false;
                            }

                            @Override
                            public void onDenied(String permission) {
                                Toast.makeText(getActivity(),"Permission "+ permission +" has been denied",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        startActivity(new Intent(getActivity(),SignActivity.class));
                    }

                } else if (text.equals("App二维码")) {
                    startActivity(new Intent(getActivity(),CodeMenuActivity.class));
                } else if (text.equals("收款")) {
                    startActivity(new Intent(getActivity(),PaymentActivity.class));
                }
            }
        });
        return view;
    }

    /**
     * The only place in this class that hands the permission outcome to PermissionsManager, so the
     * sign-in request's onGranted and onDenied depend on this override.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Sets a grid's height to the sum of one measured cell per row, assuming four columns. Only
     * the first cell of each row is measured, at indices 0, 4, 8 and so on: the 10-item order grid
     * measures items 0, 4 and 8 (three rows), the 7-item client grid items 0 and 4 (two rows), and
     * the 3-item admin grid only item 0.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // 固定列宽，有多少列
        int col = 4;
        // Each row adds the height of its first cell, so cells in the same row are taken to share
        // that height.
        int totalHeight = 0;
        // i每次加4，相当于listAdapter.getCount()小于等于4时 循环一次，计算一次item的高度，
        // listAdapter.getCount()小于等于8时计算两次高度相加
        for (int i = 0; i < listAdapter.getCount(); i += col) {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, listView);
            // Both measure specs are 0, which is UNSPECIFIED mode, so each cell reports its
            // natural height without any width constraint from the grid.
            listItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight();
        }

        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        params.height = totalHeight;
        // 设置参数
        listView.setLayoutParams(params);
    }
}
