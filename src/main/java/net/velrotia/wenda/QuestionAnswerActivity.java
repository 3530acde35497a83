/*
 * An Android screen where the user answers a question in text, attaches up to four compressed
 * photos and links products to the answer. initUI builds the views and registers a broadcast
 * receiver. A tap on the grid cell just past the chosen photos opens a camera/album chooser;
 * onActivityResult passes the result to compress, which works on a new thread and adds the
 * finished photo to the grid adapter on the main thread. Product rows are tracked through their
 * 1-based view tags, the flag field and the products map. Submitting sends a multipart request,
 * and every exit reports through the answerIsSuccess extra.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.UploadPhoneAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.Image;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.PhotoUploadBean;
import net.velrotia.wenda.vo.QuestionAnswerVO;
import net.velrotia.wenda.widget.CustomDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QuestionAnswerActivity extends BaseActivity {

    private TextView questionTitleText;
    private EditText questionAnswerText;
    private GridView uploadPhotoGridView;
    private Button submitBtn;
    //保存选择的图片
    private List<PhotoUploadBean> fileList;
    private UploadPhoneAdapter uploadPhoneAdapter;
    private String questionId;
    private ProgressDialog dialog;
    /**
     * Kept in a field so onDestroy can cancel a request that is still running.
     */
    Call<QuestionAnswerVO> call;
    private RelativeLayout productLayout;
    private TextView productNameText;
    private LinearLayout productListLayout;
    /**
     * Index i holds the product row whose views are tagged i + 1; rows are only ever appended, so
     * these indexes stay stable.
     */
    private List<View> productViews;
    /**
     * Maps a row index (tag - 1) to the id of the product shown in that row; a deleted row loses
     * its entry here.
     */
    private Map<Integer, String> products;
    private QuestionAddProductBroadcastReciever questionAddProductBroadcastReciever;
    /**
     * The 1-based tag of the product row tapped most recently, read by the receiver to pick the
     * row it fills; it is 0 until a row is tapped.
     */
    private int flag = 0;
    /**
     * Holds the path returned by Image.goToCamera and is read in onActivityResult when the camera
     * result carries no Uri; being static, it is shared by all instances.
     */
    private static String cameraedImagePath;

    /**
     * Sent as the userId form part; if the preference is absent it stays 0.
     */
    private int wendaId;

    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        initBackBtn();
        initUI();

    }


    private void initUI() {
        // Only a zero id is replaced by the stored "wendaId" preference, with 0 again as the
        // fallback.
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        productViews = new ArrayList<View>();
        products = new HashMap<Integer, String>();
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // When the extra is missing, questionId is null and submitData sends the text "null"
        // through String.valueOf.
        questionId = getIntent().getStringExtra("questionId");
        uploadPhotoGridView = (GridView) this.findViewById(R.id.uploadPhotoGridView);
        questionTitleText = (TextView) this.findViewById(R.id.questionTitleText);
        questionTitleText.setText(getIntent().getStringExtra("questionTitle"));
        questionAnswerText = (EditText) this.findViewById(R.id.questionAnswerText);
        productListLayout = (LinearLayout) this.findViewById(R.id.productListLayout);
        fileList = new ArrayList<PhotoUploadBean>();
        uploadPhoneAdapter = new UploadPhoneAdapter(this, fileList);
        uploadPhotoGridView.setAdapter(uploadPhoneAdapter);
        uploadPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only a tap on the position equal to the photo count opens the chooser; taps on
                // the photos themselves do nothing.
                if (position == fileList.size()) {
                    // With four photos already chosen, a tap shows the limit message instead of
                    // the chooser.
                    if (fileList.size() >= 4) {
                        Toast.makeText(QuestionAnswerActivity.this, "最多只能上传4张", Toast.LENGTH_SHORT).show();
                    } else {
                        showDialog();
                    }
                }
            }
        });
        submitBtn = (Button) this.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new QuestionAnswerSubmit());

        // Creates the first, empty product row with tag 1 so the user can start linking products.
        addProduct();

        questionAddProductBroadcastReciever = new QuestionAddProductBroadcastReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.velrotia.activity.wenda.create.product");
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps cannot reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(questionAddProductBroadcastReciever, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(questionAddProductBroadcastReciever, filter);
        }
    }


    /**
     * Builds a part map from the photos, the user id, the question id and the raw answer text,
     * then enqueues it asynchronously. The results land in the callbacks below.
     */
    private void submitData() {
        Map<String, RequestBody> photos = new HashMap<>();
        if (fileList == null || fileList.size() == 0) {
            // With no photos, a single placeholder part "u" is sent, and the progress dialog is
            // not shown.
            photos.put("u", RequestBody.create(null, "u"));
        } else {
            for (int i = 0; i < fileList.size(); i++) {
                File file = new File(fileList.get(i).getPhotoPath());
                RequestBody photo = RequestBody.create(MediaType.parse("image/jpg"), file);
                // the part name also carries the file name of the multipart header
                photos.put("images_" + i + "\"; filename=\"" + i + ".png", photo);
                System.out.println("--++--" + fileList.get(i).getPhotoPath());
            }
            // The progress dialog is only shown when photos are uploaded.
            dialog.show();
        }

        photos.put("userId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(wendaId)));
        photos.put("questionId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(questionId)));
        photos.put("answerContent", RequestBody.create(MediaType.parse("text/plain"), questionAnswerText.getText().toString()));

         call = apiService.questionAnswer(photos);

        call.enqueue(new Callback<QuestionAnswerVO>() {
            @Override
            public void onResponse(Call<QuestionAnswerVO> call, Response<QuestionAnswerVO> response) {
                if (response.isSuccessful()) {
                    Intent intent = new Intent();
                    intent.putExtra("answerIsSuccess", true);
                    // Every exit path uses RESULT_CANCELED, so the caller can tell success only
                    // from the answerIsSuccess extra.
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } else {
                    System.out.println("--error:" + response.raw().message());
                    Toast.makeText(QuestionAnswerActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                }
                // The check is needed because the no-photo path never showed the dialog.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionAnswerVO> call, Throwable t) {
                Toast.makeText(QuestionAnswerActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }
        });

    }


    /**
     * Rejects answers that are empty or contain only spaces, then calls submitData.
     */
    class QuestionAnswerSubmit implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String str = questionAnswerText.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                // replace removes every space in one pass, so this loop runs at most once; only
                // the space character is removed, so tabs or newlines still count as content.
                while (str.lastIndexOf(" ") >= 0) {
                    str = str.replace(" ", "");
                }
                // Example: "  " becomes "" and shows the prompt, while "a b" becomes "ab" and
                // submits; submitData reads the field again and sends the text with its spaces.
                if (str.length() == 0) {
                    Toast.makeText(QuestionAnswerActivity.this, "请输入回答内容", Toast.LENGTH_SHORT).show();
                } else {
                    submitData();
                }
            } else {
                Toast.makeText(QuestionAnswerActivity.this, "请输入回答内容", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Offers the camera or the album; the choice comes back through onActivityResult.
     */
    private void showDialog() {

        CustomDialog.Builder builderAll = new CustomDialog.Builder(this);
        builderAll.setMessage("照片选择");
        builderAll.setPositiveButton("相机",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                       // The returned path is kept for a camera result that carries no Uri.
                       cameraedImagePath=Image.goToCamera(QuestionAnswerActivity.this);
                    }
                });

        builderAll.setNegativeButton("相册",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Image.goToAlbum(QuestionAnswerActivity.this);
                    }
                });
        builderAll.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4, used by the product search, falls to default and is ignored; product
        // rows are filled only by the broadcast receiver.
        switch (requestCode) {
            case 1001: {
                // Request 1001 is handled only when it returns a Uri; anything else is dropped
                // silently.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    compress(data.getData().toString(), null);
                }
                break;
            }
            case 1000: {
                // Request 1000 uses the returned Uri if there is one, and otherwise the path saved
                // when the camera was started.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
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
            }
            default: {
                break;
            }
        }
    }


    /**
     * Exactly one of the two arguments is used: a non-empty uriStr takes the first branch, and
     * anything else compresses the file at path. Compression runs on a new thread, and the result
     * is delivered on the main thread.
     */
    private void compress(String uriStr, String path) {
        if (!TextUtils.isEmpty(uriStr)) {
            Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    String imagePath = Image.compressImage(QuestionAnswerActivity.this, uriStr, 612.0F, 816.0F);
                    // An empty result becomes an error, so the error handler's toast shows its
                    // message and no photo is added.
                    if (TextUtils.isEmpty(imagePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            });

            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (!TextUtils.isEmpty(s)) {
                                File f = new File(s);
                                // Only this Uri branch asks the media scanner to index the
                                // compressed file.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(f);
                                intent.setData(uri);
                                QuestionAnswerActivity.this.sendBroadcast(intent);
                                PhotoUploadBean pb = new PhotoUploadBean();
                                pb.setPhotoPath(s);
                                Bitmap bmp = BitmapFactory.decodeFile(s);
                                pb.setImg(bmp);
                                uploadPhoneAdapter.addItem(pb);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Shows the error's message, for example the empty-path message raised
                            // above.
                            Toast.makeText(QuestionAnswerActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

        } else {
            Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // An empty result becomes an error, so no empty photo is added.
                    String imagePath = Image.compressImage(path, 612.0F, 816.0F);
                    if (TextUtils.isEmpty(imagePath)) {
                        subscriber.onError(new NullPointerException("获取到的图片路径为空"));
                    } else {
                        subscriber.onNext(imagePath);
                        subscriber.onCompleted();
                    }
                }
            });
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // Needs no emptiness check, because the observable above turns an
                            // empty path into an error.
                            PhotoUploadBean pb = new PhotoUploadBean();
                            pb.setPhotoPath(s);
                            Bitmap bmp = BitmapFactory.decodeFile(s);
                            pb.setImg(bmp);
                            uploadPhoneAdapter.addItem(pb);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Toast.makeText(QuestionAnswerActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with answerIsSuccess false, the same result as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            intent.putExtra("answerIsSuccess", false);
            setResult(RESULT_CANCELED, intent);
            finish();

        }
        // Returns false for every key, including the back key after the activity has finished.
        return false;
    }

    @Override
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("answerIsSuccess", false);
                setResult(RESULT_CANCELED, intent);
                finish();

            }
        });
    }


    /**
     * Inflates a slot row with its divider hidden and adds it to productViews and to the slot list
     * on screen.
     */
    private void addProduct() {
        View view = getLayoutInflater().inflate(R.layout.item_question_answer_product, null);
        view.findViewById(R.id.lineView).setVisibility(View.GONE);
        RelativeLayout productLayout = (RelativeLayout) view.findViewById(R.id.productLayout);
        // The tag is taken before the row is added to productViews, so the first row gets 1, the
        // second 2, and so on, matching index + 1.
        view.findViewById(R.id.productDeleteImg).setTag(productViews.size() + 1);
        productLayout.setTag(productViews.size() + 1);
        productLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Records which row opened the search, so the receiver later fills that row.
                flag = (Integer) v.getTag();
                try {
                    String className = "net.velrotia.activity.SearchActivity";
                    // The product search is looked up by name at run time.
                    Class<?> managerClass = Class.forName(className);
                    Intent intent = new Intent(QuestionAnswerActivity.this, managerClass);

                    intent.putExtra("questionType", "question.product");
                    // The result code 4 is not handled in onActivityResult.
                    startActivityForResult(intent,
                            4);

                } catch (Exception e) {
                    // If the class cannot be loaded, the error is only printed and nothing opens.
                    e.printStackTrace();
                }
            }
        });
        productViews.add(view);
        productListLayout.addView(view);

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initUI; the receiver must be removed before the activity
        // goes away.
        unregisterReceiver(questionAddProductBroadcastReciever);
        super.onDestroy();
        if(call != null)
            call.cancel();

    }

    /**
     * Puts a broadcast product id and name into the row at flag. It refuses ids already linked and
     * adds a new empty row once the last row is filled.
     */
    public class QuestionAddProductBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Both values come from the broadcast extras sent with the action registered in
                // initUI.
                String productId = intent.getStringExtra("productQuestionId");
                String productName = intent.getStringExtra("productQuestionName");
                Set keys = products.keySet();
                Iterator iter = keys.iterator();
                // Scans every linked product, so an id already in any row is rejected with a
                // message and nothing changes.
                while (iter.hasNext()) {
                    int key = (Integer) iter.next();
                    if (products.get(key).equals(productId)) {
                        Toast.makeText(QuestionAnswerActivity.this, "请勿重复插入商品", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Example: flag 2 stores the id under key 1 and updates productViews index 1.
                products.put(flag - 1, productId);
                TextView productNameText = (TextView) productViews.get(flag - 1).findViewById(R.id.productNameText);
                productNameText.setText(productName);
                productViews.get(flag - 1).findViewById(R.id.productSelectImg).
                        setVisibility(View.GONE);
                productViews.get(flag - 1).findViewById(R.id.productDeleteImg).
                        setVisibility(View.VISIBLE);

                // A filled row now opens the product detail instead of the search, using the tag
                // to find its id in products.
                productViews.get(flag - 1).findViewById(R.id.productLayout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            String className = "net.velrotia.activity.MerchandiseDetailActivity";
                            Class<?> managerClass = Class.forName(className);
                            Intent intent = new Intent(QuestionAnswerActivity.this, managerClass);
                            // The stored id must parse as an integer; otherwise the exception is
                            // caught below and only printed.
                            intent.putExtra("productId", Integer.parseInt(products.get((Integer) v.getTag() - 1)));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                productViews.get(flag - 1).findViewById(R.id.lineView)
                        .setVisibility(View.VISIBLE);
                productViews.get(flag - 1).findViewById(R.id.productDeleteImg).
                        setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removes the row from the screen and its id from products but
                                // leaves productViews unchanged, so the indexes of later rows stay
                                // valid.
                                productListLayout.removeView(productViews.get((Integer) v.getTag() - 1));
                                products.remove((Integer) v.getTag() - 1);

                            }
                        });
                // Only filling the newest row adds a new empty one. Example: with two rows,
                // filling row 2 (flag 2 == size 2) appends row 3.
                if (flag == productViews.size()) {
                    addProduct();
                }
            } catch (Exception e) {
                // Any failure here, such as a bad index, is only printed, and the row is left as
                // it was.
                e.printStackTrace();
            }
        }
    }
}
