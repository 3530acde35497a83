/*
 * Searches colleagues by name as the user types. Each non-blank change of searchEdit sends a
 * query, and the reply refills adminDatas, the list the adapter was built on. Replies whose query
 * no longer matches the box are dropped, so only results for the latest text are shown. A blank
 * box clears the list without querying.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.adapter.AdminAdapter;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.AddressBookActivityVO;
import net.velrotia.model.VO.UserVO;
import net.velrotia.util.PreferenceUtil;

/**
 * 通讯录搜索：按姓名查找同事，点一个人打开人员详情。输入为空时不查询，列表清空
 */
public class AddressBookSearchActivity extends AbstractActivity {
    public static final String TAG = AddressBookSearchActivity.class.getSimpleName();

    private long userId;
    private EditText searchEdit;       //查询输入框
    private ListView searchLV;         //查询结果
    private RelativeLayout emptyView;  //没有结果
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never reassigned,
     * and notifyDataSetChanged then shows the change.
     */
    List<AddressBookActivityVO.DataBean.AdminListBean> adminDatas = new ArrayList<>();
    AdminAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book_search);
        // 0 when no user id is stored.
        userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);

        initBackBtn();
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchLV = (ListView) findViewById(R.id.addressbook_search_lv);
        emptyView = (RelativeLayout) findViewById(R.id.addressbook_search_empty_ll);

        adapter = new AdminAdapter(adminDatas, this);
        searchLV.setAdapter(adapter);
        searchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressBookActivityVO.DataBean.AdminListBean bean = adminDatas.get(position);
                Intent intent = new Intent(AddressBookSearchActivity.this, AddressUserInfoActivity.class);
                intent.putExtra("user", bean);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a box holding only spaces counts as empty and clears the results.
                String word = s.toString().trim();
                if (TextUtils.isEmpty(word)) {
                    adminDatas.clear();
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                } else {
                    // There is no delay between keystrokes, so typing "Lin" sends three queries:
                    // "L", "Li" and "Lin".
                    loadDatas(word);
                }
            }
        });
    }

    /**
     * 按姓名查询；应答回来时输入已经变了的，不再显示
     */
    private void loadDatas(final String name) {
        // The name is URL-encoded, since it may hold spaces or other characters not allowed in a
        // query.
        String url = "https://api.shop.example/admins/list.jhtml?userId=" + userId + "&name=" + Uri.encode(name);
        RestRequest request = new RestRequest.Builder<UserVO>().url(url).method(HttpMethod.GET).clazz(UserVO.class)
                .flag(TAG).setContext(getBaseContext()).build();
        request.request(new RestCallback<UserVO>() {
            @Override
            public void onFinish(Object... tags) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserVO userVO) {
                // Drops replies for stale text; for example, the reply for "Li" arriving after the
                // box reads "Lin". Once the box is blank, every pending reply is dropped, since
                // name is never blank.
                if (!name.equals(searchEdit.getText().toString().trim())) {
                    return;
                }
                if (userVO.isSuccess()) {
                    adminDatas.clear();
                    if (userVO.getData() != null) {
                        adminDatas.addAll(userVO.getData());
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view appears only after a successful query with no results, never
                    // while the box is blank.
                    emptyView.setVisibility(adminDatas.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    Toast.makeText(AddressBookSearchActivity.this, userVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
