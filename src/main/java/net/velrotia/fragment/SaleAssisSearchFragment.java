/*
 * Searches admins by name as the user types. Every text change sends a GET with the stored user id
 * and the URL-encoded text, where empty text sends an empty name, and shows the returned list
 * through the inner AdminAdapter. A sequence counter tags each request so a reply is applied only
 * if no later search has been issued since. Tapping a result returns its name and id to the host
 * activity with result code 114 and finishes it, and the back button pops the fragment back stack.
 */
package net.velrotia.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.activity.AddressBookOrganizationActivity;
import net.velrotia.activity.R;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.AddressBookActivityVO;
import net.velrotia.model.VO.UserVO;
import net.velrotia.util.PreferenceUtil;

/**
 * 通讯录人员搜索
 */
public class SaleAssisSearchFragment extends Fragment {
    public static final String TAG = SaleAssisSearchFragment.class.getSimpleName();
    //返回按钮
    private ImageButton backBtn;
    /**
     * Read once in onCreate; 0 when no user id has been stored.
     */
    private long userId;
    //查询EditText
    private EditText searchEdit;
    //查询ListView
    private ListView searchLV;
    AddressBookOrganizationActivity activity;
    /**
     * Replaced by each accepted reply. The adapter and the item listener read this field when they
     * run, so they see the latest list.
     */
    List<AddressBookActivityVO.DataBean.AdminListBean> adminDatas = new ArrayList<>();
    RelativeLayout emptyView;
    /**
     * Count of searches issued so far; each callback compares its captured value with it.
     */
    private int requestSeq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored user id, 0 when none has been saved.
        userId = PreferenceUtil.getInstance(getActivity()).get().getLong("userId", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saleassis_search_fragment, null);
        initView(view);
        return view;
    }

    /**
     * 页面初始化
     *
     * @param view
     */
    private void initView(View view) {
        //返回按钮
        backBtn = (ImageButton) view.findViewById(R.id.backBtn);
        // Back leaves this screen by popping the fragment back stack.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();
            }
        });
        searchEdit = (EditText) view.findViewById(R.id.searchEdit);
        searchLV = (ListView) view.findViewById(R.id.addressbook_search_lv);
        emptyView = (RelativeLayout) view.findViewById(R.id.addressbook_search_empty_ll);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a request without delay. Typing "abc" issues three searches,
                // and once the third is issued, late replies to "a" and "ab" are ignored.
                String word = s.toString();
                String name = null;
                // Empty text becomes null, which loadDatas sends as an empty name.
                if (TextUtils.isEmpty(word)) {
                    name = null;
                    loadDatas(name);
                } else {
                    name = word;
                    loadDatas(name);
                }
            }
        });
    }

    /**
     * 加载数据
     *
     * @param name
     */
    public void loadDatas(String name) {
        // Uri.encode percent-escapes the name so characters such as spaces or & cannot break the
        // query string.
        String url = "https://api.shop.example/admins/list.jhtml?userId=" + userId + "&name=" + (name == null ? "" : Uri.encode(name));
        // Captured per request so the callback can tell whether a newer search has started.
        final int seq = ++requestSeq;
        RestRequest request = new RestRequest.Builder<UserVO>().url(url).method(HttpMethod.GET).clazz(UserVO.class)
                .flag(TAG).setContext(getActivity()).build();
        request.request(new RestCallback<UserVO>() {
            @Override
            public void onFinish(Object... tags) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserVO userVO) {
                // A newer search has been issued, so this stale reply is dropped.
                if (seq != requestSeq) {
                    return;
                }
                if (userVO.isSuccess()) {
                    adminDatas.clear();
                    // The reply's data is taken as the admin bean list and replaces the field
                    // after the old list is emptied.
                    adminDatas = (List) userVO.getData();
                    if (adminDatas.size() > 0) {
                        // A fresh adapter and click listener are attached for each non-empty
                        // result.
                        AdminAdapter adapter = new AdminAdapter();
                        searchLV.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        searchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                AddressBookActivityVO.DataBean.AdminListBean admin = adminDatas.get(position);
                                Intent intent = new Intent();
                                intent.putExtra("sellerName", admin.getName());
                                intent.putExtra("saleAssistId", admin.getId());
                                getActivity().setResult(114, intent);
                                getActivity().finish();
                            }
                        });
                    } else {
                        // With no results the previous adapter, if any, stays attached. Because it
                        // reads the field, now an empty list, it reports zero rows and the
                        // ListView can show emptyView.
                        searchLV.setEmptyView(emptyView);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (getActivity() == null) {
                    return;
                }
                // Shows the exception message when the request fails.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * 查询结果列表：头像，名称，职位
     */
    public class AdminAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the field on each call, so the count follows the list currently held by the
            // fragment.
            return adminDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return adminDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are looked up once per inflated row and kept in a ViewHolder on its tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_addressbook_admin, null);
                holder = new ViewHolder();
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_addressbook_admin_IV);
                holder.name = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV);
                holder.jobName = (TextView) convertView.findViewById(R.id.item_addressbook_admin_TV2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AddressBookActivityVO.DataBean.AdminListBean data = adminDatas.get(position);
            // A blank image URL clears the image view.
            if (data.getImg() != null && !TextUtils.isEmpty(data.getImg())) {
                holder.image.setImageURI(Uri.parse(data.getImg()));
            } else {
                holder.image.setImageURI((Uri) null);
            }
            // Every field is set on each bind because a recycled row still shows the previous
            // item's values.
            holder.name.setText(data.getName());
            holder.jobName.setText(data.getJobName());
            return convertView;
        }

        /**
         * Caches the row's image, name and job-title views.
         */
        public class ViewHolder {
            SimpleDraweeView image;
            TextView name;
            TextView jobName;
        }
    }
}
