/*
 * Shows the receiver addresses of one garage and lets the user make one of them the default or
 * open it for editing. onCreate reads the garage id, binds the list to an adapter and a row-click
 * listener, then posts the id to the receivers endpoint. A successful reply replaces receiveList
 * and the adapter contents. Tapping a default control on a row posts that record back with the
 * default flag set and, on success, moves the flag locally without fetching again. Tapping a row
 * opens ReceiveAddressDetailActivity for a result, and a RESULT_OK reply triggers a fresh load.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.velrotia.adapter.SendAddresslistAdapter;
import net.velrotia.bean.MapBean;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.BaseVO;
import net.velrotia.model.VO.ReceiveAddressVO;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.CommonListView;

public class ReceiveAddressActivity extends AbstractActivity {
    private static final String TAG = ReceiveAddressActivity.class.getSimpleName();
    ImageButton backBtn;
    TextView titleText;
    CommonListView lvReceiveAddress;

    private SendAddresslistAdapter sendAddresslistAdapter;
    /**
     * Rows from the last successful load, null until then. The same list instance is handed to the
     * adapter, so doSetDefaultAddress can index it with the adapter position of a tapped row.
     */
    private List<ReceiveAddressVO.DataEntity.ReceiverListEntity> receiveList;
    /**
     * Read from the "garageId" extra, 0 when absent. It is sent with every request and forwarded
     * to the detail screen as a string.
     */
    private long garageId;
    /**
     * Created on first use by showProgress and reused for every later request.
     */
    private ProgressDialog progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_address);
        getIntentParams();
        initViews();
        // The views must exist before loading, because the success callback writes into
        // sendAddresslistAdapter.
        loadData();
    }

    private void getIntentParams() {
        garageId = getIntent().getLongExtra("garageId", 0);
    }

    private void initViews() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        titleText = (TextView) findViewById(R.id.titleText);
        lvReceiveAddress = (CommonListView) findViewById(R.id.lv_receive_address);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reports RESULT_OK to the caller, the same as the hardware back
                // key in onKeyDown.
                setResult(RESULT_OK);
                finish();
            }
        });
        titleText.setText(getString(R.string.title_activity_receive_address));

        // receiveList is still unset here; the rows arrive later through loadDataList in
        // setData2Views.
        sendAddresslistAdapter = new SendAddresslistAdapter(ReceiveAddressActivity.this, receiveList, addressClickListener);
        lvReceiveAddress.setAdapter(sendAddresslistAdapter);
        lvReceiveAddress.setOnItemClickListener(clickListener);
    }

    /**
     * 从服务器拉取数据
     */
    private void loadData() {
        MapBean map = new MapBean();
        map.put("garageId", String.valueOf(garageId));
        RestRequest receiveRest = new RestRequest.Builder<>()
                .method(HttpMethod.POST)
                .url("https://api.autoparts.example/garages/receivers.jhtml")
                .flag(TAG)
                .clazz(ReceiveAddressVO.class)
                .params(map)
                .setContext(getBaseContext())
                .build();

        // onStart shows and onFinish dismisses the shared dialog. A reply whose isSuccess is false
        // only toasts its message and keeps the rows already shown.
        receiveRest.request(new RestCallbackUtils<ReceiveAddressVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(ReceiveAddressVO vo) {
                if (vo.isSuccess()) {
                    setData2Views(vo);
                } else {
                    Toast.makeText(ReceiveAddressActivity.this,
                            vo.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }
        });
    }

    private void setData2Views(ReceiveAddressVO vo) {
        // Keeping this reference means later default changes are made on the same objects the
        // adapter shows.
        receiveList = vo.getData().getReceiverList();
        sendAddresslistAdapter.loadDataList(vo.getData().getReceiverList());
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row comes from the adapter rather than from receiveList. Each field is copied
            // into extras, so the detail screen edits a copy, and its changes only appear here
            // after a reload.
            ReceiveAddressVO.DataEntity.ReceiverListEntity entity =
                    (ReceiveAddressVO.DataEntity.ReceiverListEntity) parent.getItemAtPosition(position);
            Intent intent = new Intent(ReceiveAddressActivity.this, ReceiveAddressDetailActivity.class);
            intent.putExtra("areaName", entity.getAreaName());
            intent.putExtra("address", entity.getAddress());
            intent.putExtra("receiverName", entity.getReceiverName());
            intent.putExtra("mobile", entity.getMobile());
            intent.putExtra("isDefault", entity.isIsDefault());
            intent.putExtra("id", entity.getId());
            intent.putExtra("areaId", entity.getAreaId());
            intent.putExtra("garageId", String.valueOf(garageId));
            // 1014 is the request code that onActivityResult checks before reloading.
            startActivityForResult(intent, 1014);
        }
    };

    private SendAddresslistAdapter.AddressClickListener addressClickListener = new SendAddresslistAdapter.AddressClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            // The row container, the checkbox and the label all send the same default-address
            // request; any other view id is ignored.
            switch (v.getId()) {
                case R.id.rl_default_address:
                    doSetDefaultAddress(position);
                    break;
                case R.id.selectDefaultCheckBox:
                    doSetDefaultAddress(position);
                    break;
                case R.id.defaultShowText:
                    doSetDefaultAddress(position);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns RESULT_OK only after a successful save. Its own back button
        // finishes without setting a result, so no reload happens in that case.
        if (requestCode == 1014) {
            if (resultCode == RESULT_OK) {
                loadData();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press of a held back key finishes the screen.
        // Returning false leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }

    public void showProgress(boolean show) {
        // The dialog is built once, with outside taps not cancelling it; later calls just show or
        // dismiss that instance.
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

    /**
     * 设置默认地址
     */
    private void doSetDefaultAddress(final int position) {
        // position is the adapter position of the tapped row, used directly as an index into
        // receiveList.
        ReceiveAddressVO.DataEntity.ReceiverListEntity entity = receiveList.get(position);
        MapBean map = new MapBean();
        map.put("id", String.valueOf(entity.getId()));
        // userId comes from preferences, 0 if it was never stored.
        map.put("userId", String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0)));
        map.put("areaId", String.valueOf(entity.getAreaId()));
        map.put("consignee", entity.getReceiverName());
        map.put("address", entity.getAddress());
        map.put("mobile", entity.getMobile());
        // The whole record is resent to saveOrUpdate with its existing id and only the default
        // flag forced to true.
        map.put("isDefault", "true");
        map.put("garageId", String.valueOf(garageId));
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
                if (result.isSuccess()) {
                    // After success the flags are fixed locally: every row is cleared, then the
                    // tapped one is set, so only one row shows as default. For example, if row 0
                    // was the default, tapping row 2 leaves only row 2 true before the adapter is
                    // reloaded.
                    for (ReceiveAddressVO.DataEntity.ReceiverListEntity sendAddress : receiveList) {
                        if (sendAddress.isIsDefault()) {
                            sendAddress.setIsDefault(false);
                        }
                    }
                    receiveList.get(position).setIsDefault(true);
                    sendAddresslistAdapter.loadDataList(receiveList);
                } else {
                    Toast.makeText(ReceiveAddressActivity.this,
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
