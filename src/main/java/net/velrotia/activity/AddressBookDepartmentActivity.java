/*
 * Shows one level of an organisation tree: the administrators and sub-departments under an org id,
 * fetched from the server, above a breadcrumb row of the path taken so far. The breadcrumb starts
 * from the serialized "orgPath" array in the intent, and the first level loaded is id2. Tapping a
 * sub-department appends it to nameDatas, reloads that level and rebuilds the breadcrumb. Tapping
 * an earlier breadcrumb entry trims nameDatas and the views in nameLL back to that entry and
 * reloads it. The trimming relies on nameDatas and the children of nameLL sharing the same
 * indices.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.adapter.AdminAdapter;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.AddressBookActivityVO;
import net.velrotia.model.VO.AddressBookFragmentVO;
import net.velrotia.util.PreferenceUtil;

public class AddressBookDepartmentActivity extends AbstractActivity {

    public final static String TAG = AddressBookDepartmentActivity.class.getSimpleName();

    private ProgressDialog progress;   //等待进程条
    private ImageButton backBtn;       //返回按钮
    private TextView titleText;        //标题

    ListView adminLV;                       //管理员的名字
    LinearLayout adminLL;                   //管理员布局
    ListView orgLV;                         //部门的名字
    LinearLayout orgLL;                     //部门布局
    LinearLayout nameLL;                    //导航布局
    LinearLayout animLL;                    //动画布局
    ScrollView scrollView;                  //滑动布局

    /**
     * id1 is the breadcrumb entry drawn without an arrow. id2 is the level shown first; its entry
     * is drawn dark and gets no click handler. Both default to 0 when the extra is missing.
     */
    long id1, id2;                             //标签的id
    String name1, name2;                       //标签的名字

    List<AddressBookActivityVO.DataBean.AdminListBean> adminDatas = new ArrayList<>();   //管理员数据
    /**
     * Each map holds id, name and adminNum for one sub-department of the level on screen; the
     * SimpleAdapter binds name and adminNum.
     */
    List<Map<String, Object>> orgDatas = new ArrayList<>();                                  //部门的数据
    /**
     * One id/name map per breadcrumb entry, in the same order as the TextViews in nameLL.
     */
    List<Map<String, Object>> nameDatas = new ArrayList<>();                                 //导航的数据

    AdminAdapter adminAdapter;          //管理员适配器
    SimpleAdapter orgAdapter;           //部门数据适配器

    /**
     * The open animation plays after moving deeper and the close animation after moving back;
     * loadDatas starts it on animLL when a request finishes.
     */
    Animation animationOpen, animationClose; //布局的进入和退出动画效果

    AddressBookOrganizationActivity activity = new AddressBookOrganizationActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book_department);

        /** 传值 */
        id1 = getIntent().getLongExtra("id1", 0);
        id2 = getIntent().getLongExtra("id2", 0);
        name1 = getIntent().getStringExtra("name1");
        name2 = getIntent().getStringExtra("name2");

        /** 导航 */
        Object[] cobjs = (Object[]) getIntent().getSerializableExtra("orgPath");
        for (int i = 0; i < cobjs.length; i++) {
            AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean.OrgPath path = (AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean.OrgPath) cobjs[i];
            Map<String, Object> map = new HashMap<>();
            map.put("id", path.getId());
            map.put("name", path.getName());
            nameDatas.add(map);
        }

        /** 加载View */
        animationOpen = AnimationUtils.loadAnimation(getBaseContext(), R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(getBaseContext(), R.anim.menu_view_close);

        initView();
        // The request is asynchronous, so addNames draws the breadcrumb before this level's lists
        // arrive.
        loadDatas(id2, animationOpen);    //首先调入布局id2的数据

        addNames();             //导航适配

        /** 部门列表监听 */
        orgLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes orgDatas directly because the adapter was built from that list.
                Map<String, Object> orgmap = orgDatas.get(position);

                Map<String, Object> namemap = new HashMap<>();
                // The cast requires the stored id to be a Long; loadDatas stores whatever
                // bean.getId() returns.
                namemap.put("id", (long) orgmap.get("id"));
                namemap.put("name", orgmap.get("name"));
                name2 = (String) orgmap.get("name");
                nameDatas.add(namemap);

                loadDatas((long) orgmap.get("id"), animationOpen);

                addNames();

            }
        });

    }

    /**
     * 加载组件
     */
    private void initView() {
        /** NavigationBar */
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("通讯录");

        /** 加载列表 */

        adminLV = (ListView) findViewById(R.id.addressboook_department_adminLV);
        adminLL = (LinearLayout) findViewById(R.id.addressboook_department_adminLL);
        orgLV = (ListView) findViewById(R.id.addressboook_department_orgLV);
        orgLL = (LinearLayout) findViewById(R.id.addressboook_department_orgLL);
        nameLL = (LinearLayout) findViewById(R.id.addressboook_depart_nameLL);
        animLL = (LinearLayout) findViewById(R.id.addressboook_department_animLL);

        /** 加载滑动条 */
        scrollView = (ScrollView) findViewById(R.id.addressboook_department_SV);
    }

    /**
     * 加载导航
     */
    public void addNames() {

        // The whole breadcrumb row is rebuilt from nameDatas on every call.
        nameLL.removeAllViews();

        for (int i = 0; i < nameDatas.size(); i++) {

            Map<String, Object> map = nameDatas.get(i);
            long nId = (long) map.get("id");
            String nName = (String) map.get("name");

            final TextView tv = new TextView(getBaseContext());

            tv.setText(nName);

            // An entry is dark if its id is id2 or its name equals the last entry's name, and blue
            // otherwise. For example, with path A, B, C after drilling into C, A and B are blue
            // and C is dark.
            if (nId == id2 || tv.getText().toString().equals(nameDatas.get(nameDatas.size() - 1).get("name"))) {//文本颜色的变换
                tv.setTextColor(0xFF333333);
            } else {
                tv.setTextColor(0xFF0066CC);
            }

            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER_VERTICAL);

            // The view id equals the breadcrumb index, which the click handler below compares with
            // list indices to decide which entries to drop.
            tv.setId(i);

            /**增加箭头图片-通过TextView的compundDrawable加载**/
            Drawable img_off = getResources().getDrawable(R.drawable.right_arrow_small);
            // Every entry except the one for id1 gets a leading arrow. setBounds is required
            // because setCompoundDrawables draws using the drawable's own bounds.
            if (nId != id1) {
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                tv.setCompoundDrawables(img_off, null, null, null);
                tv.setPadding(12, 0, 0, 0);
                tv.setCompoundDrawablePadding(12);
            }

            nameLL.addView(tv);
        }

        /**添加点击事件**/
        for (int m = 0; m < nameLL.getChildCount(); m++) {

            final TextView tv = (TextView) nameLL.getChildAt(m);

            Map<String, Object> map1 = nameDatas.get(m);
            final long nId1 = (long) map1.get("id");
            final String nName1 = (String) map1.get("name");

            tv.setTag(m);

            // The entry for id2 gets no click handler.
            if (nId1 != id2) {

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tapped entry becomes the current level: it turns dark and stops
                        // responding to clicks.
                        tv.setTextColor(0xFF333333);
                        tv.setOnClickListener(null);

                        int n = nameDatas.size();

                        // Walks from the end so each removal leaves the indices still to visit
                        // unchanged, dropping every entry after the tapped one. With four entries
                        // and a tap on index 1, it removes 3 and then 2, leaving 0 and 1.
                        for (int i = n - 1; i >= 0; i--) {
                            if (tv.getId() < i) {
                                nameDatas.remove(i);
                                nameLL.removeViewAt(i);
                            }
                        }

                        // The breadcrumb is trimmed in place instead of rebuilt, so the other
                        // entries keep their colours and handlers.
                        loadDatas(nId1, animationClose);

                    }
                });
            } else {
                tv.setOnClickListener(null);
            }
        }
    }

    /**
     * 调用网络请求，并加载布局
     * 这个方法在这个类中很重要，请认真阅读
     *
     * @param id
     * @param animation
     */
    private void loadDatas(final long id, final Animation animation) {

        final String url = "https://api.garagehub.example/admins/org/list.jhtml";

        Map<String, Object> map = new HashMap<>();
        // Uses the stored user id, or 0 when none is saved, together with the org id whose
        // children are wanted.
        map.put("userId", PreferenceUtil.getInstance(getBaseContext()).get().getLong("userId",0));
        map.put("orgId", id);

        RestRequest addressBookAddRest = new RestRequest.Builder()
                .url(url).clazz(AddressBookActivityVO.class).method(HttpMethod.POST)
                .params(map).flag(TAG)
                .setContext(getBaseContext()).build();
        addressBookAddRest.request(new RestCallback<AddressBookActivityVO>() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                animLL.startAnimation(animation);
                showProgress(false);
            }

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(AddressBookActivityVO vo) {
                // When the response is not successful nothing on screen changes, so the previous
                // level's lists stay visible.
                if (vo.isSuccess()) {

                    //管理员加载
                    if (vo.getData().getAdminList() != null && vo.getData().getAdminList().size() > 0) {
                        adminLL.setVisibility(View.VISIBLE);
                        // The list, adapter and item click listener are all replaced on each load,
                        // so a tap always reads the current level's admins.
                        adminDatas = vo.getData().getAdminList();
                        adminAdapter = new AdminAdapter(adminDatas, getBaseContext());
                        adminLV.setAdapter(adminAdapter);
                        setListViewHeightBasedOnChildren(adminLV);

                        //点击监听跳转个人信息页面
                        adminLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                AddressBookActivityVO.DataBean.AdminListBean bean = adminDatas.get(position);
                                Intent intent = new Intent(AddressBookDepartmentActivity.this, AddressUserInfoActivity.class);
                                intent.putExtra("user", bean);
                                intent.putExtra("id", bean.getId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        adminLL.setVisibility(View.GONE);
                    }

                    //部门加载
                    if (vo.getData().getOrgList() != null && vo.getData().getOrgList().size() > 0) {
                        orgLL.setVisibility(View.VISIBLE);
                        List<AddressBookActivityVO.DataBean.OrgListBean> list = vo.getData().getOrgList();

                        //重新组装数据
                        orgDatas.clear();
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            AddressBookActivityVO.DataBean.OrgListBean bean = list.get(i);
                            map.put("id", bean.getId());
                            map.put("name", bean.getName());
                            map.put("adminNum", bean.getAdminNum());
                            orgDatas.add(map);
                        }

                        orgAdapter = new SimpleAdapter(
                                getBaseContext(),
                                orgDatas,
                                R.layout.item_addressbook_org,
                                new String[]{"name", "adminNum"},
                                new int[]{R.id.item_addressbook_org_name, R.id.item_addressbook_org_num});
                        orgLV.setAdapter(orgAdapter);
                        orgAdapter.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(orgLV);
                    } else {
                        orgLL.setVisibility(View.GONE);
                    }

                    //滑动条归零处理
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * 显示进度条
     *
     * @param isShow
     */
    public void showProgress(boolean isShow) {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (isShow) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }

    /**
     * Sizes a ListView to show every row at once so it does not scroll on its own inside the
     * ScrollView. Each row is inflated and measured with unspecified constraints, and the divider
     * height is added once per gap. For example, three 60px rows with 1px dividers give 180 + 2 =
     * 182.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView); // 取得子项的View
                listItem.measure(0, 0); // 计算子项的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1); // listView.getDividerHeight()获取子项间分隔符占用的高度 // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

}
