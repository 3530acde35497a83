/*
 * Browses one organization level by level. The breadcrumb is the organization name in nameTV
 * followed by one TextView per entered department in nameLL, and the lists below show the
 * sub-departments and people of the current level. Entering a department pushes its name and id
 * onto nameList and idList, and going back pops them. Either way, addNames rebuilds the breadcrumb
 * before loadDatas fetches the new level. Each successful load replaces orgDatas and adminDatas,
 * which the item click handlers index by position.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import net.velrotia.util.PreferenceUtil;

/**
 * 通讯录里一个组织的架构页（传入 name、id）：导航栏是组织名和已进入的各级部门，下面是当前这一级的
 * 下级部门和人员。点部门进入下一级，点导航上的上级回到那一级，点人员打开人员详情
 */
public class AddressBookOrganizationActivity extends AbstractActivity {
    public static final String TAG = AddressBookOrganizationActivity.class.getSimpleName();

    private ProgressDialog progress;   //等待进程条
    private TextView titleText;        //标题
    private TextView nameTV;           //导航的第一级：组织名
    private LinearLayout nameLL;       //组织名之后的各级部门
    private ListView orgLV;            //下级部门
    private LinearLayout orgLL;
    private ListView adminLV;          //人员
    private LinearLayout adminLL;
    private LinearLayout animLL;       //动画布局
    private ScrollView scrollView;

    /**
     * Defaults to 0 when the intent has no "id" extra. It is the org id loaded for the top level.
     */
    private long orgId;                //组织的id
    private String name;               //组织的名字

    /**
     * 组织名之后的导航：两个列表与 nameLL 的子 View 按下标一一对应
     */
    private List<String> nameList = new ArrayList<>();
    /**
     * Always the same length as nameList. idList.get(i) is the org id reloaded when the breadcrumb
     * item at i is clicked.
     */
    private List<Long> idList = new ArrayList<>();

    /**
     * Replaced, not refilled, by each successful load, and may become null when the reply has no
     * list.
     */
    List<AddressBookActivityVO.DataBean.OrgListBean> orgDatas = new ArrayList<>();
    List<AddressBookActivityVO.DataBean.AdminListBean> adminDatas = new ArrayList<>();

    Animation animationOpen, animationClose; //进入下一级和回到上一级的动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book_organization);

        orgId = getIntent().getLongExtra("id", 0);
        name = getIntent().getStringExtra("name");

        animationOpen = AnimationUtils.loadAnimation(this, R.anim.menu_view_open);
        animationClose = AnimationUtils.loadAnimation(this, R.anim.menu_view_close);

