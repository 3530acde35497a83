/*
 * Shows repair garages on a Baidu map around the user's position and opens a garage's detail
 * screen from its marker. onCreate sets up the map and starts a location client. The first usable
 * fix centers the map, draws a my-location marker, requests garages near that point and stops the
 * client. When a pan or zoom ends more than 1000 m from that fix, garages are reloaded around the
 * new center; the search button reloads around the fix, optionally filtered by a keyword. Each
 * non-empty server response replaces garageLoactionInfoList, and initOverlay redraws the markers
 * from it, each carrying a name and id read back by the marker click handler.
 */
package net.velrotia.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.bean.GarageLoactionInfo;
import net.velrotia.bean.GarageMapVO;
import net.velrotia.bean.MapItem;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.DisplayUtil;
import net.velrotia.util.PreferenceUtil;

/**
 * 修理厂地图定位页
 */
public class GarageMapCopyActivity extends AbstractActivity {
    private static final String TAG = GarageMapCopyActivity.class.getSimpleName();
    /**
     * Location mode and coordinate type passed to LocationClientOption in initBaiDuMap; with
     * "bd09ll" every lat/lng in this class is in Baidu's latitude/longitude system, which the
     * server coordinates are drawn in as well.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    private boolean isLoaction = false;
    private MapView mapView;
    private UiSettings setter = null;
    private InfoWindow infoWindow;
    boolean isFirstLocation;
    private ImageButton ibSearch;
    private TextView edtSearch;
    /**
     * The user's location from the first accepted fix; both stay 0.0 until then, so a distance
     * check or search before the first fix uses (0,0) as the origin.
     */
    private double lat, lng;

    // 地图定位相关
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;

