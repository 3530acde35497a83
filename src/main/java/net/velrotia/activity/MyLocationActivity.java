/*
 * Shows a Baidu map centred on the device's location fix and lists nearby points of interest found
 * by reverse geocoding, so the user can pick one and return its address, latitude and longitude to
 * the caller with result code 205. Three paths feed the list. The location client callback drops a
 * flag marker, animates to the fix and geocodes it. Dragging the map stops the client and geocodes
 * the new centre. A point returned by the search screen is centred and geocoded. All three share
 * the datas list that backs the list adapter. The idLocation flag records whether that list
 * describes the device fix, which decides whether row zero is relabelled as the current position.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import net.velrotia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLocationActivity extends AbstractActivity {

    private BaiduMap baiduMap;
    private LocationClient mLocationClient;
    private MapView mapView;
    private ImageButton backBtn;
    private TextView titleText;
    ListView locationLV;
    SimpleAdapter adapter;
    private ImageButton searchBtn;
    private ImageView markerIV;
    private ImageView locationIV;

    /**
     * Location mode and coordinate type handed to the LocationClientOption in location().
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    LatLng locationLatlng;
    /**
     * Each row map holds "name" and "address" for display and "latLng" for the result; geoCode
     * appends to it and callers clear it when replacing the list.
     */
    List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    String city;
    /**
     * True while the list reflects the device's own fix, false once the user starts moving the
     * map.
     */
    boolean idLocation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        // initView must run before location(), because location() hides markerIV and clears the
        // listener on locationIV.
        initView();
        location();
        // Clearing the overlays before starting the client leaves only the flag marker that the
        // first fix adds.
        baiduMap.clear();
        mLocationClient.start();

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Any map movement shows the centre pin, marking that the map centre, not the
                // device fix, is now being described.
                markerIV.setVisibility(View.VISIBLE);
                markerIV.setClickable(true);
                idLocation = false;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                LatLng mCenterLatLng = mapStatus.target;
                double lat = mCenterLatLng.latitude;
                double lng = mCenterLatLng.longitude;
                LatLng latlng = new LatLng(lat, lng);

                // The client is stopped so a later fix cannot pull the map back from where the
                // user dragged it.
                mLocationClient.stop();
                // Old rows are cleared and the adapter notified before geoCode appends the new
                // centre's points.
                datas.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                geoCode(latlng);

                // The relocate button is armed only after a drag; pressing it clears the map and
                // the list, then restarts the client so onReceiveLocation repeats the first-fix
                // path.
                locationIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        markerIV.setVisibility(View.GONE);
                        baiduMap.clear();
                        datas.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        idLocation = true;
                        mLocationClient.start();
                    }
                });
            }
        });

        locationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the list shows the device fix, row zero may be highlighted, so its first
                // visible child is reset to dark grey text with the check image hidden before the
                // tapped row is highlighted.
                if (idLocation&&position!=0) {
                    View zeroView = locationLV.getChildAt(0);
                    ImageView image = (ImageView) zeroView.findViewById(R.id.item_mylocation_ok);
                    TextView name = (TextView) zeroView.findViewById(R.id.item_mylocation_name);
                    TextView adddress = (TextView) zeroView.findViewById(R.id.item_mylocation_address);

                    name.setTextColor(0xff333333);
                    adddress.setTextColor(0xff666666);
                    image.setVisibility(View.GONE);
                }
                ImageView image = (ImageView) view.findViewById(R.id.item_mylocation_ok);
                TextView name = (TextView) view.findViewById(R.id.item_mylocation_name);
                TextView adddress = (TextView) view.findViewById(R.id.item_mylocation_address);

                image.setVisibility(View.VISIBLE);
                // Opaque ARGB highlight colour applied to the tapped row's name and address.
                name.setTextColor(0xffff6414);
                adddress.setTextColor(0xffff6414);
                // The position indexes datas directly, since the adapter was built on this same
                // list.
                Map<String, Object> map = datas.get(position);
                String address = (String) map.get("address");
                LatLng latLng = (LatLng) map.get("latLng");

                double lat = latLng.latitude;
                double lng = latLng.longitude;

                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                // Result code 205 carries the chosen address and coordinates back to the caller,
                // which finishes this screen.
                setResult(205, intent);
                finish();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyLocationActivity.this, MyLocationSearchActivity.class);
                // Passes the city from the last location fix, which is null until a fix arrives,
                // so the search screen can scope its suggestions.
                it.putExtra("city", city);
                startActivityForResult(it, 100);
            }
        });
    }


    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLocationActivity.this.finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("我的位置");


        locationLV = (ListView) findViewById(R.id.mylocation_list);

        mapView = (MapView) findViewById(R.id.mylocation_mapView);
        baiduMap = mapView.getMap();

        searchBtn = (ImageButton) findViewById(R.id.search_btn);
        markerIV = (ImageView) findViewById(R.id.mylocation_marker_IV);
        locationIV = (ImageView) findViewById(R.id.mylocation_location_IV);

        mapView.showZoomControls(true);//是否显示缩放控件
        mapView.showScaleControl(true);//是否显示比例尺控件
        // A second getMap() call reassigns the same field from the same view.
        baiduMap = mapView.getMap();
    }

    private void location() {

        // Resets to the device-fix state: pin hidden, relocate button disarmed, idLocation set.
        markerIV.setVisibility(View.GONE);
        locationIV.setOnClickListener(null);
        idLocation = true;
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        // "bd09ll" asks for Baidu latitude and longitude, matching the coordinates the map and
        // geocoder use.
        option.setCoorType(tempcoor);//返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);//设置locationClientOption
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                int locType = bdLocation.getLocType();
                // Only GPS, network and offline fixes are used; any other type returns early,
                // leaving the map and list unchanged.
                if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                        && locType != BDLocation.TypeOffLineLocation) {
                    return;
                }
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                // Kept for the search screen; it may be null if the fix carried no address.
                city = bdLocation.getCity();
                locationLatlng = new LatLng(latitude, longitude);
                marker(locationLatlng, R.drawable.iv_baidumap_flag1);
                moveToCenter(locationLatlng);
                markerIV.setVisibility(View.GONE);
                // Set again after moveToCenter so the list built by geoCode is treated as the
                // device fix.
                idLocation = true;
                geoCode(locationLatlng);
            }
        });
    }

    //改变地图中心点
    private void moveToCenter(LatLng latlng) {
        // Builds a status with both target and zoom, then animates to it rather than jumping.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latlng);
        builder.zoom(18f);// 地图缩放级别18
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());//设置地图状态
        baiduMap.animateMapStatus(mapStatusUpdate);//给地图设置这个状态
    }

    //添加标记
    private void marker(LatLng latlng, int id) {
        // Adds the icon as a map overlay; it stays until baiduMap.clear() removes it.
        MarkerOptions options = new MarkerOptions();
        BitmapDescriptor signImage = BitmapDescriptorFactory.fromResource(id);
        options.icon(signImage);
        options.position(latlng);
        baiduMap.addOverlay(options);
    }

    /*地理位置 反编码*/
    private void geoCode(LatLng ll) {
        // A new GeoCoder is made for each request and destroyed in its own callback, after its
        // result has been handled.
        final GeoCoder mSearch = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(ll);
        mSearch.reverseGeoCode(reverseGeoCodeOption);
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> infos = reverseGeoCodeResult.getPoiList();
                    for (int i = 0; i < infos.size(); i++) {
                        PoiInfo info = infos.get(i);
                        // Points whose address is null, empty or only whitespace are skipped, so
                        // list positions match datas entries, not the raw POI list.
                        String address = info.address == null ? null : info.address.trim();
                        if (!TextUtils.isEmpty(address)&&address!=null) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", info.name);
                            map.put("address", info.address);
                            map.put("latLng", info.location);

                            datas.add(map);
                        }
                    }
                    // A new adapter is built on the shared datas list for each result and replaces
                    // the previous one.
                    adapter = new SimpleAdapter(getBaseContext(), datas, R.layout.item_mylocation_list, new String[]{"name", "address"}, new int[]{R.id.item_mylocation_name, R.id.item_mylocation_address});

                    locationLV.setAdapter(adapter);
                    if(idLocation&&datas.size()>0) {
                        // The map in row zero is already held by the adapter, so renaming it here
                        // changes the label shown when the rows are drawn; the relocate button is
                        // disarmed because the map already shows the fix.
                        datas.get(0).put("name", "【当前位置】");
                        locationIV.setOnClickListener(null);
                    }
                } else {
                    // On a null result or any error code, a toast is shown and the list is left as
                    // it was.
                    Toast.makeText(getBaseContext(), "没有附近位置", Toast.LENGTH_SHORT).show();
                }
                mSearch.destroy();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the search screen (request 100, result 105) is handled; missing
        // extras default to 0.
        if (data != null && requestCode == 100 && resultCode == 105) {
            double lat = data.getDoubleExtra("lat", 0f);
            double lng = data.getDoubleExtra("lng", 0f);
            LatLng latLng = new LatLng(lat, lng);
            moveToCenter(latLng);
            // The list is emptied so the chosen point's nearby places replace the old rows.
            datas.clear();
            geoCode(latLng);
        }
    }

    @Override
    protected void onPause() {
        // The MapView is told about pause, resume and destroy so the map follows the activity's
        // lifecycle.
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
        // The client is stopped if it was created, so no fix arrives after the map view is
        // destroyed.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mapView.onDestroy();
        super.onDestroy();
    }
}
