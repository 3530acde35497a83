/*
 * Shows service shops on a Baidu map, filtered by an optional keyword and area code, and opens a
 * shop's detail screen from its marker. On creation it starts the location client and requests the
 * unfiltered shop list; each response replaces garageLoactionInfoList, and initOverlay rebuilds
 * markerList from shops that have coordinates, so marker i and shopForMarker(i) name the same
 * shop. The area panel is a two-level picker: one tap loads cities, a city tap loads its
 * sub-areas, and a choice sets areaCode before shops are requested again. The click listeners and
 * network callbacks share searchKey, areaCode, cityCode, addressId and cityList.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.AccesoriesVO;
import net.velrotia.model.VO.AreaVO;
import net.velrotia.util.DisplayUtil;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.ViewHolder;

public class AccessoriesMapActivity extends AbstractActivity {
    private static final String TAG = AccessoriesMapActivity.class.getSimpleName();
    /**
     * Location mode and coordinate type handed to the LocationClientOption in initBaiDuMap; fixes
     * in this coordinate type are placed on the map as they arrive, without conversion.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    public MyLocationListener mMyLocationListener;
    /**
     * Last accepted own position, written by MyLocationListener on its first valid fix.
     */
    private double lat, lng;
    /**
     * Becomes true once a valid fix has been drawn; the next location callback then stops the
     * client instead of drawing again.
     */
    private boolean isLoaction = false;
    private LocationClient mLocationClient;
    private UiSettings setter = null;
    /**
     * bdA marks shops and bdB marks the device's own position; both are recycled in onDestroy
     * after the map view has been destroyed.
     */
    private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.img_baidumap_flag_small);
    private BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.iv_baidumap_flag1);

    /**
     * Holds the info window shown most recently, either from the loop in initViews or from a
     * marker click.
     */
    private InfoWindow infoWindow;

    MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Shops from the latest response, replaced as a whole by setData2Views; markerList holds one
     * marker per shop with non-empty coordinates, in the same order, and is rebuilt by
     * initOverlay.
     */
    private List<AccesoriesVO.DataEntity.ShopListEntity> garageLoactionInfoList = new ArrayList<AccesoriesVO.DataEntity.ShopListEntity>();
    private List<Marker> markerList = new ArrayList<Marker>();

    /**
     * Both adapters are created over cityList; setCityData2Views later hands each one the list
     * from an area response through loadDataList.
     */
    private CommonAdapter<AreaVO.AreaDetail> cityAreaAdapter;
    private CommonAdapter<AreaVO.AreaDetail> countyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParams_2();
        setContentView(R.layout.activity_accessories_map);
        // initViews runs before the request so that baiduMap is assigned before the request's
        // callback draws markers on it.
        initViews();
        requestBaiduLoaction("");
    }

    private void getParams_2() {
    }

    ImageButton backBtn;
    EditText etAccessoriesNameSearch;
    ImageButton ibQuery;
    RelativeLayout rlAccessoriesArea, rlAccessoriesSort;
    TextView tvAccessoriesArea;
    ImageView ivArrow;
    ListView lvAccessoriesCity, lvAccessoriesCounty;

    RelativeLayout rlTransBg, rlTransBg1;

    private void initViews() {
        mapView = (MapView) findViewById(R.id.mapView);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        etAccessoriesNameSearch = (EditText) findViewById(R.id.et_accessories_name_search);
        ibQuery = (ImageButton) findViewById(R.id.ib_query);
        rlAccessoriesArea = (RelativeLayout) findViewById(R.id.rl_accessories_area);
        rlAccessoriesSort = (RelativeLayout) findViewById(R.id.rl_accessories_sort);
        tvAccessoriesArea = (TextView) findViewById(R.id.tv_accessories_area);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        lvAccessoriesCity = (ListView) findViewById(R.id.lv_accessories_city);
        lvAccessoriesCounty = (ListView) findViewById(R.id.lv_accessories_county);
        rlTransBg = (RelativeLayout) findViewById(R.id.rl_trans_bg);
        rlTransBg1 = (RelativeLayout) findViewById(R.id.rl_trans_bg1);

        initBaiDuMap();
        backBtn.setOnClickListener(clickListener);
        etAccessoriesNameSearch.setOnClickListener(clickListener);
        ibQuery.setOnClickListener(clickListener);
        rlAccessoriesArea.setOnClickListener(clickListener);
        rlAccessoriesSort.setOnClickListener(clickListener);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(true);

        baiduMap = mapView.getMap();
        // Sets zoom level 15; later recentering through newLatLng changes only the centre and
        // keeps this zoom.
        MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.setMapStatus(msu1);

        // Markers are rebuilt from the current garageLoactionInfoList, and the loop below gives
        // each marker an info window with its shop name, offset by minus 30 dp converted to
        // pixels.
        initOverlay();
        // 为每个标记显示名称信息窗口
        int size = markerList.size();
        for (int i = 0; i < size; i++) {
            // getAddressView inflates a fresh EditText on every call, so each info window gets its
            // own view.
            EditText et = getAddressView(null);
            Marker tmpMarker = markerList.get(i);
            // Marker i is paired with the i-th shop that has coordinates, because shops without
            // them get no marker.
            AccesoriesVO.DataEntity.ShopListEntity locationEntity = shopForMarker(i);
            et.setText(locationEntity.getName());
            LatLng ll = tmpMarker.getPosition();
            infoWindow = new InfoWindow(et, ll, DisplayUtil.dip2px(this, 30) * -1);
            baiduMap.showInfoWindow(infoWindow);
        }


        // A marker click finds the marker's index in markerList by identity and shows that shop's
        // name in an info window; tapping the window opens the detail screen.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                EditText et = getAddressView(null);

                int size = markerList.size();
                for (int i = 0; i < size; i++) {
                    Marker tmpMarker = markerList.get(i);
                    if (tmpMarker != marker) {
                        continue;
                    }
                    // Same index pairing as above: the clicked marker's position in markerList
                    // selects the shop through shopForMarker.
                    final AccesoriesVO.DataEntity.ShopListEntity locationEntity = shopForMarker(i);
                    et.setText(locationEntity.getName());
                    et.requestFocus();
                    et.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AccessoriesMapActivity.this, AccessoriesDetailActivity.class);
                            // The member id passes through String.valueOf and Integer.valueOf, so
                            // its text must be a valid int or a NumberFormatException is thrown
                            // when the window is tapped.
                            intent.putExtra("garage_id", Integer.valueOf(String.valueOf(locationEntity.getMemberId())));
                            intent.putExtra("from", "query");
                            intent.putExtra("accessories_url", locationEntity.getImageUrl());
                            startActivity(intent);
                        }
                    });

                    //使用InfoWindow在地图上展示信息, 展示一个View给用户
                    LatLng ll = marker.getPosition();
                    infoWindow = new InfoWindow(et, ll, DisplayUtil.dip2px(AccessoriesMapActivity.this, 30) * -1);
                    baiduMap.showInfoWindow(infoWindow);
                    break;
                }
                // Returning true marks the click as handled, also for markers outside markerList
                // such as the own-position flag, for which no window is shown.
                return true;
            }
        });
        cityAreaAdapter = new CommonAdapter<AreaVO.AreaDetail>(this, cityList, R.layout.item_accessories_city) {
            @Override
            public void convert(ViewHolder holder, AreaVO.AreaDetail entity) {
                holder.setText(R.id.tv_city, entity.getName());
                // The checked city is drawn with col4 text on white and the rest with cor6 text on
                // main_bg; cityClickListener sets the flags.
                if (entity.isChecked()) {
                    holder.setTextColor(R.id.tv_city, getResources().getColor(R.color.col4));
                    holder.setBackgroundColor(R.id.rl_city_bg, getResources().getColor(R.color.white));
                } else {
                    holder.setTextColor(R.id.tv_city, getResources().getColor(R.color.cor6));
                    holder.setBackgroundColor(R.id.rl_city_bg, getResources().getColor(R.color.main_bg));
                }
            }
        };
        lvAccessoriesCity.setAdapter(cityAreaAdapter);
        lvAccessoriesCity.setOnItemClickListener(cityClickListener);
        // County rows show only the name and have no checked state.
        countyAdapter = new CommonAdapter<AreaVO.AreaDetail>(this, cityList, R.layout.item_accessories_county) {
            @Override
            public void convert(ViewHolder holder, AreaVO.AreaDetail entity) {
                holder.setText(R.id.tv_city, entity.getName());
            }
        };
        lvAccessoriesCounty.setAdapter(countyAdapter);
        lvAccessoriesCounty.setOnItemClickListener(countyClickListener);
    }

    public void initOverlay() {
        // Clears markerList and every overlay on the map, including the own-position flag and any
        // info window, so repeated calls never duplicate markers.
        markerList.clear();
        baiduMap.clear();
        baiduMap = mapView.getMap();
        // add marker overlay
        for (int i = 0; i < garageLoactionInfoList.size(); i++) {
            AccesoriesVO.DataEntity.ShopListEntity location = garageLoactionInfoList.get(i);
            // Shops with empty coordinates get no marker, and shopForMarker skips them in its
            // count the same way.
            if (!TextUtils.isEmpty(location.getMapCoordinates())) {
                // 坐标格式为 "经度,纬度"
                String coordinate = location.getMapCoordinates();
                // The map is recentered only when the first shop in the list has coordinates; if
                // index 0 has none, the centre stays where it was.
                if(i == 0){
                    reloadMyLocation(Double.valueOf(coordinate.substring(coordinate.indexOf(",") + 1)),Double.valueOf(coordinate.substring(0, coordinate.indexOf(","))));
                }
                // Latitude is the text after the first comma and longitude the text before it; for
                // "116.40,39.91" indexOf gives 6, so latitude is 39.91 and longitude 116.40. A
                // value with no comma makes substring(0, -1) throw.
                LatLng latLng = new LatLng(Double.valueOf(coordinate.substring(coordinate.indexOf(",") + 1)), Double.valueOf(coordinate.substring(0, coordinate.indexOf(","))));
                // Shop markers use bdA at zIndex 5 and are draggable; the drag listener below has
                // empty callbacks, so dragging never changes the stored shop coordinates.
                OverlayOptions ooA = new MarkerOptions().position(latLng).icon(bdA).zIndex(5).draggable(true);
                Marker marker = (Marker) baiduMap.addOverlay(ooA);
                markerList.add(marker);
            }
        }

        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            //在拖拽过程中的回调
            public void onMarkerDrag(Marker marker) {
            }

            //拖拽结束时候的回调
            public void onMarkerDragEnd(Marker marker) {
            }

            //拖拽开始的时候的回调
            public void onMarkerDragStart(Marker marker) {

            }
        });
    }


    /**
     * Inflates the info window view with the given text; callers pass null and set the shop name
     * afterwards.
     */
    private EditText getAddressView(String address) {
        EditText view = (EditText) LayoutInflater.from(this)
                .inflate(R.layout.layout_shops_position, null);
        view.setText(address);
        return view;
    }

    /**
     * Returns the shop behind marker markerIndex by counting only shops with non-empty
     * coordinates, the filter initOverlay uses. Example: shops A (coordinates), B (empty), C
     * (coordinates) give markers 0 and 1; for index 1, A raises count to 1, B is skipped, C
     * matches. Returns null when the index passes the last such shop.
     */
    private AccesoriesVO.DataEntity.ShopListEntity shopForMarker(int markerIndex) {
        int count = 0;
        for (AccesoriesVO.DataEntity.ShopListEntity shop : garageLoactionInfoList) {
            if (!TextUtils.isEmpty(shop.getMapCoordinates())) {
                if (count == markerIndex) {
                    return shop;
                }
                count++;
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mapView.onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()

        if (mLocationClient != null) {
            // The listener is unregistered and the client stopped before the map is destroyed, so
            // no location callback reaches a destroyed map.
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }

        if (mapView != null) {
            mapView.onDestroy();
        }

        super.onDestroy();
        // The bitmap descriptors are recycled only after the map view that draws them has been
        // destroyed.
        if (bdA != null)
            bdA.recycle();
        if (bdB != null)
            bdB.recycle();
    }

    /**
     * 在地图上显示商家
     */
    private void requestBaiduLoaction(String searchKey) {
        // Only a non-empty key is URL-encoded as UTF-8, so "oil filter" becomes "oil+filter"; if
        // encoding fails, the raw key is used.
        String encodedKey = searchKey;
        if (!TextUtils.isEmpty(searchKey)) {
            try {
                encodedKey = URLEncoder.encode(searchKey, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encodedKey = searchKey;
            }
        }
        String url = "";
        // The branches add keyword and areaCode only when present: an empty key with areaCode 0
        // requests the plain list, while key "oil filter" with areaCode 12 gives
        // "?keyword=oil+filter&areaCode=12". An areaCode of 0 therefore means no area filter.
        if (TextUtils.isEmpty(searchKey) && areaCode == 0) {
            url = "https://api.service.example/owner/serviceShop/listShopContract.jhtml";
        } else if (TextUtils.isEmpty(searchKey) && areaCode != 0) {
            url = "https://api.service.example/owner/serviceShop/listShopContract.jhtml" + "?areaCode=" + areaCode;
        } else if (!TextUtils.isEmpty(searchKey) && areaCode == 0) {
            url = "https://api.service.example/owner/serviceShop/listShopContract.jhtml" + "?keyword=" + encodedKey;
        } else if (!TextUtils.isEmpty(searchKey) && areaCode != 0) {
            url = "https://api.service.example/owner/serviceShop/listShopContract.jhtml" + "?keyword=" + encodedKey + "&areaCode=" + areaCode;
        }

        RestRequest userInfoRest = new RestRequest.Builder().method(HttpMethod.GET).url(url)
                .flag(TAG)
                .clazz(AccesoriesVO.class)
                .setContext(getBaseContext())
                .build();

        userInfoRest.request(new RestCallbackUtils<AccesoriesVO>(getBaseContext()) {
            @Override
            public void onSuccess(AccesoriesVO o) {
                // On success the shop list and markers are replaced; when isSuccess is false, the
                // server message is shown in a toast and the map is left as it was.
                if (o.isSuccess()) {
                    setData2Views(o);
                } else {
                    Toast.makeText(AccessoriesMapActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    private void setData2Views(AccesoriesVO o) {
        // An empty result still clears the list and runs initOverlay, so the toast appears over a
        // map with no shop markers.
        if (o.getData().getShopList().size() == 0) {
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
        garageLoactionInfoList.clear();
        for (int i = 0; i < o.getData().getShopList().size(); i++) {
            AccesoriesVO.DataEntity.ShopListEntity entity = (AccesoriesVO.DataEntity.ShopListEntity) o.getData().getShopList().get(i);
            garageLoactionInfoList.add(entity);
        }
        initOverlay();
    }


    /**
     * 清除所有Overlay
     *
     * @param view
     */
    public void clearOverlay(View view) {
        // Removes every overlay, including shop markers and the own-position flag, but leaves
        // markerList unchanged.
        baiduMap.clear();
    }

    /**
     * 重新添加Overlay
     *
     * @param view
     */
    public void resetOverlay(View view) {
        clearOverlay(null);
        // initOverlay clears the map again and rebuilds markers from the stored shops without
        // sending a new request.
        initOverlay();
    }

    private void initBaiDuMap() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setCoorType(tempcoor);
        // Requests a fix every 5000 ms with address data; the listener stops the client on the
        // callback after the first accepted fix.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mMyLocationListener = new MyLocationListener();
        // The listener is registered after start and receives fixes until onDestroy unregisters
        // it.
        mLocationClient.registerLocationListener(mMyLocationListener);

    }

    /**
     * Moves the map centre to the given point and keeps the current zoom; initOverlay passes
     * latitude first.
     */
    private void reloadMyLocation(Double lat, Double lng) {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
        baiduMap.setMapStatus(msu);
    }

    /**
     * 定位自身
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Longitude and latitude are turned into text here and parsed back into the lng and
            // lat fields below.
            StringBuffer sbLng = new StringBuffer(256);
            sbLng.append(bdLocation.getLongitude());

            StringBuffer sbLat = new StringBuffer(256);
            sbLat.append(bdLocation.getLatitude());
            if (isLoaction) {
                mLocationClient.stop();
            } else {
                int locType = bdLocation.getLocType();
                // Only GPS, network and offline fixes are used; any other type, such as a failed
                // fix, is ignored and isLoaction stays false, so the next callback tries again.
                if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                        && locType != BDLocation.TypeOffLineLocation) {
                    return;
                }
                lat = Double.valueOf(sbLat.toString());
                lng = Double.valueOf(sbLng.toString());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
                if (msu != null) {
                    // Centres the map on the fix and adds the bdB flag; the flag is not in
                    // markerList, and a later initOverlay removes it along with the shop markers.
                    baiduMap.setMapStatus(msu);
                    LatLng myLatLng = new LatLng(lat, lng);
                    OverlayOptions overlayOptions = new MarkerOptions().position(myLatLng).icon(bdB).zIndex(5).draggable(true);
                    baiduMap.addOverlay(overlayOptions);
                    isLoaction = true;

                }
            }
        }
    }


    /**
     * cityCode keeps the id of the last tapped city, so the county list's first row can filter by
     * that whole city.
     */
    private int cityCode = 0, countyCode = 0;

    /**
     * 加载区域数据
     */

    private void loadCityData() {
        String url = "https://api.service.example/common/area/listWithAll.jhtml";
        Map<String, Object> map = new HashMap<>();
        // addressId is sent as cityCode; it stays 7 unless a city was tapped, and is reset to 7
        // when the panel closes or a county is chosen.
        map.put("cityCode", String.valueOf(addressId));
        RestRequest restRequest = new RestRequest.Builder()
                .url(url)
                .method(HttpMethod.POST)
                .clazz(AreaVO.class)
                .params(map)
                .flag(TAG)
                .setContext(getBaseContext())
                .build();

        restRequest.request(new RestCallbackUtils<AreaVO>(this.getBaseContext()) {
            @Override
            public void onSuccess(AreaVO result) {
                if (result.isSuccess()) {
                    setCityData2Views(result.getData());
                } else {
                    Toast.makeText(AccessoriesMapActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Area filter for the shop request; 0 sends no areaCode parameter.
     */
    private int areaCode = 0;
    private int addressId = 7;
    /**
     * Shared list reference, reassigned by each area response and set to null when the panel
     * closes.
     */
    private List<AreaVO.AreaDetail> cityList = new ArrayList<>();

    /**
     * 填充Views
     *
     * @param data
     */
    private void setCityData2Views(AreaVO.AreaList data) {
        // Visibility picks the target: a hidden city list means the first level, so cities fill
        // it; with the city list visible, the data are the tapped city's sub-areas and fill the
        // county list, whether it was hidden or already open.
        if (lvAccessoriesCity.getVisibility() == View.GONE) {
            lvAccessoriesCity.setVisibility(View.VISIBLE);
            cityList = data.getAreaList();
            cityAreaAdapter.loadDataList(cityList);
            rlTransBg.setVisibility(View.VISIBLE);
        } else if (lvAccessoriesCounty.getVisibility() == View.GONE && lvAccessoriesCity.getVisibility() == View.VISIBLE) {
            lvAccessoriesCounty.setVisibility(View.VISIBLE);
            cityList = data.getAreaList();
            countyAdapter.loadDataList(cityList);
            rlTransBg1.setVisibility(View.VISIBLE);
        } else if (lvAccessoriesCounty.getVisibility() == View.VISIBLE && lvAccessoriesCity.getVisibility() == View.VISIBLE) {
            lvAccessoriesCounty.setVisibility(View.VISIBLE);
            cityList = data.getAreaList();
            countyAdapter.loadDataList(cityList);
            rlTransBg1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last keyword read from the search box when the query button was pressed; a county choice
     * sends it again.
     */
    String searchKey = "";
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.backBtn) {
                finish();
            } else if (v.getId() == R.id.ac_garage_info_et_search) {

            } else if (v.getId() == R.id.ib_query) {
                // An empty box requests the list with no keyword, so only the area filter applies.
                searchKey = etAccessoriesNameSearch.getText().toString();
                if (TextUtils.isEmpty(searchKey)) {
                    requestBaiduLoaction("");
                } else {
                    requestBaiduLoaction(searchKey);
                }
            } else if (v.getId() == R.id.rl_accessories_area) {
                // The label's text colour stands for the panel state: cor6 means closed, so a tap
                // opens it and loads cities; col4 means open, so a tap closes it. Any other colour
                // makes the tap do nothing.
                if (tvAccessoriesArea.getCurrentTextColor() == getResources().getColor(R.color.cor6)) {
                    tvAccessoriesArea.setTextColor(getResources().getColor(R.color.col4));
                    ivArrow.setBackgroundResource(R.drawable.img_accessories_arrow_up);
                    loadCityData();
                } else if (tvAccessoriesArea.getCurrentTextColor() == getResources().getColor(R.color.col4)) {
                    closeAreaList();
                }
            } else if (v.getId() == R.id.rl_accessories_sort) {
                // Pressing sort closes the area panel and only shows a toast.
                closeAreaList();
                Toast.makeText(AccessoriesMapActivity.this, "程序猿正在加紧开发中^-^...", Toast.LENGTH_SHORT).show();
            }
        }

    };

    AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Checks only the tapped row, clears every other row, then redraws the list.
            for (int i = 0; i < cityAreaAdapter.getCount(); i++) {
                if (position == i) {
                    cityAreaAdapter.getDataList().get(i).setChecked(true);
                } else {
                    cityAreaAdapter.getDataList().get(i).setChecked(false);
                }
            }
            cityAreaAdapter.notifyDataSetChanged();

            // Row 0 clears the area filter and reloads shops without a keyword; any other row
            // loads that city's sub-areas into the county list and keeps the city id in cityCode.
            if (position == 0) {
                areaCode = 0;
                requestBaiduLoaction("");
                closeAreaList();
            } else {
                AreaVO.AreaDetail entity = (AreaVO.AreaDetail) parent.getItemAtPosition(position);
                addressId = entity.getId();
                loadCityData();
                cityCode = entity.getId();
            }

        }
    };


    AdapterView.OnItemClickListener countyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                // Row 0 of the county list filters by the city tapped before; any other row
                // filters by that county and sends the last search keyword.
                areaCode = cityCode;
                requestBaiduLoaction("");
                closeAreaList();
            } else {
                AreaVO.AreaDetail entity = (AreaVO.AreaDetail) parent.getItemAtPosition(position);
                addressId = 7;
                cityList = null;
                areaCode = entity.getId();
                // closeAreaList below hides these views again and also resets the label colour and
                // arrow.
                lvAccessoriesCounty.setVisibility(View.GONE);
                lvAccessoriesCity.setVisibility(View.GONE);
                rlTransBg.setVisibility(View.GONE);
                requestBaiduLoaction(searchKey);
                closeAreaList();
            }
        }
    };

    private void closeAreaList() {
        // Resetting the colour to cor6 returns the toggle to its closed state, so the next tap
        // reopens the panel at the city level, which is why addressId and cityList are reset too.
        tvAccessoriesArea.setTextColor(getResources().getColor(R.color.cor6));
        ivArrow.setBackgroundResource(R.drawable.img_accessories_arrow_down);
        lvAccessoriesCity.setVisibility(View.GONE);
        lvAccessoriesCounty.setVisibility(View.GONE);
        rlTransBg.setVisibility(View.GONE);
        rlTransBg1.setVisibility(View.GONE);
        addressId = 7;
        cityList = null;
    }
}
