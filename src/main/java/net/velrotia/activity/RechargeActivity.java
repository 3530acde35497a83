/*
 * Shows a garage's account details passed in through the launching Intent, collects a recharge
 * amount, voucher number, summary and remark, and lets the user attach voucher pictures from the
 * gallery or the camera. Each picked picture is compressed, saved under imagePath and uploaded as
 * a multipart request. The returned URL is written into the imageList entry at imagePosition, the
 * grid cell the user last tapped. On submit, upDatas posts the form together with every uploaded
 * URL, then opens GarageInfoActivity for the same garageId and finishes. photoUri is kept in the
 * saved state so that the camera result can still be found after the activity is recreated.
 */
package net.velrotia.activity;

import android.Manifest;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.velrotia.adapter.ProofGVAdapter;
import net.velrotia.apiservice.ApiService;
import net.velrotia.chaim.permission.PermissionsManager;
import net.velrotia.chaim.permission.PermissionsResultAction;
import net.velrotia.http.HttpProvider;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.XCRRestProvider;
import net.velrotia.model.VO.BaseVO;
import net.velrotia.model.VO.UpImageVO;
import net.velrotia.util.BitmapCompress;
import net.velrotia.util.FileRequestBody;
import net.velrotia.util.FileUtil;
import net.velrotia.util.ImageUtil;
import net.velrotia.util.MediaImageUtil;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.util.RetrofitCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class RechargeActivity extends AbstractActivity implements View.OnClickListener {

    private static final String TAG = RechargeActivity.class.getSimpleName();

    /**
     * Folder under the external storage root where compressed pictures are written by
     * FileUtil.saveImage2 before upload.
     */
    public static String imagePath = Environment.getExternalStorageDirectory().getPath() + "/velrotia/" + "photo";

    Gson gson = new Gson();

    private ImageButton backBtn;
    private TextView titleText;

    private String accountNumber;//账号
    private String accountName;//账号用户
    private String legalName;
    private double surplusMoney;

    private long garageId;

    private TextView accountNumberTV;//账户
    private TextView accountNameTV;
    private TextView LegalNameTV;
    private TextView surplusMoneyTV;
    private EditText addMoneyET;//充值金额
    private EditText proofET;//充值凭证
    private GridView proofGV;//充值凭证上传
    private TextView abstractET;//摘要
    private TextView commentET;//修车人备注
    private Button commitBtn;

    // 充值凭证相关
    private Dialog chooseImageDialog;
    private Uri photoUri;

    /**
     * 100 * 1024 * 1024 = 104857600, passed as the second argument to BitmapCompress.getImage for
     * both gallery and camera pictures.
     */
    public final static int FILE_SIZE = 100 * 1024 * 1024;


    RetrofitCallback imageCall;

    /**
     * Set by the grid click before the chooser opens. The upload callback reads it when the
     * response arrives, so the URL goes into whichever cell was tapped last at that moment.
     */
    int imagePosition;

    ProofGVAdapter adapter;
    /**
     * Each entry holds "resId" (the add icon) and "url". A null url marks a cell with no uploaded
     * picture, and upDatas skips such cells.
     */
    List<Map<String, Object>> imageList = new ArrayList<>();

    ApiService service = XCRRestProvider.getInstance().create(ApiService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_recharge);

        // Missing extras fall back to null for strings and 0 for balance and garageId.
        accountNumber = getIntent().getStringExtra("sn");
        accountName = getIntent().getStringExtra("garageName");
        legalName = getIntent().getStringExtra("legalName");
        surplusMoney = getIntent().getDoubleExtra("balance", 0);
        garageId = getIntent().getLongExtra("garageId", 0);
        // The camera branch of onActivityResult reads photoUri, so it is restored here in case the
        // activity was recreated while the camera was open.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        client = HttpProvider.getInstance().getOkHttpClient();

        client.newBuilder().connectTimeout(1000, TimeUnit.MINUTES);
        client.newBuilder().writeTimeout(1000,TimeUnit.MINUTES);
        client.newBuilder().readTimeout(1000,TimeUnit.MINUTES);

        // Non-cancelable horizontal dialog shared by every upload; onLoading drives its progress
        // and the upload callbacks dismiss it.
        mypDialog = new ProgressDialog(this);
        mypDialog.setTitle("图片上传");
        mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mypDialog.setMessage("上传中...");
        mypDialog.setCancelable(false);

        initView();

        // The tapped position must be stored before the chooser opens, because the upload result
        // is matched to a cell only through imagePosition.
        proofGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                imagePosition = position;
                chooseTakePhotoOrPickImage();
            }
        });
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("充值");

        accountNumberTV = (TextView) findViewById(R.id.recharge_accountNumber_TV);
        accountNumberTV.setText(accountNumber);
        accountNameTV = (TextView) findViewById(R.id.recharge_accountName_TV);
        accountNameTV.setText(accountName);
        LegalNameTV = (TextView) findViewById(R.id.recharge_legalName_TV);
        LegalNameTV.setText(legalName);
        surplusMoneyTV = (TextView) findViewById(R.id.recharge_surplusMoney_TV);
        surplusMoneyTV.setText(surplusMoney + "");


        addMoneyET = (EditText) findViewById(R.id.recharge_addMoney_ET);
        proofET = (EditText) findViewById(R.id.recharge_proof_ET);
        proofGV = (GridView) findViewById(R.id.recharge_proof_GV);
        abstractET = (TextView) findViewById(R.id.recharge_abstract_ET);
        commentET = (TextView) findViewById(R.id.recharge_comment_ET);
        commitBtn = (Button) findViewById(R.id.recharge_commit_btn);
        commitBtn.setOnClickListener(this);

        adapter = new ProofGVAdapter(this, imageList);
        proofGV.setAdapter(adapter);

        // The grid starts with one placeholder cell whose url is null; tapping it starts the first
        // picture pick.
        Map<String, Object> initImage = new HashMap<>();
        initImage.put("resId", R.drawable.img_sign_add);
        initImage.put("url", null);

        imageList.add(imageList.size(), initImage);
        adapter.notifyDataSetChanged();
    }

    private void upDatas() {

        // Only cells whose upload succeeded carry a url, so this gathers exactly the uploaded
        // voucher pictures in grid order.
        List<String> upImages = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            String url = (String) imageList.get(i).get("url");
            if (url != null) {
                upImages.add(url);
            }

        }

        // userId falls back to 0 when it was never stored in preferences.
        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);

        String url = "https://api.autorepair.example/admin/finance/garage/recharge.jhtml";
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("terminalType", "ANDROID");
        map.put("account", accountNumber);//加盟店编号
        map.put("amount", addMoneyET.getText());//充值金额


        // When the voucher field is left empty, its hint text is sent as the voucher number
        // instead.
        if(TextUtils.isEmpty(proofET.getText()) || proofET.getText() == null) {  //凭证号
            map.put("voucher", proofET.getHint().toString());
        } else {
            map.put("voucher", proofET.getText());//凭证号
        }

        // voucherPic is left out of the request entirely when no picture was uploaded, rather than
        // sent as an empty list.
        if (upImages.size() > 0) {
            map.put("voucherPic", upImages);//凭证图片路径列表
        }
        map.put("summary", abstractET.getText());//摘要
        map.put("comments", commentET.getText());//修车人备注



        RestRequest replenishmentRest = new RestRequest.Builder<>()
                .url(url)
                .method(HttpMethod.POST)
                .clazz(BaseVO.class)
                .setContext(getBaseContext())
                .tags(TAG).params(map).build();

        // onStart shows the "正在充值..." dialog and onFinish hides it, so the dialog closes on both
        // success and failure.
        replenishmentRest.request(new RestCallback<BaseVO>() {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(BaseVO baseVO) {
                // A response with isSuccess false shows nothing and keeps the user on this screen.
                if (baseVO.isSuccess()) {
                    Toast.makeText(getBaseContext(), "充值成功", Toast.LENGTH_SHORT).show();
                    //跳转到详情页面
                    Intent it = new Intent(RechargeActivity.this, GarageInfoActivity.class);
                    it.putExtra("garageId", garageId);
                    startActivity(it);
                    // Finishing here means Back from the garage details does not return to a form
                    // that has already been submitted.
                    finish();
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... params) {
                showProgress(false);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recharge_commit_btn://点击提交按键
                // Amount, summary and remark are checked in that order, and only the first empty
                // one is reported; the voucher number and pictures are optional.
                if (TextUtils.isEmpty(addMoneyET.getText())) {
                    Toast.makeText(getBaseContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(abstractET.getText())) {
                    Toast.makeText(getBaseContext(), "请输入摘要", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(commentET.getText())) {
                    Toast.makeText(getBaseContext(), "请输入修车人备注", Toast.LENGTH_SHORT).show();
                } else {
                    upDatas();
                }
                break;
        }

    }


    /**
     * 选择拍照或者照片
     */
    public void chooseTakePhotoOrPickImage() {
        // The chooser is built once and reused on later taps.
        if (chooseImageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择图片");
            String[] mItems = {"从相册", "拍照"};
            builder.setItems(mItems, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 opens the gallery with request code 1002; item 1 goes to the camera,
                    // whose result is handled in the 1003 branch using photoUri.
                    if (which == 0) {//从相册
                        // 调用系统的图库
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1002);
                    } else if (which == 1) {//拍照
                        // Without camera permission the request is routed through
                        // PermissionsManager, and the camera is launched from onGranted; with
                        // permission already held it is launched directly below. Both paths need
                        // external storage mounted.
                        if (!PermissionsManager.getInstance().hasPermission(RechargeActivity.this, Manifest.permission.CAMERA)) {
                            String[] permissiom = new String[]{Manifest.permission.CAMERA};
                            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(RechargeActivity.this, permissiom, new PermissionsResultAction() {
                                @Override
                                public boolean onGranted() {
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        photoUri = ImageUtil.goToCamera(RechargeActivity.this);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                                    }
                                    return false;
                                }

                                @Override
                                public void onDenied(String permission) {
                                    Toast.makeText(RechargeActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                photoUri = ImageUtil.goToCamera(RechargeActivity.this);
                            } else {
                                Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so that a camera result can still be resolved after
        // the activity is recreated.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the results to PermissionsManager, which is what triggers the onGranted or
        // onDenied callbacks registered in the chooser.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Both branches compress, save and upload the picture, then append a new placeholder. The
        // placeholder is not added when any of these steps throws; a message is shown to the user
        // instead.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // 选择图片成功后获取存储路径
            Uri uri = data.getData();
            try {
                Log.i("image", "before:" + uri.toString());
                // The content Uri from the gallery is turned into a file path so it can be decoded
                // and compressed.
                String path = MediaImageUtil.getImageAbsolutePath(this, uri);

                Bitmap bitmap = BitmapCompress.getImage(path, FILE_SIZE);

                // 将bitmap保存在指定路径上
                String newPath = FileUtil.saveImage2(imagePath, bitmap);


                // The form field name comes from the current list size. With only the first
                // placeholder (size 1) it is "image_0"; after one placeholder has been appended
                // (size 2) it is "image_1".
                uploadImage2("image_" + (imageList.size() - 1), newPath);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new placeholder is appended only while the list has fewer than 4 entries, so the
            // grid holds at most 4 cells. The upload runs asynchronously, so the cell appears
            // before its URL arrives.
            if (imageList.size() < 4) {
                Map<String, Object> initImage = new HashMap<>();
                initImage.put("resId", R.drawable.img_sign_add);
                initImage.put("url", null);
                imageList.add(imageList.size(), initImage);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            // 调用相机拍照成功后获取存储路径
            try {

                // Reads the path from photoUri, the camera output location that was set when the
                // camera was launched.
                String path = MediaImageUtil.getImageAbsolutePath(this, photoUri);
                Bitmap bitmap = BitmapCompress.getImage(path, FILE_SIZE);

                // 将bitmap保存在指定路径上
                String newPath = FileUtil.saveImage2(imagePath, bitmap);


                uploadImage2("image_" + (imageList.size() - 1), newPath);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getBaseContext(), "图片处理失败，请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }
            if (imageList.size() < 4) {
                Map<String, Object> initImage = new HashMap<>();
                initImage.put("resId", R.drawable.img_sign_add);
                initImage.put("url", null);
                imageList.add(imageList.size(), initImage);
                adapter.notifyDataSetChanged();
            }
        }
    }


    private OkHttpClient client;
    ProgressDialog mypDialog;

    /**
     * 使用Retrofit进行上传
     */
    public void uploadImage2(String name, String imageUrl) {
        // userId is sent as a plain-text multipart part next to the image.
        long userId = PreferenceUtil.getInstance(getBaseContext()).get().getLong("userId", 0);
        MediaType textType = MediaType.parse("text/plain");
        RequestBody userIdBody = RequestBody.create(textType, String.valueOf(userId));
        File file = new File(imageUrl);
        // The dialog is shown before the call is enqueued so that progress reported by onLoading
        // has somewhere to appear.
        mypDialog.show();
        imageCall = new RetrofitCallback<UpImageVO>() {

            @Override
            public void onFailure(Call<UpImageVO> call, Throwable t) {

                mypDialog.dismiss();

                Toast.makeText(getBaseContext(), "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                call.cancel();
            }

            @Override
            public void onSuccess(Call<UpImageVO> call, Response<UpImageVO> response) {
                // Every returned entry writes its url into the same imagePosition cell, so if
                // several entries come back the last one wins.
                List<UpImageVO.DataBean> datas = response.body().getData();
                for (int i = 0; i < datas.size(); i++) {
                    UpImageVO.DataBean data = datas.get(i);

                    Map<String, Object> map = imageList.get(imagePosition);
                    map.put("url", data.getUrl());
                    adapter.notifyDataSetChanged();
                }

                mypDialog.dismiss();

                call.cancel();
            }

            @Override
            public void onLoading(long total, long progress) {
                super.onLoading(total, progress);

                // Converts bytes to a percentage; for example, 512 of 2048 bytes gives 512 * 100 /
                // 2048 = 25.
                mypDialog.setProgress((int) ((progress * 100) / total));
            }
        };
        // The file body is wrapped in FileRequestBody with imageCall, and this is how write
        // progress reaches onLoading.
        RequestBody image = RequestBody.create(MediaType.parse("image/png"), file);
        FileRequestBody fileRequst = new FileRequestBody<>(image, imageCall);
        // The form field takes the name argument and the file's own name, which is the saved
        // compressed copy.
        MultipartBody.Part partBody = MultipartBody.Part.createFormData(name, file.getName(), fileRequst);
        Call<UpImageVO> upImageVOCall = service.upImage(partBody, userIdBody);

        upImageVOCall.enqueue(imageCall);
    }

    /**
     * Handles message codes for an upload: 0 shows the dialog, 1 parses a success JSON and sets
     * the url at imagePosition, 2 shows the server's msg from a JSON body, and 3 shows a plain
     * error string. Codes 1 to 3 also dismiss the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mypDialog.show();
                    break;
                case 1:
                    String json = (String) msg.obj;
                    UpImageVO imageVO = gson.fromJson(json, UpImageVO.class);
                    List<UpImageVO.DataBean> datas = imageVO.getData();
                    for (int i = 0; i < datas.size(); i++) {
                        UpImageVO.DataBean data = datas.get(i);

                        Map<String, Object> map = imageList.get(imagePosition);
                        map.put("url", data.getUrl());
                        adapter.notifyDataSetChanged();
                    }

                    mypDialog.dismiss();
                    break;
                case 2:
                    String json2 = (String) msg.obj;
                    UpImageVO imageVO2 = gson.fromJson(json2, UpImageVO.class);
                    String errorMsg = imageVO2.getMsg();

                    Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();

                    mypDialog.dismiss();
                    break;
                case 3:
                    String error = (String) msg.obj;
                    Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();

                    mypDialog.dismiss();
                    break;
            }
        }
    };

    private ProgressDialog progress;

    /**
     * The dialog is created on first use and then reused; it can only be dismissed from code,
     * because touching outside it does nothing.
     */
    public void showProgress(boolean isShow) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在充值...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (isShow) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }

}
