/*
 * Looks up an order by a scanned code and shows its header, logistics data, items and totals.
 * onCreate reads the scanCode extra, binds the views, and sends a GET only when the code is
 * non-empty. A successful reply goes to showData, which fills the views and builds one
 * ScanCodeInfo per order item in scanCodeList, the list given to ScanCodeAdapter. A reply with the
 * failure flag hides the details and the bottom bar and shows the server message instead. Tapping
 * an item toggles the display of its scan codes. Both the logistics button and the info block open
 * LogisticsActivity with orderId, which showData sets.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.velrotia.adapter.ScanCodeAdapter;
import net.velrotia.bean.ScanCodeInfo;
import net.velrotia.bean.ScanInfoVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.DateUtil;
import net.velrotia.util.Helper;
import net.velrotia.widget.CommonListView;

/**
 * @desc 扫码信息页面
 */
public class ScanInfoActivity extends AbstractActivity {
	private static final String TAG = ScanInfoActivity.class.getSimpleName();

	private ImageButton backBtn;
	private TextView titleText;
	/**
	 * Lists one row per order item; each row can expand to show that item's scan codes.
	 */
	private CommonListView piList;
	private Button btnLogistic;

	/******** 顶部订单信息 ********/
	private TextView orderSn;
	private TextView totalFreight;
	private TextView orderStatus;
	private TextView orderDate;
	private TextView totalAmount;// 订单金额（含运费）

	/******** 物流信息 ********/
	private TextView consignee;
	private TextView garageName;
	private TextView address;
	private TextView mobileNo;
	private TextView stationAssistUserInfo;
	private TextView saleAssistUserInfo;
	private TextView createUserInfo;
	private TextView deliveryCenterInfo;

	/******** 底部订单金额和子商品数目 ********/
	private TextView totalQuantity;
	private TextView totalPrice;
	private RelativeLayout orderInfoDetail;

	/*** 扫码相关 ***/
	private String scanCode = "";
	/*** 扫码失败相关 **/
	private RelativeLayout rlFailed;
	private TextView tvFailed;
	/** 失败时隐藏的订单详情滚动视图 **/
	private ScrollView orderDetailScrollview;
	/** 底部布局 **/
	private RelativeLayout rlBottom;
	/** 底部控制扫描码显示控件 **/
	private RelativeLayout rlScanCodes;
	/** 底部控制扫描码显示文本 **/
	private TextView tvScanCodes;
	/**显示们的2个箭头图片**/
	private ImageView ibScanCodesDown;
	private ImageView ibScanCodesUp;