        // initView must come first, because addNames and the load callbacks use the views it
        // finds. With nameList still empty, addNames shows the organization name gray and
        // unclickable.
        initView();
        addNames();
        loadDatas(orgId, animationOpen);
    }

    private void initView() {
        initBackBtn();
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("通讯录");
        nameTV = (TextView) findViewById(R.id.addressboook_organization_TV);
        nameTV.setText(name);
        nameLL = (LinearLayout) findViewById(R.id.addressboook_organization_nameLL);
        orgLV = (ListView) findViewById(R.id.addressboook_organization_orgLV);
        orgLL = (LinearLayout) findViewById(R.id.addressboook_organization_orgLL);
        adminLV = (ListView) findViewById(R.id.addressboook_organization_adminLV);
        adminLL = (LinearLayout) findViewById(R.id.addressboook_organization_adminLL);
        animLL = (LinearLayout) findViewById(R.id.addressboook_organization_anim);
        scrollView = (ScrollView) findViewById(R.id.addressboook_organization_SV);

        /** 部门：进入下一级 */
        orgLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressBookActivityVO.DataBean.OrgListBean org = orgDatas.get(position);
                // For example, at the top level, clicking department B makes nameList [B] and
                // idList [B's id]. The breadcrumb becomes the organization name in blue followed
                // by B in gray.
                nameList.add(org.getName());
                idList.add(org.getId());
                addNames();
                loadDatas(org.getId(), animationOpen);
            }
        });

        /** 人员：打开人员详情 */
        adminLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressBookActivityVO.DataBean.AdminListBean bean = adminDatas.get(position);
                Intent intent = new Intent(AddressBookOrganizationActivity.this, AddressUserInfoActivity.class);
                intent.putExtra("user", bean);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 重建导航：当前这一级（最后一项）是灰色、不能点；它之前的各级是蓝色，点了回到那一级
     */
    private void addNames() {
        // The breadcrumb is rebuilt from scratch on each call, so removing the old views first
        // keeps it from doubling.
        nameLL.removeAllViews();

        // An empty nameList means the organization itself is the current level, so its name is not
        // a link.
        if (nameList.isEmpty()) {
            nameTV.setTextColor(0xFF333333);
            nameTV.setOnClickListener(null);
        } else {
            nameTV.setTextColor(0xFF0066CC);
            nameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 stands for the organization level in backTo.
                    backTo(-1);
                }
            });
        }

        for (int i = 0; i < nameList.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(nameList.get(i));
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER_VERTICAL);

            Drawable img_off = getResources().getDrawable(R.drawable.right_arrow_small);
            // setCompoundDrawables draws with the bounds as they are, so they are set to the
            // drawable's own size; otherwise the arrow would have empty bounds.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            tv.setCompoundDrawables(img_off, null, null, null);
            // setPadding takes pixels, while setTextSize(15) above is in sp.
            tv.setPadding(12, 0, 0, 0);
            tv.setCompoundDrawablePadding(12);

            if (i == nameList.size() - 1) {
                tv.setTextColor(0xFF333333);
            } else {
                tv.setTextColor(0xFF0066CC);
                // Copied into a final local so the click listener keeps this item's position
                // rather than the loop variable.
                final int index = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backTo(index);
                    }
                });
            }
            nameLL.addView(tv);
        }
    }

    /**
     * 回到导航上的第 index 级（-1 为组织本身）：去掉它之后的各级，重新加载
     */
    private void backTo(int index) {
        // Removes from the end down to index + 1, so lower positions stay valid. i is an int, so
        // idList.remove removes by position, not by Long value. For example, nameList [B, C, D]
        // with backTo(0) removes positions 2 and 1, leaving [B], and reloads idList.get(0).
        for (int i = nameList.size() - 1; i > index; i--) {
            nameList.remove(i);
            idList.remove(i);
        }
        addNames();
        // -1 reloads the organization itself through orgId, since both lists are then empty.
        loadDatas(index < 0 ? orgId : idList.get(index), animationClose);
    }

    /**
     * 加载一级组织的下级部门和人员
     */
    private void loadDatas(long id, final Animation animation) {
        String url = "https://api.shop.example/admins/org/list.jhtml";

        Map<String, Object> map = new HashMap<>();
        // The logged-in user's id from preferences, or 0 when none is stored.
        map.put("userId", PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        map.put("orgId", id);

        RestRequest request = new RestRequest.Builder<AddressBookActivityVO>()
                .url(url).clazz(AddressBookActivityVO.class).method(HttpMethod.POST)
                .params(map).flag(TAG)
                .setContext(getBaseContext()).build();
        request.request(new RestCallback<AddressBookActivityVO>() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... objs) {
                // The open or close animation for the level plays here, alongside hiding the
                // dialog shown in onStart.
                animLL.startAnimation(animation);
                showProgress(false);
            }

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(AddressBookActivityVO vo) {
                if (vo.isSuccess()) {
                    //部门
                    orgDatas = vo.getData().getOrgList();
                    // orgDatas now holds this level's departments, which the click handler indexes
                    // by position. A null or empty list hides the section, which leaves nothing to
                    // click.
                    if (orgDatas != null && orgDatas.size() > 0) {
                        orgLL.setVisibility(View.VISIBLE);
                        // SimpleAdapter binds each row map by key: "name" and "adminNum" go to the
                        // two TextViews of item_addressbook_org, in that order.
                        List<Map<String, Object>> rows = new ArrayList<>();
                        for (AddressBookActivityVO.DataBean.OrgListBean bean : orgDatas) {
                            Map<String, Object> row = new HashMap<>();
                            row.put("name", bean.getName());
                            row.put("adminNum", bean.getAdminNum());
                            rows.add(row);
                        }
                        orgLV.setAdapter(new SimpleAdapter(
                                AddressBookOrganizationActivity.this,
                                rows,
                                R.layout.item_addressbook_org,
                                new String[]{"name", "adminNum"},
                                new int[]{R.id.item_addressbook_org_name, R.id.item_addressbook_org_num}));
                        AddressBookDepartmentActivity.setListViewHeightBasedOnChildren(orgLV);
                    } else {
                        orgLL.setVisibility(View.GONE);
                    }

                    //人员
                    adminDatas = vo.getData().getAdminList();
                    // Same for people: adminDatas feeds AdminAdapter directly and is also what the
                    // person click handler reads.
                    if (adminDatas != null && adminDatas.size() > 0) {
                        adminLL.setVisibility(View.VISIBLE);
                        adminLV.setAdapter(new AdminAdapter(adminDatas, AddressBookOrganizationActivity.this));
                        AddressBookDepartmentActivity.setListViewHeightBasedOnChildren(adminLV);
                    } else {
                        adminLL.setVisibility(View.GONE);
                    }

                    // Jumps back to the top so a new level is not shown at the old scroll
                    // position.
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * 显示进度条
     */
    public void showProgress(boolean isShow) {
        // The dialog is built once on first use and afterwards only shown or dismissed. Touching
        // outside does not close it.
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
}
