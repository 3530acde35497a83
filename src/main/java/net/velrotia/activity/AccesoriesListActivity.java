/*
 * Shows a paged, searchable list of auto-parts shops with a two-level area filter, fetching pages
 * from a REST endpoint and opening a detail screen when a row is tapped. onCreate builds the views
 * and requests page 1. Search edits, pull-to-refresh and area choices each reset or advance the
 * shared pageNo, searchKey and areaCode fields and then call loadData again. loadData drops any
 * response whose page or keyword no longer matches those fields, so an older result cannot
 * overwrite a newer one. The area filter runs through loadCityData and setCityData2Views, which
 * use the current visibility of the city and county lists to decide which list receives the
 * fetched areas; addressId chooses the parent area to query.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.bean.GarageLoactionInfo;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.AccesoriesVO;
import net.velrotia.model.VO.AreaVO;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.ViewHolder;

/**
 * 汽配列表页
 */
public class AccesoriesListActivity extends AbstractActivity {

	/**
	 * Passed as the request flag for both the shop list and the area requests.
	 */
	private static final String TAG = AccesoriesListActivity.class
			.getSimpleName();

	/**
	 * 1-based page of the latest request; a pull from the end increments it before loading, and
	 * every other reload resets it to 1.
	 */
	private int pageNo = 1;// 当前页数
	/**
	 * Parent area sent by loadCityData; a city tap replaces it, and closeAreaList puts back the
	 * starting value 7 so the next opening queries the top level again.
	 */
	private int addressId = 7;// 地址id
	private boolean hasNext = true;// 是否有下一页数据标志
	private String searchKey = "";// 搜索关键字
	/**
	 * Area filter appended to the list URL; 0 means no filter, and the areaCode parameter is then
	 * left out.
	 */
	private int areaCode = 0;
	/**
	 * Id of the city last tapped, used as the filter when the first county entry is chosen.
	 */
	private int cityCode = 0;
	private int countyCode = 0;
	private ProgressDialog progress;


	/* find centents View */
	ImageButton backBtn;
	TextView titleText;
	PullToRefreshListView lvAccessories;
	RelativeLayout rlAccessoriesArea, rlAccessoriesSort, rlMap;
	ListView lvAccessoriesCity, lvAccessoriesCounty;
	EditText etSearch;
	TextView tvAccessoriesArea, tvAccessoriesSort;
	ImageView ivArrow;
	RelativeLayout rlTransBg;
	RelativeLayout rlTransBg1;

	/* 数据源list */
	private List<AccesoriesVO.DataEntity.ShopListEntity> accesoriesList;
	private List<AreaVO.AreaDetail> cityList;