	/** 订单件内商品信息 **/
	private List<ScanCodeInfo> scanCodeList = new LinkedList<ScanCodeInfo>();
	/** 订单详情的适配器 **/
	private SimpleAdapter orderItemAdapter = null;
	/**
	 * Built in initViews over scanCodeList; showData only appends to that list and then calls
	 * notifyDataSetChanged.
	 */
	private ScanCodeAdapter scanCodeAdapter = null;
	/**
	 * Stays null until a successful reply reaches showData, so a logistics click before then
	 * passes a null extra.
	 */
	private Long orderId;
	/** 拼接扫码文本用的数据源 **/
	private List<Object> scanCodesList = new LinkedList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_info);

		// 提取scanCode
		getParams_2();

		// Views must be bound before the request, because both callback branches write to them.
		initViews();

		// When no code was passed, no request is made and the screen keeps the visibility its
		// layout declares.
		if (Helper.isNotEmpty(scanCode)) {
			doRequestScanInfo(scanCode);
		}

	}

	private void initViews() {
		// 订单详情滚动视图回到顶部
		orderDetailScrollview = (ScrollView) findViewById(R.id.order_detail_scrollview);
		// Resets the details scroll position to the top.
		orderDetailScrollview.smoothScrollTo(0, 0);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("扫描信息");
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnLogistic = (Button) findViewById(R.id.btn_logistic);
		btnLogistic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanInfoActivity.this, LogisticsActivity.class);
				// orderId is a Long, so it is stored through the Serializable putExtra overload.
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});

		/*
		 * 头部信息
		 * */
		orderSn = (TextView) findViewById(R.id.order_detail_orderSn);
		totalFreight = (TextView) findViewById(R.id.order_detail_totalFreight);
		orderStatus = (TextView) findViewById(R.id.order_detail_orderStatus);
		orderDate = (TextView) findViewById(R.id.order_detail_orderDate);
		totalAmount = (TextView) findViewById(R.id.order_detail_totalAmount);
		/** 控制显示扫描码部分的箭头图片 ***/
		ibScanCodesDown = (ImageView) findViewById(R.id.ib_scan_code_down);
		ibScanCodesUp = (ImageView) findViewById(R.id.ib_scan_code_up);

		/*
		 * 物流信息
		 * */
		garageName = (TextView) findViewById(R.id.order_detail_garageName);
		consignee = (TextView) findViewById(R.id.order_detail_consignee);
		address = (TextView) findViewById(R.id.order_detail_address);
		mobileNo = (TextView) findViewById(R.id.order_detail_mobileNo);
		deliveryCenterInfo = (TextView) findViewById(R.id.order_detail_deliveryCenterInfo);
		saleAssistUserInfo = (TextView) findViewById(R.id.order_detail_saleAssistUserInfo);
		stationAssistUserInfo = (TextView) findViewById(R.id.order_detail_stationAssistUserInfo);
		createUserInfo = (TextView) findViewById(R.id.order_detail_createUserInfo);
		/*设置订单物流的点击事件*/
		orderInfoDetail = (RelativeLayout) findViewById(R.id.order_detail_info_layout);
		// Opens the same logistics screen as the button, so either place works.
		orderInfoDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanInfoActivity.this, LogisticsActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});
		/*
		 * 子商品列表
		 * */
		piList = (CommonListView) findViewById(R.id.order_detail_pi_list);
		scanCodeAdapter = new ScanCodeAdapter(ScanInfoActivity.this, scanCodeList);
		piList.setAdapter(scanCodeAdapter);
		piList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the item's own show flag and then redraws the list, so the adapter can
				// expand or collapse that row.
				ScanCodeInfo scanInfo = (ScanCodeInfo) parent.getItemAtPosition(position);
				if (scanInfo.isShowScanCode()) {
					scanInfo.setIsShowScanCode(false);
					scanCodeAdapter.notifyDataSetChanged();
				} else {
					scanInfo.setIsShowScanCode(true);
					scanCodeAdapter.notifyDataSetChanged();
				}
			}
		});

		/*
		 * 底部总计信息
		 * */
		totalQuantity = (TextView) findViewById(R.id.order_detail_totalQuantity);
		totalPrice = (TextView) findViewById(R.id.order_detail_total_price);
		tvScanCodes = (TextView) findViewById(R.id.tv_scan_codes);

		rlFailed = (RelativeLayout) findViewById(R.id.rl_failed);
		tvFailed = (TextView) findViewById(R.id.tv_failed);

		/** 底部总计布局 **/
		rlBottom = (RelativeLayout) findViewById(R.id.order_detail_total_layout);
	}

	/**
	 * 请求扫码结果信息接口
	 *
	 * @param scanCode
	 */
	private void doRequestScanInfo(String scanCode) {
		// scanCode is percent-encoded before it is appended to the query string.
		String url = "https://api.shop.example/orders/scan.jhtml?sn=" + Uri.encode(scanCode);

		// No params map is set; the only input is the sn query value already in the URL.
		RestRequest restRequest = new RestRequest.Builder()
				.method(HttpMethod.GET)
				.flag(TAG)
				.url(url)
				.clazz(ScanInfoVO.class)
				.setContext(getBaseContext())
				.build();
		restRequest.request(new RestCallbackUtils<ScanInfoVO>(getBaseContext()){
			@Override
			public void onSuccess(ScanInfoVO scanInfoVO) {
				super.onSuccess(scanInfoVO);

				// The success flag decides between filling the details and switching to the
				// failure panel.
				if (scanInfoVO.isSuccess()) {
					ScanInfoVO.DataBean data = scanInfoVO.getData();
					//加载控件并显示数据
					showData(data);
				} else {
					// 获取数据失败
					orderDetailScrollview.setVisibility(View.GONE);
					rlBottom.setVisibility(View.GONE);
					rlFailed.setVisibility(View.VISIBLE);
					// getMsg must be non-null here, because toString is called on it.
					tvFailed.setText(scanInfoVO.getMsg().toString());

					Toast.makeText(ScanInfoActivity.this, scanInfoVO.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Exception e) {
				// Only delegates to the base callback; no view changes when the request itself
				// fails.
				super.onFailure(e);
			}
		});

	}

	/**
	 * null data leaves every view as it was, so nothing is shown and orderId stays unset.
	 */
	private void showData(ScanInfoVO.DataBean data) {
		if (data != null) {
			// getOrderId must be non-null here, because longValue is called on it.
			orderId = data.getOrderId().longValue();
			// 设置数据可见
			orderDetailScrollview.setVisibility(View.VISIBLE);
			rlBottom.setVisibility(View.VISIBLE);
			rlFailed.setVisibility(View.GONE);

			Log.i("订单详情展示", "订单详情展示");
			/*******************************************
			 * 顶部单据信息
			 * **************************************/
			orderSn.setText("" + data.getOrderSn());
			totalFreight.setText("运费金额：￥" + data.getTotalFreight());
			totalAmount.setText("订单金额（含运费）：￥" + data.getTotalAmount());
			// The order date arrives as a string of epoch digits; Long.valueOf parses it and
			// DateUtil formats it.
			orderDate.setText(DateUtil.toDateStr(Long.valueOf(data.getOrderDate())));
			orderStatus.setText(data.getOrderStatus());
			/*******************************************
			 * 中部物流信息
			 * **************************************/
			consignee.setText("收货人：" + data.getConsignee());
			garageName.setText(data.getGarageName());
			address.setText(data.getAddress());
			mobileNo.setText(data.getMobileNo());
			stationAssistUserInfo.setText("驻点销售：" + data.getStationAssistUserInfo());
			saleAssistUserInfo.setText("销售内勤：" + data.getSaleAssistUserInfo());
			createUserInfo.setText("创  建  人：" + data.getCreateAdmin());
			deliveryCenterInfo.setText("物流点：" + data.getDeliveryCenterInfo());

			/*******************************************
			 * 通讯录样式订单信息
			 * **************************************/
			List<ScanInfoVO.DataBean.OrderItemListBean> orderItemList = data
					.getOrderItemList();
			// getOrderItemList must be non-null; an empty list adds no rows but still updates the
			// totals.
			for (int i = 0; i < orderItemList.size(); i++) {
				ScanInfoVO.DataBean.OrderItemListBean next = orderItemList.get(i);
				ScanCodeInfo scanCodeInfo = new ScanCodeInfo();
				scanCodeInfo.setOrderItemName(next.getOrderItemName());
				scanCodeInfo.setPrice("￥" + next.getPrice());
				scanCodeInfo.setQuantity("数量：" + next.getQuantity());
				scanCodeInfo.setFreightExt(next.getPackageInfo() + " 运费：");
				scanCodeInfo.setTotalAmount("￥" + next.getTotalAmount());
				// 设置子商品运费
				scanCodeInfo.setFreightPrice("￥" + next.getFreight());
				// 设置子商品图片
				if (next.getImageUrl() != null) {
					scanCodeInfo.setImageUrl(next.getImageUrl());
				}
				// 设置扫码信息 首先获取实体时库存品，库存品本身有sn，然后获取标签列表的sn
				scanCodesList.clear();
				// scanCodesList is a shared field, cleared for each item. After the two insertions
				// at index 0 below, the order is label entries, then one blank-sn separator, then
				// stock entries. For example, labels L1 and L2 with stock S1 give L1, L2, "", S1.
				scanCodesList.addAll(next.getStockupList());
				// 在标签与库存品之间插入一个空sn作为分隔行
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sn", "");
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				list.add(map);

				scanCodesList.addAll(0, list);
				scanCodesList.addAll(0, next.getLabelList());
				StringBuilder sb = new StringBuilder(); // 取得所有扫码、改行显示
				Gson gson = new Gson();
				// 将scanCodesList通过gson转化为Json数据类型
				String gsonStr = gson.toJson(scanCodesList);
				Log.e("tag", gsonStr);
				// 将数据结构转化为json数组，将每个sn字符串进行分割拼接显示
				JsonParser parser = new JsonParser();
				JsonElement el = parser.parse(gsonStr);
				JsonArray jsonArr = null;
				// 将el转化为jsonArrary，用于取连续的sn
				if (el.isJsonArray()) {
					jsonArr = el.getAsJsonArray();
				}
				for (int j = 0; j < jsonArr.size(); j++) {
					JsonObject json = (JsonObject) jsonArr.get(j);
					// 将除了最后一个元素外的字符串进行换行
					if (j == (jsonArr.size() - 1)) {
						sb.append(json.get("sn"));
					} else {
						sb.append(json.get("sn"));
						sb.append("\n");
					}
				}
				// json.get returns JSON string primitives whose text keeps its quotes, so all
				// double quotes are removed; this also removes any quotes inside an sn value.
				String scanCodesStr = sb.toString().replace("\"", "");
				// 设置scanCode后面显示的信息
				scanCodeInfo.setScanCodes(scanCodesStr);
				// Inserting at index 0 reverses the order: items A, B, C appear as C, B, A. The
				// list is only ever appended to, never cleared.
				scanCodeList.add(0, scanCodeInfo);
			}

			/*******************************************
			 * 底部总计信息
			 * **************************************/
			totalQuantity.setText("共" + data.getTotalQuantity() + "件商品，");
			totalPrice.setText("总计：￥" + data.getTotalAmount());
			// One refresh after the loop shows all the new rows together.
			scanCodeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A missing extra sets scanCode to null in place of its "" initial value; the request is then
	 * skipped.
	 */
	public void getParams_2() {
		scanCode = getIntent().getStringExtra("scanCode");
	}
}
