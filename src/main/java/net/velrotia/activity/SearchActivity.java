/*
 * Lets the user type or pick a search keyword and hands it to MerchandiseListActivity. Non-empty
 * text swaps the history list and hot-keyword row for a suggestion list, which is filled by a POST
 * to the association-word endpoint. Empty text shows history and hot keywords instead. Every
 * submitted keyword (keyboard search action, search-text tap, suggestion tap or history tap) is
 * added to the static keyHistorys set, which outlives this instance and is turned into
 * SearchHistory rows by refreshHistory. Two broadcast receivers finish the activity, and both are
 * unregistered in onDestroy.
 */
package net.velrotia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.velrotia.adapter.SearchHotAdapter;
import net.velrotia.bean.BannerNVO;
import net.velrotia.bean.GoodsListParcelable;
import net.velrotia.bean.SearchHistory;
import net.velrotia.constant.ConstUtil;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.SearchRequestVO;

public class SearchActivity extends FragmentActivity {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private static final Gson gson = new Gson();
    private TextView searchText;
    private ImageButton backBtn;
    private ImageButton cleanBtn;
    private RecyclerView hotKeywordGrid;

    private EditText searchEdit;

    private SearchHotAdapter searchHotAdapter;

    private ListView searchListView;
    private ListView searchListHistoryView;
    private ProductSearchAdapter productSearchAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;

    /**
     * Backing list shared by reference with searchHistoryAdapter; refreshHistory and the clear
     * button change it in place, so the adapter sees the change once it is notified.
     */
    List<SearchHistory> searchListAdapter = new LinkedList<>();
    private List<BannerNVO> hotList;
    private List<String> listSearch;

    /**
     * Static, so keywords persist across instances for the life of the process; as a HashSet it
     * collapses duplicates, and its iteration order is not the order in which keywords were
     * entered.
     */
    static final Set<String> keyHistorys = new HashSet<>();

    private SearchCancelBroadcastReciever searchCancelBroadcastReciever;
    private String sourceType;
    private FinishReceived finishReceived = new FinishReceived();
    private View layoutHead;
    private View layoutFoot;

