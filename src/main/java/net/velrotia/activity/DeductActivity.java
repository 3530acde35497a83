/*
 * Records a deduction against a garage account. It shows the account details passed in the
 * launching Intent and collects the amount, voucher, summary and remarks. The user can attach
 * proof images through a grid of at most four cells. Tapping a cell remembers its position and
 * offers gallery or camera; the returned image is compressed, saved under imagePath and uploaded
 * at once, and the server's URL is written into that cell's map entry. Submitting validates the
 * text fields, gathers every non-null image URL and posts the deduction, then returns to the
 * garage screen on success.
 */
package net.velrotia.activity;

import android.Manifest;
import android.app.Activity;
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

public class DeductActivity extends AbstractActivity implements View.OnClickListener {
	private ImageButton backBtn;
	private TextView titleText;
	private TextView accountNumberTV;
	private TextView accountNameTV;
	private TextView LegalNameTV;
	private TextView surplusMoneyTV;
	private EditText addMoneyET;
	private EditText proofET;
	private GridView proofGV;
	private TextView abstractET;
	private TextView commentET;
	private Button commitBtn;
	private long garageId;
	private String accountNumber;
	private String accountName;
	private String legalName;
	private double surplusMoney;
	private Dialog chooseImageDialog;
	/**
	 * Directory where compressed copies of picked or captured images are written before upload;
	 * built once from the external storage root when the class loads.
	 */
	public static String imagePath = Environment.getExternalStorageDirectory().getPath() + "/velrotia/photo";
	private Uri photoUri;
	private String imageUrl;
	/**
	 * Size argument handed to BitmapCompress.getImage for both gallery and camera images: 100 *
	 * 1024 * 1024 = 104,857,600.
	 */
	public static final int FILE_SIZE = 100 * 1024 * 1024;
	private ProgressDialog progress;
	private static final String TAG = DeductActivity.class.getSimpleName();
	/**
	 * Backing data of the proof grid, shared with ProofGVAdapter. Each map holds a drawable under
	 * "resId" and an uploaded image URL under "url"; the URL stays null until an upload succeeds,
	 * so null marks a cell with no image.
	 */
	List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
	ProofGVAdapter adapter;
	private OkHttpClient client;
	/**
	 * Grid position of the most recently tapped cell; the upload callback reads it when the
	 * response arrives to decide which entry receives the URL.
	 */
	int imagePosition;
	Gson gson = new Gson();
	ProgressDialog mypDialog;
	/**
	 * Kept as a field because the same callback instance serves as both the Retrofit callback and
	 * the progress listener inside FileRequestBody.
	 */
	RetrofitCallback imageCall;
	ApiService service = XCRRestProvider.getInstance().create(ApiService.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.setContentView(R.layout.activity_deduct);
		// Account details and balance come from the launching Intent; missing extras leave the
		// strings null and the balance and garage id at 0.
		accountNumber = getIntent().getStringExtra("sn");
		accountName = getIntent().getStringExtra("garageName");
		legalName = getIntent().getStringExtra("legalName");
		surplusMoney = getIntent().getDoubleExtra("balance", 0L);
		garageId = getIntent().getLongExtra("garageId", 0L);
		// Restores the camera output URI when the activity is recreated while the camera app is in
		// front, so the 1003 result can still locate the photo.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		client = HttpProvider.getInstance().getOkHttpClient();
		client.newBuilder().connectTimeout(1000, TimeUnit.MINUTES);
		client.newBuilder().writeTimeout(1000, TimeUnit.MINUTES);
		client.newBuilder().readTimeout(1000, TimeUnit.MINUTES);
		// Upload progress dialog: horizontal style so onLoading can set a percentage, and not
		// cancelable so it stays up until an upload callback dismisses it.
		mypDialog = new ProgressDialog(this);
		mypDialog.setTitle("图片上传");
		mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mypDialog.setMessage("上传中...");
		mypDialog.setCancelable(false);
		initView();
		// Any cell, filled or placeholder, opens the picker, and the image chosen next is stored
		// against this position.
		proofGV.setOnItemClickListener(new GridView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
			{
				imagePosition = position;
				chooseTakePhotoOrPickImage();
			}
		});
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		this.backBtn = (ImageButton) this.findViewById(R.id.backBtn);
		this.backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				DeductActivity.this.finish();
			}
		});
		titleText = (TextView) this.findViewById(R.id.titleText);
		titleText.setText("扣款");
		accountNumberTV = (TextView) findViewById(R.id.deduct_accountNumber_TV);
		accountNumberTV.setText(accountNumber);
		accountNameTV = (TextView) findViewById(R.id.deduct_accountName_TV);
		accountNameTV.setText(accountName);
		LegalNameTV = (TextView) findViewById(R.id.deduct_legalName_TV);
		LegalNameTV.setText(legalName);
		surplusMoneyTV = (TextView) findViewById(R.id.deduct_surplusMoney_TV);
		surplusMoneyTV.setText("" + surplusMoney);
		addMoneyET = (EditText) findViewById(R.id.deduct_addMoney_ET);
		proofET = (EditText) findViewById(R.id.deduct_proof_ET);
		proofGV = (GridView) findViewById(R.id.deduct_proof_GV);
		abstractET = (TextView) findViewById(R.id.deduct_abstract_ET);
		commentET = (TextView) findViewById(R.id.deduct_comment_ET);
		commitBtn = (Button) findViewById(R.id.deduct_commit_btn);
		commitBtn.setOnClickListener(this);
		adapter = new ProofGVAdapter(this, imageList);
		proofGV.setAdapter(adapter);
		// 第一个值
		Map<String, Object> initImage = new HashMap<String, Object>();
		initImage.put("resId", R.drawable.img_sign_add);
		initImage.put("url", null);
		imageList.add(imageList.size(), initImage);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 提交扣款
	 */
	private void upDatas() {
		// Only entries whose upload succeeded have a URL, so placeholders are skipped; for
		// example, entries [url A, null] give upImages [A].
		List<String> upImages = new ArrayList<String>();
		for (int i = 0; i < imageList.size(); i++) {
			String url = (String) imageList.get(i).get("url");
			if (url != null) {
				upImages.add(url);
			}
		}
		// userId falls back to 0 when no value is stored in preferences.
		long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
		String url = "https://api.service-host.example/admin/finance/garage/takeoutCash.jhtml";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("terminalType", "ANDROID");
		map.put("account", accountNumber);
		map.put("amount", addMoneyET.getText());
		// When the voucher field is empty, the field's hint text is sent as the voucher instead.
		if (TextUtils.isEmpty(proofET.getText()) || proofET.getText() == null) {
			map.put("voucher", proofET.getHint().toString());
		} else {
			map.put("voucher", proofET.getText());
		}
		// voucherPic is left out of the request entirely when no image was uploaded, rather than
		// sent as an empty list.
		if (upImages.size() > 0) {
			map.put("voucherPic", upImages);
		}
		map.put("summary", abstractET.getText());
		map.put("comments", commentET.getText());
		RestRequest request = new RestRequest.Builder<BaseVO>().url(url).method(HttpMethod.POST).clazz(BaseVO.class)
				.setContext(getBaseContext()).tags(TAG).params(map).build();
		// onStart and onFinish bracket the request with the deducting progress dialog, so the
		// dialog is dismissed whether the call succeeds or fails.
		request.request(new RestCallback<BaseVO>() {
			@Override
			public void onStart() {
				showProgress(true);
			}

			@Override
			public void onSuccess(BaseVO baseVO) {
				// A successful result opens the garage detail screen for the same garageId and
				// closes this screen; a response with isSuccess false shows nothing.
				if (baseVO.isSuccess()) {
					Toast.makeText(getBaseContext(), "扣款成功", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(DeductActivity.this, GarageInfoActivity.class);
					it.putExtra("garageId", garageId);
					startActivity(it);
					finish();
				}
			}

			@Override
			public void onFailure(Exception e) {
				Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish(Object... tags) {
				showProgress(false);
			}
		});

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.deduct_commit_btn:
				// Checks run in the order amount, summary, remarks; only the first empty field is
				// reported, and nothing is submitted until all three have text.
				if (TextUtils.isEmpty(addMoneyET.getText())) {
					Toast.makeText(getBaseContext(), "请输入扣款金额", Toast.LENGTH_SHORT).show();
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

	public void chooseTakePhotoOrPickImage() {
		// The choice dialog is built on first use and cached, so later taps reuse the same
		// instance.
		if (chooseImageDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择图片");
			//  指定下拉列表的显示数据
			final String[] mItems = {"从相册", "拍照"};
			builder.setItems(mItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 opens the gallery with request code 1002; item 1 goes to the camera
					// after the CAMERA permission check.
					if (which == 0) {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, 1002);
					} else if (which == 1) {
						// 检查授权
						if (!PermissionsManager.getInstance().hasPermission(DeductActivity.this, Manifest.permission.CAMERA)) {
							String[] permissiom = {Manifest.permission.CAMERA};
							PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(DeductActivity.this, permissiom, new PermissionsResultAction() {
								@Override
								public boolean onGranted() {
									// The camera is launched only when external storage is
									// mounted; the returned URI is kept in photoUri for the 1003
									// result.
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
										photoUri = ImageUtil.goToCamera(DeductActivity.this);
									} else {
										Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
									}
									return false;
								}

								@Override
								public void onDenied(String permission) {
									Toast.makeText(DeductActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							// 调用相机
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
								photoUri = ImageUtil.goToCamera(DeductActivity.this);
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
		// Saved so that onCreate can restore it if the system recreates the activity while the
		// camera is open.
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the grant results so that the PermissionsResultAction registered in
		// chooseTakePhotoOrPickImage receives onGranted or onDenied.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String str;
		// Gallery result: the content URI is resolved to a file path, compressed, saved under
		// imagePath and uploaded. Any exception in these steps shows a retry message instead.
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			Uri uri;
			uri = data.getData();
			try {
				str = uri.toString();
				Log.i("image", "before:" + str);
				Bitmap bitmap = BitmapCompress.getImage(MediaImageUtil.getImageAbsolutePath(this, uri), FILE_SIZE);
				String url = FileUtil.saveImage2(imagePath, bitmap);
				uploadImage("image", url);
				// Adds a new placeholder after each processed image while the grid has fewer than
				// four entries. For example, sizes 1, 2 and 3 grow to 2, 3 and 4, while size 4
				// stays, capping the grid at four cells.
				if (imageList.size() < 4) {
					// 添加图片
					Map<String, Object> initImage = new HashMap<String, Object>();
					initImage.put("resId", R.drawable.img_sign_add);
					initImage.put("url", null);
					imageList.add(imageList.size(), initImage);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
			// 拍照返回
			try {
				// Camera result: the photo is read from photoUri, which was set when the camera
				// was launched, rather than from the result Intent; it is then handled like a
				// gallery image.
				Bitmap bitmap = BitmapCompress.getImage(MediaImageUtil.getImageAbsolutePath(this, photoUri), FILE_SIZE);
				String url = FileUtil.saveImage2(imagePath, bitmap);
				uploadImage("image", url);
				if (imageList.size() < 4) {
					// 添加图片
					Map<String, Object> initImage = new HashMap<String, Object>();
					initImage.put("resId", R.drawable.img_sign_add);
					initImage.put("url", null);
					imageList.add(imageList.size(), initImage);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getBaseContext(), "图片处理失败，请重新拍照", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 上传图片
	 */
	public void uploadImage(String name, String imageUrl) {
		// The user id is sent as a text/plain part next to the image part; 0 is used when none is
		// stored.
		long userIdValue = PreferenceUtil.getInstance(getBaseContext()).get().getLong("userId", 0l);
		MediaType textType = MediaType.parse("text/plain");
		RequestBody userId = RequestBody.create(textType, String.valueOf(userIdValue));
		File file = new File(imageUrl);
		// Shown before the call is enqueued; each callback path below dismisses it.
		mypDialog.show();
		imageCall = new RetrofitCallback<UpImageVO>()
		{
			@Override
			public void onFailure(Call<UpImageVO> call, Throwable t) {
				mypDialog.dismiss();
				Toast.makeText(getBaseContext(), "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
				call.cancel();
			}

			@Override
			public void onSuccess(Call<UpImageVO> call, Response<UpImageVO> response) {
				// Every returned item writes its URL into the entry at imagePosition, so when
				// several items come back the last one is kept.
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
				// Converts bytes sent to a whole percentage; for example, 512 of 2048 bytes gives
				// 100 * 512 / 2048 = 25.
				mypDialog.setProgress((int) ((100 * progress) / total));
			}
		};
		// Wrapping the PNG body in FileRequestBody with imageCall is what lets onLoading receive
		// upload progress.
		FileRequestBody fileRequestBody = new FileRequestBody<UpImageVO>(RequestBody.create(MediaType.parse("image/png"), file), imageCall);
		MultipartBody.Part part = MultipartBody.Part.createFormData(name, file.getName(), fileRequestBody);
		Call<UpImageVO> call = service.upImage(part, userId);
		call.enqueue(imageCall);
	}

	public void showProgress(boolean show) {
		// Created lazily on first use and reused for later requests.
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage("正在扣款...");
			progress.setCanceledOnTouchOutside(false);
		}
		if (show) {
			progress.show();
		} else {
			progress.dismiss();
		}
	}

	/**
	 * Message-driven counterpart to the upload callback. what 0 shows the upload dialog; 1 parses
	 * the JSON in obj and stores the returned URL at imagePosition; 2 parses it and shows its
	 * error message; 3 shows obj as a plain error string.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					mypDialog.show();
					break;
				}
				case 1: {
					String json = (String) msg.obj;
					UpImageVO imageVO = gson.fromJson(json, UpImageVO.class);
					List<UpImageVO.DataBean> datas = imageVO.getData();
					for (int i = 0; i < datas.size(); i++) {
						UpImageVO.DataBean data = datas.get(i);
						// 更新图片列表
						Map<String, Object> map = imageList.get(imagePosition);
						map.put("url", data.getUrl());
						adapter.notifyDataSetChanged();
					}
					mypDialog.dismiss();
					break;
				}
				case 2: {
					String json = (String) msg.obj;
					UpImageVO imageVO = gson.fromJson(json, UpImageVO.class);
					String errorMsg = imageVO.getMsg();
					Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
					mypDialog.dismiss();
					break;
				}
				case 3: {
					String error = (String) msg.obj;
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
					mypDialog.dismiss();
					break;
				}
			}

		}
	};
}
