/*
 * Lists collection records for the stored user with search, pull-to-refresh and paging, acting as
 * the ICollectionListView side of CollectionListPresenter. onCreate creates the presenter, wires
 * the search bar and the list, shows the loading view and asks for page one using the current
 * query and a userId read from preferences. The view callbacks then change the screen: onSuccess
 * replaces or appends adapter rows and switches the pull mode, while the loading and failure
 * methods toggle overlay views. queryName and userId are the shared state that every reload
 * reuses. Tapping a row or the add button opens CollectionInfoActivity and finishes this screen.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.velrotia.R;
import net.velrotia.adapter.CollectionListAdapter;
import net.velrotia.bean.CollectionInfoParcelable;
import net.velrotia.bean.CollectionList;
import net.velrotia.model.VO.CollectionListVO;
import net.velrotia.presenter.CollectionListPresenter;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.view.ICollectionListView;

public class CollectionListActivity extends CustomerActionBarActivity<CollectionListPresenter> implements
        ICollectionListView {

    /**
     * Its mode moves between BOTH and PULL_FROM_START, depending on whether the last first-page
     * result had any rows.
     */
    private PullToRefreshListView collectionListView = null;
    private TextView titleText;
    private View backBtn;
    private ImageButton searchBtn;
    private ImageButton queryBtn;
    private RelativeLayout rlSearch;
    private View clearBtn;
    private EditText searchEdit;
    private CollectionListAdapter adapter;
    private View loadingView;
    private View failureView;
    /**
     * The current search text, or null when the box is empty; retries, pulls and returns from the
     * detail screen all reload with this filter.
     */
    private String queryName;
    private TextView failureText;
    /**
     * Read once in onCreate; it is 0L when no "userId" preference is stored.
     */
    private Long userId;
    private LinearLayout newLayout;
    /**
     * Inflated once in initView and attached as the list's empty view only when a first page comes
     * back with no rows.
     */
    View empty_view;

    private CollectionListPresenter presenter;
    private ImageButton imgbtnAddCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);
        // Created before the views are wired, so every listener and the first request at the end
        // of onCreate see a non-null presenter.
        presenter = new CollectionListPresenter(this, getBaseContext());

        initSearchView();
        initView();
        // Shown for the initial load; it is hidden again by afterRequest, hideLoadingView or
        // showFailureView.
        loadingView.setVisibility(View.VISIBLE);
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0L);
        presenter.requestFirst(queryName, userId);

    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, then MainActivity is opened explicitly, the same as the
        // toolbar back button.
        super.onBackPressed();
        Intent it = new Intent(CollectionListActivity.this, MainActivity.class);
        startActivity(it);
        finish();
    }

    private void initSearchView() {
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(CollectionListActivity.this, MainActivity.class);
                startActivity(it);
                finish();
            }
        });

        rlSearch = (RelativeLayout) findViewById(R.id.ac_my_garage_ll_search);

        searchEdit = (EditText) findViewById(R.id.ac_garage_info_et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reloads page one. Empty text becomes null both in queryName and in the
                // request, so clearing "abc" reloads the list unfiltered and later reloads stay
                // unfiltered.
                queryName = TextUtils.isEmpty(s.toString()) ? null : s.toString();
                if (!TextUtils.isEmpty(s.toString())) {
                    presenter.requestFirst(s.toString(), userId);
                } else {
                    presenter.requestFirst(null, userId);
                }
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("采集列表");
    }

    private void initView() {
        loadingView = findViewById(R.id.loadingView);
        failureView = findViewById(R.id.failureLayout);
        failureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                presenter.requestFirst(queryName, userId);
            }
        });

        // Starts hidden and shows only through showFailureView; tapping it retries page one with
        // the current filter.
        failureView.setVisibility(View.GONE);

        failureText = (TextView) findViewById(R.id.failureText);

        searchBtn = (ImageButton) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button only toggles the search bar's visibility; searching itself is
                // driven by the text watcher.
                if (rlSearch.getVisibility() == View.VISIBLE) {
                    rlSearch.setVisibility(View.GONE);

                } else {
                    rlSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        imgbtnAddCollection = (ImageButton) findViewById(R.id.imgbtn_add_collection);

        imgbtnAddCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1006 matches the check in onActivityResult that triggers a reload.
                Intent intent = new Intent(CollectionListActivity.this, CollectionInfoActivity.class);
                startActivityForResult(intent, 1006);
                finish();
            }
        });

        collectionListView =
                (PullToRefreshListView) findViewById(R.id.collectionListView);
        // BOTH lets the user pull from the start to reload page one and pull from the end to load
        // the next page. onRefresh tells the two apart by the current mode.
        collectionListView.setMode(PullToRefreshBase.Mode.BOTH);

        empty_view = View.inflate(getBaseContext(), R.layout.view_empty, null);

        collectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current mode tells which end was pulled: pulling from the end loads the next
                // page, while pulling from the start stamps the last-updated label with the
                // current date and time and reloads page one.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    presenter.requestNext(queryName, userId);
                } else {
                    String label = DateUtils.formatDateTime(CollectionListActivity.this, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy().
                            setLastUpdatedLabel(label);

                    presenter.requestFirst(queryName, userId);
                }

            }
        });


        ListView actualListView = collectionListView.getRefreshableView();

        registerForContextMenu(actualListView);

        collectionListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        // The adapter starts with no data; onSuccess fills it through resetData or addItems.
        adapter = new CollectionListAdapter(null, this);
        collectionListView.getRefreshableView().setAdapter(adapter);

        collectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("CollectionListActivity", "" + i);
                ListView activityListView = (ListView) adapterView;
                // The clicked item is cast to CollectionList; its three nullable ids are turned
                // into strings below.
                CollectionList collectionList = (CollectionList) activityListView.getItemAtPosition(i);
                Intent intent = new Intent(CollectionListActivity.this, CollectionInfoActivity.class);


                // 字段为空时传空字符串，不抛异常

                String coId = "";
                String gId = "";
                String gSt = "";

                if (collectionList.getCollectionId() != null) {
                    coId = String.valueOf(collectionList.getCollectionId());
                }

                if (collectionList.getGarageId() != null) {
                    gId = String.valueOf(collectionList.getGarageId());
                }


                if (collectionList.getGarageState() != null) {
                    gSt = String.valueOf(collectionList.getGarageState());
                }

                // The three ids travel together in one parcelable under "garageInfo"; for example
                // collectionId 12 with null garage fields sends ("12", "", "").
                intent.putExtra("garageInfo", new CollectionInfoParcelable(coId, gId, gSt));
                startActivityForResult(intent, 1006);
                finish();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when request 1006 comes back with RESULT_OK, using the current
        // filter and user.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            presenter.requestFirst(queryName, userId);
        }
    }

    @Override
    public void afterRequest() {
        // Ends any running pull animation, and hides the loading view only if it is shown.
        collectionListView.onRefreshComplete();

        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeRequest() {
        // Clears any earlier failure message before a new request starts.
        hideFailureView();
    }

    @Override
    public void onException(int code, Exception e) {
        // Only logs the error; the list, loading and failure views are left as they are.
        Log.i("errr", "code:" + code + ", err:" + e);
    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onSuccess(CollectionListVO vo, boolean isFirst, boolean isMoreData) {

        // When isSuccess is false nothing in the list changes, but onRefreshComplete below still
        // ends the pull.
        if (vo.isSuccess()) {
            failureView.setVisibility(View.GONE);
            CollectionListVO.Data data = vo.getData();


            // On a non-empty page, a first page replaces all rows and restores BOTH, which an
            // earlier empty result may have narrowed; a later page appends its rows.
            if (((CollectionListVO.Data) vo.getData()).getCollectionLists().size() > 0) {
                if (isFirst) {
                    collectionListView.setMode(PullToRefreshBase.Mode.BOTH);
                    adapter.resetData(data.getCollectionLists());
                } else {
                    adapter.addItems(data.getCollectionLists());
                }
            } else {
                // On an empty first page the rows are cleared, the empty view is shown and pulling
                // from the end is turned off, since there is nothing to page through. On an empty
                // later page the mode stays as it is and only the end labels change.
                if (isFirst) {
                    adapter.resetData(null);
                    adapter.notifyDataSetChanged();
                    collectionListView.setEmptyView(empty_view);
                    collectionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // 设置上拉加载的提示语
                    ILoadingLayout endLabels = collectionListView.getLoadingLayoutProxy(false, true);
                    endLabels.setPullLabel("没有更多了...");
                    endLabels.setRefreshingLabel("没有更多了...");// 刷新时的显示提示语
                    endLabels.setReleaseLabel("没有更多了...");
                }
            }
        }

        // Runs on every result, successful or not, so the pull indicator never stays spinning.
        collectionListView.onRefreshComplete();

    }

    @Override
    public void showNoNextData() {
        // When there is no next page, only the refresh indicator is stopped; the rows and labels
        // stay unchanged.
        collectionListView.onRefreshComplete();
    }

    @Override
    public void showFailureView(String failureText) {
        // Hides the loading view first so it cannot cover the failure view and its message.
        loadingView.setVisibility(View.GONE);

        failureView.setVisibility(View.VISIBLE);
        this.failureText.setText(failureText);
    }

    @Override
    public void hideFailureView() {
        failureView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }


}
