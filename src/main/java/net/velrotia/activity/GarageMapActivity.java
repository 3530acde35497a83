/*
 * Shows repair-station locations passed in the intent on a Baidu map, with one marker and name
 * label per station, and lets the user reload stations from the server by search key. onCreate
 * reads the station list, starts the location client, then builds markers through initOverlay.
 * That method keeps markerList in the same order as garageLoactionInfoList, so a marker's index
 * picks its station. Tapping a marker shows a label that opens the station's details; a successful
 * query reply replaces the station list and rebuilds the markers. The location listener centers
 * the map on the first accepted fix and adds a marker there, then stops the client on its next
 * callback.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.bean.GarageLoactionInfo;
import net.velrotia.bean.GarageMapVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.DisplayUtil;
import net.velrotia.util.PreferenceUtil;

public class GarageMapActivity extends AbstractActivity {
    private static final String TAG = GarageMapActivity.class.getSimpleName();
    private LocationClient mLocationClient;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    /**
     * Coordinate type requested from the location client; the fixes it returns are used directly
     * as map LatLng values.
     */
    private String tempcoor = "bd09ll";
    public MyLocationListener mMyLocationListener;

    private BaiduMap baiduMap;
    private MapView mapView;

    /**
     * Station list shared by the marker builder, the marker click handler and the query reply;
     * entry i belongs to marker i in markerList.
     */
    private List<GarageLoactionInfo> garageLoactionInfoList;

    /**
     * Holds only the most recently created label window; each new one overwrites this reference.
     */
    private InfoWindow infoWindow;
    /**
     * Last accepted device position, written once by the location listener.
     */
    private double lat;
    private double lng;
    /**
     * Set after the first accepted fix; from then on every callback just stops the location
     * client.
     */
    private boolean isLoaction = false;

    // 定义搜索和返回按钮
    private TextView edtSearch;
    private ImageButton ibSearch;

    private UiSettings setter = null;

    //汽修厂标记与当前位置标记的图标
    private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.img_baidumap_flag_small);
    private BitmapDescriptor bdB = BitmapDescriptorFactory
            .fromResource(R.drawable.iv_baidumap_flag1);

    /**
     * Rebuilt by initOverlay in station order; the click handler relies on that order to find a
     * marker's station.
     */
    private List<Marker> markerList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        garageLoactionInfoList = getIntent().getParcelableArrayListExtra("location");
        // With no stations there is nothing to draw, so the screen closes before any layout or
        // location client is set up.
        if (garageLoactionInfoList.isEmpty()) {
            finish();
        } else {
            setContentView(R.layout.activity_garage_map);
            // Location updates are started here, before mapView and baiduMap are assigned a few
            // lines below.
            initBaiDuMap();

            ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
            backBtn.setOnClickListener(clickListener);
            edtSearch = (TextView) findViewById(R.id.ac_garage_info_et_search);
            edtSearch.setOnClickListener(clickListener);
            ibSearch = (ImageButton) findViewById(R.id.ac_garage_info_ib_query);
            ibSearch.setOnClickListener(clickListener);

            // 当前地图
            mapView = (MapView) findViewById(R.id.mapView);
            baiduMap = mapView.getMap();
            mapView.showZoomControls(true);

            baiduMap = mapView.getMap();
            //覆盖物比例尺放大倍数
            MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(15.0f);
            baiduMap.setMapStatus(msu1);
            initOverlay();
            // 为标记显示汽修厂名称
            int size = markerList.size();
            // Labels every marker with its station name at start-up; this label has no click
            // action, unlike the one shown on a marker tap.
            for (int i = 0; i < size; i++) {
                TextView et = getAddressView(null);
                Marker tmpMarker = markerList.get(i);
                GarageLoactionInfo locationEntity = garageLoactionInfoList.get(i);
                et.setText(locationEntity.getName());
                LatLng ll = tmpMarker.getPosition();
                // The negative y offset of 30 dp, converted to pixels, moves the label away from
                // the marker point so it does not cover the icon.
                infoWindow = new InfoWindow(et, ll,
                        DisplayUtil.dip2px(GarageMapActivity.this, 30) * -1);
                // 显示弹框
                baiduMap.showInfoWindow(infoWindow);
            }


            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    TextView et = getAddressView(null);
                    int size = markerList.size();
                    for (int i = 0; i < size; i++) {
                        Marker tmpMarker = markerList.get(i);
                        // Markers are compared by reference against the ones stored by
                        // initOverlay, and the matching index picks the station.
                        if (tmpMarker == marker) {
                            final GarageLoactionInfo locationEntity = garageLoactionInfoList.get(i);
                            et.setText(locationEntity.getName());
                            et.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(GarageMapActivity.this, GarageInfoActivity.class);
                                    intent.putExtra("garageId", locationEntity.getId());
                                    intent.putExtra("from", "query");
                                    startActivity(intent);
                                }
                            });
                            LatLng ll = marker.getPosition();
                            infoWindow = new InfoWindow(et, ll,
                                    DisplayUtil.dip2px(GarageMapActivity.this, 30) * -1);
                            // 显示弹框
                            baiduMap.showInfoWindow(infoWindow);
                            break;
                        }
                    }
                    // Returning true marks the tap as handled, even when no stored marker matched.
                    return true;
                }
            });

        }
    }

    // 添加汽修厂覆盖物
    public void initOverlay() {

        // Both the marker list and every map overlay are dropped first, so rebuilding never leaves
        // markers from an earlier list, including the device-position marker.
        markerList.clear();
        baiduMap.clear();
        baiduMap = mapView.getMap();

        //定义Maker坐标点
        for (int i = 0; i < garageLoactionInfoList.size(); i++) {
            GarageLoactionInfo location = garageLoactionInfoList.get(i);
            // 将地图的中心点设置为第一个
            if (i == 0) {
                // Only the first station moves the map center; the others are just marked.
                reloadMyLocation(location.getLatitude(), location.getLongitude());
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions ooA = new MarkerOptions().position(latLng)
                    .icon(bdA).zIndex(5)
                    .draggable(true);
            //在地图上添加Marker，并显示，添加到List<Marker>中
            Marker marker = (Marker) baiduMap.addOverlay(ooA);
            markerList.add(marker);

        }

        //标记拖动监听
        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
            }
        });
    }

    private TextView getAddressView(String address) {
        // Inflated with no parent because the view is handed to an InfoWindow rather than added to
        // a layout.
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_shops_position, null);
        view.setText(address);
        return view;
    }

    /**
     * 点击搜索按钮，获取搜索内容，为空则查询全部汽修厂坐标
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.backBtn) {
                finish();
            } else if (view.getId() == R.id.ac_garage_info_et_search) {

            } else if (view.getId() == R.id.ac_garage_info_ib_query) {
                String searchKey = edtSearch.getText().toString();
                if (TextUtils.isEmpty(searchKey)) {
                    // An empty key makes the request leave out the searchKey parameter; any other
                    // text is sent as typed.
                    requestBaiduLoaction("");
                } else {
                    requestBaiduLoaction(searchKey);
                }

            }
        }
    };

    private void requestBaiduLoaction(String searchKey) {
        // The user id comes from preferences and defaults to 0 when none is stored.
        Long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0L);

        //汽修厂坐标
        String url = null;
        if (TextUtils.isEmpty(searchKey)) {
            url = "https://api.carrepair.example/garages/myGarageCoordinates.jhtml?userId=" + userId;
        } else {
            // The search key is appended without URL encoding.
            url = "https://api.carrepair.example/garages/myGarageCoordinates.jhtml?userId=" + userId + "&searchKey="
                    + searchKey;
        }

        RestRequest<GarageMapVO> restRequest = new RestRequest.Builder<GarageMapVO>()
                .url(url)
                .method(HttpMethod.GET)
                .clazz(GarageMapVO.class)
                .flag(TAG)
                .setContext(getBaseContext())
                .build();
        restRequest.request(new RestCallbackUtils<GarageMapVO>(getBaseContext()) {
            @Override
            public void onSuccess(GarageMapVO garageMapVO) {
                super.onSuccess(garageMapVO);
                // Only a reply reporting success with at least one station changes anything;
                // otherwise the current stations and markers stay.
                if (garageMapVO.isSuccess()) {
                    List<GarageMapVO.DataBean> list = garageMapVO.getData();
                    if (list != null && list.size() > 0) {
                        // The old stations are removed only after the reply is known to hold data.
                        garageLoactionInfoList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            GarageLoactionInfo info = new GarageLoactionInfo();
                            GarageMapVO.DataBean next = list.get(i);
                            info.setId(next.getId());
                            info.setLegalName(next.getLegal_name()); //法人
                            // The username must be numeric text, since Long.valueOf throws
                            // NumberFormatException on anything else.
                            info.setPhone(Long.valueOf(next.getUsername())); //登录账号
                            info.setAddr(next.getAddress()); //地址
                            info.setName(next.getName()); //汽修厂名称

                            // The coordinate text is "longitude,latitude" split at the first
                            // comma: "120.5,30.25" gives longitude 120.5 and latitude 30.25. Text
                            // without a comma makes substring throw.
                            String coordinate = next.getMap_coordinates();
                            info.setLongitude(Double.valueOf(coordinate.substring(0, coordinate.indexOf(","))));
                            info.setLatitude(Double.valueOf(coordinate.substring(coordinate.indexOf(",") + 1)));

                            garageLoactionInfoList.add(info);
                        }
                        // Rebuilds the markers from the new list and recenters on its first entry;
                        // the name labels drawn in onCreate are not redrawn here.
                        initOverlay();
                        Toast.makeText(GarageMapActivity.this, "查询成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(GarageMapActivity.this, "没有查询到数据", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    //清除所有Overlay
    public void clearOverlay(View view) {
        // Removes every overlay but leaves markerList holding the removed markers until
        // initOverlay rebuilds it.
        baiduMap.clear();
    }

    //重新添加Overlay
    public void resetOverlay(View view) {
        // initOverlay clears the map itself as well, so the explicit clear only matters if the
        // rebuild is changed.
        clearOverlay(null);
        initOverlay();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
        // 回收 bitmap 资源
        if (bdA != null) {
            bdA.recycle();
        }
        if (bdB != null) {
            bdB.recycle();
        }
    }

    /***
     * 初始化定位
     *
     */
    private void initBaiDuMap() {

        // 定位初始化
        mLocationClient = new LocationClient(this);

        // 通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode); // 设置定位模式

        option.setCoorType(tempcoor); // 返回的定位结果是百度经纬度，默认值gcj02
        // The client delivers a fix every 5000 ms until the listener stops it after the first
        // accepted one.
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);

        // 开启定位
        mLocationClient.start();
        // 定位SDK监听函数
        mMyLocationListener = new MyLocationListener();
        // 注册监听
        mLocationClient.registerLocationListener(mMyLocationListener);
    }


    /*************************************************************************************************
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The coordinates go through text and back through Double.valueOf, giving the same
            // values as the getters.
            StringBuffer sb = new StringBuffer(256);
            sb.append(bdLocation.getLongitude());
            StringBuffer sb2 = new StringBuffer(256);
            sb2.append(bdLocation.getLatitude());
            // Once a fix has been placed, each later callback stops the client rather than moving
            // the marker again.
            if (isLoaction) {
                mLocationClient.stop();
                return;
            }
            int locType = bdLocation.getLocType();
            // Only GPS, network and offline fix types are accepted; any other result is ignored
            // and the client keeps trying every 5 seconds.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }

            lat = Double.valueOf(sb2.toString());
            lng = Double.valueOf(sb.toString());
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(
                    lat, lng));
            baiduMap.setMapStatus(msu);
            // 定位到指定坐标 并标记 ,纬度在前，经度在后

            LatLng myLatLng = new LatLng(lat, lng);
            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(myLatLng).icon(bdB).zIndex(5).draggable(true);
            // This marker is an overlay, so a later initOverlay from a search reply removes it and
            // it is not added again.
            baiduMap.addOverlay(overlayOptions);
            // 加载完成之后，关闭定位
            isLoaction = true;
        }
    }


    /**
     * 重新定位 ，设置地图的中心点
     */
    private void reloadMyLocation(Double lat, Double lng) {
        // Moves only the map center and leaves the zoom level unchanged.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(
                lat, lng));
        baiduMap.setMapStatus(msu);
    }
}