    // 图标
    private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.img_baidumap_flag_marker);
    private BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.iv_baidumap_flag1);

    private BaiduMap baiduMap;
    private List<GarageLoactionInfo> garageLoactionInfoList = new ArrayList<>();
    private List<Marker> markerList = new ArrayList<>();
    /**
     * Read once when the activity is constructed, defaulting to 0L, and appended to every request
     * URL below.
     */
    Long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0L);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_garage_map);
        ImageButton backButn = (ImageButton) findViewById(R.id.backBtn);
        backButn.setOnClickListener(clickListener);

        edtSearch = (TextView) findViewById(R.id.ac_garage_info_et_search);
        edtSearch.setOnClickListener(clickListener);

        ibSearch = (ImageButton) findViewById(R.id.ac_garage_info_ib_query);
        ibSearch.setOnClickListener(clickListener);

        mapView = (MapView) findViewById(R.id.mapView);
        baiduMap = mapView.getMap();
        //设置缩放控件
        mapView.showZoomControls(true);
        //设置禁止俯视角
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        //设置禁止旋转角
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        //设置放大级别
        baiduMap.setMaxAndMinZoomLevel(21.0f,12.0f);
        MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.setMapStatus(msu1);

        mMarkerManager = new MarkerManager(baiduMap);
        mClusterManager = new ClusterManager<>(this, baiduMap, mMarkerManager);


        // Starts locating; the first accepted fix is what triggers the first garage request, not
        // onCreate itself.
        initBaiDuMap();

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
             *
             * @param status 地图状态改变开始时的地图状态
             */
            @Override
            public void onMapStatusChangeStart(MapStatus status) {

            }

            /**
             * 地图状态改变中
             *
             * @param status 当前地图状态
             */
            @Override
            public void onMapStatusChange(MapStatus status) {

            }

            /**
             * 地图状态改变结束
             *
             * @param status 地图状态改变结束后的地图状态
             */
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Only the end of a gesture or animation reloads garages, so the frames in between
                // never send requests.
                updateMapState(status);
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             *
             * @param marker 被点击的 marker
             */
            @Override
            public boolean onMarkerClick(Marker marker) {

                Bundle bundle = marker.getExtraInfo();
                // 我的位置标记没有附带信息
                if (bundle == null) {
                    // Returning false reports the click as not consumed, so no info window opens
                    // for the my-location marker.
                    return false;
                }
                String name = bundle.getString("name");
                final long id = bundle.getLong("id");
                // A new TextView is inflated on each click, so each info window gets its own
                // listener bound to that marker's garage id.
                TextView et = getAddressView(null);
                et.setText(name);
                et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GarageMapCopyActivity.this, GarageInfoActivity.class);
                        intent.putExtra("garageId", id);
                        intent.putExtra("from", "query");
                        startActivity(intent);
                    }
                });
                LatLng ll = marker.getPosition();
                // The window is anchored at the marker position with a negative vertical offset of
                // 20 dp, converted to pixels by DisplayUtil.dip2px.
                infoWindow = new InfoWindow(et, ll, ((-1) * DisplayUtil.dip2px(GarageMapCopyActivity.this, 20)));
                baiduMap.showInfoWindow(infoWindow);


                return true;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param point 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng point) {
                // Tapping empty map closes any open info window; POI taps are returned as not
                // consumed.
                baiduMap.hideInfoWindow();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });

    }

    double cenlat;
    double cenlng;

    /**
     * 根据地图中心获取维修资源列表
     *
     * @param status 地图状态
     */
    private void updateMapState(MapStatus status) {
        // After a search the map animates to the first result; that animation's finish lands here,
        // clears the flag and is skipped, so the search results are not replaced by a center
        // query.
        if (isSearch) {
            isSearch = false; // 当搜索后更新完地图后
        } else {
            LatLng mCenterLatLng = status.target;
            double cenlat = mCenterLatLng.latitude;
            double cenlng = mCenterLatLng.longitude;

            // 计算地图中心与当前位置的距离
            double dou = Distance(lat, lng, cenlat, cenlng);
            // Order is longitude first, matching the "lng,lat" form the server returns in
            // map_coordinates.
            String point = cenlng + "," + cenlat;
            float f = mapView.getMapLevel();

            if (dou > 1000) {
                getCenterGarage(point);
            }
        }
    }

    /**
     * 第一个参数代表纬度1，第二个参数代表经度1，第三个参数代表纬度2，第四个代表经度2，
     *
     * @param lat1 当前的纬度坐标
     * @param lng1 当前的经度坐标
     * @param lat2 地图中心点的纬度坐标
     * @param lng2 地图中心点的经度坐标
     * @return 两点间的距离（米）
     */
    public Double Distance(double lat1, double lng1, double lat2,double lng2) {
        // Flat-earth approximation: each degree difference becomes metres through R·π/180, and the
        // longitude difference is also scaled by the cosine of the mean latitude. Example: a pure
        // 0.01° latitude shift gives y = 0.01 × π × 6370996.81 / 180 ≈ 1112 m, just over the
        // reload threshold.
        Double R = 6370996.81;//地球半径
        // At a mean latitude of 60° the cosine is 0.5, so 0.01° of longitude gives about 556 m
        // instead of 1112 m.
        Double x = (lng2-lng1) * Math.PI*R*Math.cos( ((lat1+lat2)/2) *Math.PI/180)/180;
        Double y = (lat2-lat1)*Math.PI*R/180;
        Double distance = Math.hypot(x,y);//平方值的和的平方根 sqrt(x*x+y*y)
        return distance;
    }

    /**
     * 获取中心店铺
     *
     * @param point 中心点坐标（经度,纬度）
     */
    private void getCenterGarage(String point) {

        // The center is passed as "lng,lat", concatenated without URL encoding; the server's
        // answer replaces the whole garage list.
        String url = "https://api.garage-service.example/garages/myGarageCoordinates.jhtml?userId=" + userId + "&centerCoordinates=" + point;
        RestRequest restRequest = new RestRequest.Builder().url(url)
                .method(HttpMethod.GET).clazz(GarageMapVO.class).flag(TAG).setContext(getBaseContext()).build();
        restRequest.request(new RestCallbackUtils<GarageMapVO>(getBaseContext()) {
            @Override
            public void onSuccess(GarageMapVO garageMapVO) {
                super.onSuccess(garageMapVO);
                // super.onSuccess runs before the payload is inspected; a response with isSuccess
                // false changes nothing on the map.
                if (garageMapVO.isSuccess()) {

                    List<GarageMapVO.DataBean> list = garageMapVO.getData();

                    // A null or empty list keeps the markers already drawn and only shows a toast.
                    if (list != null && list.size() > 0) {
                        garageLoactionInfoList.clear();
                        items.clear();
                        for (int i = 0; i < list.size(); i++) {
                            GarageLoactionInfo info = new GarageLoactionInfo();

                            GarageMapVO.DataBean next = list.get(i);
                            info.setId(next.getId());
                            info.setLegalName(next.getLegal_name());
                            // The phone number is parsed from the username, so a non-numeric
                            // username throws NumberFormatException inside this callback.
                            info.setPhone(Long.valueOf(next.getUsername()));
                            info.setAddr(next.getAddress());
                            info.setName(next.getName());

                            // Coordinates arrive as "lng,lat" and are split at the first comma,
                            // e.g. "116.40,39.91" gives lng 116.40 and lat 39.91; a string without
                            // a comma makes substring(0, -1) throw
                            // StringIndexOutOfBoundsException.
                            String coordinate = next.getMap_coordinates();
                            double itemLng = Double.valueOf(coordinate.substring(0, coordinate.indexOf(",")));
                            double itemLat = Double.valueOf(coordinate.substring(coordinate.indexOf(",") + 1));

                            info.setLongitude(itemLng);
                            info.setLatitude(itemLat);

                            garageLoactionInfoList.add(info);

                        }

                        // Redraws every marker from the list just rebuilt.
                        initOverlay();

                    } else {
                        Toast.makeText(GarageMapCopyActivity.this, "没有查询到数据", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
    }


    MarkerManager mMarkerManager;
    private ClusterManager mClusterManager;
    List<MapItem> items = new ArrayList<MapItem>();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void initOverlay() {
        markerList.clear();

        // Clearing removes every overlay, including the my-location marker, which is why it is
        // re-added below outside search mode.
        baiduMap.clear();
        baiduMap = mapView.getMap();

        // In search mode, the my-location marker is left out.
        if (!isSearch) {
            // 加我的位置
            LatLng myLatLng = new LatLng(lat, lng);
            // zIndex 9 against 5 for garages keeps the my-location marker drawn above any garage
            // marker at the same spot.
            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(myLatLng)
                    .icon(bdB)
                    .zIndex(9)
                    .draggable(true);
            baiduMap.addOverlay(overlayOptions);
        }
        // 加维修资源
        for (int i = 0; i < garageLoactionInfoList.size(); i++) {
            GarageLoactionInfo location = garageLoactionInfoList.get(i);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            OverlayOptions ooA = new MarkerOptions()
                    .position(latLng)
                    .icon(bdA)
                    .zIndex(5)
                    .draggable(true);
            Marker marker = (Marker) baiduMap.addOverlay(ooA);

            Bundle bundle = new Bundle();
            bundle.putString("name", location.getName());
            bundle.putLong("id", location.getId());
            // The name and id stored here are exactly what onMarkerClick reads; a marker without
            // this Bundle is treated as the my-location marker.
            marker.setExtraInfo(bundle);
            markerList.add(marker);
        }
    }

    private TextView getAddressView(String address) {
        // Inflated with no parent, so the layout's root must itself be a TextView for this cast to
        // hold.
        TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_shops_position_copy, null);
        view.setText(address);
        return view;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on view id; a click on the search text field does nothing.
            if (v.getId() == R.id.backBtn) {
                finish();
            } else if (v.getId() == R.id.ac_garage_info_et_search) {

            } else if (v.getId() == R.id.ac_garage_info_ib_query) {
                closeKeyboard();
                String searchKey = edtSearch.getText().toString();
                // An empty keyword sends the request without a searchKey parameter, giving an
                // unfiltered list around the user's fix.
                if (TextUtils.isEmpty(searchKey)) {
                    requestBaiduLoaction("");
                } else {

                    requestBaiduLoaction(searchKey);
                }
            }
        }
    };

    /**
     * Set by a search response and cleared by the next updateMapState call; while true,
     * initOverlay leaves out the my-location marker.
     */
    private boolean isSearch;

    private void requestBaiduLoaction(String searchKey) {
        String url;

        if (TextUtils.isEmpty(searchKey)) {
            // Unlike getCenterGarage, a search is always centered on the user's fix rather than
            // the current map center.
            url = "https://api.garage-service.example/garages/myGarageCoordinates.jhtml?userId=" + userId + "&centerCoordinates=" + lng + "," + lat;
        } else {
            String encodedKey;
            try {
                // The keyword is percent-encoded as UTF-8 so spaces and non-ASCII text survive in
                // the query; the catch keeps the raw keyword.
                encodedKey = URLEncoder.encode(searchKey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodedKey = searchKey;
            }
            url = "https://api.garage-service.example/garages/myGarageCoordinates.jhtml?userId=" + userId
                    + "&searchKey=" + encodedKey
                    + "&centerCoordinates=" + lng + "," + lat;
        }
        // Logs the full URL, keyword included, at error level.
        Log.e("LLL", "map url :" + url);
        RestRequest restRequest = new RestRequest.Builder().url(url)
                .method(HttpMethod.GET).clazz(GarageMapVO.class).flag(TAG).setContext(getBaseContext()).build();
        restRequest.request(new RestCallbackUtils<GarageMapVO>(getBaseContext()) {
            @Override
            public void onSuccess(GarageMapVO garageMapVO) {
                super.onSuccess(garageMapVO);
                if (garageMapVO.isSuccess()) {

                    List<GarageMapVO.DataBean> list = garageMapVO.getData();
                    if (list != null && list.size() > 0) {
                        // Only the list is cleared here; the old markers stay on the map until
                        // initOverlay clears it.
                        garageLoactionInfoList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            GarageLoactionInfo info = new GarageLoactionInfo();
                            GarageMapVO.DataBean next = list.get(i);
                            info.setId(next.getId());
                            info.setLegalName(next.getLegal_name());
                            info.setPhone(Long.valueOf(next.getUsername()));
                            info.setAddr(next.getAddress());
                            info.setName(next.getName());

                            String coordinate = next.getMap_coordinates();
                            info.setLongitude(Double.valueOf(coordinate.substring(0, coordinate.indexOf(","))));
                            info.setLatitude(Double.valueOf(coordinate.substring(coordinate.indexOf(",") + 1)));

                            garageLoactionInfoList.add(info);

                            LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
                            // Set inside the loop, so the flag is raised whenever at least one
                            // result exists.
                            isSearch = true;
                            // Only the first result recenters the map.
                            if(i == 0) {
                                cenlat = info.getLatitude();
                                cenlng = info.getLongitude();
                                // Animates rather than jumps, so the finish event arrives later
                                // and reaches updateMapState with isSearch still true.
                                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                                baiduMap.animateMapStatus(u);
                            }
                        }

                        // Runs while isSearch is true, so only garage markers are drawn.
                        initOverlay();
                    } else {
                        Toast.makeText(GarageMapCopyActivity.this, "没有查询到数据", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void clearOverlay(View view) {
        baiduMap.clear();
    }

    public void resetOverlay(View view) {
        // Redraws from the current list without a new request; the my-location marker returns only
        // when isSearch is false.
        clearOverlay(null);
        initOverlay();
    }

    @Override
    protected void onPause() {
        // Forwards the activity lifecycle to MapView before the superclass call.
        mapView.onPause();
        super.onPause();
    }


    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The map view is destroyed before the icons are recycled; recycled descriptors cannot
        // draw markers again.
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
        mLocationClient.stop();
    }

    /**
     * 初始化百度定位
     */
    private void initBaiDuMap() {
        // 定位初始化
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setCoorType(tempcoor);
        // Requests a fix every 5000 ms; the client keeps retrying at that pace until the listener
        // accepts a fix and stops it.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mMyLocationListener = new MyLocationListener();
        // The listener is registered after start; it is the only consumer of fixes in this class.
        mLocationClient.registerLocationListener(mMyLocationListener);
    }

    /**
     * 更新我的当前位置
     *
     * @param lat 纬度
     * @param lng 经度
     */
    private void reloadMyLocation(Double lat, Double lng) {
        // setMapStatus jumps without animation, unlike the animateMapStatus used after a search.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
        baiduMap.setMapStatus(msu);
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            int locType = bdLocation.getLocType();
            // Only GPS, network and offline fix types are accepted; any other type returns early
            // and leaves the client running for the next attempt.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }

            // The coordinates pass through a string and back with Double.valueOf; Java's double to
            // string conversion round-trips, so the values are unchanged.
            StringBuffer sbLng = new StringBuffer(256);
            sbLng.append(bdLocation.getLongitude());
            StringBuffer sbLat = new StringBuffer(256);
            sbLat.append(bdLocation.getLatitude());
            lat = Double.valueOf(sbLat.toString());
            lng = Double.valueOf(sbLng.toString());
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
            baiduMap.setMapStatus(msu);
            // 加我的位置
            LatLng myLatLng = new LatLng(lat, lng);
            OverlayOptions overlayOptions = new MarkerOptions()
                    .position(myLatLng)
                    .icon(bdB)
                    .zIndex(9)
                    .draggable(true);
            // Draws the my-location marker directly; the initOverlay triggered by the garage
            // response clears and redraws it.
            baiduMap.addOverlay(overlayOptions);

            // First garage request, centered on the fix in "lng,lat" order.
            getCenterGarage(lng + "," + lat);

            // Stopping after one accepted fix keeps lat and lng fixed for the rest of the
            // activity, so all later distance checks and searches use this first position.
            mLocationClient.stop();
        }
    }

    /**
     * 键盘隐藏
     */
    private void closeKeyboard() {
        // peekDecorView returns null before a decor view exists, in which case there is no window
        // token and nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager ipmm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            ipmm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
