/*
 * Lets the user choose the people responsible for a repair order. It loads the admins for the
 * order id from the intent, shows them with a letter side bar for jumping through the list, and
 * toggles a checked flag on each tapped row. The submit text gets its click listener only once the
 * list has loaded. Submitting posts the order id together with the ids of all checked entries. A
 * successful submit returns RESULT_OK and closes the screen, while a server-side refusal is shown
 * as a toast with the returned message.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.adapter.BaoxiuCommonSettingAdapter;
import net.velrotia.bean.BaoxiuCommonSettingListVO;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.LetterSideBar;

/**
 * 报修详情页面 --设置负责人
 */
public class BaoxiuCommonSettingActivity extends AbstractActivity {

    private static final String TAG = BaoxiuCommonSettingActivity.class.getSimpleName();

    /**
     * Content container that is swapped with loadingLayout while the admin list loads.
     */
    private FrameLayout baoxiuCommonSettingLayout;
    private TextView titleText;
    private ListView baoxiuCommonSettingListView;

    /**
     * Shared with the adapter. It holds what the rows show, and getSelectUser reads the checked
     * flags from it.
     */
    private List<BaoxiuCommonSettingListVO.DataBean> dataList;
    private BaoxiuCommonSettingAdapter baoxiuCommonSettingAdapter;
    private RelativeLayout loadingLayout;

    private String baoxiuOrderId;
    /**
     * Holds the most recent request. The load and the submit each build a fresh one.
     */
    private RestRequest restRequest;
    private String userId;
    /**
     * Progress dialog shown only around the submit request.
     */
    private ProgressDialog dialog;
    private ImageButton backBtn;
    private TextView submitShowText;
    private LetterSideBar letterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxiu_common_setting);

        initUI();
        initAllCommonData();

    }

    private void initUI() {
        // Created once here and reused by every submit.
        dialog=new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Repair order id from the intent. It goes into both the load URL and the submit
        // parameters.
        baoxiuOrderId = getIntent().getStringExtra("baoxiuOrderId");
        userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        baoxiuCommonSettingLayout = (FrameLayout) findViewById(R.id.baoxiuCommonSettingLayout);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("设置负责人");
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dataList = new ArrayList<>();
        baoxiuCommonSettingAdapter = new BaoxiuCommonSettingAdapter(this, dataList);
        baoxiuCommonSettingListView = (ListView) findViewById(R.id.baoxiuCommonSettingListView);
        baoxiuCommonSettingListView.setAdapter(baoxiuCommonSettingAdapter);
        baoxiuCommonSettingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaoxiuCommonSettingListVO.DataBean dataBean = baoxiuCommonSettingAdapter.getItem(position);
                // Flips the checked flag on the row's data object and redraws the list. Nothing is
                // sent until submit.
                dataBean.setIsChecked(!dataBean.isIsChecked());
                baoxiuCommonSettingAdapter.notifyDataSetChanged();
            }
        });
        submitShowText = (TextView) findViewById(R.id.submitShowText);
        // Visible from the start, but tapping it does nothing until updateData attaches the
        // listener.
        submitShowText.setVisibility(View.VISIBLE);
        letterView = (LetterSideBar) findViewById(R.id.letterView);
        letterView.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(final String letter) {

                // Scans the rows in order and jumps to the first whose pinyin equals the touched
                // letter exactly. If none matches, the list does not move.
                if (baoxiuCommonSettingAdapter != null) {
                    int count = baoxiuCommonSettingAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        BaoxiuCommonSettingListVO.DataBean dataBean = baoxiuCommonSettingAdapter.getItem(i);
                        String pinyin = dataBean.getPinyin();
                        if (pinyin.equals(letter)) {
                            baoxiuCommonSettingListView.setSelection(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    private void initAllCommonData() {
        // The content stays hidden while loading and is shown again in onFinish.
        loadingLayout.setVisibility(View.VISIBLE);
        baoxiuCommonSettingLayout.setVisibility(View.GONE);
        // The order id fills the single positional placeholder as the id query parameter.
        String url = String.format("https://api.repairshop.example/admin/repairOrder/getAllAdmins.jhtml?id=%1$s", baoxiuOrderId);
        restRequest = new RestRequest.Builder<>().method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .setContext(this)
                .clazz(BaoxiuCommonSettingListVO.class)
                .build();
        restRequest.request(new RestCallbackUtils<BaoxiuCommonSettingListVO>(this) {

            @Override
            public void onSuccess(final BaoxiuCommonSettingListVO vo) {
                // A successful HTTP exchange can still carry isSuccess false. In that case the
                // list stays empty and the server's message is shown.
                if (vo.isSuccess()) {
                    updateData(vo.getData());
                } else {
                    Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(final Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... tags) {
                // Exceptions are caught and printed so that a failure while restoring the views
                // does not escape the callback.
                try {
                    loadingLayout.setVisibility(View.GONE);
                    baoxiuCommonSettingLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the rows with the server's list. A null or empty list leaves the list empty.
     */
    private void updateData(List<BaoxiuCommonSettingListVO.DataBean> dataBeens) {
        dataList.clear();
        if (dataBeens != null && dataBeens.size() != 0) {
            dataList.addAll(dataBeens);
        }
        baoxiuCommonSettingAdapter.notifyDataSetChanged();


        // Because the listener is attached here, submit works only after a successful load. A
        // later reload sets a new listener in place of the old one.
        submitShowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * Posts the current selection. Even with nothing checked, adminIds is sent as an empty array.
     */
    private void submitData() {
        dialog.show();
        String url = "https://api.repairshop.example/admin/repairOrder/updateAdmin.jhtml";
        Map<String, Object> map = new HashMap<>();
        map.put("id", baoxiuOrderId);
        map.put("userType", "Admin");
        map.put("adminIds", getSelectUser());

        restRequest = new RestRequest.Builder<>().method(HttpMethod.POST)
                .url(url)
                .params(map)
                .flag(TAG)
                .setContext(this)
                .clazz(BaoxiuCommonSettingListVO.class)
                .build();
        restRequest.request(new RestCallbackUtils<BaoxiuCommonSettingListVO>(this) {

            @Override
            public void onSuccess(final BaoxiuCommonSettingListVO vo) {
                if (vo.isSuccess()) {
                    Toast.makeText(context, "设置负责人成功！", Toast.LENGTH_LONG).show();
                    // RESULT_OK tells the calling screen that the responsible people were changed
                    // before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, vo.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(final Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... tags) {
                try {
                    // The isShowing check skips dismissing a dialog that is no longer showing.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects the ids of checked entries, in list order, as strings. For entries with ids 7, 9
     * and 12 where 7 and 12 are checked, it returns {"7", "12"}. With nothing checked it returns
     * an empty array.
     */
    private String[] getSelectUser() {
        List<String> selectIds = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            BaoxiuCommonSettingListVO.DataBean dataBean = dataList.get(i);
            if (dataBean.isIsChecked()) {
                selectIds.add(String.valueOf(dataBean.getId()));
            }
        }
        String[] strings = new String[selectIds.size()];
        for (int i = 0, j = selectIds.size(); i < j; i++) {
            strings[i] = selectIds.get(i);
        }
        return strings;
    }

}
