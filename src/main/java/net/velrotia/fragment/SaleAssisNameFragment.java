/*
 * Shows one level of an organisation tree. It posts the stored user id and an org id to a list
 * endpoint, then renders the returned child organisations and admins in two ListViews sized to
 * their full content inside a ScrollView. Tapping a child org appends its name and id to the
 * parallel nameList and idList, loads that org and rebuilds the breadcrumb row in nameLL. Tapping
 * a breadcrumb reloads that level and trims deeper entries; tapping nameTV reloads the starting
 * orgId and clears the trail. Responses reach the views through handler, which rewires every click
 * listener after each load, using text colours as state. Picking an admin returns it to the host
 * activity with result code 114.
 */
package net.velrotia.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import net.velrotia.activity.R;
import net.velrotia.adapter.AdminAdapter;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.AddressBookActivityVO;
import net.velrotia.util.PreferenceUtil;

/**
 * 通讯录里面的组织机构
 */
public class SaleAssisNameFragment extends Fragment {
    /**
     * Also passed as the request flag in LoadDatas.
     */
    public static final String TAG = SaleAssisNameFragment.class.getSimpleName();
    /**
     * Root organisation name from the arguments, shown in nameTV; stays null when no arguments
     * were given.
     */
    public String name;
    //标题
    private TextView titleText;
    //返回按钮
    private ImageButton backBtn;
    //标题
    private TextView nameTV;
    //组织列表
    private ListView orgLV;
    //用户列表
    private ListView adminLV;
    //组织列表父容器
    private LinearLayout orgLL;
    //用户列表父容器
    private LinearLayout adminLL;
    //名字列表父容器
    private LinearLayout nameLL;
    //滚动容器
    private ScrollView scrollView;
    //控制动画载体
    LinearLayout animLL;
    //动画
    Animation animationOpen;
    Animation animationClose;
    //进度条
    private ProgressDialog progress;
    /**
     * Root organisation id from the arguments; 0 when there are no arguments or no "id" key,
     * because getLong falls back to 0.
     */
    private long orgId;
    /**
     * nameList and idList are parallel: index n of both describes breadcrumb n, whose TextView in
     * nameLL has view id n. They must always be added to and removed from together.
     */
    private List<String> nameList = new ArrayList<>();
    private List<Long> idList = new ArrayList<>();
    SimpleAdapter orgAdapter;
    AdminAdapter adminAdapter;
    AddressBookActivityVO.DataBean datas;
    /**
     * Rows for the SimpleAdapter, keyed orgId, name, isLeaf and adminNum; only name and adminNum
     * are bound to row views.
     */
    List<Map<String, Object>> orgDatas = new ArrayList<>();
    List<AddressBookActivityVO.DataBean.AdminListBean> adminDatas = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orgId = bundle.getLong("id");
            name = bundle.getString("name");
        }
        // Loaded once and reused: the open animation accompanies drilling down, the close
        // animation going back up.
        animationOpen = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_view_close);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saleassis_one, null);
        initView(view);
        // Clears the trail each time the view is created, so a recreated view starts again at the
        // root org even though these lists live on the fragment instance.
        nameList.clear();
        idList.clear();
        LoadDatas(orgId, animationOpen);
        return view;
    }

    /**
     * 根据子项计算并设置ListView的完整高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, so the current height is kept.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView builds a fresh row for each item; measure(0, 0) uses
            // UNSPECIFIED specs, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the dividers between them: 3 rows of 60 px with a 2 px divider give 180 + 2 *
        // 2 = 184 px. The handler calls this only for non-empty lists, so count - 1 is at least 0.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 页面初始化
     *
     * @param view
     */
    private void initView(View view) {
        //返回按钮
        backBtn = (ImageButton) view.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen by popping the fragment back stack.
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
            }
        });
        //标题
        titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText("通讯录");
        nameTV = (TextView) view.findViewById(R.id.addressboook_organization_TV);
        orgLV = (ListView) view.findViewById(R.id.addressboook_organization_orgLV);
        adminLV = (ListView) view.findViewById(R.id.addressboook_organization_adminLV);
        orgLL = (LinearLayout) view.findViewById(R.id.addressboook_organization_orgLL);
        adminLL = (LinearLayout) view.findViewById(R.id.addressboook_organization_adminLL);
        nameLL = (LinearLayout) view.findViewById(R.id.addressboook_organization_nameLL);
        // Root name as the first, fixed part of the trail.
        nameTV.setText(name);
        animLL = (LinearLayout) view.findViewById(R.id.addressboook_organization_anim);
        scrollView = (ScrollView) view.findViewById(R.id.addressboook_organization_SV);

    }

    /**
     * 加载数据
     *
     * @param orgId
     * @param animation
     */
    private void LoadDatas(long orgId, final Animation animation) {
        String url = "https://api.shop.example/admins/org/list.jhtml";
        Map<String, Object> map = new HashMap<>();
        // Stored user id, 0 when none has been saved.
        long userId = PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0);
        map.put("userId", userId);
        map.put("orgId", orgId);
        // POST with userId and orgId, parsed into AddressBookActivityVO and tagged with TAG.
        RestRequest request = new RestRequest.Builder<AddressBookActivityVO>().url(url).clazz(AddressBookActivityVO.class)
                .method(HttpMethod.POST).params(map).flag(TAG).setContext(getActivity()).build();
        request.request(new RestCallback<AddressBookActivityVO>() {
            @Override
            public void onFinish(Object... tags) {
                // Plays the caller's animation on animLL when the request finishes, so drilling
                // down and going back use different motions, then hides the progress dialog.
                animLL.startAnimation(animation);
                showProgress(false);
            }

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(AddressBookActivityVO addressBookActivityVO) {
                // The fragment may be detached by the time the reply arrives; then getActivity is
                // null and the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The data goes through handler instead of touching views here. When isSuccess is
                // false no message is sent, so the views stay as they were.
                Message msg = new Message();
                if (addressBookActivityVO.isSuccess()) {
                    msg.what = 0;
                    msg.obj = addressBookActivityVO.getData();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ListView每项的点击事件
     */
    public void orgItemClick() {
        // The handler reinstalls this listener after every successful load.
        orgLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> struct = orgDatas.get(position);
                long orgId = (Long) struct.get("orgId");
                String name = (String) struct.get("name");
                // The highlight colour on nameTV tells the handler that a trail exists, so it
                // makes the root title clickable.
                nameTV.setTextColor(0xff0066cc);
                // Appended before setName so the new level is the last crumb and is drawn as the
                // current one.
                nameList.add(name);
                idList.add(orgId);
                // Emptying the bound list blanks the previous level's rows while the next level
                // loads.
                orgDatas.clear();
                orgAdapter.notifyDataSetChanged();
                LoadDatas(orgId, animationOpen);
                setName();
            }
        });
    }

    /**
     * Rebuilds the breadcrumb row from nameList. Each entry becomes a TextView whose id is its
     * index, with an arrow drawable on its left. The last entry gets the dark colour (current
     * level) and the others the highlight colour. For a trail [A, B, C], A and B are highlighted
     * and C is dark.
     */
    public void setName() {
        nameLL.removeAllViews();
        for (int n = 0; n < nameList.size(); n++) {
            final String nameValue = nameList.get(n);
            TextView tv = new TextView(getActivity());
            tv.setText(nameValue);
            if (n == nameList.size() - 1) {
                tv.setTextColor(0xff333333);
            } else {
                tv.setTextColor(0xff0066cc);
            }
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // The handler compares this id with child indexes to decide which later crumbs to
            // remove.
            tv.setId(n);
            Drawable img_off = getResources().getDrawable(
                    R.drawable.right_arrow_small);
            // setCompoundDrawables draws using the drawable's existing bounds, so they must be set
            // first or the arrow has no size.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                    img_off.getMinimumHeight());
            tv.setCompoundDrawables(img_off, null, null, null);
            tv.setPadding(12, 0, 0, 0);
            tv.setCompoundDrawablePadding(12);
            nameLL.addView(tv);
        }
    }


    /**
     * 用户列表点击事件
     */
    public void adminItemClick() {
        adminLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adminDatas is replaced on each load, so position indexes the list bound to the
                // current adapter.
                AddressBookActivityVO.DataBean.AdminListBean admin = adminDatas.get(position);
                Intent intent = new Intent();
                intent.putExtra("sellerName", admin.getName());
                intent.putExtra("saleAssistId", admin.getId());
                // Hands the chosen admin's name and id back under result code 114 and closes the
                // host activity.
                getActivity().setResult(114, intent);
                getActivity().finish();
            }
        });
    }

    /**
     * 主线程操作UI
     */
    Handler handler = new Handler() {
        // Runs on the looper of the thread that constructed the fragment, so view updates from the
        // network callback happen on that thread.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 is the only kind sent: a successful load carrying the response data.
                case 0:
                    datas = (AddressBookActivityVO.DataBean) msg.obj;
                    //组织
                    if (datas.getOrgList() != null && datas.getOrgList().size() > 0) {
                        // The organisation section is shown only when the level has children.
                        orgLL.setVisibility(View.VISIBLE);
                        List<AddressBookActivityVO.DataBean.OrgListBean> listBeans = datas.getOrgList();
                        orgDatas.clear();
                        for (int i = 0; i < listBeans.size(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            AddressBookActivityVO.DataBean.OrgListBean bean = listBeans.get(i);
                            map.put("orgId", bean.getId());
                            map.put("name", bean.getName());
                            map.put("isLeaf", bean.isIsLeaf());
                            map.put("adminNum", bean.getAdminNum());
                            orgDatas.add(map);
                        }
                        // A new adapter is built on each load over the same orgDatas list object.
                        orgAdapter = new SimpleAdapter(getActivity(), orgDatas, R.layout.item_addressbook_org, new String[]{"name", "adminNum"},
                                new int[]{R.id.item_addressbook_org_name, R.id.item_addressbook_org_num});
                        orgLV.setAdapter(orgAdapter);
                        //动态设置ListView的高度
                        setListViewHeightBasedOnChildren(orgLV);
                    } else if (datas.getOrgList() == null || datas.getOrgList().size() == 0) {
                        //没有下级组织
                        orgLL.setVisibility(View.GONE);
                    }
                    //用户列表
                    if (datas.getAdminList() != null && datas.getAdminList().size() > 0) {
                        adminLL.setVisibility(View.VISIBLE);
                        adminDatas.clear();
                        // The field now points at the response's own list, which adminItemClick
                        // reads on later clicks.
                        adminDatas = datas.getAdminList();
                        adminAdapter = new AdminAdapter(adminDatas, getActivity());
                        adminLV.setAdapter(adminAdapter);
                        //动态设置用户列表
                        setListViewHeightBasedOnChildren(adminLV);
                    } else if (datas.getAdminList() == null || datas.getAdminList().size() == 0) {
                        adminLL.setVisibility(View.GONE);
                    }
                    // Listeners are reattached after every load so they capture the current views
                    // and lists.
                    orgItemClick();
                    adminItemClick();
                    // The highlight colour on nameTV means at least one drill-down happened. Only
                    // then does tapping the title return to the root.
                    if (nameTV.getCurrentTextColor() == 0xff0066cc) {
                        nameTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reloads the root orgId field (not a local) with the close
                                // animation and empties the trail. The dark colour set here makes
                                // the next load remove this listener.
                                LoadDatas(orgId, animationClose);
                                nameList.clear();
                                idList.clear();
                                nameLL.removeAllViews();
                                nameTV.setTextColor(0xff333333);
                            }
                        });
                    } else {
                        nameTV.setOnClickListener(null);
                    }
                    // Wires the breadcrumbs: the dark crumb is the current level and gets no
                    // listener, while every highlighted crumb reloads its own level.
                    for (int m = 0; m < nameLL.getChildCount(); m++) {
                        final TextView textView = (TextView) nameLL.getChildAt(m);
                        final String mValue = textView.getText().toString();
                        // The tag keeps the crumb's index, which selects its org id from idList.
                        textView.setTag(m);
                        if (textView.getCurrentTextColor() == 0xff333333) {
                            textView.setOnClickListener(null);
                        } else {
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String value = textView.getText().toString();
                                    if (value.equals(mValue)) {
                                        int count = nameLL.getChildCount();
                                        if (value.equals(mValue)) {
                                            int r = (Integer) textView.getTag();
                                            LoadDatas(idList.get(r), animationClose);
                                            // The clicked crumb becomes the current level.
                                            textView.setTextColor(0xff333333);
                                            orgAdapter.notifyDataSetChanged();
                                            if (adminAdapter != null) {
                                                adminAdapter.notifyDataSetChanged();
                                            }
                                            // Removes every crumb after the clicked one, from the
                                            // end so indexes stay valid. For [A, B, C, D] with B
                                            // clicked (id 1) and count 4, i = 3 and i = 2 are
                                            // removed, leaving [A, B]. Child ids still match their
                                            // indexes because only the tail is cut.
                                            for (int i = count - 1; i >= 0; i--) {
                                                if (textView.getId() < i) {
                                                    nameLL.removeView(nameLL.getChildAt(i));
                                                    nameList.remove(i);
                                                    idList.remove(i);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // Each load scrolls back to the top.
                    scrollView.smoothScrollTo(0, 0);
                    break;
            }
        }
    };

    /**
     * The dialog is created on first use and reused afterwards; it cannot be dismissed by touching
     * outside it.
     */
    public void showProgress(boolean show) {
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
}
