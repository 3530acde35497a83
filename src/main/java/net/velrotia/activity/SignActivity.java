/*
 * Runs a sign-in screen that posts the user's sign request with the server's sign date, the
 * device's address and coordinates, and one to three photos. onCreate reads the user id, wires the
 * views, starts location updates and fetches the current sign time; the location listener fills in
 * the address and, on the first valid fix, the coordinate string. Gallery or camera results are
 * compressed, saved under imagePath and inserted into imgList ahead of the trailing add tile,
 * which the grid adapter renders. doSign checks that the time, address, coordinate and at least
 * one photo are present, uploads them, then resets the grid and reloads the time. The isCanSign
 * flag blocks a second submission while a request is running.
 */
package net.velrotia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velrotia.bean.ImageBean;
import net.velrotia.bean.MapBean;
import net.velrotia.bean.SignTimeInfo;
import net.velrotia.bean.UploadVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.RestRequestBuilder;
import net.velrotia.http.RestRequestUpload;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.SignTimeVO;
import net.velrotia.util.BitmapCompress;
import net.velrotia.util.FileUtil;
import net.velrotia.util.ImageUtil;
import net.velrotia.util.MediaImageUtil;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.CommonGridView;
import net.velrotia.widget.ViewHolder;

/**
 * Shared state: imgList is the grid's data, kept with the add tile last until three photos fill
 * it; signTimeInfo, adrress and coordinate are filled asynchronously and each must be set before
 * doSign will post.
 */
public class SignActivity extends AbstractActivity {
    private static final String TAG = SignActivity.class.getSimpleName();
    /**
     * 300 * 1024 = 307200, the size value passed to BitmapCompress.getImage for every picked or
     * captured image.
     */
    public static final int FILE_SIZE = 300 * 1024;
    /**
     * Folder on external storage where FileUtil.saveImage writes each compressed image; the saved
     * path becomes the grid entry's URL.
     */
    public static String imagePath = Environment.getExternalStorageDirectory()
            .getPath() + "/velrotia/photo";

    ImageButton backBtn;
    TextView titleText;
    //结果
    private RestRequest timeRest;

    MapView mapView;
    //地图API的接口
    private BaiduMap baiduMap;
    TextView tvDate;
    TextView tvDateDetail;
    TextView tvTime;
    TextView tvSign;
    EditText etRemark;
    Button btnCommit;
    ImageView ivSignList;
    //签到成功图标
    ImageView ivSignSuccess;

    CommonGridView gvImg;
    TextView tvLocation;
    //定位相关
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;

    private ProgressDialog progress;

    private SignTimeInfo signTimeInfo;
    /**
     * Last non-null address text from the location listener; doSign refuses to post while it is
     * empty.
     */
    private String adrress;//签到地点
    private String remark;
    //拼接坐标
    private String coordinate;

    private long adminId;

    Uri photoUri;

    /**
     * Filled only from the first usable location fix and joined into coordinate as "lat,lng".
     */
    private double lat;
    private double lng;

