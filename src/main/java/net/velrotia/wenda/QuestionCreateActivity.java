/*
 * Collects a new question (title, body, vehicle, coin bounty, time requirement, product, anonymity
 * and up to four photos) and passes it as a QuestionCreateUpdateVO to QuestionCreateTopicActivity.
 * onCreate reads an optional product name from the intent, binds the views and starts two
 * asynchronous requests: one for the bounty tiers, which set coinBountySet and maxIconNum, and one
 * for the user's coin balance in iconNum. The bounty dialog and the time picker both read these
 * fields. Photos come back through onActivityResult from the camera or the album, are compressed
 * on a background thread and are added to the grid adapter on the main thread. Broadcast receivers
 * registered in onStart fill in the chosen product or close this screen.
 */
package net.velrotia.wenda;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.bean.QuestionCreateUpdateVO;
import net.velrotia.wenda.util.Image;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.MineVO;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.wenda.vo.QuestionCoinBountyVO;
import net.velrotia.wenda.widget.CustomDialog;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 *  提问界面主类
 */
public class QuestionCreateActivity extends BaseActivity {

    /** 要上传的照片表格 */
    private GridView uploadPhotoGridView;

    /** 要上传的照片Bean */
    private List<PhotoUploadBean> fileList;

    /** 要上传的照片适配器 */
    private UploadPhoneAdapter uploadPhoneAdapter;

    /** 悬赏修车币数量 */
    private TextView createOfferNumText;

    /** 悬赏修车币时间 */
    private TextView createDateNumText;

    /** 时间要求布局 */
    private RelativeLayout createDateLayout;

    /** 修车币布局 */
    private RelativeLayout createCionLayout;

    /** 车辆类型布局 */
    private RelativeLayout selectVehicleLayout;

    /** 车辆名称 */
    private TextView vehicleNameText;

    /** 问题标题 */
    private EditText questionTitleText;

    /** 问题内容 */
    private EditText questionContextText;

    /** 匿名CheckBox */
    private CheckBox anonymousCheckBox;

    /**
     * Set either from the "productName" intent extra or by the product broadcast, and copied into
     * the VO on submit; it stays null when neither happens.
     */
    private String productName;

    private TextView productNameText;

    private TextView anonymousText;

    /**
     * Set together with vehicleName from the vehicle picker result (request code 1), and only when
     * the returned id is non-empty.
     */
    private String vehicleCode;

    private String vehicleName;

    /**
     * Filled by the product broadcast and reset to "" when the product is deleted.
     */
    private String productId;

    /** 提交按钮 */
    private Button submitBtn;

