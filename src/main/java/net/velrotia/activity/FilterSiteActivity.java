/*
 * Lets the user pick one of their sites from a list fetched from the server and returns the choice
 * to the caller. onCreate binds the views, starts the request and then builds the adapter over
 * datas. The request callback fills sites and datas, and a tap at position i returns sites[i] as a
 * result with code 105.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.OrderCityCodeVO;
import net.velrotia.util.PreferenceUtil;

public class FilterSiteActivity extends AbstractActivity {

    private static final String TAG = FilterSiteActivity.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    private ListView filterSiteLV;// filter_site_lv
    int from;
    private ProgressDialog progress;
    ArrayAdapter<String> adapter;
    LinearLayout viewEmptyLL;
    /**
     * Display names shown by the adapter, one per entry in sites and in the same order.
     */
    List<String> datas = new ArrayList<>();
    /**
     * Full site records; a row's position indexes this list to get the site's id.
     */
    List<OrderCityCodeVO.DataEntity> sites = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_site);
        initView();
        loadDatas();
        // setCityDataViews calls adapter.notifyDataSetChanged, so adapter must be assigned before
        // a successful response is handled.
        adapter = new ArrayAdapter<String>(getBaseContext(),
                R.layout.item_one_text, R.id.ont_text_tv, datas);
        filterSiteLV.setAdapter(adapter);
        filterSiteLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is valid here because datas and sites are filled from the same server
                // list in the same order. For example, tapping the second row gives sites.get(1).
                OrderCityCodeVO.DataEntity site = sites.get(i);
                String siteName = site.getName();
                Long siteId = site.getId();
                Intent it = new Intent(FilterSiteActivity.this, MyGarageFilterActivity.class);
                it.putExtra("siteName", siteName);
                it.putExtra("siteId", siteId);
                // Result code 105 and the siteName and siteId extras are what the launching screen
                // receives from this pick.
                setResult(105, it);
                finish();
            }
        });
    }

    private void loadDatas() {
        // userId is read from preferences, defaults to 0 when absent, and is sent as text in the
        // query string.
        String userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        String url = "https://api.fixapp.example/garages/getMyCityInfo.jhtml?userId="+userId;
        RestRequest userInfoRest = new RestRequest.Builder().method(HttpMethod.GET).url(url).flag(TAG)
                .clazz(OrderCityCodeVO.class).setContext(getBaseContext()).build();
        userInfoRest.request(new RestCallbackUtils<OrderCityCodeVO>(getBaseContext()) {
            @Override
            public void onStart() {
                // The progress dialog is shown when the request starts and hidden in onFinish,
                // whether or not the server reported success.
                showProgress(true);
            }

            @Override
            public void onSuccess(OrderCityCodeVO o) {
                // A reply the server marks as failed leaves the list unchanged and shows the
                // server's message.
                if (o.isSuccess()) {
                    setCityDataViews(o);
                } else {
                    Toast.makeText(FilterSiteActivity.this, o.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }
        });
    }

    /**
     * Replaces sites with the returned list and appends each name to datas. For example, three
     * returned entries produce three rows and hide the empty view. An empty list shows the empty
     * view instead.
     */
    private void setCityDataViews(OrderCityCodeVO o) {
        if (o.getData().size()>0) {
            sites=o.getData();
            for (int i = 0; i < o.getData().size(); i++) {
                viewEmptyLL.setVisibility(View.GONE);
                OrderCityCodeVO.DataEntity entity = o.getData().get(i);
                datas.add(entity.getName());
                adapter.notifyDataSetChanged();
            }
        } else {
            viewEmptyLL .setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("物流点");
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filterSiteLV = (ListView) findViewById(R.id.filter_site_lv);
        viewEmptyLL = (LinearLayout) findViewById(R.id.view_empty_ll);
    }

    /**
     * The dialog is created on the first call and reused afterwards, so repeated show and hide
     * calls act on one dialog.
     */
    public void showProgress(boolean show) {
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