    /**
     * Location mode and coordinate type handed to the location option in initLocation.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";
    /**
     * Becomes true after the first usable fix is drawn; the next callback then stops the location
     * client.
     */
    private boolean isLoaction = false;
    private UiSettings setter = null;
    private BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.img_baidumap_flag_small);
    private BitmapDescriptor bdB = BitmapDescriptorFactory
            .fromResource(R.drawable.iv_baidumap_flag1);


    List<ImageBean> imgList;
    CommonAdapter<ImageBean> imgAdapter;

    //选择图片的弹窗
    private Dialog chooseImageDialog;
    //位图对象
    Bitmap bitmap;

    //添加图片的被删除后的一个标识，看图片是属于第几张
    private boolean isAddImg = false;
    //控制用户的重复提交
    private boolean isCanSign = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI so a capture result can still be read after the activity
        // is recreated while the camera is open.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.activity_sign);

        // The order matters: initViews creates baiduMap and the views that the location listener
        // and loadData's callback write to.
        getParams_2();
        initViews();
        initLocation();
        loadData();

    }

    private void getParams_2() {
        // Falls back to 0 when no user id is stored; that value is then sent as adminId in both
        // requests.
        adminId = PreferenceUtil.getInstance(SignActivity.this).get().getLong("userId", 0);
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        mapView = (MapView) findViewById(R.id.mapView);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDateDetail = (TextView) findViewById(R.id.tv_data_detail);
        tvTime = (TextView) findViewById(R.id.tv_time);
        etRemark = (EditText) findViewById(R.id.et_remark);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        gvImg = (CommonGridView) findViewById(R.id.gv_img);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvSign = (TextView) findViewById(R.id.tv_sign);
        ivSignList = (ImageView) findViewById(R.id.iv_sign_list);
        ivSignSuccess = (ImageView) findViewById(R.id.iv_sign_success);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText(getString(R.string.activity_title_sign));

        //获取地图控制器
        mapView = (MapView) findViewById(R.id.mapView);
        // The map controller is fetched again below; both calls read the same mapView.
        baiduMap = mapView.getMap();
        //隐藏缩放控件
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        //地图区域更新状态，缩放级别15
        MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(15);
        // Sets the initial zoom level to 15 before any location fix moves the center.
        baiduMap.setMapStatus(msu1);

        imgList = new ArrayList<>();
        //添加默认图片
        imgList.add(new ImageBean(0, "drawable://2130837992"));
        imgAdapter = new CommonAdapter<ImageBean>(SignActivity.this, imgList, R.layout.item_sign_activity_image) {
            @Override
            public void convert(ViewHolder holder, ImageBean imageBean) {
                SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.iv_img);
                if (imageBean.getImgUrl() != null) {
                    imageView.setImageURI(Uri.parse(imageBean.getImgUrl()));
                }
                //判断是否显示删除按钮
                if (imageBean.getImgUrl().startsWith("drawable://") && !imageBean.getImgUrl().startsWith("file://")) {
                    holder.setVisible(R.id.iv_delete, false);
                } else {
                    holder.setVisible(R.id.iv_delete, true);
                }

            }
        };
        gvImg.setAdapter(imgAdapter);
        gvImg.setOnItemClickListener(clickListener);
        ivSignList.setOnClickListener(onClickListener);

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSign();
            }
        });

    }

    /**
     * 初始化定位相关参数
     */
    private void initLocation() {
        // Requests a fix every 5000 ms with the address included; updates keep arriving until the
        // listener sees isLoaction set and stops the client.
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setCoorType(tempcoor);
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        //启动定位
        mLocationClient.start();
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
    }

    private void loadData() {

        // Fetches the server's sign time for adminId; on success the data fills the labels and
        // signTimeInfo, which doSign needs.
        SignActivity.this.timeRest = new RestRequest.Builder<SignTimeVO>()
                .method(HttpMethod.GET)
                .url("https://api.signapp.example/hr/sign/signDate.jhtml?adminId=" + adminId)
                .flag(TAG)
                .clazz(SignTimeVO.class)
                .setContext(SignActivity.this.getBaseContext())
                .build();
        // The progress dialog opens in onStart and closes in onFinish, so it is hidden whether or
        // not the response succeeds.
        SignActivity.this.timeRest.request(new RestCallbackUtils<SignTimeVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(SignTimeVO o) {
                // On a failed response signTimeInfo keeps its previous value, which is null on
                // first load, so doSign will then show the time error.
                if (o.isSuccess()) {
                    setSignTimeData2Views(o);
                } else {
                    Toast.makeText(SignActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }
        });
    }

    //gridview条目的监听事件
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //获取点击数据项
            ImageBean imageBean = (ImageBean) parent.getItemAtPosition(position);
            // Tapping the last cell normally adds a photo; tapping any other cell deletes it.
            if (position == imgAdapter.getCount() - 1) {
                // With three entries the last cell is either the add tile or a third photo; in the
                // photo case the tap deletes index 2 instead of opening the chooser.
                if (imgAdapter.getCount() - 1 == 2) {
                    if (imageBean.getImgUrl().startsWith("drawable://")) {//选择图片
                        chooseImg();

                    }else {//删除图片
                        deleteItem(2);
                    }
                } else {
                    //选择图片
                    chooseImg();
                }
            } else {
                //删除item
                deleteItem(position);
            }
        }
    };

    //删除图片
    private void deleteItem(int position) {
        // Rebuilds the list without the tapped index, so the remaining entries keep their order.
        List<ImageBean> newArr = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            ImageBean imageBean = imgList.get(i);
            if (position != i) {
                newArr.add(imageBean);
            } else {
                // Only when three entries exist and index 2 is a photo is a new add tile needed;
                // e.g. deleting index 0 of [p1, p2, p3] gives [p2, p3, add], while [p1, p2, add]
                // becomes [p2, add].
                if (imgList.size() == 3) {
                    //如果为加号图标，不做处理
                    if (imgList.get(2).getImgUrl().startsWith("drawable://")) {

                    } else {
                        //如果条目被删除，必须添加上加号图标
                        isAddImg = true;
                    }
                }
            }
        }
        // The flag is cleared right after use so the next deletion starts from false.
        if (isAddImg) {
            newArr.add(new ImageBean(2, "drawable://2130837992"));
            isAddImg = false;
        }

        imgList.clear();
        imgList.addAll(newArr);
        imgAdapter.notifyDataSetChanged();
    }

    //弹出框选择图片
    private void chooseImg() {
        // The chooser dialog is built once and reused on later taps.
        if (chooseImageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SignActivity.this);
            builder.setTitle("选择图片");
            final String[] mItems = new String[]{"从相册", "拍照"};
            builder.setItems(mItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {//从相册
                        Intent intent = new Intent(Intent.ACTION_PICK);//系统常量， 启动图库并选择图片
                        intent.setType("image/*");//表示图片
                        SignActivity.this.startActivityForResult(intent, 1002);//此参数为申请码，要和后面返回判断一致
                    } else if (which == 1) {//拍照
                        // Taking a photo needs mounted external storage; photoUri keeps the URI
                        // returned by ImageUtil.goToCamera for the 1003 result branch.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            photoUri = ImageUtil.goToCamera(SignActivity.this);
                        } else {
                            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            chooseImageDialog = builder.create();
        }

        chooseImageDialog.show();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in onCreate so a pending camera result can still find its file.
        outState.putParcelable("photoUri", photoUri);
    }

    //从图库选图或拍照后返回当前activity时处理结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //1002是图库传递过来的申请码,RESULT_OK是系统封装的、返回成功的参数
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // Gallery result: the content URI is resolved to a file path, compressed to FILE_SIZE,
            // saved under imagePath, and the saved path is added to the grid.
            Uri uri = data.getData();//data 这里面放的是图片的路径，URI就代表位置
            //通过Uri控制图片转换Bitmap对象
            try {
                // Any failure in resolving, compressing or saving is caught below and reported
                // with a retry toast; the grid is left unchanged.
                Log.i("image","before:"+uri.toString());

                //获取图片对应的Bitmap
                bitmap = BitmapCompress.getImage(MediaImageUtil.getImageAbsolutePath(SignActivity.this, uri), FILE_SIZE);
                long l = bitmap.getByteCount();
                //压缩后图片的路径
                String url = FileUtil.saveImage(imagePath, bitmap);
                Log.i("image","after:"+uri.toString());
                imageOk(url);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SignActivity.this, "图片处理失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            //1003 是拍照传递过来的申请码
            if (data != null && data.getData() != null) {
                //通过intent返回图片Uri
                try {
                    // The camera returned a URI in the intent; it is handled like a gallery pick.
                    bitmap = BitmapCompress.getImage(MediaImageUtil.getImageAbsolutePath(SignActivity.this, data.getData()), FILE_SIZE);
                    long l = bitmap.getByteCount();
                    String url = FileUtil.saveImage(imagePath, bitmap);

                    imageOk(url);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SignActivity.this, "图片处理失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } else if (photoUri != null) {
                //使用拍照前指定的路径
                bitmap = BitmapCompress.getImage(MediaImageUtil.getImageAbsolutePath(SignActivity.this, photoUri), FILE_SIZE);
                String url = FileUtil.saveImage(imagePath, bitmap);

                imageOk(url);
            } else {
                //图片通过bundle返回
                Bundle bundle = data != null ? data.getExtras() : null;
                // Last fallback: the bitmap travels in the extras under "data"; it is added to the
                // media store, saved, recompressed from the saved file and saved again.
                if (bundle != null) {
                    bitmap = (Bitmap) bundle.get("data");
                    long l = bitmap.getByteCount();
                    //将图片插入到相册中
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                    String path = FileUtil.saveImage(imagePath, bitmap);
                    //再次压缩
                    if (path != null) {
                        bitmap = BitmapCompress.getImage(path, FILE_SIZE);
                        path = FileUtil.saveImage(imagePath, bitmap);
                    }

                    if (path != null) {
                        imageOk(path);
                    }
                }
            }
        }


    }

    /**
     * Puts the new photo in the add tile's place, then re-appends the tile unless the list now
     * holds three photos; e.g. [p1, add] becomes [p1, p2, add], and [p1, p2, add] becomes [p1, p2,
     * p3].
     */
    private void imageOk(String path) {
        // The bean's index is the list size before the tile is removed, which equals the new
        // photo's position.
        ImageBean temBean = new ImageBean(imgList.size(), path);
        //图标一直在最后一项
        ImageBean imageBean = imgList.get(imgList.size() - 1);
        //去掉图标
        imgList.remove(imgList.size() - 1);
        //添加条目
        imgList.add(temBean);
        if (imgList.size() != 3) {
            //重新添加图标到最后一项
            imgList.add(imageBean);
        }
        imgAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the response into the labels and into signTimeInfo; only its sign date is posted by
     * doSign, and the week and date labels are later passed to the sign list screen.
     */
    private void setSignTimeData2Views(SignTimeVO o) {
        tvDate.setText(o.getData().getWeek());
        tvDateDetail.setText(o.getData().getDate());
        tvTime.setText(o.getData().getTime());
        tvSign.setText(String.valueOf(o.getData().getCount()));

        signTimeInfo = new SignTimeInfo();
        signTimeInfo.setSignDate(o.getData().getSignDate());
        signTimeInfo.setCount(o.getData().getCount());
        signTimeInfo.setDate(o.getData().getDate());
        signTimeInfo.setTime(o.getData().getTime());
        signTimeInfo.setWeek(o.getData().getWeek());
    }

    /**
     * 提交成功
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Hides the success icon; posted one second after a successful upload so the icon shows only
     * briefly.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                ivSignSuccess.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Validates in order: sign time, address, coordinate, then at least one photo; each failure
     * shows a toast and sets isCanSign back to true so the user can retry.
     */
    private void doSign() {
        // isCanSign is cleared before any check so a second tap does nothing until an early exit
        // or the upload's onFinish restores it.
        if (isCanSign) {
            isCanSign = false;
            MapBean map = new MapBean();
            map.put("adminId", String.valueOf(adminId));
            // signTimeInfo stays null until loadData succeeds.
            if (signTimeInfo == null) {
                isCanSign = true;
                Toast.makeText(this, "签到时间获取失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            map.put("signDate", signTimeInfo.getSignDate());
            if (!TextUtils.isEmpty(adrress)) {
                map.put("signAddress", adrress);
                //备注部分可能为空
                remark = etRemark.getText().toString();
                if (!TextUtils.isEmpty(remark)) {
                    map.put("remark", remark);
                }
                //获取IMEI，失败时传提示文字
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // When the device id is empty a fixed fallback text is sent as imei instead, so
                // the key is always present.
                if (!TextUtils.isEmpty(tm.getDeviceId())) {
                    map.put("imei", tm.getDeviceId());
                } else {
                    map.put("imei", "获取手机imei失败");
                }
                //地理坐标
                if (!TextUtils.isEmpty(coordinate)) {
                    map.put("mapCoordinates", coordinate);

                    if (imgList.size() == 1 && imgList.get(0).getImgUrl().startsWith("drawable://")) {
                        Toast.makeText(SignActivity.this, "请至少先上传一张图片", Toast.LENGTH_SHORT).show();
                        isCanSign = true;
                    } else {

                        //获取图片的本地路径来进行上传  路径，图片流
                        int j = 0;
                        for (int i = 0; i < imgList.size(); i++) {
                            ImageBean imageBean = imgList.get(i);
                            if (!imageBean.getImgUrl().startsWith("drawable://") && imageBean.getImgUrl().startsWith("file://")) {
                                File file = new File(imageBean.getImgUrl().replace("file://", ""));
                                if (file.isFile() && file.exists()) {
                                    map.put("photo" + (j + 1), file);
                                    j++;
                                }
                            }
                        }

                        // Multipart POST of every map entry: text fields plus the photo files.
                        RestRequestUpload signRest = new RestRequestBuilder<>()
                                .method(HttpMethod.POST)
                                .url("https://api.signapp.example/hr/sign/sign.jhtml")
                                .requestFlag(TAG)
                                .params((Map) map)
                                .clazz(UploadVO.class)
                                .setContext(getBaseContext())
                                .build();

                        // onFinish re-enables submission whether the upload succeeded or failed.
                        signRest.uploadFile(new RestCallbackUtils<UploadVO>(getBaseContext()) {
                            @Override
                            public void onStart() {
                                showProgress(true);
                            }

                            @Override
                            public void onSuccess(UploadVO o) {
                                // On success the icon and counter animate, the icon hides a second
                                // later, the grid resets to just the add tile, and the sign time
                                // and count are fetched again.
                                if (o.isSuccess()) {
                                    Toast.makeText(SignActivity.this, getString(R.string.activity_sign_upload_success), Toast.LENGTH_SHORT).show();

                                    //显示签到成功的效果
                                    ivSignSuccess.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(SignActivity.this, R.anim.sign_success);
                                    ivSignSuccess.startAnimation(animation);
                                    tvSign.startAnimation(animation);
                                    // The handler only serves to delay the runnable; its
                                    // handleMessage adds nothing to the default.
                                    handler.postDelayed(runnable, 1000);

                                    //进行后续处理 1.界面的初始化 2.请求数据
                                    imgList.clear();
                                    //添加默认图片
                                    imgList.add(new ImageBean(0, "drawable://2130837992"));
                                    imgAdapter.notifyDataSetChanged();
                                    loadData();

                                } else {
                                    Toast.makeText(SignActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFinish(Object... tags) {
                                showProgress(false);
                                // Restored here, not in onSuccess, so a failed upload can also be
                                // retried.
                                isCanSign = true;
                            }
                        });

                    }


                } else {
                    // Reached when the coordinate has not been set because no usable fix has
                    // arrived yet.
                    isCanSign = true;
                    Toast.makeText(this, "定位失败，请重试", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Reached when no address has been received from the location listener.
                isCanSign = true;
                Toast.makeText(this, "定位失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Opens the sign list screen, passing the week and date currently shown, which are empty until
     * loadData succeeds.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_sign_list) {//签到列表
                Intent intent = new Intent(SignActivity.this, SignListActivity.class);
                //传递额外参数，星期几，日期的详情
                intent.putExtra("week", tvDate.getText().toString());
                intent.putExtra("date", tvDateDetail.getText().toString());
                startActivity(intent);
            }
        }
    };


    /**
     * One dialog is created lazily and shared by the time request and the upload; show and hide
     * calls act on that same instance.
     */
    public void showProgress(boolean show) {
        if (progress == null) {
            progress = new ProgressDialog(SignActivity.this);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (show) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }


    /**
     * 实现BDLocationListener的内部类，用于接受监听器的返回结果
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Every callback refreshes the address label and adrress; only the first fix of GPS,
         * network or offline type moves the map, drops a marker and sets coordinate.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Longitude and latitude go through strings and back to doubles without changing their
            // values.
            StringBuffer sbLng = new StringBuffer(256);
            sbLng.append(bdLocation.getLongitude());
            StringBuffer sbLat = new StringBuffer(256);
            sbLat.append(bdLocation.getLatitude());
            StringBuffer sb = new StringBuffer(256);
            if (bdLocation.getAddrStr() != null) {
                sb.append(bdLocation.getAddrStr());
                tvLocation.setText(sb.toString());
                adrress = sb.toString();
            }
            // After the first usable fix, the next callback stops the client; that callback still
            // updates the address above.
            if (isLoaction) {
                mLocationClient.stop();
            } else {
                // Any other location type returns early, leaving coordinate unset so doSign keeps
                // refusing.
                int locType = bdLocation.getLocType();
                if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                        && locType != BDLocation.TypeOffLineLocation) {
                    return;
                }
                // Read here, past the type check, so lat and lng only ever hold a usable fix.
                lat = Double.valueOf(sbLat.toString());
                lng = Double.valueOf(sbLng.toString());
                MapStatusUpdate msu = MapStatusUpdateFactory
                        .newLatLng(new LatLng(lat, lng));
                baiduMap.setMapStatus(msu);
                LatLng myLatLng = new LatLng(lat, lng);

                OverlayOptions overlayOptions = new MarkerOptions()
                        .position(myLatLng).icon(bdB).zIndex(5)
                        .draggable(true);
                baiduMap.addOverlay(overlayOptions);
                isLoaction = true;
                // Latitude comes first; e.g. 30.5 and 114.3 produce "30.5,114.3", posted as
                // mapCoordinates.
                coordinate = String.valueOf(lat) + "," + String.valueOf(lng);
            }

        }
    }

    /**
     * MapView的生命周期和activity需要进行绑定
     */
    @Override
    protected void onPause() {
        // The map view is paused before the activity and resumed before it, matching the
        // activity's state.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Forwarded so the map resumes rendering whenever the screen returns to the foreground.
        mapView.onResume();
        super.onResume();
    }

    /**
     * 停止定位，获取减少资源
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocationClient.stop();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        // mapView is nulled after being destroyed, so it must not be used after this point.
        mapView.onDestroy();
        mapView = null;
        // The dialog exists only if a request has shown it at least once.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }
}