    private InputMethodManager inputMethodManager;
    private BannerNVO defaultSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Keyword passed in by the caller as a String under "goodsList"; null when absent.
        String keys = getIntent().getStringExtra("goodsList");
        sourceType = getIntent().getStringExtra("questionType");
        cleanBtn = (ImageButton) findViewById(R.id.cleanBtn);
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the TextWatcher with an empty string, which brings back
                // the history list and the hot-keyword row.
                searchEdit.setText("");
            }
        });

        searchText = (TextView) findViewById(R.id.searchText);

        searchEdit = ((EditText) findViewById(R.id.searchEdit));
        inputMethodManager = (InputMethodManager) searchEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // toggleSoftInput flips the keyboard's current visibility, alongside the window's request
        // to show it on entry.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        /*
		 * 获取应用设置中默认搜索关键词
		 */
        defaultSearch = ConstUtil.searchDefault;
        // This text and the caller's keyword below are both set before the TextWatcher is
        // attached, so neither starts a suggestion request; when both exist, the caller's keyword
        // replaces the default.
        if (defaultSearch!=null&&!TextUtils.isEmpty(defaultSearch.getName())) {
            searchEdit.setText(defaultSearch.getName());
            searchEdit.setSelection(defaultSearch.getName().length());
            cleanBtn.setVisibility(View.VISIBLE);
        }

        if (keys != null) {
            searchEdit.setText(keys);
        }
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // isHistory is true only while a history tap writes its keyword into the box, so
                // that write skips the suggestion fetch and the view swap.
                if (!isHistory) {
                    if (!s.toString().isEmpty()) {
                        searchListHistoryView.setVisibility(View.GONE);
                        hotKeywordGrid.setVisibility(View.GONE);
                        searchListView.setVisibility(View.VISIBLE);
                        // Each change with non-empty text sends its own request; typing "ab" sends
                        // one request for "a" and another for "ab".
                        getSearchData(s.toString());
                    } else {
                        // With empty text the suggestion list is always hidden, and the history
                        // list is shown only when it has rows.
                        initHotSearch();
                        if (searchListAdapter == null
                                || searchListAdapter.size() == 0) {
                            searchListHistoryView.setVisibility(View.GONE);
                            searchListView.setVisibility(View.GONE);
                        } else {
                            searchListHistoryView.setVisibility(View.VISIBLE);
                            searchListView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown exactly when the box holds at least one character.
                if (s.toString().length() > 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action submits; empty input shows a toast instead of
                // navigating.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String val = searchEdit.getText().toString();
                    if (val != null && val.length() > 0) {
                        keyHistorys.add(val);
                        redirctProducts(val);
                    } else {
                        Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        layoutHead = LayoutInflater.from(this).inflate(R.layout.layout_search_head, null);
        layoutFoot = LayoutInflater.from(this).inflate(R.layout.layout_search_foot, null);
        Button clearHistoryBtn = (Button) layoutFoot.findViewById(R.id.clearHistoryBtn);
        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties both the static set and the shown rows, so a later refreshHistory also
                // finds nothing.
                keyHistorys.clear();
                searchListAdapter.clear();
                searchListHistoryView.setVisibility(View.GONE);
            }
        });
        searchListHistoryView = (ListView) findViewById(R.id.searchListHistoryView);
        // Header and footer are added as non-selectable, so taps on them never reach the item
        // listener.
        searchListHistoryView.addHeaderView(layoutHead,null,false);
        searchListHistoryView.addFooterView(layoutFoot,null,false);
        searchHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this,
                searchListAdapter);

        searchListHistoryView.setAdapter(searchHistoryAdapter);
        searchListHistoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header row; ListView.getItemAtPosition resolves them through
                // the wrapped adapter, so position 1 is the first history entry.
                SearchHistory val = (SearchHistory) searchListHistoryView.getItemAtPosition(position);
                keyHistorys.add(val.getKey());
                redirctProducts(val.getKey());
                // 添加isHistory的目的：点击历史记录中搜索词时，编辑框即开始搜索。此时不应该使表格中自动填入
                isHistory = true;
                searchEdit.setText(val.getKey());
                searchEdit.setSelection(val.getKey().length());
                // The watcher runs synchronously inside setText, so the flag must be reset only
                // after setText returns.
                isHistory = false;
            }
        });


        hotKeywordGrid = (RecyclerView) findViewById(R.id.hotKeywordGrid);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotKeywordGrid.setLayoutManager(linearLayoutManager);
        // hotList is handed over as is; initHotSearch hides the row unless that list has items.
        searchHotAdapter = new SearchHotAdapter(this, hotList, sourceType);
        hotKeywordGrid.setAdapter(searchHotAdapter);
        initHotSearch();

        listSearch = new ArrayList<String>();
        searchListView = (ListView) findViewById(R.id.searchListView);
        productSearchAdapter = new ProductSearchAdapter(this, listSearch);
        searchListView.setAdapter(productSearchAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suggestion rows are plain strings; tapping one submits it like a typed search,
                // but the edit box keeps its current text.
                String keyword = (String) searchListView.getItemAtPosition(position);
                keyHistorys.add(keyword);
                redirctProducts(keyword);
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String val = searchEdit.getText().toString();
                    if (val != null && val.length() > 0) {
                        keyHistorys.add(val);
                        redirctProducts(val);
                    } else {
                        Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SearchActivity.this.finish();
            }
        });

        // Registered once per instance and unregistered in onDestroy; any broadcast with action
        // "ACTION_FINISH" closes this screen.
        IntentFilter intentFilter = new IntentFilter("ACTION_FINISH");
        registerReceiver(finishReceived,intentFilter);
        // Fills the history list from keyHistorys, which may already hold keywords from earlier
        // instances.
        refreshHistory();
    }

    /**
     * Only sets visibility from the current hotList; it does not reload it.
     */
    public void initHotSearch() {
        if (hotList != null && hotList.size() > 0) {
            hotKeywordGrid.setVisibility(View.VISIBLE);
        } else {
            hotKeywordGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the activity, and super still receives the item afterwards.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Same "goodsList" String as in onCreate; when it is absent, setText(null) empties the
        // box.
        String keys = intent.getStringExtra("goodsList");
        if (keys != null) {
            // setText runs the TextWatcher, which for non-empty text shows the suggestion list and
            // starts a request; the setVisibility call below then hides that list again.
            searchEdit.setText(keys);
            cleanBtn.setVisibility(View.VISIBLE);
            searchEdit.setSelection(keys.length());
        } else {
            searchEdit.setText(keys);
            cleanBtn.setVisibility(View.GONE);
        }
        searchListView.setVisibility(View.GONE);
        // Rebuilt so that keywords added while this screen was in the background are shown.
        refreshHistory();
        initHotSearch();
        searchEdit.requestFocus();

    }

    /**
     * Posts {"keyWord": key}; on a successful response the association info goes to
     * productSearchAdapter.addAll, and on failure the exception message is shown in a toast after
     * the base callback's own handling.
     */
    private void getSearchData(String key) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("keyWord", key);

        RestRequest restRequest = new RestRequest
                .Builder<>()
                .url("https://api.example/products/associationWord.jhtml")
                .method(HttpMethod.POST)
                .params(map)
                .clazz(SearchRequestVO.class)
                .flag(TAG)
                .setContext(getBaseContext())
                .build();

        restRequest.request(new RestCallbackUtils<SearchRequestVO>(getBaseContext()) {
            @Override
            public void onSuccess(SearchRequestVO sendAddressVO) {
                // A response whose isSuccess is false changes nothing on screen.
                if (sendAddressVO.isSuccess()) {
                    productSearchAdapter.addAll(sendAddressVO.getData().getAssociationInfo());
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Toast.makeText(SearchActivity.this.getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the rows from the static set, one SearchHistory per keyword, and shows the list
     * only when there is at least one; {"shoes","bag"} gives two rows in set iteration order.
     */
    private void refreshHistory() {
        searchListAdapter.clear();
        if (keyHistorys != null && keyHistorys.size() > 0) {
            Iterator<String> its = keyHistorys.iterator();
            while (its.hasNext()) {
                String key = its.next();
                SearchHistory sh = new SearchHistory();
                sh.setKey(key);
                searchListAdapter.add(sh);
            }
            searchListHistoryView.setVisibility(View.VISIBLE);
        } else {
            searchListHistoryView.setVisibility(View.GONE);
        }
        searchHistoryAdapter.notifyDataSetChanged();
    }

    private void redirctProducts(String key) {
        // Every submit path goes through this method, so navigation is built in one place.
        redirectProduct(key);
    }

    private void redirectProduct(String key) {

        // Only the last constructor argument carries the keyword; the first three are null.
        GoodsListParcelable goodsListParcelable = new GoodsListParcelable(null, null, null, key);
        Intent intent = new Intent(SearchActivity.this, MerchandiseListActivity.class);
        // REORDER_TO_FRONT brings an existing MerchandiseListActivity in the task forward instead
        // of stacking a new one, and that activity then receives this intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("goodsList", goodsListParcelable);
        // The keyword travels twice: inside the parcelable and as the plain "key" extra.
        intent.putExtra("key", key);

        // questionType is forwarded only when this activity received one.
        if (sourceType != null) {
            intent.putExtra("questionType", sourceType);
        }
        startActivity(intent);
    }

    private boolean isHistory = false;

    /**
     * Adapter over a caller-owned list rather than a copy, so changes made to the activity's list
     * and through addSearch or resetList are the same changes.
     */
    private static class SearchHistoryAdapter extends BaseAdapter {

        private List<SearchHistory> historyList = null;

        private Context context = null;

        public SearchHistoryAdapter(Context context, List<SearchHistory> hisList) {
            this.context = context;
            this.historyList = hisList;
        }

        public void addSearch(SearchHistory val) {
            // Inserted at index 0, so the newest entry is drawn first.
            historyList.add(0, val);
            notifyDataSetChanged();
        }

        public void resetList(List<SearchHistory> his) {
            // clear runs before addAll, so passing the adapter's own list leaves it empty.
            historyList.clear();
            historyList.addAll(his);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return historyList != null ? historyList.size() : 0;
        }

        @Override
        public SearchHistory getItem(int position) {
            return historyList != null ? historyList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycles convertView and keeps the TextView in its tag, so findViewById runs once
            // per inflated row rather than once per bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history,
                        parent, false);

                viewHolder.textView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // getItem returns null only when the list is null, and then getCount is 0, so no row
            // is requested.
            String title = getItem(position).getKey();

            viewHolder.textView.setText(title);
            return convertView;
        }

        private static class ViewHolder {
            TextView textView;
        }
    }


    @Override
    public void onStart() {
        // The receiver is created and registered on the first start only, and is unregistered
        // in onDestroy.
        if (searchCancelBroadcastReciever == null) {
            searchCancelBroadcastReciever = new SearchCancelBroadcastReciever();
            IntentFilter filter = new IntentFilter();
            // Any broadcast with this action finishes the activity through
            // SearchCancelBroadcastReciever.
            filter.addAction("net.velrotia.activity.wenda.add.product");
            registerReceiver(searchCancelBroadcastReciever, filter);
        }
        super.onStart();
    }

    public class SearchCancelBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SearchActivity.this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // The search-cancel receiver is unregistered only if onStart ever created it;
        // finishReceived is assigned when the instance is constructed.
        if (searchCancelBroadcastReciever != null) {
            unregisterReceiver(searchCancelBroadcastReciever);
        }
        if (finishReceived != null) {
            unregisterReceiver(finishReceived);
        }
        super.onDestroy();
    }

    private class FinishReceived extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SearchActivity.this.finish();
        }
    }

}
