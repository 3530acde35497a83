/*
 * Shows a paged, pull-to-refresh list of orders fetched from a REST endpoint, either the user's
 * own orders or all orders. onCreate reads intent extras and the stored userId, then initView
 * wires the views and makes the first loadOrders call. Every reload goes through loadOrders. It
 * builds its parameters from shared fields: search text, member, filter dates, status, city, and
 * the title text, which decides the all/mine mode. It then posts a code to handler, which
 * replaces, appends to or clears dataLists (the list the SimpleAdapter reads) and ends the
 * pull-to-refresh state.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.bean.OrderVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.DateUtil;
import net.velrotia.util.Helper;
import net.velrotia.util.PreferenceUtil;

/**
 * 订单（全部订单，个人订单）
 */
public class OrderActivity extends AbstractActivity implements View.OnClickListener {

	private final static String TAG = OrderActivity.class.getSimpleName();
	private SimpleAdapter mAdapter;

	private ImageButton backBtn;
	private ImageButton queryBtn;
	private TextView titleText;
	private ImageButton searchBtn;
	private ImageButton filterBtn;
	private ProgressDialog progress;
	private ImageView ivDownArrow;
	LinearLayout llOrderFilter;
	LinearLayout filterLL;
	TextView tvQb;
	TextView tvWd;
	View empty_view;
	private RelativeLayout searchLayout;
	private EditText searchText;
	/**
	 * Backing list of the adapter; handler changes it only in place with clear and addAll, so the
	 * adapter keeps seeing the same object.
	 */
	private List<Map<String, Object>> dataLists = new LinkedList<Map<String, Object>>();
	private PullToRefreshListView mPullRefreshListView = null;
	/**
	 * Last requested page; pulling from the end adds one to it, and every other reload resets it
	 * to 1.
	 */
	private int pageNum = 1;
	private String garageName = "";
	private long memberId = 0;
	private long cityId = 0;
	int from;
	String po;
	String come;
	// 下标
	int i = 0;
	/**
	 * Recomputed from the title text at the start of each loadOrders call, so changing the title
	 * is what switches between all orders and my orders.
	 */
	private boolean isQueryAll = false;
	private Long userId;
	long startDate = 0L;
	long endDate = 0L;
	String status;
	private String queryType;
	private String queryText;// 查询关键字内容
	private String priceStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Runs before initView, which reads from, po, garageName and come.
		getParams_2();

