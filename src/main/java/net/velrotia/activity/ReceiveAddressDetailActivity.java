/*
 * Edits one receiver address passed in through intent extras and saves it to the saveOrUpdate
 * endpoint. getIntentParams fills the fields, and initViews prefills the form and builds a
 * full-screen popup area picker. Tapping the area text opens the picker, which walks down the area
 * hierarchy one level per tap; getAddress fetches each level and updateData shows it. A tap made
 * while the last reply said there is no next level closes the picker and stores that item's id as
 * areaId. The save button validates the form, posts it, and on success returns RESULT_OK so the
 * list screen reloads.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velrotia.adapter.SendAddressCityAdapter;
import net.velrotia.bean.MapBean;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.AreaVO;
import net.velrotia.model.VO.BaseVO;
import net.velrotia.util.PreferenceUtil;

public class ReceiveAddressDetailActivity extends AbstractActivity {
    ImageButton backBtn;
    TextView titleText;
    EditText receiverNameText;
    EditText mobileText;
    TextView addressTextShow;
    TextView areaNameText;
    EditText addressText;
    Button saveBtn;

    private static final String TAG = ReceiveAddressDetailActivity.class.getSimpleName();

    private String areaName;
    private String address;
    private String receiverName;
    private String mobile;
    private boolean isDefault;
    /**
     * Id of the record being edited; it is sent back unchanged as "id" with the save.
     */
    private int id;
    /**
     * Id of the chosen area. A missing extra leaves it at 0, which blocks saving in doEditAddress
     * until an area is picked.
     */
    private int areaId;
    private String userid;
    /**
     * Read as a string extra, because the list screen stores it with String.valueOf.
     */
    private String garageId;
    private InputMethodManager inputMethodManager;
    private int screenHeight;
    private LayoutInflater layoutInflater;
    private View viewPopAddress;
    /**
     * 地址弹出窗
     */
    private TextView closeShowText;
    private PopupWindow popupWindowAddress;
    private ListView addressList;
    private SendAddressCityAdapter sendAddressCityAdapter;
    private List<AreaVO.AreaDetail> mList;
    private TextView provinceText;
    private TextView cityText;
    private TextView areaText;
    private TextView streetText;
    private View provinceLineGrey;
    private View provinceLineRed;
    private View cityLineGrey;
    private View cityLineRed;
    private View areaLineGrey;
    private View areaLineRed;
    private View streetLineGrey;
    private View streetLineRed;
    /**
     * Flag from the last area reply. True means a tap on a row drills one level deeper; false
     * means the tap is final.
     */
    private boolean hasNext = true;
    private String areaNameT = "";
    /**
     * Counts area replies since the picker opened and selects which tab updateData highlights. It
     * is reset to 1 on every open.
     */
    private int addressTime = 1;
    /**
     * Code sent as "cityCode" in the next area fetch. It is reset to 7 on each open and then set
     * to the id of each tapped row.
     */
    private int addressId = 7;
    private ProgressDialog progress;
    private RelativeLayout acLoding;
    private LinearLayout nullLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_address_detail);
        getIntentParams();
        initViews();
    }

    private void getIntentParams() {
        areaName = getIntent().getStringExtra("areaName");
        address = getIntent().getStringExtra("address");
        receiverName = getIntent().getStringExtra("receiverName");
        mobile = getIntent().getStringExtra("mobile");
        isDefault = getIntent().getBooleanExtra("isDefault", false);
        id = getIntent().getIntExtra("id", 0);
        areaId = getIntent().getIntExtra("areaId", 0);
        userid = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        garageId = getIntent().getStringExtra("garageId");
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        receiverNameText = (EditText) findViewById(R.id.receiverNameText);
        mobileText = (EditText) findViewById(R.id.mobileText);
        addressTextShow = (TextView) findViewById(R.id.addressTextShow);
        areaNameText = (TextView) findViewById(R.id.areaNameText);
        addressText = (EditText) findViewById(R.id.addressText);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("修改收货地址");
        receiverNameText.setText(receiverName);
        mobileText.setText(mobile);
        addressText.setText(address);
        areaNameText.setText(areaName);

        saveBtn.setOnClickListener(clickListener);


        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(receiverNameText.getWindowToken(), 0);

        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The picker layout is inflated once here and its views are kept in fields, so the same
        // popup is shown again for every selection.
        viewPopAddress = layoutInflater.inflate(R.layout.layout_address_pop, null);

        closeShowText = (TextView) viewPopAddress.findViewById(R.id.closeShowText);
        provinceText = (TextView) viewPopAddress.findViewById(R.id.provinceText);
        cityText = (TextView) viewPopAddress.findViewById(R.id.cityText);
        areaText = (TextView) viewPopAddress.findViewById(R.id.areaText);
        streetText = (TextView) viewPopAddress.findViewById(R.id.streetText);

        provinceLineGrey = viewPopAddress.findViewById(R.id.provinceLineGrey);
        provinceLineRed = viewPopAddress.findViewById(R.id.provinceLineRed);
        cityLineGrey = viewPopAddress.findViewById(R.id.cityLineGrey);
        cityLineRed = viewPopAddress.findViewById(R.id.cityLineRed);
        areaLineGrey = viewPopAddress.findViewById(R.id.areaLineGrey);
        areaLineRed = viewPopAddress.findViewById(R.id.areaLineRed);
        streetLineGrey = viewPopAddress.findViewById(R.id.streetLineGrey);
        streetLineRed = viewPopAddress.findViewById(R.id.streetLineRed);

        addressList = (ListView) viewPopAddress.findViewById(R.id.addressList);
        nullLayout = (LinearLayout) viewPopAddress.findViewById(R.id.nullLayout);

        nullLayout.setOnClickListener(clickListener);
        closeShowText.setOnClickListener(clickListener);
        areaNameText.setOnClickListener(clickListener);
        mList = new ArrayList<AreaVO.AreaDetail>();
        sendAddressCityAdapter = new SendAddressCityAdapter(this, mList);
        addressList.setAdapter(sendAddressCityAdapter);

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                if (hasNext) {
                    // Names are appended with no separator. Picking "A", then "B", then a final
                    // "C" leaves areaName as "ABC".
                    areaName += mList.get(position).getName();
                    // The tapped id becomes the cityCode of the next request, whose reply replaces
                    // mList.
                    addressId = mList.get(position).getId();
                    getAddress();
                } else {
                    // Only this final-level branch updates areaNameText and areaId. If the picker
                    // is closed earlier, the previous area id and text stay as they were, even
                    // though areaName already holds the partial path.
                    areaName += mList.get(position).getName();
                    popupWindowAddress.dismiss();
                    areaNameText.setText(areaName);
                    addressTextShow.setText("所属区域");
                    areaId = mList.get(position).getId();
                }
            }
        });

        // The popup fills the screen so that nullLayout can catch the taps that close it; its
        // background is transparent.
        popupWindowAddress = new PopupWindow(viewPopAddress, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindowAddress.setBackgroundDrawable(dw);
        popupWindowAddress.setOutsideTouchable(true);
        popupWindowAddress.update();
    }

    /**
     * 点击选择地区
     */
    private void doSelectArea(View v) {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        screenHeight = getWindow().getDecorView().getRootView().getHeight();
        // The keyboard is detected by height. With a 1920 px root view and a visible frame 1000 px
        // tall, the difference of 920 exceeds 1920/3 = 640, so the keyboard counts as shown and is
        // toggled off.
        int heightDifference = screenHeight - (r.bottom - r.top);
        boolean isKeyboardShown = heightDifference > screenHeight / 3;
        if (isKeyboardShown) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The popup is made focusable before it is shown so that it receives touches for its list.
        popupWindowAddress.setFocusable(true);
        popupWindowAddress.showAtLocation(v, Gravity.CENTER, 0, 0);

        // Each opening restarts the walk: the counter goes to 1, the starting code to 7, the mode
        // to drill-down and the name to empty, then the first level is fetched.
        addressTime = 1;
        addressId = 7;
        hasNext = true;
        areaName = "";
        getAddress();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves four views, told apart by id. The close text and the empty area
            // both only dismiss the popup if it is showing.
            if (v.getId() == R.id.saveBtn) {
                doEditAddress();
            } else if (v.getId() == R.id.areaNameText) {
                doSelectArea(v);
            } else if (v.getId() == R.id.closeShowText) {
                if (popupWindowAddress.isShowing()) {
                    popupWindowAddress.dismiss();
                }
            } else if (v.getId() == R.id.nullLayout) {
                if (popupWindowAddress.isShowing()) {
                    popupWindowAddress.dismiss();
                }
            }
        }
    };

    /**
     * 保存地址
     */
    private void doEditAddress() {
        String receiverNameStr = receiverNameText.getText().toString().trim();
        String mobileStr = mobileText.getText().toString().trim();
        String addressStr = addressText.getText().toString().trim();

        // The checks run in this order and stop at the first failure with a toast: name, mobile,
        // detail address, area chosen, then mobile format.
        if (TextUtils.isEmpty(receiverNameStr)) {
            Toast.makeText(ReceiveAddressDetailActivity.this, "收货人不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobileStr)) {
            Toast.makeText(ReceiveAddressDetailActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(addressStr)) {
            Toast.makeText(ReceiveAddressDetailActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (areaId == 0) {
            Toast.makeText(ReceiveAddressDetailActivity.this, "请选择所在地区", Toast.LENGTH_SHORT).show();
        } else if (!isPhoneNum(mobileStr)) {
            Toast.makeText(ReceiveAddressDetailActivity.this, "请输入正确的手机号格式", Toast.LENGTH_SHORT).show();
        } else {
            MapBean map = new MapBean();
            map.put("id", String.valueOf(id));
            map.put("userId", String.valueOf(userid));
            map.put("areaId", String.valueOf(areaId));
            map.put("consignee", receiverNameStr);
            map.put("address", addressStr);
            map.put("mobile", mobileStr);
            // isDefault is sent unchanged from the extra, because this screen has no control for
            // it.
            map.put("isDefault", String.valueOf(isDefault));
            map.put("garageId", garageId);
            RestRequest restRequest = new RestRequest.Builder<>()
                    .url("https://api.autoparts.example/garages/receivers/saveOrUpdate.jhtml")
                    .method(HttpMethod.POST)
                    .clazz(BaseVO.class)
                    .params(map)
                    .flag(TAG)
                    .setContext(getBaseContext())
                    .build();

            restRequest.request(new RestCallbackUtils<BaseVO>(getBaseContext()) {
                @Override
                public void onStart() {
                    showProgress(true);
                }

                @Override
                public void onSuccess(BaseVO result) {
                    // Only a successful save sets RESULT_OK, which makes ReceiveAddressActivity
                    // reload. After a failed save the screen stays open and shows the server
                    // message.
                    if (result.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(ReceiveAddressDetailActivity.this,
                                result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinish(Object... tags) {
                    showProgress(false);
                }
            });
        }
    }


    /**
     * 获取地址信息
     */
    private void getAddress() {
        // Each area request sends only the current addressId, as "cityCode".
        Map<String, Object> map = new HashMap<>();
        map.put("cityCode", String.valueOf(addressId));
        RestRequest restRequest = new RestRequest.Builder<>()
                .url("https://api.autoparts.example/common/area/listWithAll.jhtml")
                .method(HttpMethod.POST)
                .clazz(AreaVO.class)
                .params(map)
                .flag(TAG)
                .setContext(getBaseContext())
                .build();

        restRequest.request(new RestCallbackUtils<AreaVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(AreaVO result) {
                if (result.isSuccess()) {
                    updateData(result.getData());
                } else {
                    Toast.makeText(ReceiveAddressDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }
        });
    }

    private void updateData(AreaVO.AreaList areaList) {
        // The adapter was given mList itself, so the list is refilled in place and the adapter is
        // then notified, rather than a new list being passed.
        mList.clear();
        mList.addAll(areaList.getAreaList());
        sendAddressCityAdapter.notifyDataSetChanged();
        // Stored before the next tap so that onItemClick knows whether that tap should fetch again
        // or finish.
        hasNext = areaList.isHasNextLevel();

        // The tab highlight follows addressTime. Because opening sets it to 1, the first reply
        // marks the city tab, the second the area tab and the third the street tab, and later
        // replies mark none; addressTime then increases by one.
        if (addressTime == 0) {
            refreshViews();
            provinceLineGrey.setVisibility(View.GONE);
            provinceLineRed.setVisibility(View.VISIBLE);
            provinceText.setTextColor(getResources().getColor(R.color.cor6));
        } else if (addressTime == 1) {
            refreshViews();
            cityLineGrey.setVisibility(View.GONE);
            cityLineRed.setVisibility(View.VISIBLE);
            cityText.setTextColor(getResources().getColor(R.color.cor6));
        } else if (addressTime == 2) {
            refreshViews();
            areaLineGrey.setVisibility(View.GONE);
            areaLineRed.setVisibility(View.VISIBLE);
            areaText.setTextColor(getResources().getColor(R.color.cor6));
        } else if (addressTime == 3) {
            refreshViews();
            streetLineGrey.setVisibility(View.GONE);
            streetLineRed.setVisibility(View.VISIBLE);
            streetText.setTextColor(getResources().getColor(R.color.cor6));
        }
        addressTime++;
    }

    /**
     * Resets every tab to the plain color with the grey line, so that updateData can then mark a
     * single tab.
     */
    private void refreshViews() {
        provinceText.setTextColor(getResources().getColor(R.color.cor11));
        cityText.setTextColor(getResources().getColor(R.color.cor11));
        areaText.setTextColor(getResources().getColor(R.color.cor11));
        streetText.setTextColor(getResources().getColor(R.color.cor11));
        provinceLineGrey.setVisibility(View.VISIBLE);
        provinceLineRed.setVisibility(View.GONE);
        cityLineGrey.setVisibility(View.VISIBLE);
        cityLineRed.setVisibility(View.GONE);
        areaLineGrey.setVisibility(View.VISIBLE);
        areaLineRed.setVisibility(View.GONE);
        streetLineGrey.setVisibility(View.VISIBLE);
        streetLineRed.setVisibility(View.GONE);
    }

    /**
     * 验证手机格式
     */
    private boolean isPhoneNum(String number) {
        // Accepts exactly 11 digits starting with 1. "12345678901" matches; a 10-digit or 12-digit
        // string, or one with a leading "+", does not.
        String num1 = "^(1[0-9][0-9])\\d{8}$";
        Pattern p = Pattern.compile(num1);
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * Same lazily created dialog as on the list screen; each request shows it in onStart and
     * dismisses it in onFinish.
     */
    public void showProgress(boolean show) {
        if (progress == null) {
            progress = new ProgressDialog(this);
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
