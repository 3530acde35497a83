/*
 * Shows an organisation address book. Each time the view is created, it posts the stored user id
 * to an org-list endpoint, and a successful reply fills an expandable list. In that list each
 * organisation is a group with at most one child, the user's own department, and every group is
 * expanded. A progress dialog spans the request: the callback's onStart shows it and onFinish
 * hides it. The fragment registers with the bus in onCreate and unregisters in onDestroy. A static
 * history list, shared by all instances, drives the "none" label and a second adapter, and the
 * search button swaps this fragment for a search fragment on the back stack.
 */
package net.velrotia.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.activity.AddressUserInfoActivity;
import net.velrotia.activity.R;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.AddressBookFragmentVO;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;

public class CardtoChatListFragment extends Fragment {
    public static final String TAG = CardtoChatListFragment.class.getSimpleName();
    private ImageButton backBtn;
    private TextView titleText;
    public ImageButton iconSearch;
    AddressUserInfoActivity activity;
    ExpandableListView insideELV;
    LinearLayout oftenLL;
    ListView oftenLV;
    HistoryAdapter historyAdapter;
    private TextView noneTV;
    private ProgressDialog progress;
    /**
     * Replaced as a whole on each successful load; the expandable adapter and both click listeners
     * index into it by group position, so they always see the latest list.
     */
    List<AddressBookFragmentVO.DataBean.OrgListBean> datas = new ArrayList<>();
    /**
     * Static, so every instance and every recreation of the view share the same entries; each
     * entry is a map read by HistoryAdapter under the keys "img", "name" and "jobName".
     */
    public static final List<Map<String, Object>> historyDatas = new ArrayList<>();
    public static final List<Map<String, Object>> keyHistorys = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = new AddressUserInfoActivity();
        // Paired with the unregister in onDestroy so the bus drops its reference once the fragment
        // is destroyed.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from XML are not applied
        // against any container.
        View contentView = inflater.inflate(R.layout.fragment_saleassisbook, null);