		userId = PreferenceUtil.getInstance(this).get()
				.getLong("userId", 0L);
		initView();

	}

	private void getParams_2() {
		Intent it = getIntent();
		garageName = it.getStringExtra("garage_name");
		// -1 marks that no member was passed; loadOrders uses it to choose between sending
		// memberId and sending searchKey.
		memberId = it.getLongExtra("memberId", -1);
		from = it.getIntExtra("from", 0);
		po = it.getStringExtra("po");
		come = it.getStringExtra("come");
	}

	/**
	 * Binds the views and listeners, sets up the adapter over dataLists, then starts the first
	 * load; it runs after userId is read because loadOrders sends userId.
	 */
	private void initView() {
		priceStr = getResources().getString(R.string.priceStr);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		filterLL = (LinearLayout) findViewById(R.id.filter_LL);
		llOrderFilter = (LinearLayout) findViewById(R.id.ll_order_filter);
		ivDownArrow = (ImageView) findViewById(R.id.iv_order_down_arrow);
		tvQb = (TextView) findViewById(R.id.tv_qb);
		tvWd = (TextView) findViewById(R.id.tv_wd);

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("我的订单");

		filterLL.setOnClickListener(this);
		tvQb.setOnClickListener(this);
		tvWd.setOnClickListener(this);

		searchBtn = (ImageButton) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(clickListener);

		filterBtn = (ImageButton) findViewById(R.id.filter_btn);
		filterBtn.setOnClickListener(clickListener);

		empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);

		searchLayout = (RelativeLayout) findViewById(R.id.ac_my_garage_ll_search);

		searchText = (EditText) findViewById(R.id.ac_garage_info_et_search);

		searchText.setHint("请输入订单号、名称、法人、手机");
		searchText.clearFocus();

		// The watcher is added only after these setText calls, so filling the field from
		// garageName, or from po when from is 333, does not itself start a load.
		searchText.setText(garageName);
		if (from == 333) {
			searchText.setText(po);
			searchLayout.setVisibility(View.VISIBLE);
		}
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field is stored as null so loadOrders leaves searchKey out; any
				// non-empty text also clears garageName. Each edit reloads from page 1 without the
				// progress dialog.
				queryText = s.toString();
				if (TextUtils.isEmpty(queryText)) {
					queryText = null;
					pageNum = 1;
					loadOrders(1, false);

				} else {
					garageName = null;
					loadOrders(1, false);
				}

				if (queryText != null && !TextUtils.isEmpty(queryText)) {
					pageNum = 1;
					loadOrders(pageNum, false);
				}

			}
		});

		queryBtn = (ImageButton) findViewById(R.id.ac_garage_info_ib_query);

		queryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the watcher, an empty field here only shows a toast and sends no request.
				queryText = searchText.getText().toString();
				if (queryText != null && !TextUtils.isEmpty(queryText)) {
					pageNum = 1;
					loadOrders(pageNum, false);

				} else {
					Toast.makeText(OrderActivity.this, "请输入内容！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Mode BOTH allows pulling from either end, and the refresh listener below tells the two
		// apart.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_order_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setPullToRefreshOverScrollEnabled(true);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Pulling from the end asks for the next page, which handler appends.
						// Pulling from the start stamps the current date and time as the
						// last-updated label and reloads page 1, which handler uses to replace the
						// list. For example, after pages 1 and 2 are loaded, a pull from the end
						// requests page 3.
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							pageNum += 1;
							loadOrders(pageNum, false);

						} else {
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							pageNum = 1;
							loadOrders(pageNum, false);
						}

					}

				});

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		// 进入订单详情页面
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						ListView parentView = (ListView) parent;
						// Rows are the maps built in loadOrders, so orderId is the Long put there
						// from the server row.
						Map<String, Object> map = (Map<String, Object>) parentView
								.getItemAtPosition(position);

						llOrderFilter.setVisibility(View.GONE);
						ivDownArrow
								.setImageResource(R.drawable.img_address_book_down_arrow01);

						Long orderId = (Long) map.get("orderId");
						Intent intent = new Intent(OrderActivity.this,
								OrderDetailsActivity.class);
						intent.putExtra("orderId", orderId);
						startActivity(intent);

					}
				});
		// Every scroll callback collapses the filter panel and resets its arrow icon.
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				llOrderFilter.setVisibility(View.GONE);
				ivDownArrow
						.setImageResource(R.drawable.img_address_book_down_arrow01);
			}
		});

		// Initialize data structure, list/map/list/map ...
		mAdapter = new SimpleAdapter(this, dataLists, R.layout.item_order,
				new String[] { "garageName", "orderStatus", "stationAssistUser",
                        "freight", "orderDate", "totalAmount", "legalName",
						"dcName" },
				new int[] { R.id.item_order_garageName,
						R.id.item_order_orderStatus, R.id.item_order_orderSn,
						R.id.item_order_freight, R.id.item_order_orderDate,
						R.id.item_order_totalAmount, R.id.tv_legal_name,
						R.id.tv_city });
		// The key and view id arrays match by position, so for example stationAssistUser fills
		// item_order_orderSn and dcName fills tv_city.
		actualListView.setAdapter(mAdapter);

		pageNum = 1;
		Editable etext = searchText.getText();
		// Moves the cursor to the end of any pre-filled search text.
		Selection.setSelection(etext, etext.length());

		if (come != null && come.equals("TradeInfoActivity")) {
			titleText.setText("全部订单");
		}

		// Initial load, the only call from initView that shows the progress dialog.
		loadOrders(pageNum, true);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取订单
	 * 
	 * @param pageNum
	 *            页码
	 * @param isShowProgress
	 *            是否显示加载框
	 */
	private void loadOrders(int pageNum, boolean isShowProgress) {

		// Titles other than these two leave isQueryAll at its previous value.
		String title = titleText.getText().toString();
		if (title.equals("全部订单")) {
			isQueryAll = true;
		} else if (title.equals("我的订单")) {
			isQueryAll = false;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("pageNumber", pageNum);
		map.put("isQueryAll", isQueryAll);
		// When a member is given, the search bar is kept visible and searchKey is never sent; the
		// typed text matters only when memberId is -1.
		if (memberId != -1) {
			map.put("memberId", memberId);
			searchLayout.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(po)) {
			map.put("sn", po);
		}
		if (memberId == -1) {
			if (Helper.isNotEmpty(queryText)) {
				map.put("searchKey", queryText);
			}
		}
		// Zero means unset for cityId, startDate and endDate, and null means unset for status;
		// only set values are sent.
		if (cityId != 0) {
			map.put("cityId", cityId);
		}
		if (startDate != 0)
			map.put("startDate", startDate);

		if (endDate != 0)
			map.put("endDate", endDate);
		if (status != null)
			map.put("status", status);
		RestRequest<OrderVO> restRequest = new RestRequest.Builder<OrderVO>()
				.url("https://api.shop.example/orders/admins/simpleOrderList.jhtml").method(HttpMethod.POST)
				.clazz(OrderVO.class).flag(TAG).params(map)
				.setContext(getBaseContext()).build();
		// The anonymous callback reads the pageNum and isShowProgress parameters, not the fields,
		// so each result is judged against the page that was requested even if the field has since
		// changed.
		restRequest
				.request(new RestCallbackUtils<OrderVO>(getBaseContext()) {
					@Override
					public void onFailure(Exception e) {
						super.onFailure(e);
						Message message = handler.obtainMessage();
						message.what = 2;
						handler.sendMessage(message);

					}

					@Override
					public void onSuccess(OrderVO result) {
						super.onSuccess(result);
						// A failed call and a response with isSuccess false both send code 2,
						// which empties the list.
						if (result.isSuccess()) {
							List<OrderVO.RowsBean> list = result.getRows();

							List<Map<String, Object>> ret = new LinkedList<Map<String, Object>>();
							Message message = handler.obtainMessage();
							// A non-empty page 1 sends code 0 (replace) and a non-empty later page
							// sends code 1 (append), with the converted rows as message.obj.
							if (list.size() > 0) {
								if (pageNum == 1) {
									message.what = 0;
								} else {
									message.what = 1;
								}
								message.obj = ret;
								OrderVO.RowsBean map_t;
								for (int i = 0; i < list.size(); i++) {
									map_t = list.get(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("orderDate",
											DateUtil.toDateStr(map_t
													.getOrderDate()));
									map.put("garageName", map_t.getGarageName());
									map.put("orderStatus",
											map_t.getOrderStatus());
									map.put("orderId", map_t.getOrderId());

									// Each server row becomes display strings here; a total of
									// 120, for example, shows as the prefix 总计：, then priceStr,
									// then 120.
									map.put("totalAmount",
											"总计：" + priceStr
													+ (String.valueOf(map_t
															.getTotalAmount()) == null ? "0"
															: map_t
																	.getTotalAmount()));

									map.put("freight", ""); // 隐藏运费
									// 驻点销售工程师名称,法人姓名 城市
									map.put("stationAssistUser", "驻点销售："
											+ map_t.getStationAssistUser());
									map.put("legalName",
											"法人姓名：" + map_t.getLegalName());
									map.put("dcName",
											"（" + map_t.getDcName() + "）");

									ret.add(map);

								}

							} else {
								// 无查询列表
								if (pageNum == 1) {
									// An empty first page empties the list and shows empty_view,
									// and a click on that view also collapses the filter panel.
									message.what = 2;
									mPullRefreshListView
											.setEmptyView(empty_view);
									empty_view
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													llOrderFilter
															.setVisibility(View.GONE);
													ivDownArrow
															.setImageResource(R.drawable.img_address_book_down_arrow01);
												}
											});
								} else {
									// An empty later page keeps the current rows and sets all
									// pull-from-end labels to a no-more message; pulling again
									// still requests the next page.
									message.what = 3;
									ILoadingLayout endLabels = mPullRefreshListView
											.getLoadingLayoutProxy(false, true);

									endLabels.setPullLabel("没有更多了...");

									endLabels.setRefreshingLabel("没有更多了...");

									endLabels.setReleaseLabel("没有更多了...");
								}
								// Ends the refresh animation at once in the empty cases; the
								// handler calls it again when it processes the message.
								mPullRefreshListView.onRefreshComplete();

							}
							handler.sendMessage(message);
						} else {

							Message message = handler.obtainMessage();
							message.what = 2;
							handler.sendMessage(message);

						}

					}

					@Override
					public void onStart() {
						super.onStart();
						// The dialog is shown on start and dismissed on finish only when the
						// caller asked for it; the pull and search paths pass false.
						if (isShowProgress) {
							showProgress(true);
						}

					}

					@Override
					public void onFinish(Object... tags) {
						super.onFinish(tags);
						if (isShowProgress) {
							showProgress(false);
						}
					}
				});
	}

	/**
	 * Applies each message code to dataLists and the adapter, then stops the pull-to-refresh
	 * indicator: 0 replaces, 1 appends, 2 clears, 3 only refreshes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				// 下拉刷新
				OrderActivity.this.dataLists.clear();
				OrderActivity.this.dataLists.addAll((List) msg.obj);
				OrderActivity.this.mAdapter.notifyDataSetChanged();
				OrderActivity.this.mPullRefreshListView.onRefreshComplete();
				break;

			case 1:

				// 上拉刷新
				OrderActivity.this.dataLists.addAll((List) msg.obj);
				OrderActivity.this.mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 2:
				OrderActivity.this.dataLists.clear();
				OrderActivity.this.mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 3:
				OrderActivity.this.mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The dialog is created on first use and reused afterwards; touching outside it does not
	 * cancel it.
	 */
	public void showProgress(boolean visibility) {
		if (this.progress == null) {
			this.progress = new ProgressDialog(this);
			this.progress.setMessage("正在加载...");
			this.progress.setCanceledOnTouchOutside(false);
		}
		if (visibility) {
			this.progress.show();
		} else {
			this.progress.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 500 is the request code the filter button uses to open OrderFilterActivity. Only a 533
		// result applies the returned dates, status and city, then reloads page 1 with the dialog.
		if (requestCode == 500
				&& resultCode == 533) {
			startDate = data.getLongExtra("startDate", 0L);
			endDate = data.getLongExtra("endDate", 0L);
			status = data.getStringExtra("status");
			cityId = data.getLongExtra("cityId", -1);
			pageNum = 1;
			loadOrders(pageNum, true);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The search button toggles the search bar between GONE and VISIBLE.
			if (v.getId() == R.id.search_btn) {
				searchText.requestFocus();
				if (searchLayout.getVisibility() == View.GONE) {
					searchLayout.setVisibility(View.VISIBLE);
				} else {
					searchLayout.setVisibility(View.GONE);

				}

			} else if (v.getId() == R.id.filter_btn) {
				Intent it = new Intent(OrderActivity.this,
						OrderFilterActivity.class);

				startActivityForResult(it, 500);

				// Clearing the text runs the watcher, which nulls queryText and reloads page 1
				// before the filter result comes back.
				searchText.setText("");
				searchLayout.setVisibility(View.GONE);

			}

		}
	};

	boolean isShow = false;

	@Override
	public void onClick(View view) {

		int id = view.getId();
		switch (id) {
		case R.id.filter_LL:
			isShow = true;

			// The panel toggles only when the title is one of the two mode titles, and the arrow
			// icon follows its state.
			if (titleText.getText().equals("全部订单")
					|| titleText.getText().equals("我的订单")) {
				if (llOrderFilter.getVisibility() == View.VISIBLE) {
					llOrderFilter.setVisibility(View.GONE);
					ivDownArrow
							.setImageResource(R.drawable.img_address_book_down_arrow01);

				} else {
					llOrderFilter.setVisibility(View.VISIBLE);
					ivDownArrow
							.setImageResource(R.drawable.img_address_book_up_arrow01);

				}
			}
			break;
		case R.id.tv_qb:

			llOrderFilter.setVisibility(View.GONE);
			ivDownArrow
					.setImageResource(R.drawable.img_address_book_down_arrow01);
			titleText.setText("全部订单");
			// This reloads from page 1. The handler replaces the list only when that value
			// is 1; otherwise it appends.
			pageNum = 1;
			loadOrders(pageNum, true);

			break;
		// Switching to my orders resets the page for the same reason as tv_qb, so the handler
		// replaces the list rather than appending.
		case R.id.tv_wd:
			llOrderFilter.setVisibility(View.GONE);
			ivDownArrow
					.setImageResource(R.drawable.img_address_book_down_arrow01);

			titleText.setText("我的订单");
			pageNum = 1;
			loadOrders(pageNum, true);

			break;

		}

	}
}
