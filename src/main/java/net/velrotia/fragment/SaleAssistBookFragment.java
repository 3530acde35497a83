/*
 * Shows an organisation directory screen. When the view is created it posts the stored user id to
 * an org-list endpoint; on success it fills an expandable list where each group is an organisation
 * and its optional single child is the user's current department. Tapping a group, a child or the
 * search button replaces the saleAssist_FL container with another fragment and puts the change on
 * the back stack. A second list shows the entries of the static historyDatas list, which every
 * instance shares, and opens the user-info activity for a tapped entry. The fragment joins the bus
 * in onCreate and leaves it in onDestroy, and one lazily built progress dialog covers the request
 * from its start callback to its finish callback.
 */
package net.velrotia.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import net.velrotia.model.VO.AddressBookActivityVO;
import net.velrotia.model.VO.AddressBookFragmentVO;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;

public class SaleAssistBookFragment extends Fragment {

    public ImageButton iconSearch;
    public static final String TAG = SaleAssistBookFragment.class.getSimpleName();
    LinearLayout oftenLL;
    ListView oftenLV;
    HistoryAdapter historyAdapter;
    ExpandableListView insideELV;
    /**
     * Static, so its contents outlive any one fragment and are shared by every instance. Each map
     * is read with the keys "user", "id", "img", "name" and "jobName" by HistoryAdapter and the
     * item click handler, and nothing in this file adds to it.
     */
    public static final List<Map<String, Object>> historyDatas = new ArrayList<>();
    public static final List<Map<String, Object>> keyHistorys = new ArrayList<>();
    AddressUserInfoActivity activity;
    private ProgressDialog progress;
    private ImageButton backBtn;
    private TextView titleText,noneTV;
    /**
     * A successful load replaces this list outright. The adapter and both click listeners index
     * into this field by group position, so they always read the latest list rather than a copy.
     */
    List<AddressBookFragmentVO.DataBean.OrgListBean> datas = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = new AddressUserInfoActivity();
        // Pairs with the unregister in onDestroy, so the bus holds this fragment only for its
        // lifetime.
        BusProvider.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the layout's root element are not
        // resolved against the container.
        final View view = inflater.inflate(R.layout.fragment_saleassisbook, null);
        backBtn = (ImageButton) view.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity instead of popping a fragment off the back
                // stack.
                getActivity().finish();
            }
        });
        titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText("通讯录");
        iconSearch = (ImageButton) view.findViewById(R.id.search_btn);
        iconSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SaleAssisSearchFragment saleAssisSearchFragment = new SaleAssisSearchFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction tx = fm.beginTransaction();
                // Replaces whatever currently fills saleAssist_FL. Because of addToBackStack,
                // pressing back restores this directory.
                tx.replace(R.id.saleAssist_FL, saleAssisSearchFragment, "SEARCH");
                tx.addToBackStack(null);
                tx.commit();
            }
        });
        insideELV = (ExpandableListView) view.findViewById(R.id.addressbook_inside_ELV);
        oftenLV = (ListView) view.findViewById(R.id.addressbook_often_LV);
        oftenLL = (LinearLayout) view.findViewById(R.id.addressbook_often_LL);
        // The frequent-contacts block starts hidden, and no code in this file makes it visible
        // again.
        oftenLL.setVisibility(View.GONE);
        noneTV = (TextView) view.findViewById(R.id.addressbook_often_none_TV);
        historyAdapter = new HistoryAdapter();
        oftenLV.setAdapter(historyAdapter);
        oftenLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes historyDatas directly, the same way HistoryAdapter.getView
                // reads it. The "id" entry must hold a Long for the cast and the longValue call to
                // succeed.
                Map<String, Object> map = historyDatas.get(i);
                Intent intent = new Intent(getActivity(), AddressUserInfoActivity.class);
                intent.putExtra("user", (AddressBookActivityVO.DataBean.AdminListBean) map.get("user"));
                intent.putExtra("id", ((Long) map.get("id")).longValue());
                startActivity(intent);
            }
        });
        // The empty-state label is decided once, when the view is created. Later changes to
        // historyDatas do not update it.
        if(historyDatas.size() <= 0){
            noneTV.setVisibility(View.VISIBLE);
        }else{
            noneTV.setVisibility(View.GONE);
        }
        // Runs on every view creation. A replace that goes on the back stack destroys this view,
        // so coming back from a pushed fragment triggers the request again.
        loadDatas();
        return view;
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

    private void loadDatas() {
        String url = "https://api.shop.example/admins/org/list.jhtml";
        Map<String, Object> map = new HashMap<String, Object>();
        // Falls back to 0 when no userId is stored, and the request is still sent with that value.
        map.put("userId", PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0));

        final RestRequest request = new RestRequest.Builder<AddressBookFragmentVO>().url(url).clazz(AddressBookFragmentVO.class)
                .method(HttpMethod.POST).params(map).flag(TAG).setContext(getActivity()).build();
        request.request(new RestCallback<AddressBookFragmentVO>() {
            @Override
            public void onFailure(Exception error) {
                // The failure can arrive after the fragment has been detached; getActivity() is
                // then null and no Toast can be built.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... o) {
                // Hides the dialog that onStart showed. Both go through showProgress, so the same
                // dialog instance is reused.
                showProgress(false);
            }

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(AddressBookFragmentVO addressBookFragmentVO) {
                // When the response reports failure nothing is shown, and the list keeps whatever
                // adapter it already had.
                if (addressBookFragmentVO.isSuccess()) {
                    AddressBookFragmentVO.DataBean data = addressBookFragmentVO.getData();
                    datas = data.getOrgList();
                    // A new adapter is built for each successful response. It reads the outer
                    // datas field, so assigning datas first is what gives the adapter the new
                    // list.
                    AddressBookFragmentAdapter adapter = new AddressBookFragmentAdapter();
                    insideELV.setAdapter(adapter);
                    insideELV.setGroupIndicator(null);
                    //默认全部展开
                    int count = insideELV.getCount();
                    for (int i = 0; i < count; i++) {
                        insideELV.expandGroup(i);
                    }
                    //点击分组时打开该组织
                    insideELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v,
                                                    int groupPosition, long id) {
                            // Sends the clicked organisation's name and id as the "name" and "id"
                            // arguments.
                            final AddressBookFragmentVO.DataBean.OrgListBean data = datas.get(groupPosition);
                            SaleAssisNameFragment saleAssisNameFragment = new SaleAssisNameFragment();
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction tx = fm.beginTransaction();
                            tx.replace(R.id.saleAssist_FL, saleAssisNameFragment, "TWO1");
                            tx.addToBackStack(null);
                            Bundle args = new Bundle();
                            args.putString("name", data.getName());
                            args.putLong("id", data.getId());
                            saleAssisNameFragment.setArguments(args);
                            tx.commit();
                            // Returning true consumes the click, so tapping a group navigates
                            // instead of collapsing it.
                            return true;
                        }
                    });
                    //点击子项时打开我的部门
                    insideELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                    int childPosition, long id) {
                            // Each group has at most one child, the current org info, so the
                            // child's data depends only on groupPosition.
                            AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean data = datas.get(groupPosition)
                                    .getCurrentOrgInfo();
                            List<AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean.OrgPath> orgPath = data.getOrgPath();
                            SaleAssisIdFragment saleAssisIdFragment = new SaleAssisIdFragment();
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction tx = fm.beginTransaction();
                            tx.replace(R.id.saleAssist_FL, saleAssisIdFragment, "TWO2");
                            tx.addToBackStack(null);
                            Bundle args = new Bundle();
                            args.putString("name", data.getName());
                            args.putLong("id", data.getId());
                            args.putString("name1", datas.get(groupPosition).getName());
                            args.putString("name2", data.getName());
                            args.putLong("id1", datas.get(groupPosition).getId());
                            args.putLong("id2", data.getId());
                            // toArray yields an Object[], which the Bundle stores as a
                            // Serializable. The receiver gets an array, not a List. "name"/"id"
                            // repeat the department values in "name2"/"id2", while "name1"/"id1"
                            // carry the parent organisation.
                            args.putSerializable("orgPath", orgPath.toArray());
                            saleAssisIdFragment.setArguments(args);
                            tx.commit();
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * The dialog is created on the first call, bound to the activity attached at that moment, and
     * reused afterwards. A hide request made before any show just dismisses a dialog that is not
     * showing.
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
            // Each organisation has either one child, its current department, or none when the
            // server sends no current org info.
            if (datas.get(groupPosition).getCurrentOrgInfo() != null) {
                return 1;
            }else
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // childPosition is ignored because a group has at most one child.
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
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_addressbookparent, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.image = (ImageView) convertView.findViewById(R.id.item_addressfragment_image);
                groupViewHolder.name = (TextView) convertView.findViewById(R.id.item_addressfragment_name);
                groupViewHolder.value = (TextView) convertView.findViewById(R.id.item_addressfragment_value);
                groupViewHolder.line = (View) convertView.findViewById(R.id.item_addressfragment_view);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            AddressBookFragmentVO.DataBean.OrgListBean data = datas.get(groupPosition);
            groupViewHolder.name.setText(data.getName());
            // The icon is chosen by comparing names with the first two entries. The group whose
            // name matches datas[0] gets the first icon and a divider line, one matching datas[1]
            // gets the second icon, and the rest get no icon. Because the match is by name, a
            // later organisation that shares the first entry's name also gets the first icon.
            if (data.getName().equals(datas.get(0).getName())) {
                groupViewHolder.image.setImageResource(R.drawable.icon_addressbook_velrotia);
                groupViewHolder.line.setVisibility(View.VISIBLE);
            } else if (data.getName().equals(datas.get(1).getName())) {
                groupViewHolder.image.setImageResource(R.drawable.icon_addressbook_dexintong);
                groupViewHolder.line.setVisibility(View.GONE);
            } else {
                // Recycled rows are reset here so an icon or divider from an earlier group does
                // not carry over.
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
                AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean data = datas.get(groupPosition)
                        .getCurrentOrgInfo();
                // The image is made INVISIBLE rather than GONE, so it keeps its space and the
                // department name stays aligned.
                childViewHolder.image.setVisibility(View.INVISIBLE);
                childViewHolder.name.setText(data.getName());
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
            // Children must be selectable for the OnChildClickListener set in loadDatas to fire.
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

    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
                viewHolder.image = (SimpleDraweeView) convertView
                        .findViewById(R.id.item_addressbook_admin_IV);
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV);
                viewHolder.jobName = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> map = historyDatas.get(position);
            // Loads an image only for a non-empty string. Otherwise the URI is cleared so a
            // recycled row does not keep the previous contact's picture.
            if (map.get("img") != null && !TextUtils.isEmpty((String) map.get("img"))) {
                viewHolder.image.setImageURI(Uri.parse((String) map.get("img")));
            } else {
                viewHolder.image.setImageURI((Uri) null);
            }
            viewHolder.name.setText((String) map.get("name"));
            viewHolder.jobName.setText((String) map.get("jobName"));

            return convertView;
        }

        public class ViewHolder {
            SimpleDraweeView image;
            TextView name;
            TextView jobName;
        }
    }
}