    /**
     * Built once per activity instance from the shared provider; both loadData and loadUserData
     * send their requests through it.
     */
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);

    /**
     * Static, so it holds the path from the most recent camera launch for the whole class;
     * onActivityResult falls back to it when the camera result carries no Uri.
     */
    private static String cameraedImagePath;

    /**
     * Null until the first onStart; that null check is what keeps both receivers from being
     * registered twice.
     */
    private QuestionAddProductBroadcastReciever questionAddProductBroadcastReciever;

    private QuestionCreateOnFinishReciever questionCreateOnFinishReciever;

    private RelativeLayout productLayout;

    private ImageView productSelectImg;

    private ImageView productDeleteImg;

    /**
     * Bounty tiers from the server, null until the response arrives; the last tier's end sets
     * maxIconNum, and the time picker searches the list for the tier that matches the entered
     * coins.
     */
    private List<QuestionCoinBountyVO.CoinBounty> coinBountySet;

    /**
     * Rebuilt from dateList on every tap of the time layout and read by showDate's item callback,
     * so both must describe the same list.
     */
    private String[] dates;

    private List<String> dateList;

    /**
     * The field starts at 0, so initUI always loads it from preferences (default 0), and it must
     * be set before loadData and loadUserData send it.
     */
    private int wendaId;

    /**
     * Coin balance from the user info response; it stays 0 until that arrives or if parsing fails,
     * which caps the bounty at 0.
     */
    private int iconNum = 0;

    /**
     * Upper end of the last bounty tier; the allowed bounty is the smaller of this and iconNum.
     */
    private int maxIconNum = 0;

    /**
     * True only when a non-empty product name came in the intent; initUI then hides the product
     * selector icon.
     */
    private boolean isFromDetail = false;

    /**
     * Inflated again on each showCionDialog call, so every dialog starts from a fresh layout.
     */
    private View layoutDialogCion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getParams_2 must run before initUI, which reads isFromDetail and
        // productName, and initUI must run before both loads because it sets wendaId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_create);
        initBackBtn();
        getParams_2();
        initUI();
        loadData();
        loadUserData();
    }

    private void getParams_2() {
        // An empty or missing extra leaves productName null and isFromDetail false.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("productName"))) {
            productName = getIntent().getStringExtra("productName");
            isFromDetail = true;
        }
    }


    private void initUI() {
        if (this.wendaId == 0) {
            this.wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        uploadPhotoGridView = (GridView) findViewById(R.id.uploadPhotoGridView);
        createOfferNumText = (TextView) findViewById(R.id.createOfferNumText);
        createDateNumText = (TextView) findViewById(R.id.createDateNumText);
        createDateLayout = (RelativeLayout) findViewById(R.id.createDateLayout);
        createCionLayout = (RelativeLayout) findViewById(R.id.createCionLayout);

        // One SelectDateOnClickListener class serves several views and dispatches on the clicked
        // view's id.
        createDateLayout.setOnClickListener(new SelectDateOnClickListener());
        createCionLayout.setOnClickListener(new SelectDateOnClickListener());
        selectVehicleLayout = (RelativeLayout) findViewById(R.id.selectVehicleLayout);
        selectVehicleLayout.setOnClickListener(new SelectDateOnClickListener());
        vehicleNameText = (TextView) findViewById(R.id.vehicleNameText);
        questionTitleText = (EditText) findViewById(R.id.questionTitleText);
        questionContextText = (EditText) findViewById(R.id.questionContextText);
        anonymousCheckBox = (CheckBox) findViewById(R.id.anonymousCheckBox);
        productNameText = (TextView) findViewById(R.id.productNameText);
        anonymousText = (TextView) findViewById(R.id.anonymousText);
        // Tapping the label next to the checkbox flips the checkbox's state.
        anonymousText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (anonymousCheckBox.isChecked()) {
                    anonymousCheckBox.setChecked(false);
                } else {
                    anonymousCheckBox.setChecked(true);
                }
            }
        });
        // The grid adapter is given this same list. Taps are judged against fileList.size(), which
        // counts the photos before the extra add cell.
        fileList = new ArrayList<PhotoUploadBean>();
        uploadPhoneAdapter = new UploadPhoneAdapter(this, fileList);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell one past the last photo opens the picker. For example, with 2
                // photos, position 2 opens it and positions 0 and 1 do nothing; with 4 photos,
                // position 4 shows the limit toast instead.
                if (position == fileList.size()) {
                    if (fileList.size() >= 4) {
                        Toast.makeText(QuestionCreateActivity.this, "最多只能上传4张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showDialog();
                }
            }
        });
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QuestionCreateUpdateVO questionCreateUpdateVO = new QuestionCreateUpdateVO();
                // The title must be non-empty and at least 10 characters long. For example, "abc"
                // (length 3) shows "标题不足10个字", and an empty title shows "标题不能为空"; nothing else is
                // checked.
                if (!TextUtils.isEmpty(questionTitleText.getText().toString())) {
                    if (questionTitleText.getText().toString().length() >= 10) {
                        questionCreateUpdateVO.setCreateTitle(questionTitleText.getText().toString());
                        if (!TextUtils.isEmpty(questionContextText.getText().toString())) {
                            questionCreateUpdateVO.setCreateContext(questionContextText.getText().toString());
                        }

                        if (!TextUtils.isEmpty(vehicleCode)) {
                            questionCreateUpdateVO.setCreateVehicleCode(vehicleCode);
                        }

                        if (!TextUtils.isEmpty(vehicleName)) {
                            questionCreateUpdateVO.setCreateVehicleName(vehicleName);
                        }

                        // The coin count is always copied, even when the text is empty, while
                        // content, vehicle and date are set only when non-empty.
                        questionCreateUpdateVO.setCreateCion(createOfferNumText.getText().toString());
                        if (!TextUtils.isEmpty(createDateNumText.getText().toString())) {
                            questionCreateUpdateVO.setCreateDate(createDateNumText.getText().toString());
                        }

                        questionCreateUpdateVO.setProductName(productName);
                        questionCreateUpdateVO.setIsFromDetail(isFromDetail);

                        uploadPhoneAdapter.getData();

                        // Photo paths are collected in adapter order; each item is cast to
                        // PhotoUploadBean and only its path goes into the VO, not the decoded
                        // bitmap.
                        if (uploadPhoneAdapter.getData() != null && uploadPhoneAdapter.getData().size() != 0) {
                            List<String> pics = new ArrayList<String>();
                            for (int i = 0; i < uploadPhoneAdapter.getData().size(); i++) {
                                PhotoUploadBean photoUploadBean = (PhotoUploadBean) uploadPhoneAdapter.getData().get(i);
                                pics.add(photoUploadBean.getPhotoPath());
                            }
                            questionCreateUpdateVO.setImgs(pics);
                        }
                        questionCreateUpdateVO.setIsAnonymous(anonymousCheckBox.isChecked());

                        // The VO travels as the "questionData" extra, so it has to be Serializable
                        // or Parcelable. This activity stays open underneath until the finish
                        // broadcast arrives.
                        Intent intent = new Intent(QuestionCreateActivity.this, QuestionCreateTopicActivity.class);
                        intent.putExtra("questionData", questionCreateUpdateVO);
                        startActivity(intent);
                    } else {
                        Toast.makeText(QuestionCreateActivity.this, "标题不足10个字", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(QuestionCreateActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        productLayout = (RelativeLayout) findViewById(R.id.productLayout);
        productSelectImg = (ImageView) findViewById(R.id.productSelectImg);
        // When the product came from the intent, its name is shown and the selector icon is
        // hidden.
        if(isFromDetail) {
            productSelectImg.setVisibility(View.GONE);
            productNameText.setText(productName);
        }
        productDeleteImg = (ImageView) findViewById(R.id.productDeleteImg);
        productDeleteImg.setOnClickListener(new SelectDateOnClickListener());
    }


    /**
     * Shows a dialog for entering the coin bounty, capped at the smaller of the balance and the
     * top tier. For example, with iconNum 50 and maxIconNum 100 the cap is 50: input 30 is
     * accepted, input 60 resets the field to 50 with a toast, and text such as "abc" makes
     * parseInt throw, which shows the number-format toast.
     */
    private void showCionDialog() {
        layoutDialogCion = LayoutInflater.from(this).inflate(R.layout.layout_question_create_cion, null);
        final Dialog dialogNumCancel = new AlertDialog.Builder(this).create();
        TextView descBigText = (TextView) layoutDialogCion.findViewById(R.id.descBigText);
        final EditText createOfferNumEditText = (EditText) layoutDialogCion.findViewById(R.id.createOfferNumEditText);
        Button positiveButton = (Button) layoutDialogCion.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) layoutDialogCion.findViewById(R.id.negativeButton);
        descBigText.setText("当前修车币余额：" + iconNum);
        createOfferNumEditText.setText(createOfferNumText.getText());
        createOfferNumEditText.requestFocus();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int num = Integer.parseInt(createOfferNumEditText.getText().toString());
                    if (num >= 0 && num <= (maxIconNum > iconNum ? iconNum : maxIconNum)) {
                        createOfferNumText.setText(String.valueOf(num));

                        // The time options depend on the tier of the coin amount, so accepting a
                        // new amount resets the time requirement to "不限".
                        createDateNumText.setText("不限");
                        dialogNumCancel.dismiss();
                    } else {
                        int numLast = maxIconNum > iconNum ? iconNum : maxIconNum;
                        // The reset value is never shown below 0, because a negative number of
                        // coins is never accepted.
                        numLast = numLast < 0 ? 0 : numLast;
                        createOfferNumEditText.setText(String.valueOf(numLast));
                        Toast.makeText(QuestionCreateActivity.this, "修车币最大输入数量为" + String.valueOf(maxIconNum > iconNum ? iconNum : maxIconNum), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(QuestionCreateActivity.this, "悬赏修车币只能为数字格式", Toast.LENGTH_SHORT).show();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNumCancel.dismiss();
            }
        });


        dialogNumCancel.show();

        // The custom layout is set on the window after show(), so it takes the place of the
        // content that AlertDialog builds when it is shown.
        dialogNumCancel.getWindow().setContentView(layoutDialogCion);
        // 允许对话框中的输入框获得焦点并弹出软键盘
        dialogNumCancel.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogNumCancel.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        WindowManager windowManagerCancel = this.getWindowManager();
        Display displayCancel = windowManagerCancel.getDefaultDisplay();
        WindowManager.LayoutParams lpCancel = dialogNumCancel.getWindow().getAttributes();

        // The dialog is 80% of the display width; for example, a 1080 px wide display gives 864
        // px.
        lpCancel.width = (int) (displayCancel.getWidth() * 0.8);
        dialogNumCancel.getWindow().setAttributes(lpCancel);

    }


    /**
     * Lists the dates array built by the time layout's click handler; the chosen string goes into
     * createDateNumText, and from there into the VO.
     */
    private void showDate() {
        new AlertDialog.Builder(this).setTitle("时间要求").setItems(dates,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        createDateNumText.setText(dates[which]);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Requests the bounty tiers for wendaId; Retrofit delivers the callback on the main thread, so
     * it can touch fields and show toasts.
     */
    private void loadData() {
        Call<QuestionCoinBountyVO> call = apiService.getCoinBounty(wendaId);
        call.enqueue(new Callback<QuestionCoinBountyVO>() {
            @Override
            public void onResponse(Call<QuestionCoinBountyVO> call, Response<QuestionCoinBountyVO> response) {
                if (response.isSuccessful()) {
                    QuestionCoinBountyVO result = response.body();
                    try {
                        coinBountySet = result.getData().getCoinBountySet();
                        // The end of the last tier becomes the bounty ceiling. A missing body or
                        // an empty list throws here, the exception is only logged, and maxIconNum
                        // stays 0.
                        maxIconNum = coinBountySet.get(coinBountySet.size() - 1).getCoinScopeEnd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // On an HTTP error, the "msg" field of the JSON error body is shown; a
                        // body that is not JSON is only logged.
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(QuestionCreateActivity.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionCoinBountyVO> call, Throwable t) {
                Toast.makeText(QuestionCreateActivity.this.getBaseContext(), t.getMessage(), Toast
                        .LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }


    /**
     * Requests the user's profile for wendaId and stores the coin balance from it.
     */
    private void loadUserData() {
        Call<MineVO> call = apiService.getMineUserinfo(wendaId);
        call.enqueue(new Callback<MineVO>() {
            @Override
            public void onResponse(Call<MineVO> call, Response<MineVO> response) {
                if (response.isSuccessful()) {
                    MineVO result = response.body();
                    try {
                        // The coins come back as a string; a non-numeric value throws, is logged,
                        // and leaves iconNum unchanged.
                        iconNum = Integer.parseInt(result.getData().getUser().getCoins());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(QuestionCreateActivity.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<MineVO> call, Throwable t) {
                Toast.makeText(QuestionCreateActivity.this.getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }


    /**
     * 选择要用的工具
     */
    private void showDialog() {
        // The positive button opens the camera and the negative button opens the album. Their
        // results return through onActivityResult as request codes 1000 and 1001.
        CustomDialog.Builder builderAll = new CustomDialog.Builder(this);
        builderAll.setMessage("照片选择");
        builderAll.setPositiveButton("相机",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The camera helper returns the target file path, which is kept for the
                        // case where the camera returns no Uri.
                        cameraedImagePath = Image.goToCamera(QuestionCreateActivity.this);
                    }
                });
        builderAll.setNegativeButton("相册",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Image.goToAlbum(QuestionCreateActivity.this);
                    }
                });
        builderAll.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1000 is the camera, 1001 the album and 1 the vehicle picker started by
        // SelectDateOnClickListener. Other codes are ignored.
        switch (requestCode) {
            /*相机*/
            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // A camera result may carry a Uri, in which case it is compressed from
                        // that Uri; otherwise the path saved at launch is used.
                        Uri uri = data.getData();
                        //如果uri不为空则按uri压缩照片
                        if (uri != null) {
                            compress(uri.toString(), null);
                        } else {
                            compress(null, cameraedImagePath);
                        }
                    } else {
                        compress(null, cameraedImagePath);
                    }

                }
                break;
            /*相册*/
            case 1001:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    compress(data.getData().toString(), null);
                }
                break;
            // The vehicle picker returns "id" and "title" extras; an empty id leaves the current
            // vehicle unchanged.
            case 1: {
                if (data == null) {
                    break;
                }
                String id = data.getStringExtra("id");
                String title = data.getStringExtra("title");
                if (!TextUtils.isEmpty(id)) {
                    this.vehicleNameText.setText(title);
                    this.vehicleCode = id;
                    this.vehicleName = title;
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 压缩图片
     *
     * @param uriStr 图片的Uri
     * @param path   图片的路径
     */
    private void compress(final String uriStr, final String path) {
        // Both branches compress the image with the fixed sizes 612 and 816 on a new thread. An
        // empty result path is turned into an error whose message is toasted on the main thread. A
        // non-empty path becomes a PhotoUploadBean holding that path and the decoded bitmap, which
        // is added to the adapter.
        Observable<String> observable;
        // A non-empty Uri string takes the first branch; otherwise the file path is compressed.
        if (!TextUtils.isEmpty(uriStr)) {
            observable = Observable.create(
                    new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            String imagePath = Image.compressImage(QuestionCreateActivity.this, uriStr, 612f, 816f);
                            if (TextUtils.isEmpty(imagePath))
                                subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                            else {
                                subscriber.onNext(imagePath);
                                subscriber.onCompleted();
                            }
                        }
                    }
            );
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).
                                                                      subscribe(new Action1<String>() {
                                                                          @Override
                                                                          public void call(String s) {
                                                                              if (!TextUtils.isEmpty(s)) {
                                                                                  File f = new File(s);
                                                                                  // Only in the Uri branch, the compressed file is
                                                                                  // announced to the media scanner with the scan-file
                                                                                  // broadcast before it is added.
                                                                                  Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                                                                  Uri uri = Uri.fromFile(f);
                                                                                  intent.setData(uri);
                                                                                  sendBroadcast(intent);
                                                                                  PhotoUploadBean pb = new PhotoUploadBean();
                                                                                  pb.setPhotoPath(s);
                                                                                  pb.setImg(BitmapFactory.decodeFile(s));
                                                                                  uploadPhoneAdapter.addItem(pb);
                                                                              }
                                                                          }
                                                                      }, new Action1<Throwable>() {
                                                                          @Override
                                                                          public void call(Throwable throwable) {
                                                                              Toast.makeText(QuestionCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                                                          }
                                                                      }
            );

        } else {
            observable = Observable.create(
                    new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            // The file-path branch skips the media scanner broadcast and adds the
                            // compressed image directly.
                            String imagePath = Image.compressImage(path, 612f, 816f);
                            if (TextUtils.isEmpty(imagePath))
                                subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                            else {
                                subscriber.onNext(imagePath);
                                subscriber.onCompleted();
                            }
                        }
                    }
            );
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<String>() {
                                  @Override
                                  public void call(String s) {
                                      PhotoUploadBean pb = new PhotoUploadBean();
                                      pb.setPhotoPath(s);
                                      pb.setImg(BitmapFactory.decodeFile(s));
                                      uploadPhoneAdapter.addItem(pb);
                                  }
                              }, new Action1<Throwable>() {
                                  @Override
                                  public void call(Throwable throwable) {
                                      Toast.makeText(QuestionCreateActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                  }
                              }
                    );
        }

    }


    /**
     * Besides storing the product, it shows the delete icon, hides the select icon and removes the
     * layout's click listener, so no other product can be picked until the current one is deleted.
     */
    public class QuestionAddProductBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The product id and name come from the create.product broadcast. The name replaces
            // the productName field, which goes into the VO.
            String productIdStr = intent.getStringExtra("productQuestionId");
            productName = intent.getStringExtra("productQuestionName");
            productNameText.setText(productName);
            productId = productIdStr;
            productDeleteImg.setVisibility(View.VISIBLE);
            productSelectImg.setVisibility(View.GONE);
            productLayout.setOnClickListener(null);
        }
    }

    /**
     * Closes this screen when the create-from-product broadcast arrives.
     */
    public class QuestionCreateOnFinishReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            QuestionCreateActivity.this.finish();
        }
    }

    @Override
    public void onStart() {
        // Both receivers are created and registered once here, and released in onDestroy.
        if (questionAddProductBroadcastReciever == null) {
            questionAddProductBroadcastReciever = new QuestionAddProductBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction("net.velrotia.activity.wenda.create.product");
            registerReceiver(questionAddProductBroadcastReciever, filter);

            questionCreateOnFinishReciever = new QuestionCreateOnFinishReciever();
            IntentFilter filterCreate = new IntentFilter();
            filterCreate.addAction("net.velrotia.activity.wenda.create.from.product");
            registerReceiver(questionCreateOnFinishReciever, filterCreate);
        }
        // The receivers are registered before super.onStart(); because of the null check, later
        // restarts register nothing new.
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Unregisters the two receivers that onStart registered.
        unregisterReceiver(questionAddProductBroadcastReciever);
        unregisterReceiver(questionCreateOnFinishReciever);
        super.onDestroy();
    }

    /**
     * Shared click handler for the time, coin, vehicle, product and product-delete views; it works
     * out which view was tapped by comparing ids.
     */
    class SelectDateOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.createDateLayout) {
                try {
                    // An empty or non-numeric coin text throws here, the exception is caught and
                    // logged, and no picker appears.
                    int coinNum = Integer.parseInt(createOfferNumText.getText().toString());
                    // Before the tiers have loaded, tapping the time layout does nothing.
                    if (coinBountySet == null || coinBountySet.size() == 0) {
                        return;
                    }

                    QuestionCoinBountyVO.CoinBounty coinBountyEnd = null;
                    for (int i = 0; i < coinBountySet.size(); i++) {
                        QuestionCoinBountyVO.CoinBounty coinBounty = coinBountySet.get(i);
                        // A tier matches when coins > start and coins <= end. For example, with
                        // tiers (0,10] and (10,50], 10 coins match the first tier and 11 the
                        // second, while 0 coins match none.
                        if (coinNum > coinBounty.getCoinScopeStart() && coinNum <= coinBounty.getCoinScopeEnd()) {
                            coinBountyEnd = coinBounty;
                            break;
                        }
                    }

                    // "不限" always comes first; the matching tier's comma-separated permissions
                    // follow. For example, "x,y" gives ["不限","x","y"], and with no match the list
                    // is only ["不限"].
                    dateList = new ArrayList<>();
                    dateList.add("不限");
                    if (coinBountyEnd != null) {
                        String[] dateStrs = coinBountyEnd.getPermissions().split(",");
                        for (int i = 0; i < dateStrs.length; i++) {
                            dateList.add(dateStrs[i]);
                        }
                    }
                    dates = dateList.toArray(new String[dateList.size()]);
                    showDate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.createCionLayout) {
                showCionDialog();
            } else if (v.getId() == R.id.selectVehicleLayout) {
                Intent intent = new Intent(QuestionCreateActivity.this, QuestionVehicleActivity.class);
                // Request code 1 is the one handled as the vehicle result in onActivityResult.
                startActivityForResult(intent, 1);
            } else if (v.getId() == R.id.productLayout) {

            } else if (v.getId() == R.id.productDeleteImg) {
                // Deleting restores the select icon and placeholder text, re-enables the product
                // layout's click listener and clears productId.
                productDeleteImg.setVisibility(View.GONE);
                productSelectImg.setVisibility(View.VISIBLE);
                productNameText.setText(R.string.question_create_select_product);
                productLayout.setOnClickListener(new SelectDateOnClickListener());
                productId = "";
            }
        }
    }

}
