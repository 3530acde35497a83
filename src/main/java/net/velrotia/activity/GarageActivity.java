/*
 * Lets the user search repair stations by text and lists the matches, opening a detail screen when
 * a row is tapped. A query can start from the intent extra, from each edit of the search box, or
 * from the query button. Each of these goes through loadGarageByPhone, which sends a GET request
 * and turns a successful reply into row maps. The reply callbacks hand a message to the handler,
 * which refills garageData (the list behind the SimpleAdapter) and refreshes it, or shows a toast.
 * All query paths share requestSeq, so only the reply to the newest query changes the list.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.bean.GarageVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.DateUtil;

public class GarageActivity extends AbstractActivity {

    private static final String TAG = GarageActivity.class.getSimpleName();

    private TextView titleText;
    private ImageButton backBtn;
    private EditText searchText;
    // 查询
    private ImageButton queryBtn;
    private ListView listView;
    /**
     * Created near the end of onCreate, after the optional first query from the intent extra has
     * already been sent.
     */
    private SimpleAdapter simpleAdapter = null;
    /**
     * Message codes from the reply callbacks to the handler; each case of handleMessage reads
     * msg.obj differently.
     */
    private static final int QUERY_DATA_OK = 1;
    private static final int QUERY_DATA_ERROR = 2;
    private static final int QUERY_DATA_NO_DATA = 3;

    /**
     * The adapter holds this exact list, so it is only ever cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private LinkedList<Map<String, Object>> garageData = new LinkedList<Map<String, Object>>();

    private RelativeLayout rlSearch;

    String garageName;

    // Number of the latest query; replies to older queries are ignored.
    private volatile int requestSeq = 0;

    /**
     * Turns a reply message into a list change: OK replaces all rows, NO_DATA empties the list,
     * and ERROR only shows a toast, so the rows of the last good query stay visible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_DATA_OK:
                    // For QUERY_DATA_OK, obj is the list of row maps built in onSuccess.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
                    if (garageData.size() > 0) {
                        garageData.clear();
                    }
                    garageData.addAll(list);
                    simpleAdapter.notifyDataSetChanged();
                    break;
                case QUERY_DATA_ERROR:
                    // For QUERY_DATA_ERROR, obj is either the exception message or the server's
                    // msg, and either may be null.
                    String err = (String) msg.obj;
                    Toast.makeText(GarageActivity.this, err, Toast.LENGTH_SHORT).show();
                    break;
                case QUERY_DATA_NO_DATA:
                    garageData.clear();
                    simpleAdapter.notifyDataSetChanged();
                    Toast.makeText(GarageActivity.this, "没有查询到数据", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage);

        // An optional preset search term; when present it is put into the box and queried at once.
        garageName = getIntent().getStringExtra("garageName");

        rlSearch = (RelativeLayout) findViewById(R.id.ac_my_garage_ll_search);
        rlSearch.setVisibility(View.VISIBLE);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("汽修站查询");

        searchText = (EditText) findViewById(R.id.ac_garage_info_et_search);
        searchText.requestFocus();

        // 设置传过来的参数值
        if (garageName != null) {
            searchText.setText(garageName);
            searchText.setSelection(garageName.length());
            // The text watcher is attached only after this setText, so the preset text causes just
            // this one query and not a second one from afterTextChanged.
            loadGarageByPhone(garageName);
        }
        // Every edit that leaves text in the box sends a new query, so typing "abc" sends three
        // requests; the sequence number keeps only the last reply.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    loadGarageByPhone(s.toString());
                } else {
                    // Bumping the counter with no request makes any reply still in flight stale,
                    // so an old result cannot fill the list after the box is cleared.
                    requestSeq++;
                    garageData.clear();
                    simpleAdapter.notifyDataSetChanged();
                    Toast.makeText(GarageActivity.this, "请输入查询内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        queryBtn = (ImageButton) findViewById(R.id.ac_garage_info_ib_query);
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = searchText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(GarageActivity.this, "请输入查询内容", Toast.LENGTH_SHORT).show();
                } else {
                    // 隐藏软件盘 ,是禁止弹出键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method reports active; the query
                    // itself runs either way.
                    boolean isOpen = inputMethodManager.isActive();
                    if (isOpen) {
                        inputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                    }
                    loadGarageByPhone(phone);
                }
            }
        });
        listView = (ListView) findViewById(R.id.ac_garage_list_view);
        // The four keys map by position to the four view ids of the row layout; the "id" entry is
        // not displayed and is only read by the click handler.
        simpleAdapter = new SimpleAdapter(this, garageData, R.layout.item_query_garage, new String[]{"name", "userName",
                "createDate", "legalName"}, new int[]{R.id.item_query_garage_name, R.id.item_query_garage_phone,
                R.id.item_query_garage_date, R.id.item_query_garage_legal_name});
        listView.setAdapter(simpleAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listview 的位置,进入汽修站的详情
                Long garageId = (Long) garageData.get(position).get("id");
                // 是从查看汽修站列表列表过来的
                Intent intent = new Intent(GarageActivity.this, GarageInfoActivity.class);
                intent.putExtra("garageId", garageId);
                intent.putExtra("from", "query");
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; home closes the screen and still falls
        // through to the superclass.
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 按输入内容查询汽修站列表
     */
    private void loadGarageByPhone(String phone) {
        // The input goes into the name query parameter, URL-encoded.
        String url = "https://api.carrepair.example/garages/list.jhtml?name=" + android.net.Uri.encode(phone);
        // Each query takes the next number: typing "a" sends 1 and "ab" sends 2; if the reply to 1
        // arrives later, 1 != 2 and it is dropped.
        final int seq = ++requestSeq;

        RestRequest<GarageVO> restRequest = new RestRequest.Builder<GarageVO>()
                .url(url)
                .method(HttpMethod.GET)
                .clazz(GarageVO.class)
                .flag(TAG)
                .setContext(getBaseContext())
                .build();
        restRequest.request(new RestCallbackUtils<GarageVO>(getBaseContext()) {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (seq != requestSeq) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.obj = e.getMessage();
                msg.what = QUERY_DATA_ERROR;
                // dispatchMessage runs handleMessage at once on the thread that calls onFailure,
                // not through the handler's queue.
                handler.dispatchMessage(msg);
            }

            @Override
            public void onSuccess(GarageVO garageVO) {
                super.onSuccess(garageVO);
                if (seq != requestSeq) {
                    return;
                }
                Message msg = handler.obtainMessage();
                // A reply that parsed but reports failure is shown as an error carrying the
                // server's message, and the rows stay unchanged.
                if (garageVO.isSuccess()) {
                    List<GarageVO.DataBean> datas = garageVO.getData();
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    // A null or empty data list counts as no data, which clears the rows instead
                    // of keeping the previous ones.
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            GarageVO.DataBean data = datas.get(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("name", data.getName());
                            map.put("userName", data.getUserName());
                            // The raw creation date is formatted into display text here, so the
                            // adapter binds a ready string.
                            map.put("createDate", DateUtil.toDateStrSimple(data.getCreateDate()));
                            map.put("legalName", data.getLegalName());
                            map.put("id", data.getId());
                            list.add(map);
                        }
                        msg.what = QUERY_DATA_OK;
                        msg.obj = list;
                    } else {
                        msg.what = QUERY_DATA_NO_DATA;
                    }
                } else {
                    msg.what = QUERY_DATA_ERROR;
                    msg.obj = garageVO.getMsg();
                }
                handler.dispatchMessage(msg);
            }
        });
    }
}
