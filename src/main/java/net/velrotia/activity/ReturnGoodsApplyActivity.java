/*
 * Shows a return request form for one order item whose name, delivered quantity, price and id
 * arrive as Intent extras, and lets the user choose how many to return and attach photos. onCreate
 * reads the extras before building the views, because view setup already reads the price. The +/-
 * buttons change returnGoodsNum and the count field, and that field's TextWatcher recomputes the
 * refund total. Gallery and camera results are compressed, saved under imagePath and appended to
 * the grid adapter. On commit, the count, the shown total, the reason and the adapter's image list
 * go to ReturnGoodsApplyPresenter, whose callbacks either finish with RESULT_OK or show a toast.
 */
package net.velrotia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.R;
import net.velrotia.adapter.ReturnGoodsAdapter;
import net.velrotia.bean.OrderItemInfo;
import net.velrotia.bean.ReturnGoodsApplyInfo;
import net.velrotia.bean.UploadVO;
import net.velrotia.presenter.ReturnGoodsApplyPresenter;
import net.velrotia.util.BitmapCompress;
import net.velrotia.util.FileUtil;
import net.velrotia.util.ImageUtil;
import net.velrotia.util.MediaImageUtil;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.view.IReturnGoodsApplyView;
import net.velrotia.widget.CommonGridView;

public class ReturnGoodsApplyActivity extends AbstractActivity<ReturnGoodsApplyPresenter> implements IReturnGoodsApplyView {

    private TextView titleText;
    private ImageButton backBtn;
    private Dialog chooseImageDialog;
    private ReturnGoodsAdapter returnImgAdapter;
    private RelativeLayout rlChooseImg;
    private CommonGridView gvReturnImg;
    private TextView tvReturnGoodsPrice;
    /**
     * Backing list handed to returnImgAdapter in initViews; images are added and removed through
     * the adapter's methods, not through this list directly.
     */
    List<ReturnGoodsAdapter.ImgBean> otherPhotoList;

    /**
     * Size argument passed to every BitmapCompress.getImage call in onActivityResult; 100 * 1024 *
     * 1024 is 104,857,600.
     */
    public static final int FILE_SIZE = 100 * 1024 * 1024;
    /**
     * Directory that every picked or captured image is saved into before it is added to the grid;
     * being static, it is computed once, when the class loads.
     */
    public static String imagePath = Environment.getExternalStorageDirectory()
            .getPath() + "/velrotia/photo";
    private TextView tvGoodsName;
    private TextView tvGoodsQuantity;
    private TextView tvGoodsPrice;
    private EditText etReturnGoodsReason;
    private Button btnCommit;
    private OrderItemInfo orderItemInfo;
    /**
     * Delivered quantity from the "deliveryQuantity" extra, 0 when the extra is absent; it is also
     * stored as a string in orderItemInfo, and the add button caps the count against that string.
     */
    private long quantity;
    /**
     * Current return count; it starts at 1 and only the +/- buttons and the count field's
     * TextWatcher change it.
     */
    private int returnGoodsNum = 1;
    ImageButton ibSub;
    ImageButton ibAdd;
    EditText etSubAndAdd;

    /**
     * photoUri is restored first so that a camera result arriving after the activity was recreated
     * still finds the capture target. getParams_2 must run before initViews, which dereferences
     * orderItemInfo's price.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.activity_return_goods);
        getParams_2();
        initViews();
        loadData();
        presenter = new ReturnGoodsApplyPresenter(this, getBaseContext());
    }

    /**
     * Fills the header labels from orderItemInfo; the quantity shown is the delivered quantity
     * turned into a string by getParams_2.
     */
    private void loadData() {
        tvGoodsName.setText(orderItemInfo.getOrderItemName());
        tvGoodsQuantity.setText(orderItemInfo.getQuantity());
        tvGoodsPrice.setText(orderItemInfo.getPrice());
    }

