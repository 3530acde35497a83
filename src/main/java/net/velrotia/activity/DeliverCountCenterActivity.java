/*
 * Shows a searchable list of delivery center names fetched from the server for the stored user,
 * and returns the picked center's id to the caller as the "deliveryCenterId" result extra. The
 * response fills three lists. sites keeps the beans so ids can be looked up. datas keeps every
 * name in server order. temporaryData is the subset currently shown. Typing in the search box
 * rebuilds temporaryData from datas. A click maps the visible name back to its bean in sites.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.bean.DeliverCountCenterVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;

public class DeliverCountCenterActivity extends AbstractActivity {

    private static final String TAG = DeliverCountCenterActivity.class.getSimpleName();
    private ProgressDialog progress;
    private TextView titleText;
    private ImageButton backBtn;
    private ListView filterSiteLV;
    private EditText  ac_garage_info_et_search;
    ArrayAdapter<String> adapter;
    LinearLayout viewEmptyLL;

    /**
     * datas always holds the full name list. temporaryData is the exact list instance handed to
     * the ArrayAdapter, so it is cleared and refilled in place, and notifyDataSetChanged is called
     * after every change.
     */
    List<String> datas = new ArrayList<>();
    List<String> temporaryData = new ArrayList<>();
    /**
     * Replaced wholesale by the server list in setCityDataViews. It stays empty when the server
     * returns no centers.
     */
    List<DeliverCountCenterVO.DataBean.DeliveryCenterListBean> sites = new ArrayList<>();
    int from ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_count_center);
        initView();
        //网络加载地址
        loadDatas();
        adapter = new ArrayAdapter<>(getBaseContext(),R.layout.item_one_text,R.id.ont_text_tv,temporaryData);
        filterSiteLV.setAdapter(adapter);

        //选中后把物流点id返回给调用方
        filterSiteLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the filtered temporaryData, not sites, so the clicked name is
                // matched back to a bean by text. If two centers share a name, the first one in
                // server order wins.
                for (int i = 0; i < sites.size(); i++) {

                    DeliverCountCenterVO.DataBean.DeliveryCenterListBean site = sites.get(i);

                    if (TextUtils.equals(temporaryData.get(position),site.getName())){

                        Long siteId = site.getId();
                        Intent it = new Intent();
                        it.putExtra("deliveryCenterId",siteId);
                        setResult(RESULT_OK,it);
                        finish();

                        break;
                    }
                }
            }
        });
        //输入框过滤
        ac_garage_info_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filtering is a case-sensitive substring match over the full list. For example,
                // "North" keeps "North Hub" but not "north hub". Empty text restores every name.
                if (s.toString().length() != 0){

                    temporaryData.clear();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).contains(s.toString())){
                            temporaryData.add(datas.get(i));
                        }
                    }
                }else {
                    temporaryData.clear();
                    temporaryData.addAll(datas);
                }
                //更新ListView
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private void loadDatas() {
        // Falls back to user id 0 when no "userId" is stored in preferences.
        String userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId",0L));
        String url = "https://api.service.example/common/logistics/findDeliveryCentersByAuth.jhtml?userId=" + userId;
        RestRequest userInfoRest = new RestRequest.Builder()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .clazz(DeliverCountCenterVO.class)
                .setContext(getBaseContext())
                .build();
        // The progress dialog opens in onStart and closes in onFinish. A response that arrives but
        // reports failure only shows the server's message as a toast.
        userInfoRest.request(new RestCallbackUtils<DeliverCountCenterVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(DeliverCountCenterVO response) {
                if (response.isSuccess()){
                    setCityDataViews(response);
                } else {
                    Toast.makeText(DeliverCountCenterActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }
        });
    }

    private void setCityDataViews(DeliverCountCenterVO response) {
        // A non-empty list hides the empty view and appends each name to datas. An empty list
        // shows the empty view and leaves the adapter untouched.
        if (response.getData().getDeliveryCenterList().size() > 0) {
            sites = response.getData().getDeliveryCenterList();
            for (int i = 0; i < response.getData().getDeliveryCenterList().size(); i++) {
                viewEmptyLL.setVisibility(View.GONE);
                DeliverCountCenterVO.DataBean.DeliveryCenterListBean entity = response.getData().getDeliveryCenterList().get(i);
                datas.add(entity.getName());
            }
            // The full list is shown as loaded. Text already typed into the search box is not
            // reapplied until it changes again.
            temporaryData.addAll(datas);
            adapter.notifyDataSetChanged();
        }else {
            viewEmptyLL.setVisibility(View.VISIBLE);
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
        ac_garage_info_et_search = (EditText) findViewById(R.id.ac_garage_info_et_search);

    }

    /**
     * Builds the dialog lazily on first use and reuses it afterwards. Touching outside the dialog
     * does not dismiss it.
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
