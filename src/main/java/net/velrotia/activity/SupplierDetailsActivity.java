/*
 * Shows one supplier's details, loaded by the id passed in the intent, and lets the user call,
 * text or chat with its contacts, switch it between enabled and disabled, add comments and open
 * its management and comment screens. onCreate reads the admin's userId from preferences and the
 * supplier id and list position from the intent, binds the views, then calls loadData. A
 * successful response is stored in data and passed through the handler (what 1) to loadDataOk,
 * which fills the views and attaches every click listener. statusToAlt sends the toggle request,
 * and on success the handler (what 100) flips status, redraws the labels and posts a StatusEvent
 * on the bus. Chat buttons look up an IM user, save it to preferences, then open the chat screen.
 */
package net.velrotia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.adapter.SupplierMemberAdapter;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.otto.BusProvider;
import net.velrotia.chaim.permission.PermissionsManager;
import net.velrotia.chaim.permission.PermissionsResultAction;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.StatusEvent;
import net.velrotia.model.VO.SupplierDetailsVO;
import net.velrotia.model.VO.UserInfoVO;
import net.velrotia.util.DateUtil;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.CommonListView;

/**
 * 供应商详细信息
 * */

public class SupplierDetailsActivity extends AbstractActivity{

    private static final String TAG = SupplierDetailsActivity.class.getSimpleName();
    /**
     * Formats the supplier's creation date as year, month and day with Chinese unit characters,
     * for example 2020年03月05日.
     */
    private static final  SimpleDateFormat create_sim = new SimpleDateFormat("yyyy年MM月dd日");
    //标题栏
    private ImageButton backBtn;
    private TextView titleText;

    private TextView addComment;


    private TextView supplierNameTV; //供应商名字
    private TextView legalNameTV;  //法人
    private ImageView callPhoneIV1;
    private ImageView callMsgIV1;

    private TextView caigouyuanTV;  //采购员
    private ImageView callPhoneIV2;
    private ImageView callMsgIV2;

    private TextView caigouneiqinTV;  //采购内勤
    private ImageView callPhoneIV3;
    private ImageView callMsgIV3;

    private TextView addressTV; //地址
    private TextView orderInfoTV; //订单数 金额
    private LinearLayout jingyingLL;
    private TextView jingyingTV; //经营商品 质保金 经营范围
    CommonListView usersListView; //联系人列表
    private LinearLayout beizhuLL;
    private TextView beizhuTV; //备注条数

    private TextView crateDateTV;

    private TextView statusTV;
    private TextView statusAlt;


    /**
     * id is the supplier id from the "id" extra, 0 when absent, and is used in both the details
     * and the toggle request URLs; userId is read from preferences under "userId" and sent as
     * adminId when toggling.
     */
    long id,userId;

    /**
     * Stays null until the first successful load; callPhone and callMsg test it and show the
     * no-phone toast while it is null.
     */
    private SupplierDetailsVO.DataBean data;
    View callMsgV2,callMsgV3;
    RelativeLayout loadingLayout;

    /**
     * 供应商成员
     */
    private SupplierMemberAdapter supplierMemberAdapter;
    /**
     * Replaced by the list from the response on each load, so the adapter always gets the latest
     * members.
     */
    List<SupplierDetailsVO.DataBean.SupplierUserListBean> supplierUserList = new ArrayList<>();
    /**
     * Set from the response in loadDataOk and sent, as an array, to the comment screen when the
     * comment row is tapped.
     */
    List<SupplierDetailsVO.DataBean.CommentListBean> commentList; // 备注

    /**
     * status is 0 for disabled and any other value for enabled; it starts at 1 and is overwritten
     * from each loaded response and each successful toggle. position comes from the "position"
     * extra and is echoed back in the StatusEvent.
     */
    int status = 1, position;

    /**
     * Only 0 is treated as disabled: it shows the disabled label and offers "enable"; every other
     * value shows enabled and offers "disable".
     */
    private void initStatus(int status) {
        if(status == 0) {
            statusTV.setText("已禁用");
            statusAlt.setText("启用");
        } else {
            statusTV.setText("已启用");
            statusAlt.setText("禁用");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_details);
        userId = PreferenceUtil.getInstance(this).get().getLong("userId",0);
        id = getIntent().getLongExtra("id",0);
        position = getIntent().getIntExtra("position", 0);

        // initView must run first, because loadData's onStart callback makes loadingLayout visible
        // and would fail on an unbound view.
        initView();
        loadData();
    }

