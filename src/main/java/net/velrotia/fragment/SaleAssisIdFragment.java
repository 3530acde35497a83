/*
 * Shows one level of an organization tree as a fragment: a breadcrumb row of ancestor names, a
 * list of administrators and a list of sub-organizations for the current org id. onCreate seeds
 * the breadcrumb list nameDatas from the "orgPath" argument, and onCreateView builds the views and
 * then loads id2. Each load is a POST through RestRequest whose success callback refills the admin
 * and org lists. Tapping a sub-org appends it to nameDatas and reloads. Tapping a breadcrumb entry
 * trims the entries after it and reloads. Tapping an admin hands that admin's name and id back to
 * the host activity as a result and finishes it.
 */
package net.velrotia.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import net.velrotia.activity.AddressBookOrganizationActivity;
import net.velrotia.activity.R;
import net.velrotia.adapter.AdminAdapter;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.AddressBookActivityVO;
import net.velrotia.model.VO.AddressBookFragmentVO;
import net.velrotia.util.PreferenceUtil;

public class SaleAssisIdFragment extends Fragment {
    public static final String TAG = SaleAssisIdFragment.class.getSimpleName();
    /**
     * id2 is the org loaded first, and its breadcrumb entry is highlighted and never clickable.
     * The entry whose id equals id1 is drawn without the arrow icon.
     */
    long id1, id2;
    String name1, name2;
    private ProgressDialog progress;
    private TextView titleText;
    private ImageButton backBtn;
    ListView adminLV, orgLV;
    LinearLayout adminLL, orgLL, nameLL, animLL;
    ScrollView scrollView;
    /**
     * Replaced by the server's list on each successful load; the admin click listener reads from
     * it by position.
     */
    List<AddressBookActivityVO.DataBean.AdminListBean> adminDatas = new ArrayList<>();
    AdminAdapter adminAdapter;
    SimpleAdapter orgAdapter;
    /**
     * Cleared and refilled in place on each load, so the org click handler indexes the same data
     * the adapter shows.
     */
    List<Map<String, Object>> orgDatas = new ArrayList();
    /**
     * Breadcrumb entries, each a map with "id" (a Long) and "name"; an entry's index equals its
     * TextView's index in nameLL and the id set on that view.
     */
    List<Map<String,Object>> nameDatas = new ArrayList<>();
    /**
     * The open animation plays after drilling down; the close animation plays after jumping back
     * through the breadcrumb.
     */
    Animation animationOpen;
    Animation animationClose;
    AddressBookOrganizationActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = new AddressBookOrganizationActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            id1 = bundle.getLong("id1", 0);
            id2 = bundle.getLong("id2", 0);
            name1 = bundle.getString("name1");
            name2 = bundle.getString("name2");
            // When arguments exist they must carry an "orgPath" array of OrgPath objects; each one
            // becomes one breadcrumb map, in array order.
            Object[] pathObjs = (Object[]) bundle.getSerializable("orgPath");
            for (int i = 0; i < pathObjs.length; i++) {
                AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean.OrgPath orgPath = (AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean.OrgPath) pathObjs[i];
                Map<String, Object> map = new HashMap<>();
                map.put("id", orgPath.getId());
                map.put("name", orgPath.getName());
                nameDatas.add(map);
            }
        }
        animationOpen = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_view_close);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saleassis_two, null);
        initView(view);
        // The first load uses id2. The breadcrumb is then drawn from the path passed in the
        // arguments.
        loadDatas(id2, animationOpen);
        addNames();
        orgLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes orgDatas directly, because the SimpleAdapter wraps that same
                // list.
                Map<String, Object> map = orgDatas.get(i);
                Map<String, Object> nameMap = new HashMap<>();
                // The id is kept boxed as a Long so that the (long) casts in addNames can unbox
                // it.
                nameMap.put("id", (long) map.get("id"));
                nameMap.put("name", map.get("name"));
                name2 = (String) map.get("name");
                nameDatas.add(nameMap);
                // The tapped org is pushed onto the trail before the reload, so addNames redraws
                // the trail with the new entry last and highlighted.
                loadDatas((Long) map.get("id"), animationOpen);
                addNames();
            }
        });
        return view;
    }

    private void initView(View view) {
        backBtn = (ImageButton) view.findViewById(R.id.backBtn);
        // 添加点击事件
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack returns to the previous fragment in the tree.
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
            }
        });
        titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText("通讯录");
        adminLV = (ListView) view.findViewById(R.id.addressboook_department_adminLV);
        adminLL = (LinearLayout) view.findViewById(R.id.addressboook_department_adminLL);
        orgLV = (ListView) view.findViewById(R.id.addressboook_department_orgLV);
        orgLL = (LinearLayout) view.findViewById(R.id.addressboook_department_orgLL);
        nameLL = (LinearLayout) view.findViewById(R.id.addressboook_depart_nameLL);
        animLL = (LinearLayout) view.findViewById(R.id.addressboook_department_animLL);
        scrollView = (ScrollView) view.findViewById(R.id.addressboook_department_SV);
    }

    //添加名称
    public void addNames() {
        //View清空
        nameLL.removeAllViews();
        // The first loop builds one TextView per entry and sets the view id to its index i, which
        // the click handler later compares against positions.
        for (int i = 0; i < nameDatas.size(); i++) {
            Map<String, Object> map = nameDatas.get(i);
            long id = (long) map.get("id");
            String name = (String) map.get("name");
            TextView tv = new TextView(getActivity());
            tv.setText(name);
            // An entry is highlighted when its id equals id2 or its name matches the last entry's
            // name. For a trail [A, B, C] where A has id2, both A and C get the first color and B
            // gets the second.
            if (id == id2 || tv.getText().toString().equals(nameDatas.get(nameDatas.size() - 1).get("name"))) {
                tv.setTextColor(0xFF333333);
            } else {
                tv.setTextColor(0xFF0099CC);
            }
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setId(i);
            Drawable img_off = getResources().getDrawable(R.drawable.right_arrow_small);
            // Every entry except the one with id1 gets the small arrow as a left drawable, so the
            // arrows read as separators between names.
            if (id != id1) {
                img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                tv.setCompoundDrawables(img_off, null, null, null);
                tv.setPadding(12, 0, 0, 0);
                tv.setCompoundDrawablePadding(12);
            }
            nameLL.addView(tv);
        }
        // The second loop attaches the click handlers. Child m matches nameDatas entry m because
        // both were built in the same order.
        for (int m = 0; m < nameLL.getChildCount(); m++) {
            final TextView tv = (TextView) nameLL.getChildAt(m);
            Map<String, Object> map2 = nameDatas.get(m);
            final long id = (long) map2.get("id");
            String name = (String) map2.get("name");
            if (id != id2) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv.setTextColor(0xFF333333);
                        tv.setOnClickListener(null);
                        // Removing from the back keeps the lower indices valid while views are
                        // deleted. For example, with 4 entries and index 1 tapped, n=3 and n=2 are
                        // removed and n=1 and n=0 stay, so the tapped entry becomes last.
                        int count = nameDatas.size();
                        //从后向前逐个删除
                        for (int n = count - 1; n >= 0; n--) {
                            if (tv.getId() < n) {
                                nameDatas.remove(n);
                                nameLL.removeViewAt(n);
                            }
                        }
                        // Only the tapped org is reloaded, with the close animation. The trail is
                        // not rebuilt here, so the remaining views keep their existing listeners.
                        loadDatas(id, animationClose);
                    }
                });
            } else {
                tv.setOnClickListener(null);
            }

        }

    }

    /**
     * Sends the stored userId (0 if absent) and orgId as POST parameters, tagged with TAG. In the
     * callback, onStart shows the progress dialog; onFinish hides it and plays the given
     * animation.
     */
    private void loadDatas(long orgId, final Animation animation) {
        String url = "https://api.autoservice.example/admins/org/list.jhtml";
        Map<String, Object> map = new HashMap<>();
        map.put("userId", PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0));
        map.put("orgId", orgId);
        RestRequest restRequest = new RestRequest.Builder<AddressBookActivityVO>()
                .url(url)
                .clazz(AddressBookActivityVO.class)
                .method(HttpMethod.POST)
                .params(map)
                .flag(TAG)
                .setContext(getActivity()).build();
        restRequest.request(new RestCallback<AddressBookActivityVO>() {
            @Override
            public void onFailure(Exception ex) {
                // Callbacks can arrive after the fragment has detached; without an activity there
                // is no context for the toast.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                // The animation runs after every request, whether it succeeded or failed.
                animLL.startAnimation(animation);
                showProgress(false);
            }

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(AddressBookActivityVO addressBookActivityVO) {
                if (getActivity() == null) {
                    return;
                }
                // When the response reports no success, the lists and their visibility stay as
                // they were.
                if (addressBookActivityVO.isSuccess()) {
                    //显示管理员
                    if (addressBookActivityVO.getData().getAdminList() != null && addressBookActivityVO.getData().getAdminList().size() > 0) {
                        adminLL.setVisibility(View.VISIBLE);
                        // A new adapter and a new click listener are built around the fresh list
                        // on each load.
                        adminDatas = addressBookActivityVO.getData().getAdminList();
                        adminAdapter = new AdminAdapter(adminDatas, getActivity());
                        adminLV.setAdapter(adminAdapter);
                        setListViewHeightBasedOnChildren(adminLV);
                        adminLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                AddressBookActivityVO.DataBean.AdminListBean admin = adminDatas.get(i);
                                Intent intent = new Intent();
                                intent.putExtra("sellerName", admin.getName());
                                intent.putExtra("saleAssistId", admin.getId());
                                // Returns result code 114 with the "sellerName" and "saleAssistId"
                                // extras, then closes the host activity.
                                getActivity().setResult(114, intent);
                                getActivity().finish();
                            }
                        });
                    } else {
                        adminLL.setVisibility(View.GONE);
                    }
                    //显示部门
                    if (addressBookActivityVO.getData().getOrgList() != null && addressBookActivityVO.getData().getOrgList().size() > 0) {
                        orgLL.setVisibility(View.VISIBLE);
                        List<AddressBookActivityVO.DataBean.OrgListBean> listBeans = addressBookActivityVO.getData().getOrgList();
                        orgDatas.clear();
                        for (int i = 0; i < listBeans.size(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            AddressBookActivityVO.DataBean.OrgListBean bean = listBeans.get(i);
                            map.put("id", bean.getId());
                            map.put("name", bean.getName());
                            map.put("adminNum", bean.getAdminNum());
                            orgDatas.add(map);
                        }
                        orgAdapter = new SimpleAdapter(getActivity(), orgDatas, R.layout.item_addressbook_org,
                                new String[]{"name", "adminNum"}, new int[]{R.id.item_addressbook_org_name, R.id.item_addressbook_org_num});
                        orgLV.setAdapter(orgAdapter);
                        orgAdapter.notifyDataSetChanged();
                        // Sets the list's height to its full content height so that the outer
                        // ScrollView, not the ListView, does the scrolling.
                        setListViewHeightBasedOnChildren(orgLV);
                    }
                    else if (addressBookActivityVO.getData().getOrgList() == null || addressBookActivityVO.getData().getOrgList().size() == 0) {
                        // With no sub-orgs the whole org section is hidden, while the old orgDatas
                        // and adapter stay in place.
                        orgLL.setVisibility(View.GONE);
                    }
                    // Moves the view back to the top so that each newly loaded level is shown from
                    // its start.
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });

    }

    public void showProgress(boolean show) {
        // The dialog is created on first use and then reused for every later load.
        if (progress == null) {
            progress = new ProgressDialog(getActivity());
            progress.setMessage("正在加载...");
            progress.setCanceledOnTouchOutside(false);
        }
        if (show) {
            progress.show();
        } else {
            progress.dismiss();
        }
    }

    /**
     * Measures each item view with unspecified size and adds up the heights, plus one divider
     * between each pair of items. For example, 3 items of 100px with a 2px divider give 300 + 2 ×
     * 2 = 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, so the layout params are left as they are.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