	/* 适配器 */
	private CommonAdapter<AccesoriesVO.DataEntity.ShopListEntity> accesoriesAdapter;
	// 城市list
	private CommonAdapter<AreaVO.AreaDetail> cityAreaAdapter;
	// 区县list
	private CommonAdapter<AreaVO.AreaDetail> countyAdapter;
	View empty_view;
	/**
	 * Location records appended by setData2Views, one for each shop currently in the adapter,
	 * every time a non-empty page arrives.
	 */
	private ArrayList<GarageLoactionInfo> garageLoactionInfoList = new ArrayList<GarageLoactionInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accesories_list);
		initViews();
		// The initial load shows the progress dialog; search and refresh loads later do not.
		loadData(pageNo, searchKey, true);

	}

	/**
	 * Initiate UI controls.
	 */
	private void initViews() {
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		titleText = (TextView) findViewById(R.id.titleText);
		lvAccessories = (PullToRefreshListView) findViewById(R.id.lv_accessories);
		rlAccessoriesArea = (RelativeLayout) findViewById(R.id.rl_accessories_area);
		rlAccessoriesSort = (RelativeLayout) findViewById(R.id.rl_accessories_sort);
		lvAccessoriesCity = (ListView) findViewById(R.id.lv_accessories_city);
		lvAccessoriesCounty = (ListView) findViewById(R.id.lv_accessories_county);
		etSearch = (EditText) findViewById(R.id.et_search);
		rlMap = (RelativeLayout) findViewById(R.id.rl_map);
		tvAccessoriesArea = (TextView) findViewById(R.id.tv_accessories_area);
		tvAccessoriesSort = (TextView) findViewById(R.id.tv_accessories_sort);
		ivArrow = (ImageView) findViewById(R.id.iv_arrow);
		rlTransBg = (RelativeLayout) findViewById(R.id.rl_trans_bg);
		rlTransBg1 = (RelativeLayout) findViewById(R.id.rl_trans_bg1);

		backBtn.setOnClickListener(clickListener);
		rlAccessoriesArea.setOnClickListener(clickListener);
		rlAccessoriesSort.setOnClickListener(clickListener);
		rlMap.setOnClickListener(clickListener);
		// 监听搜索输入框
		etSearch.addTextChangedListener(new TextWatcher() {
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
				// Each edit restarts at page 1 with the new text; responses for older text are
				// discarded by the check in loadData's onSuccess.
				pageNo = 1;
				searchKey = s.toString();
				loadData(pageNo, s.toString(), false);
			}
		});

		// BOTH lets a pull from the top reload and a pull from the bottom fetch the next page;
		// loadData narrows this to PULL_FROM_START when page 1 comes back empty.
		lvAccessories.setMode(PullToRefreshBase.Mode.BOTH);
		lvAccessories.setPullToRefreshOverScrollEnabled(true);
		lvAccessories.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// A pull from the end advances pageNo before the request, so with page 2 shown the
				// request is for page 3; a pull from the start sets the time label and restarts at
				// page 1.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					loadData(++pageNo, searchKey, false);
				} else {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					pageNo = 1;
					loadData(pageNo, searchKey, false);
				}
			}
		});

		lvAccessories
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});

		ListView actualListView = lvAccessories.getRefreshableView();
		registerForContextMenu(actualListView);
		empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);
		lvAccessories.setEmptyView(empty_view);
		accesoriesAdapter = new CommonAdapter<AccesoriesVO.DataEntity.ShopListEntity>(
				this, accesoriesList, R.layout.item_accesories) {
			@Override
			public void convert(ViewHolder holder,
					AccesoriesVO.DataEntity.ShopListEntity shopListEntity) {
				holder.setText(R.id.tv_garage_name, shopListEntity.getName());

				// When the part-shop name is present it appears inside full-width parentheses;
				// otherwise the field is set to empty so it does not keep text from another shop.
				if (!TextUtils.isEmpty(shopListEntity.getPartShopName())) {
					holder.setText(R.id.tv_category,"（" + shopListEntity.getPartShopName() + "）");
				}else  {
					holder.setText(R.id.tv_category,"");
				}
				holder.setText(R.id.tv_garage_address, shopListEntity.getAddress());
				holder.setText(R.id.tv_time, shopListEntity.getCreateDate());
			}
		};
		actualListView.setAdapter(accesoriesAdapter);
		lvAccessories.setOnItemClickListener(itemClickListener);
		cityAreaAdapter = new CommonAdapter<AreaVO.AreaDetail>(this, cityList,R.layout.item_accessories_city) {
			@Override
			public void convert(ViewHolder holder, AreaVO.AreaDetail entity) {
				holder.setText(R.id.tv_city, entity.getName());
				// The checked entry is drawn orange on white and the others in cor11 on main_bg;
				// cityClickListener leaves exactly one entry checked.
				if (entity.isChecked()) {
					holder.setTextColor(R.id.tv_city,AccesoriesListActivity.this.getResources().getColor(R.color.new_orange));
					holder.setBackgroundColor(R.id.rl_city_bg,AccesoriesListActivity.this.getResources().getColor(R.color.white));
				} else {
					holder.setTextColor(R.id.tv_city,AccesoriesListActivity.this.getResources().getColor(R.color.cor11));
					holder.setBackgroundColor(R.id.rl_city_bg,AccesoriesListActivity.this.getResources().getColor(R.color.main_bg));
				}
			}
		};
		lvAccessoriesCity.setAdapter(cityAreaAdapter);
		lvAccessoriesCity.setOnItemClickListener(cityClickListener);
		// The county adapter starts from the same list field; setCityData2Views later gives it its
		// own data.
		countyAdapter = new CommonAdapter<AreaVO.AreaDetail>(this,cityList, R.layout.item_accessories_county) {
			@Override
			public void convert(ViewHolder holder, AreaVO.AreaDetail entity) {
				holder.setText(R.id.tv_city, entity.getName());
			}
		};
		lvAccessoriesCounty.setAdapter(countyAdapter);
		lvAccessoriesCounty.setOnItemClickListener(countyClickListener);
	}

	/**
	 * 点击监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.backBtn) {
				finish();
			} else if (v.getId() == R.id.rl_accessories_area) {// 区域
				// The area text colour doubles as the open or closed state: grey (cor11) means
				// closed, so the tab opens and fetches areas, while orange means open, so the tab
				// closes.
				if (tvAccessoriesArea.getCurrentTextColor() == getResources()
						.getColor(R.color.cor11)) {
					tvAccessoriesArea.setTextColor(getResources().getColor(
							R.color.new_orange));
					ivArrow.setBackgroundResource(R.drawable.img_accessories_arrow_up);
					loadCityData();
				} else if (tvAccessoriesArea.getCurrentTextColor() == getResources()
						.getColor(R.color.new_orange)) {// 当前是橙色
					closeAreaList();
				}
			} else if (v.getId() == R.id.rl_accessories_sort) {
				// The sort tab only closes any open area list and shows a placeholder toast.
				closeAreaList();
				Toast.makeText(AccesoriesListActivity.this, "程序猿正在加紧开发中^-^...", Toast.LENGTH_SHORT).show();
			} else if (v.getId() == R.id.rl_map) {// 地图
				Intent intent = new Intent(AccesoriesListActivity.this, AccessoriesMapActivity.class);
				startActivity(intent);
			}

		}
	};

	/**
	 * 列表项点击监听
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {// view是每个item布局模板对应的view
			AccesoriesVO.DataEntity.ShopListEntity entity = (AccesoriesVO.DataEntity.ShopListEntity) parent.getItemAtPosition(position);// 当前点击的对象
			Intent intent = new Intent(AccesoriesListActivity.this,
					AccessoriesDetailActivity.class);
			// The detail screen receives the shop's image URL and member id under these extra
			// keys.
			intent.putExtra("accessories_url", entity.getImageUrl());
			intent.putExtra("garage_id", entity.getMemberId());
			AccesoriesListActivity.this.startActivity(intent);
		}
	};

	/**
	 * 城市列表项点击监听
	 */
	AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Marks only the tapped row as checked and redraws the list so the highlight moves.
			for (int i = 0; i < cityAreaAdapter.getCount(); i++) {
				if (position == i) {
					cityAreaAdapter.getDataList().get(i).setChecked(true);
				} else {
					cityAreaAdapter.getDataList().get(i).setChecked(false);
				}
			}
			cityAreaAdapter.notifyDataSetChanged();
			// The first city entry clears the area filter and reloads page 1 with the current
			// keyword.
			if (position == 0) {
				areaCode = 0;
				pageNo = 1;
				loadData(pageNo, searchKey, true);
				closeAreaList();
			} else {
				AreaVO.AreaDetail entity = (AreaVO.AreaDetail) parent.getItemAtPosition(position);// 当前点击的对象
				// The tapped city becomes the parent for loadCityData; because the city list is
				// already visible, setCityData2Views puts the result into the county list.
				// cityCode is kept for the first county entry.
				addressId = entity.getId();
				loadCityData();
				cityCode = entity.getId();
			}

		}
	};

	/**
	 * 区县列表项点击监听
	 */
	AdapterView.OnItemClickListener countyClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The first county entry filters by the whole chosen city; any other entry filters by
			// that county's id.
			if (position == 0) {
				areaCode = cityCode;
				pageNo = 1;
				loadData(pageNo, searchKey, true);
				closeAreaList();
			} else {
				AreaVO.AreaDetail entity = (AreaVO.AreaDetail) parent.getItemAtPosition(position);// 当前点击的对象
				// Clears the parent area and hides the lists, then reloads page 1 filtered by the
				// tapped county.
				addressId = 7;
				cityList = null;
				areaCode = entity.getId();
				lvAccessoriesCounty.setVisibility(View.GONE);
				lvAccessoriesCity.setVisibility(View.GONE);
				rlTransBg.setVisibility(View.GONE);
				pageNo = 1;
				loadData(pageNo, searchKey, true);
				closeAreaList();
			}
		}
	};

	/**
	 * 加载数据请求
	 * 
	 * @param pageNo
	 *            页数
	 * @param searchKey
	 *            搜索关键字
	 * @param isShowProgress
	 *            是否显示进度框
	 */
	private void loadData(final int pageNo, final String searchKey,final boolean isShowProgress) {
		String url="";
		// With no area filter, the areaCode parameter is omitted; Uri.encode percent-encodes the
		// keyword so that spaces or Chinese text stay intact in the query string.
		if (areaCode==0) {
			 url = "https://api.autoparts.example/owner/serviceShop/listShopContract.jhtml?pageNo="+ pageNo + "&keyword="+Uri.encode(searchKey);

		}else{
			 url = "https://api.autoparts.example/owner/serviceShop/listShopContract.jhtml?pageNo="+ pageNo + "&keyword="+Uri.encode(searchKey)+"&areaCode="+areaCode;
		}
		RestRequest userInfoRest = new RestRequest.Builder<AccesoriesVO>()
				.method(HttpMethod.GET).url(url)// 汽配商列表查询接口
				.flag(TAG).clazz(AccesoriesVO.class).setContext(this).build();
		userInfoRest.request(new RestCallbackUtils<AccesoriesVO>(this) {
			@Override
			public void onStart() {
				if (isShowProgress) {
					showProgress(true);
				}
			}

			@Override
			public void onSuccess(AccesoriesVO o) {
				// Compares the page and keyword captured for this request with the current fields;
				// if the user has typed again or paged on, this older result is ignored, while
				// onFinish still ends the refresh indicator and the dialog.
				if (pageNo != AccesoriesListActivity.this.pageNo
						|| !searchKey.equals(AccesoriesListActivity.this.searchKey)) {
					return;
				}
				if (o.isSuccess()) {
					if (o.getData().getShopList().size() > 0) {
						setData2Views(o);
					} else {
						// An empty first page clears the list so the empty view shows, and
						// disables pull from the end; an empty later page keeps the rows and
						// changes the footer labels to say there is no more.
						if (pageNo == 1) {
							accesoriesAdapter.loadDataList(o.getData().getShopList());
							lvAccessories
								.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							// 最后一页，提示没有更多
							ILoadingLayout endLabels = lvAccessories
									.getLoadingLayoutProxy(false, true);
							endLabels.setPullLabel("没有更多了...");
							endLabels.setRefreshingLabel("没有更多了...");
							endLabels.setReleaseLabel("没有更多了...");
						}
						lvAccessories.onRefreshComplete();

					}
				} else {
					Toast.makeText(AccesoriesListActivity.this, o.getMsg(),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFinish(Object... tags) {
				// Ends the pull indicator and, for loads that showed the dialog, hides the dialog
				// that onStart opened.
				lvAccessories.onRefreshComplete();
				if (isShowProgress) {
					showProgress(false);
				}
			}
		});
	}

	/**
	 * 设置数据视图
	 * 
	 * @param o
	 */
	private void setData2Views(AccesoriesVO o) {
		if (o.getData().getShopList().size() == 0) {
			Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
		}
		// Page 1 replaces the rows and restores BOTH mode, undoing the PULL_FROM_START set by an
		// earlier empty result; later pages are appended to the existing rows.
		if (pageNo == 1) {
			lvAccessories.setMode(PullToRefreshBase.Mode.BOTH);
			accesoriesList = o.getData().getShopList();
			accesoriesAdapter.loadDataList(accesoriesList);
		} else {
			accesoriesAdapter.addDataList(o.getData().getShopList());
		}

		// Walks every row in the adapter, not just the new page, and builds one location record
		// for each.
		for (int i = 0; i < accesoriesAdapter.getDataList().size(); i++) {
			AccesoriesVO.DataEntity.ShopListEntity entity=accesoriesAdapter.getDataList().get(i);
			GarageLoactionInfo info = new GarageLoactionInfo();
			info.setId(entity.getMemberId());
			info.setName(entity.getName());
			info.setAddr(entity.getAddress());
			// Coordinates are stored as longitude,latitude: for "116.4,39.9", the text before the
			// first comma gives longitude 116.4 and the rest gives latitude 39.9.
			if (!TextUtils.isEmpty(entity.getMapCoordinates())) {
				String coordinate = entity.getMapCoordinates();
				info.setLongitude(Double.valueOf(coordinate.substring(0,coordinate.indexOf(","))));
				info.setLatitude(Double.valueOf(coordinate.substring(coordinate.indexOf(",") + 1)));
			}
			garageLoactionInfoList.add(info);
		}

	}

	/**
	 * 关闭地区列表
	 */
	private void closeAreaList() {
		// Returns the area tab to its grey closed state, which the click handler reads to decide
		// the next toggle.
		tvAccessoriesArea.setTextColor(getResources().getColor(R.color.cor11));
		ivArrow.setBackgroundResource(R.drawable.img_accessories_arrow_down);
		lvAccessoriesCity.setVisibility(View.GONE);
		lvAccessoriesCounty.setVisibility(View.GONE);
		rlTransBg.setVisibility(View.GONE);
		addressId = 7;
		cityList = null;
	}

	/**
	 * 读取城市数据
	 */
	private void loadCityData() {
		final String url = "https://api.autoparts.example/common/area/listWithAll.jhtml";
		Map<String, Object> map = new HashMap<>();
		// Sends addressId as the cityCode form value: 7 on a fresh opening, or a tapped city's id
		// when loading its counties.
		map.put("cityCode", String.valueOf(addressId));

		RestRequest restRequest = new RestRequest.Builder<AreaVO>()
				.url(url)
				.method(HttpMethod.POST)
				.clazz(AreaVO.class)
				.params(map)
				.flag(TAG)
				.setContext(this)
				.build();
		restRequest.request(new RestCallbackUtils<AreaVO>(getBaseContext()) {

			@Override
			public void onSuccess(AreaVO result) {
				// On failure only the server message is shown, and both lists stay as they are.
				if (result.isSuccess()) {
					setCityData2Views(result.getData());
				} else {
					Toast.makeText(AccesoriesListActivity.this, result.getMsg(),
							0).show();
				}

			}
		});
	}

	/**
	 * 设置城市数据视图
	 * 
	 * @param areaList
	 */
	private void setCityData2Views(AreaVO.AreaList areaList) {
		// The target list is chosen by visibility. A hidden city list means a fresh load, which
		// fills the city list. A visible city list means the result belongs to a tapped city,
		// which fills the county list, both when the county list first opens and when another city
		// replaces it.
		if (lvAccessoriesCity.getVisibility() == View.GONE) {
			lvAccessoriesCity.setVisibility(View.VISIBLE);
			cityList = areaList.getAreaList();
			cityAreaAdapter.loadDataList(cityList);
			rlTransBg.setVisibility(View.VISIBLE);
		} else if (lvAccessoriesCounty.getVisibility() == View.GONE
				&& lvAccessoriesCity.getVisibility() == View.VISIBLE) {
			lvAccessoriesCounty.setVisibility(View.VISIBLE);
			cityList = areaList.getAreaList();
			countyAdapter.loadDataList(cityList);
			rlTransBg1.setVisibility(View.VISIBLE);
		} else if (lvAccessoriesCounty.getVisibility() == View.VISIBLE && lvAccessoriesCity.getVisibility()== View.VISIBLE) {
			lvAccessoriesCounty.setVisibility(View.VISIBLE);
			cityList = areaList.getAreaList();
			countyAdapter.loadDataList(cityList);
			rlTransBg1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Show progress Dialog.
	 * 
	 * @param show
	 *            true: show ; false: dismiss.
	 */
	public void showProgress(boolean show) {
		// The dialog is built once on first use and reused for later show and dismiss calls.
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage("正在加载...");
			progress.setCanceledOnTouchOutside(false);
		}

		if (show) {
			progress.show();
		} else {
			progress.dismiss();
		}
	}

}
