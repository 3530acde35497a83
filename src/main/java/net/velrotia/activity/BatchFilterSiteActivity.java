/*
 * Lets the user pick one logistics site, or one district/county under it, and hands the pick back
 * to the calling screen. On create it fetches the area list for the fixed cityCode into datas and
 * shows it through BatchFilterSiteAdapter. Tapping a site row fetches that row's sub-areas by its
 * id into quDatas and opens the drawer panel, where BatchFilterQuAdapter shows them. Each list
 * keeps its check state in a map keyed by row position as a string (states, quStates); the
 * adapters fill these maps and the two OK buttons read them to return the checked row's name and
 * treePath with result code 105.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.BatchFilterSiteVO;

public class BatchFilterSiteActivity extends AbstractActivity {
    private static final String TAG = BatchFilterSiteActivity.class.getSimpleName();
    private TextView titleText;
    private ImageButton backBtn;
    private ListView siteLV;
    private LinearLayout siteOk;
    DrawerLayout drawerLayout;
    private ListView siteQuLV;  //抽屉中的listView
    private LinearLayout siteQuOk;
    RelativeLayout slideView;
    private ImageButton slideBackBtn;
    private TextView slideTitleText;
    private ProgressDialog progress;
    String from;
    BatchFilterSiteAdapter adapter;


    /**
     * Area code sent with the first request; the site list is the set of areas returned for it.
     */
    long cityCode = 7;
    /**
     * Rows of the site list; each successful load replaces the reference rather than appending,
     * and the adapter and OK handler read rows by position.
     */
    List<BatchFilterSiteVO.DataBean.AreaListBean> datas = new ArrayList<BatchFilterSiteVO.DataBean.AreaListBean>();
    List<BatchFilterSiteVO.DataBean.AreaListBean> quDatas = new ArrayList<BatchFilterSiteVO.DataBean.AreaListBean>();
    /**
     * Check state of the site list keyed by String.valueOf(position); getView adds a false entry
     * for each row it draws, so the map holds only rows that have been shown.
     */
    Map<String,Boolean> states = new HashMap<String, Boolean>();
    /**
     * Same scheme for the drawer list; it is cleared on each successful drawer load so positions
     * from a previous site do not carry over.
     */
    Map<String,Boolean> quStates = new HashMap<String, Boolean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_filter_site);
        // from decides the title in initView, so it must be read before initView runs.
        from = getIntent().getStringExtra("from");
        initView();

        // The list stays empty until onSuccess sets the adapter.
        loadDatas(true);

        siteOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击标记，返回筛选界面并加载界面
                for (int i = 0; i < states.size(); i++) {
                    Boolean statue = states.get(String.valueOf(i));
                    if (statue) {
                        Intent it = new Intent(BatchFilterSiteActivity.this, BatchFilterActivity.class);
                        it.putExtra("siteName",datas.get(i).getName());
                        it.putExtra("treePath",datas.get(i).getTreePath());
                        // Code 105 marks this result; the status picker in the same package
                        // returns 103 instead.
                        setResult(105, it);
                        finish();
                    }
                }
            }
        });
    }


    // 初始化组件id
    private void initView() {
        titleText = (TextView) findViewById(R.id.site_titleText);
        // The null check makes a launch without the extra fall back to the second title.
        if (from != null && from.equals("inquiry")) {
            titleText.setText("询货物流点");
        } else {
            titleText.setText("批采物流点");
        }

        backBtn = (ImageButton) findViewById(R.id.site_backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        siteLV = (ListView) findViewById(R.id.batch_filter_site_lv);
        siteOk = (LinearLayout) findViewById(R.id.batch_filter_site_ok);
        drawerLayout = (DrawerLayout) findViewById(R.id.batch_filter_site_drawLayout);
        siteQuLV = (ListView) findViewById(R.id.batch_filter_qu_lv);
        siteQuOk = (LinearLayout) findViewById(R.id.batch_filter_qu_ok);
        // slideView is the drawer panel that openDrawer shows when a site row is tapped.
        slideView = (RelativeLayout) findViewById(R.id.batch_filter_site_rl);
        // The drawer header uses the generic backBtn and titleText ids; its back button only
        // closes the drawer, while site_backBtn finishes the activity.
        slideBackBtn = (ImageButton) findViewById(R.id.backBtn);
        slideBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });
        slideTitleText = (TextView) findViewById(R.id.titleText);
        slideTitleText.setText("选择区/县");
    }


    // 网络请求获得物流点数据，加载时显示进度条
    private void loadDatas(boolean isShowProgress) {

        // 获取网络数据拿到datas
        String url = "https://api.shop.example/common/area/list.jhtml?cityCode=" + cityCode;
        // Same request setup as loadQuDatas: a GET parsed into BatchFilterSiteVO and tagged with
        // TAG, differing only in the cityCode query value.
        RestRequest request = new RestRequest.Builder().method(HttpMethod.GET).url(url).flag(TAG).clazz(BatchFilterSiteVO.class).setContext(getBaseContext()).build();

        request.request(new RestCallback<BatchFilterSiteVO>() {
            @Override
            public void onFailure(Exception e) {
                // Only the exception message is shown; datas and the list keep their previous
                // contents.
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                // onStart and onFinish bracket the request with the shared progress dialog.
                showProgress(false);
            }

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(BatchFilterSiteVO batchFilterSiteVO) {
                // A response whose isSuccess is false leaves datas untouched and sets no adapter.
                if (batchFilterSiteVO.isSuccess()) {
                    List<BatchFilterSiteVO.DataBean.AreaListBean> dataEntityList = batchFilterSiteVO.getData().getAreaList();
                    // A new adapter follows because the adapter reads the outer datas field, which
                    // now points at the new list.
                    datas = dataEntityList;

                    // 处理listView的adapter
                    adapter = new BatchFilterSiteAdapter();
                    siteLV.setAdapter(adapter);
                }
            }
        });
    }


    // 点击物流点后加载对应的区/县数据
    private void loadQuDatas(long cityCode, final boolean isShowProgress) {
        // 获取网络数据拿到datas
        String url = "https://api.shop.example/common/area/list.jhtml?cityCode=" + cityCode;
        // Here cityCode is the tapped site's id, not the field of the same name.
        RestRequest request = new RestRequest.Builder().method(HttpMethod.GET).url(url).flag(TAG).clazz(BatchFilterSiteVO.class).setContext(getBaseContext()).build();

        request.request(new RestCallback<BatchFilterSiteVO>() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                // Dismisses only when this call showed the dialog, keeping show and dismiss
                // paired.
                if(isShowProgress){
                    showProgress(false);
                }
            }

            @Override
            public void onStart() {
                if( isShowProgress){
                    showProgress(true);
                }
            }

            @Override
            public void onSuccess(BatchFilterSiteVO batchFilterSiteVO) {
                if (batchFilterSiteVO.isSuccess()) {
                    List<BatchFilterSiteVO.DataBean.AreaListBean> dataEntityList = batchFilterSiteVO.getData().getAreaList();
                    quDatas = dataEntityList;
                    // Cleared so check marks from a previously opened site do not apply to the new
                    // rows at the same positions.
                    quStates.clear();

                    // 处理listView的adapter
                    BatchFilterQuAdapter adapter = new BatchFilterQuAdapter();
                    siteQuLV.setAdapter(adapter);
                    // The OK listener is set again after each successful load; it reads the
                    // quDatas and quStates fields, so it works on the latest list.
                    siteQuOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 点击标记，返回筛选界面并加载界面
                            for (int i = 0; i < quStates.size(); i++) {
                                Boolean statue = quStates.get(String.valueOf(i));
                                if (statue) {
                                    Intent it = new Intent(BatchFilterSiteActivity.this, BatchFilterActivity.class);
                                    it.putExtra("siteName",quDatas.get(i).getName());
                                    it.putExtra("treePath",quDatas.get(i).getTreePath());
                                    setResult(105, it);
                                    finish();
                                }
                            }

                        }
                    });

                }


            }
        });
    }


    /**
     * The dialog is created once on first use and then reused, so both requests toggle the same
     * dialog; touches outside it do not cancel it.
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



    // 物流点列表适配器
    public class BatchFilterSiteAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Reads the outer datas field on each call, so the count follows whatever list
            // onSuccess last stored.
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Only the text and image views are cached; the layout and check box are looked up
            // again on every call.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getBaseContext(), R.layout.item_site, null);
                holder.textView = ((TextView) view.findViewById(R.id.item_site_textView));
                holder.imageView = (ImageView) view.findViewById(R.id.item_site_imageView);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.linearLayout = ((LinearLayout) view.findViewById(R.id.item_site_ll));
            holder.linearLayout.setVisibility(View.VISIBLE);
            final CheckBox box = ((CheckBox) view.findViewById(R.id.item_site_checkBox));
            holder.checkBox = box;
            BatchFilterSiteVO.DataBean.AreaListBean data = datas.get(i);
            holder.textView.setText(data.getName());
            holder.imageView.setImageResource(R.drawable.bg_arrow_right);

            // 设置单选checkBox
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (String key : states.keySet()) {
                        states.put(key, false);
                    }
                    states.put(String.valueOf(i),box.isChecked());
                    notifyDataSetChanged();
                }
            });

            // 设置checkBox的状态
            boolean res = false;
            // A row seen for the first time gets an explicit false entry, which is how
            // states.size() grows to cover the rows the OK loop walks.
            if (states.get(String.valueOf(i))!=null){
                if (states.get(String.valueOf(i))){
                    res = true;
                }else {
                    res = false;
                    states.put(String.valueOf(i),false);
                }
            }else {
                res = false;
                states.put(String.valueOf(i),false);
            }
            // setChecked does not fire the click listener, so redrawing a row does not change
            // states.
            holder.checkBox.setChecked(res);

            LinearLayout ll = holder.linearLayout;
            // linearlayout 触发侧边栏
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BatchFilterSiteVO.DataBean.AreaListBean data = datas.get(i);
                    long id = data.getId();

                    loadQuDatas(id,true);    // 侧边栏加载头右侧区/县的列表
                    drawerLayout.openDrawer(slideView);   // 右侧侧边栏展开
                }
            });

            return view;
        }


        /**
         * Holds a row's views between recycles so the text and image lookups run once per inflated
         * view.
         */
        public class ViewHolder {
            public TextView textView;
            public ImageView imageView;
            public LinearLayout linearLayout;
            public CheckBox checkBox;
        }
    }


    // 区/县列表适配器
    public class BatchFilterQuAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return quDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return quDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder2 holder = null;
            // Only the text view is cached; the check box is looked up on every call.
            if (view == null) {
                holder = new ViewHolder2();
                view = View.inflate(getBaseContext(), R.layout.item_site, null);
                holder.textView = ((TextView) view.findViewById(R.id.item_site_textView));
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }

            final CheckBox box = ((CheckBox) view.findViewById(R.id.item_site_checkBox));
            holder.checkBox = box;
            BatchFilterSiteVO.DataBean.AreaListBean data = quDatas.get(i);
            holder.textView.setText(data.getName());


            // 设置单选checkBox
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (String key : quStates.keySet()) {
                        quStates.put(key, false);
                    }
                    quStates.put(String.valueOf(i),box.isChecked());
                    notifyDataSetChanged();
                }
            });

            // 设置checkBox的状态
            boolean res = false;
            // Fills missing keys with false so quStates.size() covers the drawn rows that the
            // drawer OK loop walks.
            if (quStates.get(String.valueOf(i))!=null){
                if (quStates.get(String.valueOf(i))){
                    res = true;
                }else {
                    res = false;
                    quStates.put(String.valueOf(i),false);
                }
            }else {
                res = false;
                quStates.put(String.valueOf(i),false);
            }
            holder.checkBox.setChecked(res);
            return view;
        }


        public class ViewHolder2 {
            public TextView textView;
            public CheckBox checkBox;
        }
    }
}
