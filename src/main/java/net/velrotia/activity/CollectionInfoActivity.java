/*
 * Collects a repair garage's details and photos and submits them as one record through
 * CollectionInfoPresenter. onCreate builds default image records, reads the garage and collection
 * ids from the intent and asks the presenter for existing data, which returns through the view
 * callbacks to onSuccess and loadDatasUI; setAllCanEdit then wires the edit listeners and starts
 * Baidu location. A grid or card tap records the target slot in shared fields (flag,
 * flag_gridview_item_position, isCanCutImg, currentImgBean) before opening the gallery or camera,
 * and onActivityResult reads them back to compress, save, show and upload the image. uploadImage
 * writes each returned URL into the matching DataBean field, and doUpload gathers the form plus
 * those fields into a CollectionInfo2, checking the mobile number first when there is no garage
 * id.
 */
package net.velrotia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.velrotia.R;
import net.velrotia.adapter.EnvironmentAdapter;
import net.velrotia.apiservice.ApiService;
import net.velrotia.bean.Business;
import net.velrotia.bean.BusinessParcelable;
import net.velrotia.bean.CollectionInfo;
import net.velrotia.bean.CollectionInfo2;
import net.velrotia.bean.CollectionInfoImage;
import net.velrotia.bean.CollectionInfoParcelable;
import net.velrotia.bean.SelectedBrand;
import net.velrotia.bean.SelectedBrandListParcelable;
import net.velrotia.bean.UploadVO;
import net.velrotia.chaim.permission.PermissionsManager;
import net.velrotia.chaim.permission.PermissionsResultAction;
import net.velrotia.http.HttpProvider;
import net.velrotia.http.XCRRestProvider;
import net.velrotia.model.VO.UpImageVO;
import net.velrotia.presenter.CollectionInfoPresenter;
import net.velrotia.util.BitmapCompress;
import net.velrotia.util.FileRequestBody;
import net.velrotia.util.FileUtil;
import net.velrotia.util.Helper;
import net.velrotia.util.ImageUtil;
import net.velrotia.util.MediaImageUtil;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.util.RetrofitCallback;
import net.velrotia.view.ICheckMobileView;
import net.velrotia.view.ICollectionInfoView;
import net.velrotia.widget.CommonGridView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionInfoActivity extends AbstractActivity<CollectionInfoPresenter> implements ICollectionInfoView, ICheckMobileView {
    private String TAG = CollectionInfoActivity.class.getSimpleName();
    private Button commitBtn;
    private ImageButton bactBtn;
    private TextView titleText;

    /**
     * Size argument passed to BitmapCompress.getImage for every picked or captured image except
     * the cropped front-door photo; 100 * 1024 * 1024 is 104,857,600.
     */
    public static final int FILE_SIZE = 100 * 1024 * 1024;
    /**
     * Size argument used only for the cropped front-door result (request 1007); 300 * 1024 * 1024
     * is 314,572,800.
     */
    public static final int FRONT_FILE_SIZE = 300 * 1024 * 1024;
    /**
     * Directory under the external storage root where FileUtil.saveImage and saveImage2 write
     * compressed copies; also handed to the presenter. Being static, it is computed once when the
     * class loads.
     */
    public static String imagePath = Environment
            .getExternalStorageDirectory().getPath()
            + "/velrotia/photo";
    /**
     * Coordinates as "longitude,latitude", written by the first accepted location fix or by the
     * address picker result; doUpload prefers the loaded record's coordinates over this value.
     */
    private String mapCoordinates;

    private EditText edtGarageName, edtLegalName, edtContact, tvAdress;
    private TextView sellerTV;

    private TextView tvBusiness, tvRepairBrand;
    private RadioGroup tvSex;
    private RadioButton male, female;
    /**
     * Filled from the SaleAssistActivity result (request 111, result 114); saleAssistId stays 0
     * when nothing was chosen, and doUpload then leaves the assistant unset on the request.
     */
    private String sellerName;
    private long saleAssistId;
    /**
     * Sent as-is in doUpload; initView sets it to "男" before any radio button is checked, and the
     * radio group listener overwrites it.
     */
    String sex;

    private SimpleDraweeView bizCard;
    private String businessCardUrl = ""; //存储图片url,方便点击查看大图

    private RelativeLayout sexLayout;

    private CommonGridView environmentGridview, qualificationGridview, otherGridview;
    private EnvironmentAdapter environmentAdapter, qualificationAdapter, otherPhotoAdapter;

    /**
     * Both dialogs are created lazily on first use and then reused.
     */
    private Dialog chooseImageDialog, uploadDialog;

    private Dialog sexDialog;
    private ImageView imageviewAddress, imageviewBusiness, imageviewRepairBrand;
    public ImageView cardClose;

    /**
     * URI returned by ImageUtil.goToCutPicktrue; the crop result (request 1007) is read from here,
     * not from the result intent.
     */
    Uri cutUri;
    /**
     * Target of the pending image pick: 2 business card, 5 environment grid, 6 qualification grid,
     * 7 other photos, 0 before any tap. onActivityResult and imageOk route on it, and deleteImage
     * uses it for the card branch.
     */
    private int flag = 0;

    /**
     * Cell index of the last environment or qualification tap. In the environment grid index 0 is
     * the front door and indexes 1 to 3 map to indoorImg_0 to indoorImg_2 by subtracting one.
     */
    private int flag_gridview_item_position = 0;

    /**
     * Location mode and coordinate type copied into the LocationClientOption in initBaiDuMap.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "bd09ll";

    /**
     * Created only in initBaiDuMap, which runs from setAllCanEdit, so every lifecycle method
     * checks it for null first.
     */
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;

    /**
     * Both ids come from the "garageInfo" extra and stay null when blank; both being empty means a
     * new collection, for which onCreate hides the image sections and shows the commit button.
     */
    private String collectionId = null;
    private String garageId = null;

    private String garageState = null;

    /**
     * True until the address text changes or an address is picked on the map; while true, the
     * first accepted location fix writes its address into the field.
     */
    private boolean isAutoAddress = true;

    /**
     * These listeners are reassigned by either initEditListener (pick or replace an image) or
     * initReadOnlyListener (preview only); setEditListener or setReadOnlyListener attaches
     * whichever set was built last.
     */
    private AdapterView.OnItemClickListener environmentGridViewClick;

    private AdapterView.OnItemClickListener qualificationGridViewClick,
            otherGridViewClick;


    private View.OnClickListener clickListener = null;

    /**
     * Record from the first successful load; later loads keep this object. deleteImage and
     * doUpload clear slots in it, and it is passed to presenter.upload beside the new data.
     */
    private CollectionInfo old = null;

    /**
     * Grid item last tapped; deleteImage takes its resource id and position, so a grid tap must
     * come before a delete.
     */
    private EnvironmentAdapter.ImgBean currentImgBean; //点击每个ImageView时的对象

    public RelativeLayout bizCardRL;
    /**
     * Set by the first accepted location fix; onResume restarts the location client only while
     * this is false.
     */
    private boolean isLocated = false; //是否定位成功
    private View failureLayout, loadingLayout;  //访问数据提示页面布局
    private TextView failureText;

    private RelativeLayout environmentLayout;
    private RelativeLayout imgEnvironmentLayout;
    private RelativeLayout qualificationsLayout;
    private RelativeLayout imgQualificationsLayout;
    private RelativeLayout otherLayout;
    private RelativeLayout imgOtherLayout;
    private View divideView7;
    private View divideView8;
    private Button editBtn;

    /**
     * Set at the end of loadDatasUI from the presenter mode to "readonly", "allcanedit" or
     * "partedit".
     */
    private String edit_flag = "";

    /**
     * "flag_en", "flag_qua" or "flag_oth" choose which adapter deleteImage works on; while it is
     * empty deleteImage falls through to the flag == 2 card branch.
     */
    private String flag_curAdapter = ""; //判断展示图片Adapter
    /**
     * Cell lists for the three grids, filled in initView; doUpload reads each cell's image URL and
     * treats null as a slot the user cleared.
     */
    List<EnvironmentAdapter.ImgBean> qualificationList = new ArrayList<>();
    List<EnvironmentAdapter.ImgBean> otherPhotoList = new ArrayList<>();
    List<EnvironmentAdapter.ImgBean> environmentList = new ArrayList<>();
    private String userId;
    private String username;
    /**
     * Loaded from the record or from the picker results, and passed back to the pickers as the
     * starting selection.
     */
    private List<SelectedBrand> selectedBrand;

    private List<Business> selectedBusiness;

    Gson gson;
    /**
     * Always holds the three DataBean objects indoorImg_0 to indoorImg_2 built in onCreate;
     * uploadImage updates those objects through their fields, so this list sent by doUpload
     * carries the new URLs.
     */
    List<UpImageVO.DataBean> responseIndoorImgurls;
    /**
     * Grows by one entry per returned "otherImg_" file; its size names the next other-photo
     * upload, and loadDatasUI seeds it with one entry per existing other image.
     */
    List<UpImageVO.DataBean> responseOthersImgurls;
    /**
     * onActivityResult sets this to true once the local copy is saved and the upload is requested,
     * before the network result arrives.
     */
    boolean isSuccess = false;// 图片是否上传成功。
    UpImageVO.DataBean indoorImg_0, indoorImg_1, indoorImg_2, frontDoorFile, bizCardFile,
            businessLicenseFile, qualificationFile, organizationFile, taxRegFile;
    /**
     * Horizontal progress dialog shown by uploadImage; onLoading drives its percentage.
     */
    ProgressDialog mypDialog;

    // 0: 显示进度框；1: 上传成功，取出返回的图片链接；2: 上传失败，提示返回的信息；3: 出错，提示错误
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mypDialog.show();
                    break;
                // Routes each returned file name to the field of the same slot, as uploadImage
                // does: indoor names need an exact match, the other names match by contains, and
                // "otherImg_" entries are appended.
                case 1: {
                    isSuccess = true;
                    String json = (String) msg.obj;
                    UpImageVO imageVO = gson.fromJson(json, UpImageVO.class);
                    List<UpImageVO.DataBean> datas = imageVO.getData();
                    for (int i = 0; i < datas.size(); i++) {
                        UpImageVO.DataBean data = datas.get(i);
                        String name = data.getFileName();
                        if (name.contains("indoorImg_")) {
                            if (name.equals("indoorImg_0")) {
                                indoorImg_0.setUrl(data.getUrl());
                            } else if (name.equals("indoorImg_1")) {
                                indoorImg_1.setUrl(data.getUrl());
                            } else if (name.equals("indoorImg_2")) {
                                indoorImg_2.setUrl(data.getUrl());
                                new CollectionInfoImage();
                            }
                        } else if (name.contains("otherImg_")) {
                            responseOthersImgurls.add(data);
                        } else if (name.contains("frontDoorFile")) {
                            frontDoorFile.setUrl(data.getUrl());
                        } else if (name.contains("bizCardFile")) {
                            bizCardFile.setUrl(data.getUrl());
                        } else if (name.contains("businessLicenseFile")) {
                            businessLicenseFile.setUrl(data.getUrl());
                        } else if (name.contains("qualificationFile")) {
                            qualificationFile.setUrl(data.getUrl());
                        } else if (name.contains("organizationFile")) {
                            organizationFile.setUrl(data.getUrl());
                        } else if (name.contains("taxRegFile")) {
                            taxRegFile.setUrl(data.getUrl());
                        }
                    }
                    mypDialog.dismiss();
                    break;
                }
                // The body carries a server message in msg, which is shown as a toast.
                case 2: {
                    isSuccess = false;
                    String json = (String) msg.obj;
                    UpImageVO imageVO = gson.fromJson(json, UpImageVO.class);
                    String errorMsg = imageVO.getMsg();
                    Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    mypDialog.dismiss();
                    break;
                }
                // Here msg.obj is already a plain error string, not JSON.
                case 3: {
                    isSuccess = false;
                    String error = (String) msg.obj;
                    Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
                    mypDialog.dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private CollectionInfo2 afterCheckMobileInfo; // 手机号校验通过后上传的信息

    private OkHttpClient client;

    private RelativeLayout rlShowLargeImg;

    private SimpleDraweeView showLargeBtn;
    private ImageView deleteBtn; //删除按钮

    private RelativeLayout sellerRL;
    private boolean isCanCutImg = false;

    /*
    * 1002 //从相册取图
    * 1003 //照相
    * 1004 //经营范围
    * 1005 //维修品牌
    * 1007 //剪切
    * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target URI so a capture still resolves if the activity was recreated
        // while the camera app was in front.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.activity_collection_info);
        client = HttpProvider.getInstance().getOkHttpClient();
        client.newBuilder().connectTimeout(1000, TimeUnit.MINUTES);
        client.newBuilder().writeTimeout(1000, TimeUnit.MINUTES);
        client.newBuilder().readTimeout(1000, TimeUnit.MINUTES);
        // Gson is used by the handler to parse upload responses.
        gson = new Gson();
        responseIndoorImgurls = new ArrayList<>();
        responseOthersImgurls = new ArrayList<>();
        // The dialog cannot be dismissed by the user; only upload success or failure closes it.
        mypDialog = new ProgressDialog(this);
        mypDialog.setTitle("图片上传");
        mypDialog.setProgressStyle(mypDialog.STYLE_HORIZONTAL);
        mypDialog.setMessage("上传中...");
        mypDialog.setCancelable(false);//不能手动取消 进度条
        //设置接口返回的图片链接为默认的数据，在请求成功之后设置实际返回的链接，如果请求成功，则不会用到这个图片，如果请求失败则使用这个数据
        indoorImg_0 = new UpImageVO.DataBean();
        indoorImg_0.setFileName("indoorImg_0");
        indoorImg_0.setUrl("drawable://2130837915");
        indoorImg_1 = new UpImageVO.DataBean();
        indoorImg_1.setFileName("indoorImg_1");
        indoorImg_1.setUrl("drawable://2130837916");
        indoorImg_2 = new UpImageVO.DataBean();
        indoorImg_2.setFileName("indoorImg_2");
        indoorImg_2.setUrl("drawable://2130837917");
        // The list holds the same objects as the three fields, so later setUrl calls on the fields
        // show up in the list.
        responseIndoorImgurls.add(indoorImg_0);
        responseIndoorImgurls.add(indoorImg_1);
        responseIndoorImgurls.add(indoorImg_2);

        //名片
        bizCardFile = new UpImageVO.DataBean();
        bizCardFile.setUrl("drawable://2130837880");//名片
        // 门头照片
        frontDoorFile = new UpImageVO.DataBean();
        frontDoorFile.setUrl("drawable://2130837918");//门头照
        // 资质照片
        businessLicenseFile = new UpImageVO.DataBean();
        businessLicenseFile.setUrl("drawable://2130837913");//营业执照
        qualificationFile = new UpImageVO.DataBean();
        qualificationFile.setUrl("drawable://2130837919");//资质
        organizationFile = new UpImageVO.DataBean();
        organizationFile.setUrl("drawable://2130837914");//组织机构证
        taxRegFile = new UpImageVO.DataBean();
        taxRegFile.setUrl("drawable://2130837920");//税务登记证

        // Views must exist before the presenter is created, because its callbacks write straight
        // into them.
        initView();
        Intent intent = getIntent();
        CollectionInfoParcelable collectionInfoParcelable = intent.getParcelableExtra("garageInfo");
        if (collectionInfoParcelable != null) {
            if (!TextUtils.isEmpty(collectionInfoParcelable.getGarageId())) {
                garageId = collectionInfoParcelable.getGarageId();
            }
            if (!TextUtils.isEmpty(collectionInfoParcelable.getCollectionId())) {
                collectionId = collectionInfoParcelable.getCollectionId();
            }
            if (!TextUtils.isEmpty(collectionInfoParcelable.getGarageState())) {
                garageState = collectionInfoParcelable.getGarageState();
            }
        }
        loadingLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        // The presenter gets both ids, which may be null, and the image directory; request loads
        // the record, and the results arrive in beforeRequest, onSuccess, onException or onFailure
        // and the mode setters.
        presenter = new CollectionInfoPresenter(this, garageId, collectionId, imagePath, getBaseContext());
        presenter.request(garageId, this.collectionId);
        // 新建采集时隐藏图片上传
        if (Helper.isEmpty(garageId) && Helper.isEmpty(collectionId)) {
            this.hideImageUpload();
            commitBtn.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.GONE);
        } else {
            commitBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After the first fix the listener stops the client, so resuming does not restart it once
        // a location is known.
        if (mLocationClient != null && !isLocated) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onPause() {
        // Stops the 5-second periodic requests while the screen is not in front.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Cancels any presenter upload still running before the activity goes away.
        presenter.cancelUpload(); //取消请求
        super.onDestroy();
    }

    /**
     * Requests a high-accuracy fix every 5000 ms with address text in the chosen coordinate type;
     * MyLocationListener stops the client after the first accepted fix.
     */
    private void initBaiDuMap() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 5000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
    }

    /**
     * Binds views, sets the listeners that are the same in every mode (retry, sex, back, card
     * close, large-image dismiss, seller) and fills the three grids: four fixed environment cells,
     * four fixed qualification cells and a single add cell for other photos.
     */
    private void initView() {
        failureLayout = findViewById(R.id.failureLayout);

        // Tapping the error overlay repeats the same load with the current ids.
        failureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.request(garageId, collectionId);
            }
        });

        loadingLayout = findViewById(R.id.loadingLayout);
        failureText = (TextView) findViewById(R.id.failureText);
        environmentLayout = (RelativeLayout) findViewById(R.id.environment_layout);
        imgEnvironmentLayout = (RelativeLayout) findViewById(R.id.img_environment_layout);
        qualificationsLayout = (RelativeLayout) findViewById(R.id.qualifications_layout);
        imgQualificationsLayout = (RelativeLayout) findViewById(R.id.img_qualifications_layout);
        otherLayout = (RelativeLayout) findViewById(R.id.other_layout);
        imgOtherLayout = (RelativeLayout) findViewById(R.id.img_other_layout);
        divideView7 = findViewById(R.id.divideView7);
        divideView8 = findViewById(R.id.divideView8);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        edtGarageName = (EditText) findViewById(R.id.edt_garage_name);
        edtGarageName.clearFocus();

        edtLegalName = (EditText) findViewById(R.id.edt_legal_name);
        edtContact = (EditText) findViewById(R.id.edt_contact);
        tvSex = (RadioGroup) findViewById(R.id.edt_sex);
        male = (RadioButton) findViewById(R.id.sex_male);
        female = (RadioButton) findViewById(R.id.sex_female);
        sex = "男";

        tvSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == male.getId()) {
                    sex = "男";
                } else if (checkedId == female.getId()) {
                    sex = "女";
                }
            }
        });
        tvAdress = (EditText) findViewById(R.id.tv_address);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("信息采集");
        bactBtn = (ImageButton) findViewById(R.id.backBtn);
        bactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard by the garage-name window and again by the focused view, then
                // opens CollectionListActivity explicitly before finishing.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    imm.hideSoftInputFromWindow(edtGarageName.getWindowToken(), 0);
                }
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                Intent intent = new Intent(CollectionInfoActivity.this, CollectionListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        tvBusiness = (TextView) findViewById(R.id.tv_business);
        tvRepairBrand = (TextView) findViewById(R.id.tv_repair_brand);
        bizCard = (SimpleDraweeView) findViewById(R.id.biz_card);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        imageviewAddress = (ImageView) findViewById(R.id.imageview_address);
        imageviewBusiness = (ImageView) findViewById(R.id.imageview_business);
        imageviewRepairBrand = (ImageView) findViewById(R.id.imageview_repair_brand);

        cardClose = (ImageView) findViewById(R.id.img_close);
        // Resets the card view and bizCardFile to its default URL, so doUpload sends the default
        // instead of the uploaded card; the loaded record in old is left as it was.
        cardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bizCard.setImageResource(R.drawable.img_biz_card);
                bizCardFile.setUrl("drawable://2130837880");
                cardClose.setVisibility(View.GONE);
            }
        });

        bizCardRL = (RelativeLayout) findViewById(R.id.biz_card_RL);
        environmentGridview = (CommonGridView) findViewById(R.id.environment_gridview);
        environmentGridview.setSelector(new ColorDrawable(0));

        // The last constructor argument is the cell index; the grid click handlers depend on
        // positions matching these indexes.
        environmentList.add(new EnvironmentAdapter.ImgBean(false, R.drawable.img_collection_facade, getString(R.string.collection_upload_facade), 0));//门店照片
        environmentList.add(new EnvironmentAdapter.ImgBean(false, R.drawable.img_collection_en1, getString(R.string.collection_upload_en1), 1));
        environmentList.add(new EnvironmentAdapter.ImgBean(false, R.drawable.img_collection_en2, getString(R.string.collection_upload_en2), 2));
        environmentList.add(new EnvironmentAdapter.ImgBean(false, R.drawable.img_collection_en3, getString(R.string.collection_upload_en3), 3));

        environmentAdapter = new EnvironmentAdapter(CollectionInfoActivity.this, environmentList);
        environmentGridview.setAdapter(environmentAdapter);

        qualificationGridview = (CommonGridView) findViewById(R.id.qualifications_gridview);
        qualificationGridview.setSelector(new ColorDrawable(0));

        //营业执照，公司资质
        qualificationList.add(new EnvironmentAdapter.ImgBean(false, R.drawable.img_collection_businesslicence, getString(R.string.collection_upload_bizlicence), 0));
        qualificationList.add(new EnvironmentAdapter.ImgBean(false, R.drawable.img_collection_qualificaton, getString(R.string.collection_upload_qualification), 1));
        qualificationList.add(new EnvironmentAdapter.ImgBean(false, R.drawable.img_collection_code, getString(R.string.collection_upload_code), 2));
        qualificationList.add(new EnvironmentAdapter.ImgBean(false, R.drawable.img_collection_tax, getString(R.string.collection_upload_tax), 3));

        qualificationAdapter = new EnvironmentAdapter(CollectionInfoActivity.this, qualificationList);
        qualificationGridview.setAdapter(qualificationAdapter);

        otherGridview = (CommonGridView) findViewById(R.id.other_gridview);
        otherGridview.setSelector(new ColorDrawable(0));
        // The other-photos grid starts with only this add cell; its click handler treats the last
        // position as the add button.
        otherPhotoList.add(new EnvironmentAdapter.ImgBean(false, R.drawable.img_upload_other, getString(R.string.collection_upload_other), 0));
        otherPhotoAdapter = new EnvironmentAdapter(CollectionInfoActivity.this, otherPhotoList);
        otherGridview.setAdapter(otherPhotoAdapter);

        showLargeBtn = (SimpleDraweeView) findViewById(R.id.show_large_btn);
        // Tapping the enlarged image closes the preview overlay.
        showLargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlShowLargeImg.setVisibility(View.GONE);
            }
        });
        deleteBtn = (ImageView) findViewById(R.id.delete_btn);
        deleteBtn.setVisibility(View.GONE);
        rlShowLargeImg = (RelativeLayout) findViewById(R.id.rl_show_large_img);

        sellerRL = (RelativeLayout) findViewById(R.id.seller_layout);
        sellerTV = (TextView) findViewById(R.id.seller_TV02);

        //选择销售助理
        sellerRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollectionInfoActivity.this, SaleAssistActivity.class);
                startActivityForResult(intent, 111);
            }
        });
    }


    /**
     * Clears the image chosen by the last grid tap from its adapter and from old. For environment
     * cell 0 it clears the front door; for cell n it removes the indoor image whose field name
     * contains "indoorImg_" + (n - 1), so cell 2 matches indoorImg_1. Qualification cells 0 to 3
     * clear license, qualification, organization and tax images. Needs old and currentImgBean to
     * be set.
     */
    public void deleteImage() {
        if (flag_curAdapter.equals("flag_en")) {//门店相片
            environmentAdapter.deleteImg(currentImgBean.getResId(), currentImgBean.getPostion(), flag_curAdapter);
            if (flag_gridview_item_position == 0) {
                old.setFrontDoorImg(null);
            } else {
                for (int i = 0; i < old.getIndoorImgs().size(); i++) {
                    CollectionInfoImage data = old.getIndoorImgs().get(i);
                    String name = data.getFieldName();
                    String value = "indoorImg_" + (flag_gridview_item_position - 1);
                    if (name.contains(value)) {
                        data.setUrl(null);
                        old.getIndoorImgs().remove(data);
                    }
                }
            }

        } else if (flag_curAdapter.equals("flag_qua")) {//修理厂资质
            qualificationAdapter.deleteImg(currentImgBean.getResId(), currentImgBean.getPostion(), flag_curAdapter);
            if (flag_gridview_item_position == 0) {//营业执照
                old.setBizLicenseImg(null);
            } else if (flag_gridview_item_position == 1) {//公司资质
                old.setQualifyImg(null);
            } else if (flag_gridview_item_position == 2) {//组织机构证
                old.setOrganizationImg(null);
            } else if (flag_gridview_item_position == 3) {//税务登记证
                old.setTaxRegImg(null);
            }
        } else if (flag_curAdapter.equals("flag_oth")) {//其他相片
            // The adapter position is used as the index into old's other-image list.
            otherPhotoAdapter.deleteImg(currentImgBean.getResId(), currentImgBean.getPostion(), flag_curAdapter);
            old.getOtherImgs().get(currentImgBean.getPostion()).setUrl(null);
        } else if (flag == 2) { // flag_bizCard
            old.setBizCardImg(null);
            bizCard.setImageResource(R.drawable.img_biz_card);
        }
    }

    /**
     * Builds the edit-mode listeners without attaching them (setEditListener does that), then
     * binds the edit button and attaches the shared click listener to both submit buttons.
     */
    private void initEditListener() {
        tvAdress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                isAutoAddress = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brand and business pickers get the current selection and return under requests
                // 1005 and 1004; the business selection is passed only when it is non-empty.
                if (v.getId() == R.id.tv_repair_brand) {
                    Intent intent = new Intent(CollectionInfoActivity.this, VehicleBrandActivity.class);
                    if (selectedBrand != null) {
                        intent.putExtra("selectedBrand", new SelectedBrandListParcelable(selectedBrand));
                    }
                    startActivityForResult(intent, 1005);
                } else if (v.getId() == R.id.tv_business) {
                    Intent intent = new Intent(CollectionInfoActivity.this, BusinessActivity.class);
                    if (selectedBusiness != null) {
                        if (selectedBusiness.size() != 0) {
                            intent.putExtra("selectedBusiness", new BusinessParcelable(selectedBusiness));
                        }
                    }
                    startActivityForResult(intent, 1004);
                } else if (v.getId() == R.id.biz_card) {
                    // The card is never cropped.
                    flag = 2;
                    isCanCutImg = false;
                    chooseTakePhotoOrPickImage();
                } else if (v.getId() == R.id.imageview_address) {
                    //定位地址
                    if (!PermissionsManager.getInstance().hasPermission(CollectionInfoActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        String[] permissiom = {Manifest.permission.ACCESS_FINE_LOCATION};
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(CollectionInfoActivity.this, permissiom, new PermissionsResultAction() {
                            //申请权限完
                            @Override
                            public boolean onGranted() {//有权限
                                Intent it = new Intent(CollectionInfoActivity.this, MyLocationActivity.class);
                                startActivityForResult(it, 200);
                                return false;
                            }

                            @Override
                            public void onDenied(String permission) {//无权限
                                Toast.makeText(CollectionInfoActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Intent it = new Intent(CollectionInfoActivity.this, MyLocationActivity.class);
                        startActivityForResult(it, 200);
                    }
                } else if (v.getId() == R.id.edit_btn) {
                    doUpload();
                } else if (v.getId() == R.id.btn_commit) {
                    doUpload();
                }
            }
        };

        environmentGridViewClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the front-door cell (position 0) is cropped; the slot fields are set before
                // the dialog because the result handler reads them.
                flag = 5;
                flag_gridview_item_position = position;
                if (position == 0) { //只有门面照片需要剪切
                    isCanCutImg = true;
                } else {
                    isCanCutImg = false;
                }
                currentImgBean = (EnvironmentAdapter.ImgBean) parent.getItemAtPosition(position);
                currentImgBean.setPostion(position);
                flag_curAdapter = "flag_en";
                chooseTakePhotoOrPickImage();
            }
        };
        qualificationGridViewClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Qualification images are never cropped.
                flag = 6;
                flag_gridview_item_position = position;
                isCanCutImg = false;
                currentImgBean = (EnvironmentAdapter.ImgBean) parent.getItemAtPosition(position);
                currentImgBean.setPostion(position);
                flag_curAdapter = "flag_qua";
                chooseTakePhotoOrPickImage();
            }
        };
        otherGridViewClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = 7;
                isCanCutImg = false;
                // Only the last (add) cell opens the picker; other cells just record the selection
                // and tag without showing anything. flag_gridview_item_position is not changed
                // here.
                if (position == otherPhotoAdapter.getCount() - 1) {//拍照按钮
                    chooseTakePhotoOrPickImage();
                } else {//显示其他相片
                    currentImgBean = (EnvironmentAdapter.ImgBean) parent.getItemAtPosition(position);
                    currentImgBean.setPostion(position);
                    flag_curAdapter = "flag_oth";

                }
            }
        };
        editBtn = (Button) findViewById(R.id.edit_btn);
        editBtn.setClickable(true);
        editBtn.setOnClickListener(clickListener);
        commitBtn.setOnClickListener(clickListener);
    }

    private void setEditListener() {
        sexLayout.setOnClickListener(clickListener);
        tvBusiness.setOnClickListener(clickListener);
        tvRepairBrand.setOnClickListener(clickListener);
        bizCard.setOnClickListener(clickListener);
        imageviewAddress.setOnClickListener(clickListener);
        environmentGridview.setOnItemClickListener(environmentGridViewClick);
        qualificationGridview.setOnItemClickListener(qualificationGridViewClick);
        otherGridview.setOnItemClickListener(otherGridViewClick);
    }

    /**
     * Opens the image pager with one URL and no page indicator; an empty or null URL does nothing.
     */
    private void toImagePager(String url) {
        if (!TextUtils.isEmpty(url)) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(url);
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putStringArrayListExtra("image_urls", list);
            intent.putExtra("image_is_show_indicator", false);
            startActivity(intent);
        }
    }

    private void initReadOnlyListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == bizCard.getId()) {
                    toImagePager(businessCardUrl);
                }
            }
        };

        environmentGridViewClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentImgBean = (EnvironmentAdapter.ImgBean) parent.getItemAtPosition(position);
                if (!Helper.isEmpty(currentImgBean.getImgUrl()) && !currentImgBean.getImgUrl().startsWith("drawable://")) {
                    currentImgBean.setIsChecked(true);
                    currentImgBean.setPostion(position);
                    if (currentImgBean.getImgUrl() != null) {
                        showLargeBtn.setImageURI(Uri.parse(currentImgBean.getImgUrl()));
                    }
                    rlShowLargeImg.setVisibility(View.VISIBLE);
                    flag_curAdapter = "flag_en";
                }

            }
        };
        qualificationGridViewClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentImgBean = (EnvironmentAdapter.ImgBean) parent.getItemAtPosition(position);
                if (!Helper.isEmpty(currentImgBean.getImgUrl()) && !currentImgBean.getImgUrl().startsWith("drawable://")) {
                    currentImgBean.setIsChecked(true);
                    currentImgBean.setPostion(position);
                    if (currentImgBean.getImgUrl() != null) {
                        showLargeBtn.setImageURI(Uri.parse(currentImgBean.getImgUrl()));
                    }
                    rlShowLargeImg.setVisibility(View.VISIBLE);
                    flag_curAdapter = "flag_qua";
                }
            }
        };
        otherGridViewClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentImgBean = (EnvironmentAdapter.ImgBean) parent.getItemAtPosition(position);
                if (!Helper.isEmpty(currentImgBean.getImgUrl()) && !currentImgBean.getImgUrl().startsWith("drawable://")) {
                    currentImgBean.setIsChecked(true);
                    currentImgBean.setPostion(position);
                    if (currentImgBean.getImgUrl() != null) {
                        showLargeBtn.setImageURI(Uri.parse(currentImgBean.getImgUrl()));
                    }
                    rlShowLargeImg.setVisibility(View.VISIBLE);
                    flag_curAdapter = "flag_oth";

                }
            }
        };
    }

    /**
     * Attaches the preview listeners; the delete button gets clickListener, which here acts only
     * on the card's id.
     */
    private void setReadOnlyListener() {
        bizCard.setOnClickListener(clickListener);
        environmentGridview.setOnItemClickListener(environmentGridViewClick);
        qualificationGridview.setOnItemClickListener(qualificationGridViewClick);
        otherGridview.setOnItemClickListener(otherGridViewClick);
        deleteBtn.setOnClickListener(clickListener);
    }

    /**
     * Builds the source dialog once and reuses it. Item 0 opens the gallery under request 1002
     * once storage permission is confirmed or granted; item 1 starts the camera through
     * ImageUtil.goToCamera after camera permission, keeping the returned URI in photoUri, and only
     * when external storage is mounted. Both item arrays are the same, so flag does not change the
     * list.
     */
    public void chooseTakePhotoOrPickImage() {
        if (chooseImageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择图片");
            String[] mItemsDel = {"从相册", "拍照"};
            String[] ss = {"从相册", "拍照"};
            builder.setItems(flag == 7 ? ss : mItemsDel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        if (!PermissionsManager.getInstance().hasPermission(CollectionInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String[] permissiom = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(CollectionInfoActivity.this, permissiom, new PermissionsResultAction() {
                                //申请权限完
                                @Override
                                public boolean onGranted() {
                                    // 全图
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, 1002);
                                    return false;
                                }

                                @Override
                                public void onDenied(String permission) {
                                    Toast.makeText(CollectionInfoActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // 全图
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, 1002);
                        }
                    } else if (which == 1) {
                        if (!PermissionsManager.getInstance().hasPermission(CollectionInfoActivity.this, Manifest.permission.CAMERA)) {
                            String[] permissiom = {Manifest.permission.CAMERA};
                            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(CollectionInfoActivity.this, permissiom, new PermissionsResultAction() {
                                //申请权限完
                                @Override
                                public boolean onGranted() {
                                    // 相机
                                    if (Environment.getExternalStorageState().equals(
                                            Environment.MEDIA_MOUNTED)) {
                                        photoUri = ImageUtil.goToCamera(CollectionInfoActivity.this);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                                                Toast.LENGTH_LONG).show();
                                    }
                                    return false;
                                }

                                @Override
                                public void onDenied(String permission) {
                                    Toast.makeText(CollectionInfoActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                photoUri = ImageUtil.goToCamera(CollectionInfoActivity.this);
                            } else {
                                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
            chooseImageDialog = builder.create();
        }
        chooseImageDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands every permission result to PermissionsManager, which the PermissionsResultAction
        // objects passed to requestPermissionsIfNecessaryForResult rely on.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }


    private void imageOk(String url) {
        if (flag == 5) {//加相机图
            environmentAdapter.setImage(flag_gridview_item_position, url, true);
        } else if (flag == 6) { //加载相机图
            qualificationAdapter.setImage(flag_gridview_item_position, url, true);
        } else if (flag == 7) { //加载相机图
            otherPhotoAdapter.addItem(new EnvironmentAdapter.ImgBean(url, true, getString(R.string.collection_upload_other)));
        } else if (flag == 2) {//名片url
            if (url != null) {
                bizCard.setImageURI(Uri.parse(url));
                businessCardUrl = url.replace("file://", "");
            }
            cardClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coordinates are built as longitude then latitude, so lat 31.2 and lng 121.5 give
        // "121.5,31.2"; missing extras default to 0. Writing them into old matters because
        // doUpload prefers old's coordinates.
        if (requestCode == 200 && resultCode == 205) { //地址 选择
            String address = data.getStringExtra("address");
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);

            isAutoAddress = false;
            tvAdress.setText(address);
            tvAdress.setSelection(address.length());

            StringBuffer coordinates = new StringBuffer(256);
            coordinates.append(lng);
            coordinates.append(",");
            coordinates.append(lat);
            mapCoordinates = coordinates.toString().trim();
            if (old != null) {
                old.setMapCoordinates(mapCoordinates);
            }
        }

        if (requestCode == 111 && resultCode == 114) {//销售助理
            sellerName = data.getStringExtra("sellerName");
            saleAssistId = data.getLongExtra("saleAssistId", 0);
            if (sellerName != null) {
                sellerTV.setText(sellerName);
            }
        }

        // Gallery result: the front door goes to the crop screen; any other image is compressed,
        // saved twice (one copy for display, one for upload) and uploaded under its slot name, and
        // the local image is shown at once without waiting for the upload.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                if (isCanCutImg) {
                    doCutImage(uri);
                } else {  //不需要剪切
                    Log.i("image", "before:" + uri.toString());
                    Bitmap bitmap = BitmapCompress.getImage(MediaImageUtil.getImageAbsolutePath(this, uri), FILE_SIZE);
                    String url = FileUtil.saveImage(imagePath, bitmap);
                    Log.i("image", "after:" + uri.toString());
                    String uploadUrl = FileUtil.saveImage2(imagePath, bitmap);
                    if (flag == 5) {
                        // Position 0 of this grid always takes the crop path, so here the position
                        // is 1 to 3 and the name is indoorImg_0 to indoorImg_2; position 3 gives
                        // "indoorImg_2".
                        uploadImage("indoorImg_" + (flag_gridview_item_position - 1), uploadUrl);
                    } else if (flag == 6) {
                        if (flag_gridview_item_position == 0) {//营业执照
                            uploadImage("businessLicenseFile", uploadUrl);
                        } else if (flag_gridview_item_position == 1) {//资质照片
                            uploadImage("qualificationFile", uploadUrl);
                        } else if (flag_gridview_item_position == 2) {
                            uploadImage("organizationFile", uploadUrl);
                        } else if (flag_gridview_item_position == 3) {
                            uploadImage("taxRegFile", uploadUrl);
                        }

                    } else if (flag == 2) {
                        uploadImage("bizCardFile", uploadUrl);
                    } else if (flag == 7) {//其他相片
                        // The name uses the count of other images returned so far, so with two
                        // returned the next is "otherImg_2".
                        uploadImage("otherImg_" + responseOthersImgurls.size(), uploadUrl);
                    }
                    isSuccess = true;
                    imageOk(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                try {
                    if (isCanCutImg) {
                        doCutImage(data.getData());
                    } else {
                        Bitmap bitmap = BitmapCompress.getImage(MediaImageUtil.getImageAbsolutePath(this, data.getData()), FILE_SIZE);
                        String url = FileUtil.saveImage(imagePath, bitmap);
                        String uploadUrl = FileUtil.saveImage2(imagePath, bitmap);
                        if (flag == 5) {
                            uploadImage("indoorImg_" + (flag_gridview_item_position - 1), uploadUrl);
                        } else if (flag == 6) {
                            if (flag_gridview_item_position == 0) {//营业执照
                                uploadImage("businessLicenseFile", uploadUrl);
                            } else if (flag_gridview_item_position == 1) {//资质照片
                                uploadImage("qualificationFile", uploadUrl);
                            } else if (flag_gridview_item_position == 2) {//组织机构
                                uploadImage("organizationFile", uploadUrl);
                            } else if (flag_gridview_item_position == 3) {//税务登记证
                                uploadImage("taxRegFile", uploadUrl);
                            }

                        } else if (flag == 2) {
                            uploadImage("bizCardFile", uploadUrl);
                        } else if (flag == 7) {//其他相片
                            uploadImage("otherImg_" + responseOthersImgurls.size(), uploadUrl);
                        }
                        isSuccess = true;
                        imageOk(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
                }
            } else if (photoUri != null) {
                if (isCanCutImg) {
                    doCutImage(photoUri);
                } else {
                    Bitmap bitmap = BitmapCompress.getImage(MediaImageUtil.getImageAbsolutePath(this, photoUri), FILE_SIZE);
                    String url = FileUtil.saveImage(imagePath, bitmap);
                    String uploadUrl = FileUtil.saveImage2(imagePath, bitmap);
                    if (flag == 5) {
                        uploadImage("indoorImg_" + (flag_gridview_item_position - 1), uploadUrl);
                    } else if (flag == 6) {
                        if (flag_gridview_item_position == 0) {//营业执照
                            uploadImage("businessLicenseFile", uploadUrl);
                        } else if (flag_gridview_item_position == 1) {//资质照片
                            uploadImage("qualificationFile", uploadUrl);
                        } else if (flag_gridview_item_position == 2) {
                            uploadImage("organizationFile", uploadUrl);
                        } else if (flag_gridview_item_position == 3) {
                            uploadImage("taxRegFile", uploadUrl);
                        }

                    } else if (flag == 2) {
                        uploadImage("bizCardFile", uploadUrl);
                    } else if (flag == 7) {//其他相片
                        uploadImage("otherImg_" + responseOthersImgurls.size(), uploadUrl);
                    }
                    isSuccess = true;
                    imageOk(url);
                }
            } else {
                Bundle bundle = data != null ? data.getExtras() : null;
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");//获取Intent中的Bitmap资源
                    Uri uri = Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                    getContentResolver(), bitmap, null, null));
                    if (isCanCutImg) {
                        doCutImage(uri);
                    } else {
                        // The bitmap is saved, reloaded through BitmapCompress from the saved file
                        // and saved again; when the first save returns null nothing is shown or
                        // uploaded.
                        String path = FileUtil.saveImage(imagePath, bitmap);
                        if (path != null) {
                            bitmap = BitmapCompress.getImage(path, FILE_SIZE);
                            path = FileUtil.saveImage(imagePath, bitmap);
                            String uploadUrl = FileUtil.saveImage2(imagePath, bitmap);
                            if (flag == 5) {
                                uploadImage("indoorImg_" + (flag_gridview_item_position - 1), uploadUrl);
                            } else if (flag == 6) {
                                if (flag_gridview_item_position == 0) {//营业执照
                                    uploadImage("businessLicenseFile", uploadUrl);
                                } else if (flag_gridview_item_position == 1) {//资质照片
                                    uploadImage("qualificationFile", uploadUrl);
                                } else if (flag_gridview_item_position == 2) {
                                    uploadImage("organizationFile", uploadUrl);

                                } else if (flag_gridview_item_position == 3) {
                                    uploadImage("taxRegFile", uploadUrl);
                                }

                            } else if (flag == 2) {
                                uploadImage("bizCardFile", uploadUrl);
                            } else if (flag == 7) {//其他相片
                                uploadImage("otherImg_" + responseOthersImgurls.size(), uploadUrl);
                            }
                            isSuccess = true;
                            imageOk(path);
                        }
                    }
                }
            }
        } else if (requestCode == 1007 && resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = BitmapCompress.getImage(MediaImageUtil.getImageAbsolutePath(this, cutUri),
                        FRONT_FILE_SIZE);
                String url = FileUtil.saveImage(imagePath, bitmap);
                String uploadUrl = FileUtil.saveImage2(imagePath, bitmap);
                uploadImage("frontDoorFile", uploadUrl);
                isSuccess = true;
                imageOk(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1004 && resultCode == RESULT_OK) {
            BusinessParcelable businessParcelable = data
                    .getParcelableExtra("selectedBusiness");
            selectedBusiness = businessParcelable.getDataList();
            StringBuilder sb = new StringBuilder();
            if (selectedBusiness != null && selectedBusiness.size() > 0) {
                for (Business selectedBrand : selectedBusiness) {
                    sb.append(selectedBrand.getName()).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            tvBusiness.setText(sb.toString());
        } else if (requestCode == 1005 && resultCode == RESULT_OK) {
            SelectedBrandListParcelable selectedBrandListParcelable = data
                    .getParcelableExtra("selectedBrand");
            selectedBrand = selectedBrandListParcelable.getDataList();
            StringBuilder sb = new StringBuilder();
            if (selectedBrand != null && selectedBrand.size() > 0) {
                for (SelectedBrand s : selectedBrand) {
                    sb.append(s.getShowName()).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            tvRepairBrand.setText(sb.toString());
        }
    }

    /**
     * Camera output URI from ImageUtil.goToCamera, read in the 1003 branch and saved in
     * onSaveInstanceState.
     */
    Uri photoUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    /**
     * 剪切图片
     *
     * @param imgUri
     */
    private void doCutImage(Uri imgUri) {
        // Starts cropping through ImageUtil and keeps the returned URI for the 1007 result.
        cutUri = ImageUtil.goToCutPicktrue(this, imgUri);
    }


    /**
     * 上传图片
     */
    private void doUpload() {
        if (old != null) {

            for (int i = 0; i < environmentList.size(); i++) {
                EnvironmentAdapter.ImgBean image = environmentList.get(i);
                String url = image.getImgUrl();

                if (url == null) {
                    //删槽位置的图片 设置为空
                    if (i == 0) {//门头照
                        old.setFrontDoorImg(null);
                        // Nulling the field keeps the front-door image off the request built
                        // below.
                        frontDoorFile = null;
                    } else {
                        String name = "indoorImg_" + (i - 1);
                        responseIndoorImgurls.get(i - 1).setUrl("drawable://");
                        if (old.getIndoorImgs() != null && old.getIndoorImgs().size() > 0) {
                            for (int n = 0; n < old.getIndoorImgs().size(); n++) {
                                CollectionInfoImage data = old.getIndoorImgs().get(n);
                                String value = data.getFieldName();
                                if (value.equals(name)) {
                                    data.setUrl(null);
                                }
                            }
                        }
                    }
                }

            }

            // Cells 0 to 3 map to license, qualification, organization and tax; each cleared slot
            // is nulled in old and in its field.
            for (int j = 0; j < qualificationList.size(); j++) {
                EnvironmentAdapter.ImgBean image = qualificationList.get(j);
                String url = image.getImgUrl();

                if (url == null) {
                    //删槽位置的图片 设置为空
                    if (j == 0) {
                        old.setBizLicenseImg(null);
                        businessLicenseFile = null;
                    } else if (j == 1) {
                        old.setQualifyImg(null);
                        qualificationFile = null;
                    } else if (j == 2) {
                        old.setOrganizationImg(null);
                        organizationFile = null;
                    } else if (j == 3) {
                        old.setTaxRegImg(null);
                        taxRegFile = null;
                    }
                }
            }

            // Runs only when there is more than one cell. It walks backwards so removing index m
            // does not shift cells not yet visited; the name uses the index before removal, so in
            // [image, cleared, add] the cleared cell is "otherImg_1".
            if (otherPhotoList != null && otherPhotoList.size() - 1 > 0) {
                for (int m = otherPhotoList.size() - 1; m >= 0; m--) {

                    EnvironmentAdapter.ImgBean image = otherPhotoList.get(m);
                    String url = image.getImgUrl();

                    if (url == null) {
                        otherPhotoList.remove(m);
                        String name = "otherImg_" + m;
                        if (old.getOtherImgs() != null && old.getOtherImgs().size() > 0) {
                            for (int n = 0; n < old.getOtherImgs().size(); n++) {
                                String value = old.getOtherImgs().get(n).getFieldName();
                                if (value.equals(name)) {
                                    old.getOtherImgs().get(n).setUrl(null);
                                    old.getOtherImgs().remove(n);
                                }
                            }
                        }

                        for (int i = 0; i < responseOthersImgurls.size(); i++) {
                            String responseName = responseOthersImgurls.get(i).getFileName();
                            if (responseName.equals(name)) {
                                responseOthersImgurls.get(i).setUrl("drawable://");
                            }
                        }
                    }
                }
            }

        }

        CollectionInfo2 info = new CollectionInfo2();
        // Ids are parsed with Long.parseLong, which throws NumberFormatException for a non-numeric
        // id.
        if (!TextUtils.isEmpty(collectionId)) {
            info.setAcquisitionId(Long.parseLong(collectionId));
        }
        if (!TextUtils.isEmpty(garageId)) {
            info.setGarageId(Long.parseLong(garageId));
        }
        info.setGarageName(edtGarageName.getText().toString());
        info.setGarageLegalName(edtLegalName.getText().toString());
        info.setGarageAddress(tvAdress.getText().toString());
        info.setSex(sex);
        info.setMobile(edtContact.getText().toString());
        // Coordinates come from old when it has them, else from mapCoordinates; when neither
        // exists a toast is shown but submission still goes on without coordinates.
        if (Helper.isNotEmpty(old) && Helper.isNotEmpty(old.getMapCoordinates())) {
            info.setMapCoordinates(old.getMapCoordinates());
        } else if (!TextUtils.isEmpty(mapCoordinates) && mapCoordinates != null) {
            info.setMapCoordinates(mapCoordinates);
        } else {
            Toast.makeText(getBaseContext(), "定位失败，请手动选择地址", Toast.LENGTH_SHORT).show();
        }
        if (saleAssistId != 0l) {
            info.setSaleAssistId(saleAssistId);
        }
        // Brands are set even when null; business is set only when non-empty.
        info.setBrands(selectedBrand);
        if (selectedBusiness != null && selectedBusiness.size() > 0) {
            info.setBusiness(selectedBusiness);
        }
        if (bizCardFile != null) {
            info.setBizCardImg(bizCardFile.getUrl());
        }
        if (frontDoorFile != null) {
            info.setFrontDoorImg(frontDoorFile.getUrl());
        }
        info.setIndoorImgs(responseIndoorImgurls);

        if (businessLicenseFile != null) {
            info.setBizLicenseImg(businessLicenseFile.getUrl());
        }
        if (qualificationFile != null) {
            info.setQualifyImg(qualificationFile.getUrl());
        }
        if (organizationFile != null) {
            info.setOrganizationImg(organizationFile.getUrl());
        }
        if (taxRegFile != null) {
            info.setTaxRegImg(taxRegFile.getUrl());
        }
        info.setOtherImgs(responseOthersImgurls);

        // Read at submit time; a missing userId gives "0".
        username = PreferenceUtil.getInstance(this).get().getString("name", "");
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0L));

        // Kept so onCheckMobileSuccess can upload the same data after the check.
        afterCheckMobileInfo = info;

        // 没有修理厂时先校验手机号，通过后再上传
        if (info.getGarageId() == null) {
            presenter = new CollectionInfoPresenter(this, String.valueOf(info.getAcquisitionId()),
                    info.getMobile(), getBaseContext());
            presenter.checkMobile(info);
        } else {
            presenter.upload(info, old, username, userId);
        }
    }

    @Override
    public void beforeRequest() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(CollectionInfo info) {
        if (old != null) {
            loadDatasUI(old);
        } else {
            old = info;
            loadDatasUI(old);
        }
    }
    @Override
    public void afterRequest() {
        loadingLayout.setVisibility(View.GONE);
    }

    //将加载到的数据显示
    public void loadDatasUI(CollectionInfo info) {
        failureLayout.setVisibility(View.GONE);
        selectedBrand = info.getBrands(); //brandsStr
        selectedBusiness = info.getBusiness();
        edtGarageName.setText(info.getGarageName());
        edtLegalName.setText(info.getGarageLegalName());
        edtContact.setText(info.getMobile());
        Log.i("bizCardImg", "" + (info.getBizCardImg() == null));
        // A record may have no business card.
        if (info.getBizCardImg() != null) { //会出现没有名片
            businessCardUrl = info.getBizCardImg();
            if (info.getBizCardImg() != null) {
                bizCard.setImageURI(Uri.parse(info.getBizCardImg()));
            }
        }
        String sexStr = info.getSexStr();
        if (sexStr.equals("男")) {
            male.setChecked(true);
            female.setChecked(false);
        } else if (sexStr.equals("女")) {
            male.setChecked(false);
            female.setChecked(true);
        }
        tvAdress.setText(info.getGarageAddress());

        if (info.getSaleAssistName() != null) {
            sellerTV.setText(info.getSaleAssistName());
        }

        tvBusiness.setText(info.getBusinessStr());
        tvRepairBrand.setText(info.getBrandsStr());
        environmentAdapter.setRealImages(info.getFrontDoorImg(), info.getIndoorImgs());
        qualificationAdapter.setRealImages(Lists.newArrayList(info.getBizLicenseImg(), info.getQualifyImg(),
                info.getOrganizationImg(), info.getTaxRegImg()));

        if (presenter.getMode().isReadOnly()) {
            otherPhotoAdapter.setOtherRealImages(info.getOtherImgs());
        } else {
            otherPhotoAdapter.insertOtherRealImages(info.getOtherImgs());
        }

        if (old.getOtherImgs() != null && old.getOtherImgs().size() > 0) { //显示全部，需要在上传中判断空图的位置并将其删除
            for (int i = 0; i < old.getOtherImgs().size(); i++) {
                CollectionInfoImage image = old.getOtherImgs().get(i);
                responseOthersImgurls.add(new UpImageVO.DataBean(image.getFieldName(), "drawable://"));
            }
            for (int j = old.getOtherImgs().size() - 1; j > 0; j--) {//外
                for (int i = 0; i < j; i++) {//内
                    if (old.getOtherImgs().get(j).getFieldName().equals(old.getOtherImgs().get(i).getFieldName())) {
                        responseOthersImgurls.remove(j);
                        break;
                    }
                }
            }
        }

        if (presenter.getMode().isReadOnly()) {
            edit_flag = "readonly";
        } else if (presenter.getMode().isAllCanEdit()) {
            edit_flag = "allcanedit";
        } else {
            edit_flag = "partedit";
        }
    }

    @Override
    public void setReadOnly() {
    }

    @Override
    public void setAllCanEdit() {
        // Starts location, builds and attaches the edit listeners, then restyles the fields and
        // shows the address, business and brand arrows.
        initBaiDuMap();
        initEditListener();
        setEditListener();
        edtGarageName.setTextColor(getResources().getColor(R.color.col1));
        // 0x00000001 is InputType.TYPE_CLASS_TEXT.
        edtGarageName.setInputType(0x00000001); //默认可以编辑
        edtLegalName.setTextColor(getResources().getColor(R.color.col1));
        edtContact.setTextColor(getResources().getColor(R.color.col1));
        tvAdress.setTextColor(getResources().getColor(R.color.col1));
        imageviewAddress.setVisibility(View.VISIBLE);
        imageviewBusiness.setVisibility(View.VISIBLE);
        imageviewRepairBrand.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNotKeyCanEdit() {
    }

    @Override
    public void afterUpload() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
    }

    /**
     * Shows the error overlay with the response code; tapping it repeats the load.
     */
    @Override
    public void onException(int responseCode, Exception e) {
        failureLayout.setVisibility(View.VISIBLE);
        failureText.setText("请求数据发生错误（" + responseCode + ")； \n请点击页面刷新。");
    }

    @Override
    public void onFailure(String msg) {
        failureLayout.setVisibility(View.VISIBLE);
        failureText.setText(msg + "\n请点击页面刷新。");
    }

    /**
     * After a successful upload it hides the keyboard through the focused view, returns RESULT_OK,
     * opens CollectionListActivity and finishes.
     */
    @Override
    public void onUploadSuccess(UploadVO vo) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        toast("上传数据成功！");
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        setResult(Activity.RESULT_OK, null);
        Intent it = new Intent(this, CollectionListActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public void beforeUpload() {
        if (uploadDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("采集信息上传中...");
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    presenter.cancelUpload();
                }
            });
            uploadDialog = builder.create();
        }
        uploadDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Hides the keyboard if active and finishes; the item is still passed on to super.
            case android.R.id.home: {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {//软键盘如果是激活状态就隐藏
                    imm.hideSoftInputFromWindow(edtGarageName.getWindowToken(), 0);
                }
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * Proceeds only when the check succeeded, building a new presenter with the original ids and
     * image directory in place of the checking one, then uploads the saved data; on a failed check
     * nothing further happens here.
     */
    @Override
    public void onCheckMobileSuccess(UploadVO vo) {
        failureLayout.setVisibility(View.GONE);
        if (vo.isSuccess()) {
            presenter = new CollectionInfoPresenter(this, garageId, collectionId, imagePath, getBaseContext());
            presenter.upload(afterCheckMobileInfo, old, username, userId);
        }
    }

    @Override
    public void beforeCheckMobile() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterCheckMobile() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Ignores fixes other than GPS, network or offline types. The first accepted fix stops the
     * client, fills the address while isAutoAddress is still true and stores "longitude,latitude";
     * later callbacks are ignored through isLocated.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            int locType = bdLocation.getLocType();
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }

            if (!isLocated) {
                isLocated = true;
                mLocationClient.stop();
                StringBuffer sb = new StringBuffer(256);
                // A null address gives an empty string.
                if (bdLocation.getAddrStr() != null) {
                    sb.append(bdLocation.getAddrStr());
                }
                if (isAutoAddress) {
                    tvAdress.setText(sb.toString());
                }
                StringBuffer coordinates = new StringBuffer(256);
                coordinates.append(bdLocation.getLongitude());
                coordinates.append(",");
                coordinates.append(bdLocation.getLatitude());
                mapCoordinates = coordinates.toString().trim();
            }
        }
    }

    /**
     * Used for a new collection: hides the card and the three photo sections and shows the lower
     * divider.
     */
    private void hideImageUpload() {
        bizCardRL.setVisibility(View.GONE);
        environmentLayout.setVisibility(View.GONE);
        imgEnvironmentLayout.setVisibility(View.GONE);
        qualificationsLayout.setVisibility(View.GONE);
        imgQualificationsLayout.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
        imgOtherLayout.setVisibility(View.GONE);
        divideView7.setVisibility(View.GONE);
        divideView8.setVisibility(View.VISIBLE);
    }


    /**
     * Retrofit service created when the activity object is built and used for each image upload.
     */
    ApiService service = XCRRestProvider.getInstance().create(ApiService.class);

    /**
     * Posts one image as a multipart part named after its slot, with the user id as a plain-text
     * part. Progress reaches onLoading through FileRequestBody, and on success each returned file
     * name is routed to the slot field that doUpload reads. The part is always sent as image/png.
     */
    public void uploadImage(String name, String imageUrl) {

        long userId = PreferenceUtil.getInstance(getBaseContext()).get().getLong("userId", 0L);
        MediaType textType = MediaType.parse("text/plain");
        RequestBody isCover = RequestBody.create(textType, String.valueOf(userId));
        File file = new File(imageUrl);
        mypDialog.show();
        imageCall = new RetrofitCallback<UpImageVO>() {
            @Override
            public void onSuccess(Call<UpImageVO> call, Response<UpImageVO> response) {
                // The response body is read without a null check, and its data list must be
                // present.
                List<UpImageVO.DataBean> datas = response.body().getData();
                for (int i = 0; i < datas.size(); i++) {
                    UpImageVO.DataBean data = datas.get(i);
                    String name = data.getFileName();//indoorImg_0
                    if (name.contains("indoorImg_")) {
                        if (name.equals("indoorImg_0")) {
                            indoorImg_0.setUrl(data.getUrl());
                        } else if (name.equals("indoorImg_1")) {
                            indoorImg_1.setUrl(data.getUrl());
                        } else if (name.equals("indoorImg_2")) {
                            indoorImg_2.setUrl(data.getUrl());
                            CollectionInfoImage indoorImage = new CollectionInfoImage();
                        }
                    } else if (name.contains("otherImg_")) {
                        // Appending here is what moves the next other-photo name to the following
                        // number.
                        responseOthersImgurls.add(data);
                    } else if (name.contains("frontDoorFile")) {
                        frontDoorFile.setUrl(data.getUrl());
                    } else if (name.contains("bizCardFile")) {
                        bizCardFile.setUrl(data.getUrl());
                    } else if (name.contains("businessLicenseFile")) {
                        businessLicenseFile.setUrl(data.getUrl());
                    } else if (name.contains("qualificationFile")) {
                        qualificationFile.setUrl(data.getUrl());
                    } else if (name.contains("organizationFile")) {
                        organizationFile.setUrl(data.getUrl());
                    } else if (name.contains("taxRegFile")) {
                        taxRegFile.setUrl(data.getUrl());
                    }
                }
                mypDialog.dismiss();
                call.cancel();
            }

            @Override
            public void onFailure(Call<UpImageVO> call, Throwable t) {
                mypDialog.dismiss();
                Toast.makeText(getBaseContext(), "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                call.cancel();
            }

            @Override
            public void onLoading(long total, long progress) {
                super.onLoading(total, progress);
                // Percentage from bytes sent, so 512 of 2048 gives 25.
                mypDialog.setProgress((int) (progress * 100 / total));
            }
        };

        RequestBody body1 = RequestBody.create(MediaType.parse("image/png"), file);
        FileRequestBody body = new FileRequestBody(body1, imageCall);
        MultipartBody.Part part = MultipartBody.Part.createFormData(name, file.getName(), body);

        Call<UpImageVO> call = service.upImage(part, isCover);
        call.enqueue(imageCall);
    }

    /**
     * Holds the callback of the most recent upload; each uploadImage call replaces it.
     */
    RetrofitCallback imageCall;

}