        backBtn = (ImageButton) contentView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity rather than popping a fragment.
                getActivity().finish();
            }
        });
        titleText = (TextView) contentView.findViewById(R.id.titleText);
        titleText.setText("通讯录");



        iconSearch = (ImageButton) contentView.findViewById(R.id.search_btn);
        iconSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleAssisSearchFragment saleAssisSearchFragment = new SaleAssisSearchFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction tx = fm.beginTransaction();
                // The search fragment replaces whatever sits in saleAssist_FL under the tag
                // "SEARCH"; adding to the back stack lets Back return here, which rebuilds this
                // view and reloads the list.
                tx.replace(R.id.saleAssist_FL, saleAssisSearchFragment, "SEARCH");
                tx.addToBackStack(null);
                tx.commit();
            }
        });
        //初始化控件
        insideELV = (ExpandableListView) contentView.findViewById(R.id.addressbook_inside_ELV);
        oftenLL = (LinearLayout) contentView.findViewById(R.id.addressbook_often_LL);
        oftenLL.setVisibility(View.GONE);
        noneTV = (TextView) contentView.findViewById(R.id.addressbook_often_none_TV);
        historyAdapter = new HistoryAdapter();
        // Checked once per view creation, so later changes to historyDatas do not toggle the label
        // until the view is rebuilt.
        if (historyDatas.size() <= 0) noneTV.setVisibility(View.VISIBLE);
        else noneTV.setVisibility(View.GONE);

        loadDatas();


        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    //加载数据
    private void loadDatas() {
        String url = "https://api.shop.example/admins/org/list.jhtml";
        Map<String, Object> map = new HashMap<>();

        // Falls back to 0 when no user id has been stored.
        map.put("userId", PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0));

        RestRequest restRequest = new RestRequest.Builder<AddressBookFragmentVO>()
                .url(url)
                .clazz(AddressBookFragmentVO.class)
                .method(HttpMethod.POST)
                .params(map)
                .flag(TAG)
                .setContext(getActivity())
                .build();
        restRequest.request(new RestCallback<AddressBookFragmentVO>() {
            @Override
            public void onFailure(Exception e) {
                // getActivity() is null once the fragment is detached before the reply arrives;
                // returning avoids building a Toast without a context.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(AddressBookFragmentVO addressBookFragmentVO) {
                // When the reply is not a success nothing changes: the list keeps its previous
                // adapter, or none on the first load.
                if (addressBookFragmentVO.isSuccess()) {
                    AddressBookFragmentVO.DataBean dataBean = addressBookFragmentVO.getData();

                    datas = dataBean.getOrgList();

                    AddressBookFragmentAdapter adapter = new AddressBookFragmentAdapter();
                    insideELV.setAdapter(adapter);

                    insideELV.setGroupIndicator(null);

                    // Read right after setAdapter, while all groups are still collapsed, so the
                    // row count equals the group count; with 3 organisations it is 3 and groups 0
                    // to 2 are expanded. Taking the count before the loop keeps the bound fixed as
                    // expanded children add rows.
                    int groupCount = insideELV.getCount();
                    for (int i = 0; i < groupCount; i++) {
                        insideELV.expandGroup(i);
                    }

                    insideELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                            AddressBookFragmentVO.DataBean.OrgListBean bean = datas.get(groupPosition);

                            // Returning true consumes the group click, so the list never collapses
                            // a group and everything stays expanded as set above.
                            return true;
                        }
                    });

                    insideELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean data = datas.get(groupPosition).getCurrentOrgInfo();
                            data.getOrgPath();

                            // Returning false leaves the child click unconsumed, so the list's
                            // default handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the dialog on the first call from the current activity and reuses it afterwards, so
     * a dismiss always targets the same dialog that was shown.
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

    public class AddressBookFragmentAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Each organisation has either no child or exactly one, its current-org info; a null
            // entry yields 0.
            return (datas.get(groupPosition).getCurrentOrgInfo() == null) ? 0 : 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // childPosition is ignored because a group never has more than one child.
            return datas.get(groupPosition).getCurrentOrgInfo();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positional, so they are declared unstable and the list does not rely on them
            // across data changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            // A fresh row stores its views in a holder kept in the tag; a recycled row reuses that
            // holder instead of searching the layout again.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_addressbookparent, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.image = (ImageView) convertView.findViewById(R.id.item_addressfragment_image);
                groupViewHolder.name = (TextView) convertView.findViewById(R.id.item_addressfragment_name);
                groupViewHolder.value = (TextView) convertView.findViewById(R.id.item_addressfragment_value);
                groupViewHolder.line = convertView.findViewById(R.id.item_addressfragment_view);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            AddressBookFragmentVO.DataBean.OrgListBean data = datas.get(groupPosition);
            groupViewHolder.name.setText(data.getName());
            // The icon is chosen by comparing names with the first two entries: for names A, B, C,
            // row A gets the first icon and a divider line, B gets the second icon, and C gets
            // none. A name equal to the first entry's always takes the first branch.
            if (data.getName().equals(datas.get(0).getName())) {
                groupViewHolder.image.setImageResource(R.drawable.icon_addressbook_velrotia);
                groupViewHolder.line.setVisibility(View.VISIBLE);
            } else if (data.getName().equals(datas.get(1).getName())) {
                groupViewHolder.image.setImageResource(R.drawable.icon_addressbook_dexintong);
                groupViewHolder.line.setVisibility(View.GONE);
            } else {
                // Clearing the image stops a recycled row from keeping an icon from its previous
                // group.
                groupViewHolder.image.setImageDrawable(null);
                groupViewHolder.line.setVisibility(View.GONE);
            }
            groupViewHolder.value.setText("组织架构");

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_addressbookfragment, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.image = (ImageView) convertView.findViewById(R.id.item_addressfragment_image);
                childViewHolder.name = (TextView) convertView.findViewById(R.id.item_addressfragment_name);
                childViewHolder.value = (TextView) convertView.findViewById(R.id.item_addressfragment_value);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            if (datas.get(groupPosition).getCurrentOrgInfo() != null) {
                AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean infoBean = datas.get(groupPosition).getCurrentOrgInfo();
                // INVISIBLE, unlike GONE, keeps the image's space, so the department name stays
                // indented below its group.
                childViewHolder.image.setVisibility(View.INVISIBLE);
                childViewHolder.name.setText(infoBean.getName());
                childViewHolder.value.setText("我的部门");
            } else {
                childViewHolder.image.setVisibility(View.GONE);
                childViewHolder.name.setVisibility(View.GONE);
                childViewHolder.value.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener to fire.
            return true;
        }

        class GroupViewHolder {
            ImageView image;
            TextView name;
            TextView value;
            View line;
        }

        class ChildViewHolder {
            ImageView image;
            TextView name;
            TextView value;
        }
    }

    //历史记录
    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the shared static history, so every instance's adapter shows the same entries.
            return historyDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return historyDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_addressbook_admin, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_addressbook_admin_IV);
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV);
                viewHolder.jobName = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> data = historyDatas.get(position);

            // A missing image URL clears the view, so a recycled row does not show the previous
            // entry's picture.
            if (data.get("img") != null) viewHolder.image.setImageURI(Uri.parse((String) data.get("img")));
            else viewHolder.image.setImageURI((Uri) null);
            viewHolder.name.setText((String) data.get("name"));
            viewHolder.jobName.setText((String) data.get("jobName"));

            return convertView;
        }

        public class ViewHolder {
            SimpleDraweeView image;
            TextView name;
            TextView jobName;
        }
    }

}