    /**
     * Binds every view and installs the shared click listener. It assumes orderItemInfo is already
     * filled.
     */
    private void initViews() {

        ibSub = (ImageButton) findViewById(R.id.ib_sub);
        ibAdd = (ImageButton) findViewById(R.id.ib_add);
        etSubAndAdd = (EditText) findViewById(R.id.et_sub_and_add);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("退货申请");

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rlChooseImg = (RelativeLayout) findViewById(R.id.rl_return_goods_choose_img);
        rlChooseImg.setOnClickListener(clickListener);

        gvReturnImg = (CommonGridView) findViewById(R.id.gv_return_goods_img);
        gvReturnImg.setSelector(new ColorDrawable(Color.TRANSPARENT));
        otherPhotoList = new ArrayList<ReturnGoodsAdapter.ImgBean>();
        returnImgAdapter = new ReturnGoodsAdapter(this, otherPhotoList);
        gvReturnImg.setAdapter(returnImgAdapter);
        gvReturnImg.setOnItemClickListener(itemClickListener);

        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvGoodsQuantity = (TextView) findViewById(R.id.tv_goods_num);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);

        etReturnGoodsReason = (EditText) findViewById(R.id.et_return_goods_reason);

        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(clickListener);

        tvReturnGoodsPrice = (TextView) findViewById(R.id.tv_return_goods_price);
        // Drops the first character of the price string, so a price extra of "￥12.50" initially
        // shows "12.50", the total for the starting count of 1.
        String preReturnGoodsPrice = orderItemInfo.getPrice().substring(1);
        tvReturnGoodsPrice.setText(preReturnGoodsPrice);

        ibAdd.setOnClickListener(clickListener);
        ibSub.setOnClickListener(clickListener);
        // The count field is not focusable, so it only changes through the +/- buttons. Its
        // initial text is set before the watcher is attached, so this first setText does not
        // recompute the total.
        etSubAndAdd.setFocusable(false);
        etSubAndAdd.setText("" + returnGoodsNum);


        etSubAndAdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every button press rewrites the text, and this parses it with Integer.valueOf.
                if (Integer.valueOf(s.toString()) < 0) {
                    Toast.makeText(ReturnGoodsApplyActivity.this, "请输入大于0的数量", Toast.LENGTH_SHORT).show();
                } else {
                    returnGoodsNum = Integer.valueOf(s.toString());
                    // The unit price is re-read from the Intent each time, and only the part after
                    // "￥" is kept; without "￥", indexOf gives -1 and the whole string is used.
                    // With "￥12.50" and a count of 3, BigDecimal gives 37.50 with no binary
                    // rounding, and toPlainString keeps it out of exponent notation.
                    String temp = getIntent().getStringExtra("price");
                    String price = temp.substring(temp.indexOf("￥") + 1);
                    BigDecimal returnGoodsTotalPrice = new BigDecimal(price.trim()).multiply(BigDecimal.valueOf(returnGoodsNum));
                    tvReturnGoodsPrice.setText(returnGoodsTotalPrice.toPlainString());
                }
            }
        });
    }

    /**
     * One listener serves the image chooser row, the commit button and the +/- buttons, and it
     * tells them apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_return_goods_choose_img) {
                chooseTakePhotoOrPickImage();
            } else if (v.getId() == R.id.btn_commit) {
                if (returnGoodsNum == 0) {
                    Toast.makeText(ReturnGoodsApplyActivity.this, "退货数量必须大于0", Toast.LENGTH_SHORT).show();
                } else {
                    doUpLoadData();
                }

            } else if (v.getId() == R.id.ib_add) {
                // Compares with the delivered quantity: with 3 delivered and a count of 3, adding
                // is refused with a toast. Otherwise the count is incremented and written back,
                // which fires the TextWatcher.
                if (returnGoodsNum >= Integer.valueOf(orderItemInfo.getQuantity())) {
                    Toast.makeText(ReturnGoodsApplyActivity.this, "退货数量不能大于购买数量", Toast.LENGTH_SHORT).show();
                } else {
                    ++returnGoodsNum;
                    etSubAndAdd.setText(String.valueOf(returnGoodsNum));
                }

            } else if (v.getId() == R.id.ib_sub) {
                // The count never drops below 1 through this button: at 1 a toast is shown and
                // nothing changes.
                if (returnGoodsNum == 1) {
                    Toast.makeText(ReturnGoodsApplyActivity.this, "退货数量必须大于1", Toast.LENGTH_SHORT).show();
                } else {
                    --returnGoodsNum;
                    etSubAndAdd.setText(String.valueOf(returnGoodsNum));
                }
            }
        }
    };


    /**
     * Tapping a thumbnail asks for confirmation before removing it. The position is kept in the
     * pos field so the later positive-button callback knows which item to delete.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            pos = position;
            AlertDialog.Builder builder = new AlertDialog.Builder(ReturnGoodsApplyActivity.this);
            builder.setTitle("删除图片");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    returnImgAdapter.deleteReturnGoods(pos);
                }
            });
            builder.show();
        }
    };

    private int pos;

    /**
     * Builds the chooser dialog on the first call and reuses the cached instance afterwards. Item
     * 0 opens the gallery with request code 1002. Item 1 calls ImageUtil.goToCamera only when
     * external storage is mounted, and keeps the returned Uri in photoUri for onActivityResult.
     */
    public void chooseTakePhotoOrPickImage() {
        if (chooseImageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ReturnGoodsApplyActivity.this);
            builder.setTitle("选择图片");
            final String[] ss = {"从相册", "拍照", "删除"};
            final String[] mItems = {"从相册", "拍照"};
            builder.setItems(mItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setType("image/*");
                        startActivityForResult(intent, 1002);
                    } else if (which == 1) {
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            photoUri = ImageUtil.goToCamera(ReturnGoodsApplyActivity.this);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReturnGoodsApplyActivity.this);
                        builder.setMessage("确认删除图片吗？");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            });
            chooseImageDialog = builder.create();
        }
        chooseImageDialog.show();
    }

    /**
     * Capture target returned by ImageUtil.goToCamera. It is saved in onSaveInstanceState and
     * restored in onCreate so that it survives recreation while the camera is in front.
     */
    Uri photoUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }


    /**
     * 处理图片的返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes end in imageOk with a saved file path; for 1002 the gallery Uri is
        // resolved to an absolute path, compressed, saved under imagePath, and any exception is
        // shown as a toast.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // 如果是直接从相册获取
            Uri uri = data.getData();
            // 封装为bitmap
            try {
                // 从相册获取图片
                Log.i("image", "before:" + uri.toString());
                Bitmap bitmap = BitmapCompress.getImage(
                        MediaImageUtil.getImageAbsolutePath(
                                ReturnGoodsApplyActivity.this, uri), FILE_SIZE);
                String url = FileUtil.saveImage(imagePath, bitmap);
                Log.i("image", "after:" + uri.toString());
                imageOk(url);


            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ReturnGoodsApplyActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            // 如果是直接从相机获取
            if (data != null && data.getData() != null) {
                try {
                    Bitmap bitmap = BitmapCompress.getImage(
                            MediaImageUtil.getImageAbsolutePath(
                                    ReturnGoodsApplyActivity.this, data.getData()), FILE_SIZE);
                    String url = FileUtil.saveImage(imagePath, bitmap);
                    imageOk(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ReturnGoodsApplyActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                }
            } else if (photoUri != null) {
                Bitmap bitmap = BitmapCompress.getImage(
                        MediaImageUtil.getImageAbsolutePath(
                                ReturnGoodsApplyActivity.this, photoUri), FILE_SIZE);
                String url = FileUtil.saveImage(imagePath, bitmap);
                imageOk(url);
            } else if (data != null) {
                // The extra bitmap is inserted into the media store, saved to a file, then
                // reloaded from that file through BitmapCompress and saved again. It reaches the
                // grid only if both saves return a non-null path.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                    String path = FileUtil.saveImage(imagePath, bitmap);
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
     * Appends one saved image path to the grid adapter, which is also where doUpLoadData collects
     * the image list.
     */
    private void imageOk(String url) {
        returnImgAdapter.addReturnGoodsItem(new ReturnGoodsAdapter.ImgBean(url, true, ""));

    }

    /**
     * Builds orderItemInfo from the Intent extras. The item id may arrive with a fractional part,
     * so everything from the first "." on is cut: "1024.0" becomes "1024" before Long.valueOf.
     */
    private void getParams_2() {
        orderItemInfo = new OrderItemInfo();
        orderItemInfo.setOrderItemName(getIntent().getStringExtra("orderItemName"));
        quantity = getIntent().getLongExtra("deliveryQuantity", 0);
        orderItemInfo.setQuantity(String.valueOf(quantity));
        orderItemInfo.setPrice(getIntent().getStringExtra("price"));

        String itemIdStrPre = getIntent().getStringExtra("orderItemId");
        String itemIdStr;
        if (itemIdStrPre.contains(".")) {
            itemIdStr = itemIdStrPre.substring(0, itemIdStrPre.indexOf("."));
        } else {
            itemIdStr = itemIdStrPre;
        }
        orderItemInfo.setOrderItemId(Long.valueOf(itemIdStr));
    }

    /**
     * Validates in order: the count must be positive and the reason non-empty, and each failure
     * shows its own toast and stops. The refund amount sent is the text currently shown, so it
     * follows the last TextWatcher result. The user id comes from preferences, with 0 when it is
     * not stored.
     */
    private void doUpLoadData() {
        ReturnGoodsApplyInfo info = new ReturnGoodsApplyInfo();

        String userId = String.valueOf(PreferenceUtil.getInstance
                (ReturnGoodsApplyActivity.this).get().getLong("userId", 0L));
        info.setOrderItemId(String.valueOf(orderItemInfo.getOrderItemId()));

        if (returnGoodsNum <= 0) {
            Toast.makeText(ReturnGoodsApplyActivity.this, "商品数量必须大于0", Toast.LENGTH_LONG).show();
        } else {
            info.setReturnQuantity(String.valueOf(returnGoodsNum));
            info.setReturnAmount(tvReturnGoodsPrice.getText().toString());
            if (TextUtils.isEmpty(etReturnGoodsReason.getText().toString())) {
                Toast.makeText(ReturnGoodsApplyActivity.this, "退货原因必须填写", Toast.LENGTH_LONG).show();
            } else {
                info.setReason(etReturnGoodsReason.getText().toString());
                info.setImgList(returnImgAdapter.getImgList());
                presenter.doUpLoadData(userId, info);
            }
        }
    }

    /**
     * Request start and end need no UI here, so both hooks are empty.
     */
    @Override
    public void beforeRequest() {

    }

    @Override
    public void afterRequest() {

    }

    /**
     * Shows the response code together with the exception text.
     */
    @Override
    public void onException(int responseCode, Exception e) {
        Toast.makeText(ReturnGoodsApplyActivity.this, "错误码：" + responseCode + "异常：" + e.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(String msg) {
        Toast.makeText(ReturnGoodsApplyActivity.this, "异常：" + msg.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showFailureView(String msg) {
        Toast.makeText(ReturnGoodsApplyActivity.this, "异常：" + msg.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * A successful upload returns RESULT_OK to the caller and closes the form; otherwise the
     * server message is shown and the form stays open for another try.
     */
    @Override
    public void onSuccess(UploadVO vo) {
        if (vo.isSuccess()) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(ReturnGoodsApplyActivity.this, vo.getMsg(), Toast.LENGTH_LONG).show();
        }
    }
}
