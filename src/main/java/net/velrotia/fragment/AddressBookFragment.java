/*
 * Address book tab showing two lists: recently viewed contacts, held in static process-wide lists,
 * and an expandable list of organizations fetched by a POST request. onCreate registers with the
 * Otto bus and caches the hosting MainActivity, and onDestroy unregisters. Each
 * AddressBookHistoryEvent puts its entry at the front of the history, drops older entries with the
 * same id and trims the list near ten. HistoryAdapter renders that history, while loadDatas
 * replaces datas and installs AddressBookFragmentAdapter, whose groups are organizations and whose
 * single optional child is the user's own department.
 */
package net.velrotia.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.activity.AddressBookDepartmentActivity;
import net.velrotia.activity.AddressBookOrganizationActivity;
import net.velrotia.activity.AddressBookSearchActivity;
import net.velrotia.activity.AddressUserInfoActivity;
import net.velrotia.activity.MainActivity;
import net.velrotia.activity.R;
import net.velrotia.event.AddressBookHistoryEvent;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.AddressBookActivityVO;
import net.velrotia.model.VO.AddressBookFragmentVO;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;

public class AddressBookFragment extends Fragment {
    public static final String TAG = AddressBookFragment.class.getSimpleName();
    /**
     * Set in onCreate by casting the host, so this fragment must be hosted by MainActivity.
     */
    MainActivity mainActivity;
    LinearLayout oftenLL;
    ListView oftenLV;
    ExpandableListView insideELV;
    private ProgressDialog progress;
    HistoryAdapter historyAdapter;
    private TextView noneTV;
    /**
     * Replaced wholesale on each successful load; both the expandable adapter and the click
     * listeners read this field at call time.
     */
    List<AddressBookFragmentVO.DataBean.OrgListBean> datas = new ArrayList<>();
    /**
     * Static, so the history is shared by every instance and survives view and fragment recreation
     * while the process lives; entries must hold "id" as a Long plus "user", "name", "jobName" and
     * optionally "img".
     */
    public static final List<Map<String, Object>> historyDatas = new ArrayList<>();
    /**
     * Scratch list refilled by each history event; it holds at most the one map that event
     * carried.
     */
    public static final List<Map<String, Object>> keyHistorys = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, matching the unregister call there.
        BusProvider.getInstance().register(this);
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null root means the layout's own root layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_addressbook, null);
        insideELV = (ExpandableListView) view.findViewById(R.id.addressbook_inside_ELV);
        oftenLV = (ListView) view.findViewById(R.id.addressbook_often_LV);
        oftenLL = (LinearLayout) view.findViewById(R.id.addressbook_often_LL);
        noneTV = (TextView) view.findViewById(R.id.addressbook_often_none_TV);
        // The search icon belongs to MainActivity, so each new view reassigns its listener to open
        // the search screen.
        mainActivity.iconSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), AddressBookSearchActivity.class);
                startActivity(it);
            }
        });

        historyAdapter = new HistoryAdapter();
        oftenLV.setAdapter(historyAdapter);

        oftenLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes historyDatas directly, since HistoryAdapter maps
                // positions one to one onto that list.
                Map<String, Object> map = historyDatas.get(i);

                Intent intent = new Intent(getActivity(), AddressUserInfoActivity.class);
                intent.putExtra("user", (AddressBookActivityVO.DataBean.AdminListBean) map.get("user"));
                // The cast unboxes a Long, so history entries must store "id" as a Long.
                intent.putExtra("id", (long) map.get("id"));
                startActivity(intent);
            }
        });
        // Sets the empty-history label for history collected before this view was created.
        if (historyDatas.size() <= 0) {
            noneTV.setVisibility(View.VISIBLE);
        } else {
            noneTV.setVisibility(View.GONE);
        }
        // Starts once the view exists, for every new view, since onSuccess uses insideELV.
        loadDatas();
        return view;
    }

    @Subscribe
    public void onEventMainThread(AddressBookHistoryEvent event) {
        // Cleared first so that only this event's map is prepended, not maps left from earlier
        // events.
        keyHistorys.clear();
        // A null map adds nothing, but the dedupe, trim and refresh below still run.
        if (event.map != null) {
            keyHistorys.add(event.map);
        }
        for (Map<String, Object> map : keyHistorys) {
            // Inserting at index 0 puts the newest contact at the top of the list.
            historyDatas.add(0, map);
        }

        // Keeps the first occurrence of each id and removes later ones, so a re-viewed contact
        // moves to the top instead of appearing twice; e.g. ids [5, 3, 5] become [5, 3]. The inner
        // loop walks backwards so a removal never shifts an index still to be checked.
        for (int i = 0; i < historyDatas.size(); i++) {
            for (int j = historyDatas.size() - 1; j > i; j--) {
                if ((long) historyDatas.get(i).get("id") == (long) historyDatas.get(j).get("id")) {
                    historyDatas.remove(j);
                }
            }
        }

        // Removes entries from index ten on; since each event adds at most one entry, the list is
        // at most eleven here and one removal, e.g. size 11 dropping index 10, leaves ten.
        if (historyDatas.size() >= 10) {
            for (int i = 0; i < historyDatas.size(); i++) {
                Map<String, Object> map = historyDatas.get(i);
                if (i >= 10) {
                    historyDatas.remove(map);
                }
            }
        }

        // Updates the empty label after the edits, since dedupe cannot empty a non-empty list but
        // a null-map event may leave it empty.
        if (historyDatas.size() <= 0) {
            noneTV.setVisibility(View.VISIBLE);
        } else {
            noneTV.setVisibility(View.GONE);
        }
        // HistoryAdapter reads historyDatas directly, so this call is what makes the list redraw
        // the changes.
        historyAdapter.notifyDataSetChanged();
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

    /**
     * 拉取数据
     */
    private void loadDatas() {
        String url = "https://api.company.example/admins/org/list.jhtml";
        Map<String, Object> params = new HashMap<>();
        // The stored user id, falling back to 0 when none is saved.
        params.put("userId", PreferenceUtil.getInstance(getContext()).get().getLong("userId", 0));

        // TAG is passed as the request flag and the response body is parsed into
        // AddressBookFragmentVO.
        RestRequest request = new RestRequest.Builder<AddressBookFragmentVO>().url(url).clazz(AddressBookFragmentVO.class)
                .method(HttpMethod.POST).params(params).flag(TAG).setContext(getContext()).build();
        // onStart shows the loading dialog and onFinish hides it, so showProgress is called once
        // with true and once with false per request.
        request.request(new RestCallback<AddressBookFragmentVO>() {
            @Override
            public void onFailure(Exception e) {
                // getContext is null once the fragment is detached; the toast is skipped then.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... args) {
                showProgress(false);
            }

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(AddressBookFragmentVO response) {
                // On an unsuccessful response datas, the adapter and listeners are left as they
                // were.
                if (response.isSuccess()) {
                    AddressBookFragmentVO.DataBean dataBean = response.getData();
                    // Assigned before the adapter is set so the adapter's first getGroupCount sees
                    // the new list.
                    datas = dataBean.getOrgList();

                    AddressBookFragmentAdapter adapter = new AddressBookFragmentAdapter();
                    insideELV.setAdapter(adapter);

                    insideELV.setGroupIndicator(null);
                    // Read before any group is expanded, so the flat row count equals the number
                    // of groups and each one gets expanded.
                    int count = insideELV.getCount();
                    for (int i = 0; i < count; i++) {
                        insideELV.expandGroup(i);
                    }

                    // Returning true consumes the tap, so groups never collapse; the tap opens
                    // that organization's screen instead.
                    insideELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                            // The group position indexes datas, matching
                            // AddressBookFragmentAdapter's group order.
                            AddressBookFragmentVO.DataBean.OrgListBean orgListBean = datas.get(i);

                            Intent it = new Intent(getActivity(), AddressBookOrganizationActivity.class);
                            it.putExtra("name", orgListBean.getName());
                            it.putExtra("id", orgListBean.getId());

                            startActivity(it);

                            return true;
                        }
                    });

                    insideELV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                            // Each group has at most one child, its current department, so only
                            // the group position is needed; a child exists only when
                            // getCurrentOrgInfo is non-null, so this is not null here.
                            AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean currentOrgInfoBean = datas.get(i).getCurrentOrgInfo();
                            List<AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean.OrgPath> orgPathList = currentOrgInfoBean.getOrgPath();

                            Intent it = new Intent(getActivity(), AddressBookDepartmentActivity.class);
                            it.putExtra("name1", datas.get(i).getName());
                            it.putExtra("name2", currentOrgInfoBean.getName());
                            it.putExtra("id1", datas.get(i).getId());
                            it.putExtra("id2", currentOrgInfoBean.getId());
                            // toArray yields an Object[], which matches Intent's Serializable
                            // overload, so the receiver reads it with getSerializableExtra.
                            it.putExtra("orgPath", orgPathList.toArray());
                            startActivity(it);

                            // Returning false leaves the tap unconsumed by this listener.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * The dialog is created on first use with the current context and then reused for every later
     * show and dismiss.
     */
    public void showProgress(boolean show) {
        if (progress == null) {
            progress = new ProgressDialog(getContext());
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
     * Lists the static historyDatas directly; item ids are row positions.
     */
    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return historyDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Views are recycled via a holder stored in the tag, so findViewById runs only
                // when a row is first inflated.
                convertView = View.inflate(getContext(), R.layout.item_addressbook_admin, null);
                holder = new ViewHolder();
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_addressbook_admin_IV);
                holder.name = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV);
                holder.jobName = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> map = historyDatas.get(i);
            // "img" is optional; with no value the image is cleared.
            if (map.get("img") != null) {
                holder.image.setImageURI(Uri.parse((String) map.get("img")));
            } else {
                holder.image.setImageURI((Uri) null);
            }
            holder.name.setText((String) map.get("name"));
            holder.jobName.setText((String) map.get("jobName"));

            return convertView;
        }

        public class ViewHolder {
            SimpleDraweeView image;
            TextView name, jobName;
        }
    }

    /**
     * Groups are the organizations in datas and each has one child, its current department, or
     * none when getCurrentOrgInfo is null.
     */
    public class AddressBookFragmentAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return datas.size();
        }

        @Override
        public int getChildrenCount(int i) {
            if (datas.get(i).getCurrentOrgInfo() != null) {
                return 1;
            }
            return 0;
        }

        @Override
        public Object getGroup(int i) {
            return datas.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return datas.get(i).getCurrentOrgInfo();
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            // Every group has at most one child, so a constant child id is enough; ids are
            // declared unstable below.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_addressbookparent, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.image = (ImageView) convertView.findViewById(R.id.item_addressfragment_image);
                groupViewHolder.name = (TextView) convertView.findViewById(R.id.item_addressfragment_name);
                groupViewHolder.value = (TextView) convertView.findViewById(R.id.item_addressfragment_value);
                groupViewHolder.line = convertView.findViewById(R.id.item_addressfragment_view);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }

            AddressBookFragmentVO.DataBean.OrgListBean orgListBean = datas.get(i);
            groupViewHolder.name.setText(orgListBean.getName());
            // The icon is chosen by name: a name equal to the first organization's gets the first
            // icon and the divider line, one equal to the second's gets the second icon, any other
            // gets no image. With names [A, B, C], C shows no icon; with a single organization its
            // name always matches the first, so datas.get(1) is not reached.
            if (orgListBean.getName().equals(datas.get(0).getName())) {
                groupViewHolder.image.setImageResource(R.drawable.icon_addressbook_velrotia);
                groupViewHolder.line.setVisibility(View.VISIBLE);
            } else if (orgListBean.getName().equals(datas.get(1).getName())) {
                groupViewHolder.image.setImageResource(R.drawable.icon_addressbook_dexintong);
                groupViewHolder.line.setVisibility(View.GONE);
            } else {
                // Clears the image and hides the line because a recycled row may still show an
                // icon from an earlier group.
                groupViewHolder.image.setImageDrawable(null);
                groupViewHolder.line.setVisibility(View.GONE);
            }
            groupViewHolder.value.setText("组织架构");
            return convertView;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_addressbookfragment, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.image = (ImageView) convertView.findViewById(R.id.item_addressfragment_image);
                childViewHolder.name = (TextView) convertView.findViewById(R.id.item_addressfragment_name);
                childViewHolder.value = (TextView) convertView.findViewById(R.id.item_addressfragment_value);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            if (datas.get(i).getCurrentOrgInfo() != null) {
                AddressBookFragmentVO.DataBean.OrgListBean.CurrentOrgInfoBean infoBean = datas.get(i).getCurrentOrgInfo();
                // INVISIBLE rather than GONE keeps the image's space, so the department name stays
                // indented under the group name.
                childViewHolder.image.setVisibility(View.INVISIBLE);
                childViewHolder.name.setText(infoBean.getName());
                childViewHolder.value.setText("我的部门");
            } else {
                // Children exist only when getCurrentOrgInfo is non-null, per getChildrenCount, so
                // this branch hides the row's views when that is not the case.
                childViewHolder.image.setVisibility(View.GONE);
                childViewHolder.name.setVisibility(View.GONE);
                childViewHolder.value.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Children must be selectable for the OnChildClickListener set in loadDatas to receive
            // taps.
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
}