    private void initView() {

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupplierDetailsActivity.this.finish();
            }
        });

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("供应商详情");

        supplierNameTV = (TextView) findViewById(R.id.supplier_details_nameTV);
        addComment = (TextView) findViewById(R.id.btn_add_commont);

        legalNameTV = (TextView) findViewById(R.id.supplier_details_legalName_TV);
        callPhoneIV1 = (ImageView) findViewById(R.id.supplier_details_callPhone_IV1);
        callMsgIV1 = (ImageView) findViewById(R.id.supplier_details_callMsg_IV1);
        caigouyuanTV = (TextView) findViewById(R.id.supplier_details_caigouyuan_TV);
        callPhoneIV2 = (ImageView) findViewById(R.id.supplier_details_callPhone_IV2);
        callMsgIV2 = (ImageView) findViewById(R.id.supplier_details_callMsg_IV2);
        caigouneiqinTV = (TextView) findViewById(R.id.supplier_details_caigouneiqin_TV);
        callPhoneIV3 = (ImageView) findViewById(R.id.supplier_details_callPhone_IV3);
        callMsgIV3 = (ImageView) findViewById(R.id.supplier_details_callMsg_IV3);

        addressTV = (TextView) findViewById(R.id.supplier_details_address_TV);
        orderInfoTV = (TextView) findViewById(R.id.supplier_details_orderInfo_TV);
        jingyingLL = (LinearLayout) findViewById(R.id.supplier_details_jingying_LL);
        jingyingTV = (TextView) findViewById(R.id.supplier_details_jingying_TV);
        usersListView = (CommonListView) findViewById(R.id.supplier_details_commonList_LV);
        beizhuLL = (LinearLayout) findViewById(R.id.supplier_details_beizhu_LL);
        beizhuTV = (TextView) findViewById(R.id.supplier_details_beizhu_TV);
        crateDateTV = (TextView) findViewById(R.id.supplier_details_startTime_TV);

        callMsgV2 = findViewById(R.id.callMsg_V2);
        callMsgV3 = findViewById(R.id.callMsg_V3);

        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);

        statusTV = (TextView) findViewById(R.id.supplier_details_status_TV);
        statusAlt = (TextView) findViewById(R.id.supplier_details_status_alt);

    }

    /**
     * Dials the number directly with ACTION_CALL, which places the call rather than opening the
     * dialer, so CALL_PHONE must be held. When it is missing, the request goes through
     * PermissionsManager and the call is placed from onGranted; a denial shows a toast naming the
     * permission. A null phone, or data not loaded yet, gives the "no phone number" toast instead.
     */
    public void callPhone(final String phone) {

        if(data != null && phone != null) {
            if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CALL_PHONE)) {
                String permisson [] = new String[]{Manifest.permission.CALL_PHONE};
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permisson, new PermissionsResultAction() {
                    @Override
                    public boolean onGranted() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phone));
                        startActivity(intent);
                        return false;
                    }

                    @Override
                    public void onDenied(String permission) {
                        Toast.makeText(SupplierDetailsActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }

        } else {
            Toast.makeText(this, "没有手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as callPhone but checks SEND_SMS and fires ACTION_SENDTO with an smsto: URI, which
     * opens a messaging app with the recipient filled in rather than sending anything.
     */
    public void callMsg(final String phone) {

        if(data != null && phone != null) {
            if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.SEND_SMS)) {
                String permisson [] = new String[]{Manifest.permission.SEND_SMS};
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permisson, new PermissionsResultAction() {
                    @Override
                    public boolean onGranted() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("smsto:" + phone));
                        startActivity(intent);
                        return false;
                    }

                    @Override
                    public void onDenied(String permission) {
                        Toast.makeText(SupplierDetailsActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + phone));
                startActivity(intent);
            }

        } else {
            Toast.makeText(this, "没有手机号", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Requests the supplier by id and parses the reply into SupplierDetailsVO; it runs on create
     * and again after a comment is added, and each run refills every view.
     */
    private void loadData() {

        String url = "https://api.autoservice.example/admin/suppliers/"+id+".jhtml";
        Log.e("LLL", "details url： " + url);
        RestRequest restRequest = (new RestRequest.Builder())
                .method(HttpMethod.GET)
                .clazz(SupplierDetailsVO.class)
                .url(url)
                .flag(TAG)
                .setContext(getBaseContext())
                .build();
        // onStart shows the loading overlay and onFinish hides it, so the overlay covers the whole
        // request whether it succeeds or fails.
        restRequest.request(new RestCallbackUtils<SupplierDetailsVO>(this.getBaseContext()) {
            @Override
            public void onSuccess(SupplierDetailsVO supplierDetailsVO) {
                super.onSuccess(supplierDetailsVO);
                if (supplierDetailsVO.isSuccess()) {
                    SupplierDetailsVO.DataBean datas = supplierDetailsVO.getData();
                    // data is set before the message is handled so callPhone, callMsg and
                    // doAddComment see the new values.
                    SupplierDetailsActivity.this.data = datas;
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = datas;
                    // dispatchMessage runs handleMessage immediately on the calling thread instead
                    // of queueing the message, so loadDataOk runs inside this callback.
                    handler.dispatchMessage(message);
                } else {
                    // On an unsuccessful reply the views keep whatever they showed before, which
                    // is the empty layout on the first load.
                    Toast.makeText(context, "查询不到详细供应商信息", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                Toast.makeText(SupplierDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                super.onFinish(tags);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Copies one DataBean into the views and attaches every click listener; a reload builds new
     * listeners and a new adapter, replacing the old ones.
     */
    private void loadDataOk(final SupplierDetailsVO.DataBean data) {

        addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAddComment();
            }
        });

        // Stored in the field rather than read from data so the status button always acts on the
        // latest value, which the toggle handler also updates.
        status = data.getStatus();
        initStatus(status);

        statusAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current status; statusToAlt asks the server for the opposite one.
                statusToAlt(status);
            }
        });

        // A null phone becomes empty only for the label, so it never reads "null"; the click
        // listeners below still pass the raw value, and a null there ends in callPhone's no-phone
        // toast.
        String legalPhone = data.getLegalPhone();
        if(legalPhone == null) {
            legalPhone = "";
        }

        supplierNameTV.setText(data.getName());
        legalNameTV.setText(data.getLegalName()+" "+legalPhone);
        callPhoneIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(data.getLegalPhone());
            }
        });
        callMsgIV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callMsg(data.getLegalPhone());
            }
        });

        // The purchaser text is treated as a name followed by a phone in parentheses.
        String saleStr = data.getPurchaseUserInfo();
        // 括号内为电话号码
        final String phone = saleStr == null ? null : saleStr.substring(saleStr.indexOf("(")+1).replace(")","");
        if(saleStr!=null)
            saleStr = saleStr.replace("("," ").replace(")","");
        else saleStr="";
        caigouyuanTV.setText(saleStr);
        callPhoneIV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission is checked here before callPhone, which checks it again; on a
                // grant callPhone is reached from onGranted.
                if (!PermissionsManager.getInstance().hasPermission(SupplierDetailsActivity.this, Manifest.permission.CALL_PHONE)) {
                    String permisson [] = new String[]{Manifest.permission.CALL_PHONE};
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(SupplierDetailsActivity.this, permisson, new PermissionsResultAction() {
                        @Override
                        public boolean onGranted() {
                            callPhone(phone);
                            return false;
                        }

                        @Override
                        public void onDenied(String permission) {
                            Toast.makeText(SupplierDetailsActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    callPhone(phone);
                }
            }
        });
        callMsgIV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an in-app chat with the purchaser's user name instead of sending an SMS.
                loadImUserInfo(data.getPurchaseUserName());
            }
        });
        saleStr = data.getPurchaseAssistUserInfo();
        // The assistant's text is split the same way as the purchaser's: phone after the first
        // "(", label with parentheses removed.
        final String phone2 = saleStr == null ? null : saleStr.substring(saleStr.indexOf("(")+1).replace(")","");
        if(saleStr!=null)
            saleStr = saleStr.replace("("," ").replace(")","");
        else saleStr="";
        caigouneiqinTV.setText(saleStr);
        callPhoneIV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!PermissionsManager.getInstance().hasPermission(SupplierDetailsActivity.this, Manifest.permission.CALL_PHONE)) {
                    String permisson [] = new String[]{Manifest.permission.CALL_PHONE};
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(SupplierDetailsActivity.this, permisson, new PermissionsResultAction() {
                        @Override
                        public boolean onGranted() {
                            callPhone(phone2);
                            return false;
                        }

                        @Override
                        public void onDenied(String permission) {
                            Toast.makeText(SupplierDetailsActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    callPhone(phone2);
                }
            }
        });
        callMsgIV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chats with the assistant by user name, as the purchaser's message button does.
                loadImUserInfo(data.getPurchaseAssistUserName());
            }
        });
        addressTV.setText(data.getAddress());
        long orderNum = data.getOrderNum();
        // A positive order count shows the count and total amount; zero or less shows fixed text
        // saying there are no orders and an amount of 0.0.
        if(orderNum>0) {
            orderInfoTV.setText("订单数："+orderNum+"，￥"+data.getOrderTotalAmount());
        } else {
            orderInfoTV.setText("订单数："+"暂无，订单金额：￥0.0");
        }
        // Copied into a final local so the listener below can use it.
        final long supplierId = data.getId();
        jingyingTV.setText("商品，质保金，经营范围");
        // Opens SupplierManageActivity with the supplier id under "supplierId".
        jingyingLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getBaseContext(), SupplierManageActivity.class);
                it.putExtra("supplierId", supplierId);
                startActivity(it);
            }
        });

        supplierUserList = data.getSupplierUserList();
        supplierMemberAdapter = new SupplierMemberAdapter(this,supplierUserList);
        usersListView.setAdapter(supplierMemberAdapter);
        commentList = data.getCommentList();
        // The comment row is shown only when the count is above 0; tapping it sends commentList as
        // an Object array under "commentList".
        if(data.getCommentNum() > 0) {
            beizhuLL.setVisibility(View.VISIBLE);
            beizhuTV.setText("共"+data.getCommentNum()+"条备注");
        } else {
            beizhuLL.setVisibility(View.GONE);
        }
        beizhuLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getBaseContext(), SupplierCommentActivity.class);
                it.putExtra("commentList", commentList.toArray());
                startActivity(it);
            }
        });
        // The creation date is turned into a Date by DateUtil and then formatted with create_sim.
        crateDateTV.setText(create_sim.format(DateUtil.toDate(data.getCreateDate())));

    }

    //禁用或者启用供应商
    private void statusToAlt(int statusAlt) {

        int flag;
        if(statusAlt == 1)
            flag = 0;
        else
            flag = 1;

        String url = "https://api.autoservice.example/admin/suppliers/enableSupplier.jhtml"+"?adminId="+userId+"&supplierId="+id+"&flag="+flag;
        Log.e("LLL", "status url： " + url);
        RestRequest request = (new RestRequest.Builder<SupplierDetailsVO>())
                .url(url)
                .method(HttpMethod.GET)

                    .setContext(getBaseContext())


                .flag(TAG)
                .clazz(SupplierDetailsVO.class)
                .build();
        request.request(new RestCallback<SupplierDetailsVO>() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {}

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(SupplierDetailsVO infoVO) {
                if (infoVO.isSuccess()) {
                    Toast.makeText(SupplierDetailsActivity.this, infoVO.getMsg(), Toast.LENGTH_SHORT).show();
                    Message msg = new Message();
                    msg.what = 100;
                    // The old status is sent, not the flag; the handler derives the new status
                    // from it by the same rule.
                    msg.obj = statusAlt;
                    // sendMessage queues the message on the handler's thread, so the status update
                    // runs on the main thread after this callback returns.
                    handler.sendMessage(msg);
                } else {
                    Toast.makeText(SupplierDetailsActivity.this, infoVO.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper and its work may touch views.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: //详情
                    loadDataOk((SupplierDetailsVO.DataBean) msg.obj);
                    break;
                case 100: //禁用或者启用供应商
                    // msg.obj holds the status before the toggle; 1 becomes 0 and any other value
                    // becomes 1, which matches the flag sent to the server.
                    int msgStatus = (int) msg.obj;
                    if(msgStatus == 1) {
                        status = 0;
                    } else {
                        status = 1;
                    }
                    initStatus(status);
                    // Gives bus subscribers the new status of the entry at position.
                    BusProvider.getInstance().post(new StatusEvent(position, status));
                    break;
            }
        }
    };

    // 添加备注
    private void doAddComment() {
        // Only reachable after loadDataOk has attached the button's listener, so data is already
        // set; the result comes back under request code 1013.
        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("supplierId",data.getId());
        startActivityForResult(intent, 1013);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1013:
                if(resultCode == Activity.RESULT_OK) {
                    loadData();
                }
        }
    }

    /**
     * Looks up the IM account for an admin user name; a null reply or missing data shows a "user
     * not found" toast. Otherwise the account is saved first and then the chat screen opens with
     * its username.
     */
    public void loadImUserInfo(String userName) {

        String url = "https://api.autoservice.example/horn/im/user"+"/Admin/"+userName+".jhtml?fromUserType=Admin";
        RestRequest request = (new RestRequest.Builder<UserInfoVO>())
                .url(url)
                .method(HttpMethod.GET)

                    .setContext(getBaseContext())


                .flag(TAG)
                .clazz(UserInfoVO.class)
                .build();
        request.request(new RestCallback<UserInfoVO>() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {}

            @Override
            public void onStart() {}

            @Override
            public void onSuccess(final UserInfoVO userInfoVO) {
                if (userInfoVO == null || userInfoVO.getData() == null) {
                    Toast.makeText(SupplierDetailsActivity.this, "查询不到用户信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveImUserInfo(userInfoVO);
                MyChatActivity.navToChat(SupplierDetailsActivity.this,userInfoVO.getData().getUsername());
            }
        });
    }

    /**
     * Writes, through PreferenceUtils rather than the PreferenceUtil used in onCreate,
     * "nickname,avatar" under the username as key, and the username under "userId".
     */
    private void saveImUserInfo(UserInfoVO imUserInfo){
        PreferenceUtils.setParam(getBaseContext(), imUserInfo.getData().getUsername(),
                imUserInfo.getData().getNickname()+","+imUserInfo.getData().getAvatar());
        PreferenceUtils.setParam(getBaseContext(), "userId", imUserInfo.getData().getUsername());
    }
}
