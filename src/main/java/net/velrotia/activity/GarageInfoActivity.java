/*
 * Shows one garage's details and lets staff act on it. onCreate reads the garage id and a caller
 * marker from the Intent, then initViews binds the views and listeners, and loadData fetches the
 * details with a GET. The result reaches loadDataOk through the handler, which fills the text
 * fields, member accounts, comment count, image grid, claim section and finance section.
 * loadDataOk also stores the result in the shared field data, which the call, SMS and card
 * listeners read and check for null. Resetting counts, adding a comment and editing the receive
 * address all finish by calling loadData again. The assistant message buttons open a chat through
 * loadImUserInfo.
 */
package net.velrotia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.velrotia.adapter.GarageInfoAdapter;
import net.velrotia.adapter.GarageMemberAdapter;
import net.velrotia.bean.GarageInfoVO;
import net.velrotia.bean.GarageMemberAccountInfo;
import net.velrotia.bean.MapBean;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.permission.PermissionsManager;
import net.velrotia.chaim.permission.PermissionsResultAction;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.ResetInqueryVO;
import net.velrotia.model.VO.UserInfoVO;
import net.velrotia.util.DateUtil;
import net.velrotia.util.Helper;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.widget.CommonAdapter;
import net.velrotia.widget.CommonListView;

/**
 * Activity说明：维修厂详情 .
 */
public class GarageInfoActivity extends AbstractActivity {
    /**
     * Passed as the flag of every request built here.
     */
    private final static String TAG = GarageInfoActivity.class
            .getSimpleName();
    /**
     * One formatter shared by the garage creation date and the acquisition time; it prints year,
     * month and day only.
     */
    private static final SimpleDateFormat create_sim = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Raw garageId extra from the Intent; it is 0 when the extra is absent.
     */
    private long id;
    private TextView titleText;
    private ImageButton backBtn;
    private ImageButton moreBtn;
    private TextView garageName;
    private TextView legalName;
    private TextView createDate;
    private TextView sale;
    private TextView saleHelp;
    private TextView address;
    private TextView createInfoDate;
    private TextView loaction;
    private TextView coordinates;
    RelativeLayout rlOrderInfo;
    private GridView mGarageInfogv;
    private TextView mNoAcquisitionTV;
    private ImageView callMsg;
    private ImageView callPhone;
    private ImageView callPhoneSale;
    private ImageView callPhoneSaleHelp;
    private ScrollView scrollview;
    private List<GarageInfoAdapter.ImgBean> imgList;
    private GarageInfoAdapter garageInfoAdapter;
    private RelativeLayout imageLayout;
    private SimpleDraweeView image;
    private ProgressDialog progress;
    /**
     * Copied from the loaded data; it only decides whether the "none" label under the acquisition
     * area is shown.
     */
    private boolean isAcquisition = false;
    View viewLine2;
    View viewLine3;
    /**
     * Garage id placed in every request URL and every outgoing Intent from this screen.
     */
    private long garageId;
    /**
     * Caller marker. "ClaimListActivity" shows the claim section, and "query" hides two menu
     * items.
     */
    private String from;

    private CommonAdapter<GarageInfoVO.DataBean.CommentListBean> commentAdapter;
    private List<GarageInfoVO.DataBean.CommentListBean> commentList;
    /**
     * Last successful detail result. It stays null until the first load, so click handlers test it
     * before use.
     */
    private GarageInfoVO.DataBean data;
    private LinearLayout claimLL;
    private RelativeLayout financeRL;
    private TextView financeTV;
    private ImageView moreTitleIV;
    private LinearLayout popViewLL;   //menu界面
    private LinearLayout addCommentsLL;   //添加评论布局
    private RelativeLayout sendCardRL;
    /**
     * Front-door image URL of the first acquisition record, forwarded when a card is sent to chat.
     */
    String frontDoorImg;
    /**
     * what == 1 carries a GarageInfoVO.DataBean into loadDataOk. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadDataOk((GarageInfoVO.DataBean) msg.obj);
                    break;
            }
        }
    };
    CommonListView lsGarageMemberAccoutn;
    TextView tvPurchaseTimes;
    TextView tvInqueryTimes;
    /**
     * Backing list of garageMemberAdapter. It is cleared and refilled in place so the adapter
     * keeps seeing the same instance.
     */
    private List<GarageMemberAccountInfo> garageMemberAccountInfoList = new ArrayList<GarageMemberAccountInfo>();
    ImageView ibResetInquery;
    TextView tvArea;
    TextView tvCompanyName;
    RelativeLayout rlReciveAddress;
    /**
     * Replaced by the server's member list on each load.
     */
    List<GarageInfoVO.DataBean.MemberUserListBean> list = new ArrayList<GarageInfoVO.DataBean.MemberUserListBean>();
    private GarageMemberAdapter garageMemberAdapter;
    /**
     * Replaced by the server's acquisition list on each load; only index 0 is displayed.
     */
    List<GarageInfoVO.DataBean.AcquisitionBean> arrayList = new ArrayList<>();
    private RestRequest resetInqueryRest;
    RelativeLayout commentsRL;
    TextView commentsTV;
    RelativeLayout callMsgSale;
    RelativeLayout callMsgSaleHelp;
    RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_info);
        // The id must be set before initViews, which copies it into garageId.
        id = getIntent().getLongExtra("garageId", 0);
        from = getIntent().getStringExtra("from");
        initViews();
        loadData();
    }

    private void initViews() {
        tvPurchaseTimes = (TextView) findViewById(R.id.tv_purchase_times);
        tvInqueryTimes = (TextView) findViewById(R.id.tv_inquery_times);
        lsGarageMemberAccoutn = (CommonListView) findViewById(R.id.ls_garage_member_account);
        ibResetInquery = (ImageView) findViewById(R.id.ib_reset_inquery);
        rlOrderInfo = (RelativeLayout) findViewById(R.id.rl_order_info);

        tvArea = (TextView) findViewById(R.id.tv_area);
        rlReciveAddress = (RelativeLayout) findViewById(R.id.rl_receive_address);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        // Starts the page at the top.
        scrollview.scrollTo(0, 0);
        scrollview.smoothScrollTo(0, 0);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("维修厂详情");

        // A non-zero id wins. Otherwise the same extra is read again, which also yields 0 when it
        // is missing.
        if (id != 0) {
            garageId = id;
        } else {
            garageId = getIntent().getLongExtra("garageId", 0);
        }

        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        image = (SimpleDraweeView) findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.GONE);
            }
        });
        // The full-screen image overlay stays hidden until a grid item is tapped.
        imageLayout.setVisibility(View.GONE);
        garageName = (TextView) findViewById(R.id.ac_garage_info_name);
        legalName = (TextView) findViewById(R.id.ac_garage_info_tv_legal_name);
        createDate = (TextView) findViewById(R.id.ac_garage_info_tv_create_date);
        sale = (TextView) findViewById(R.id.ac_garage_info_tv_sale);
        saleHelp = (TextView) findViewById(R.id.ac_garage_info_tv_sale_help);
        address = (TextView) findViewById(R.id.ac_garage_info_tv_address);
        createInfoDate = (TextView) findViewById(R.id.ac_garage_info_create_date_tv);
        loaction = (TextView) findViewById(R.id.ac_garage_inf_location_tv);
        coordinates = (TextView) findViewById(R.id.ac_garage_inf_coordinates_tv);
        mNoAcquisitionTV = (TextView) findViewById(R.id.ac_garage_info_no_acquisition);
        commentsRL = (RelativeLayout) findViewById(R.id.order_info_comments_rl);
        commentsTV = (TextView) findViewById(R.id.order_info_comments_tv);

        callMsg = (ImageView) findViewById(R.id.ac_garage_info_img_callMsg);
        callPhone = (ImageView) findViewById(R.id.ac_garage_info_img_callPhone);
        callMsgSale =(RelativeLayout) findViewById(R.id.ac_garage_info_img_callMsg_sale);
        callPhoneSale = (ImageView) findViewById(R.id.ac_garage_info_img_callPhone_sale);
        callMsgSaleHelp = (RelativeLayout) findViewById(R.id.ac_garage_info_img_callMsg_sale_help);
        callPhoneSaleHelp = (ImageView) findViewById(R.id.ac_garage_info_img_callPhone_sale_help);

        mGarageInfogv = (GridView) findViewById(R.id.garage_info_gv);

        // Transparent selector, so tapping a grid cell shows no highlight.
        mGarageInfogv.setSelector(new ColorDrawable(Color.TRANSPARENT));

        imgList = new ArrayList<GarageInfoAdapter.ImgBean>();

        // Starts with the empty imgList. loadDataOk later fills the list and installs a new
        // adapter.
        garageInfoAdapter = new GarageInfoAdapter(this, imgList);
        mGarageInfogv.setAdapter(garageInfoAdapter);
        mGarageInfogv.setOnItemClickListener(new garageItemClickListener());

        viewLine2 = findViewById(R.id.view_line2);
        viewLine3 = findViewById(R.id.view_line3);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        claimLL = (LinearLayout) findViewById(R.id.garage_info_claim_LL);
        financeRL = (RelativeLayout) findViewById(R.id.garage_info_finance_RL);
        financeTV = (TextView) findViewById(R.id.garage_info_finance_TV);
        moreTitleIV = (ImageView) findViewById(R.id.garage_info_moreTitle_IV);
        popViewLL = (LinearLayout) findViewById(R.id.garage_info_popView_LL);
        addCommentsLL = (LinearLayout) findViewById(R.id.garage_info_addCommonts_LL);
        sendCardRL = (RelativeLayout) findViewById(R.id.garagr_info__sendCard_RL);

        // Dials the garage user name, used as the phone number. When data or the name is missing,
        // it only shows a toast.
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && data.getUserName() != null) {
                    // Without CALL_PHONE the call is placed in onGranted after the request. With
                    // it, the call is placed at once. Both paths build the same CALL intent.
                    if (!PermissionsManager.getInstance().hasPermission(GarageInfoActivity.this, Manifest.permission.CALL_PHONE)) {
                        String[] permissiom = new String[]{Manifest.permission.CALL_PHONE};
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(GarageInfoActivity.this, permissiom, new PermissionsResultAction() {
                            @Override
                            public boolean onGranted() {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.CALL");
                                intent.setData(Uri.parse("tel:" + data.getUserName()));
                                startActivity(intent);
                                return false;
                            }

                            @Override
                            public void onDenied(String permission) {
                                Toast.makeText(GarageInfoActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.CALL");
                        intent.setData(Uri.parse("tel:" + data.getUserName()));
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(GarageInfoActivity.this, "没有手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same permission pattern as the call button, but with SEND_SMS and a smsto: intent that
        // opens a message to the garage user name.
        callMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && data.getUserName() != null) {

                    if (!PermissionsManager.getInstance().hasPermission(GarageInfoActivity.this, Manifest.permission.SEND_SMS)) {
                        String[] permissiom = new String[]{Manifest.permission.SEND_SMS};
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(GarageInfoActivity.this, permissiom, new PermissionsResultAction() {
                            @Override
                            public boolean onGranted() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("smsto:" + data.getUserName()));
                                startActivity(intent);
                                return false;
                            }

                            @Override
                            public void onDenied(String permission) {
                                Toast.makeText(GarageInfoActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("smsto:" + data.getUserName()));
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(GarageInfoActivity.this, "没有手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Calls the station assistant. The phone number is the text after "(" with ")" removed, so
        // "Agent(12345)" gives indexOf 5, substring "12345)" and number "12345".
        callPhoneSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && data.getStationAssistUserInfo() != null) {
                    if (!PermissionsManager.getInstance().hasPermission(GarageInfoActivity.this, Manifest.permission.CALL_PHONE)) {
                        String[] permissiom = new String[]{Manifest.permission.CALL_PHONE};
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(GarageInfoActivity.this, permissiom, new PermissionsResultAction() {
                            @Override
                            public boolean onGranted() {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.CALL");
                                String sta = data.getStationAssistUserInfo();
                                // When there is no "(", indexOf returns -1, so substring(0) keeps
                                // the whole string and only ")" is stripped.
                                int batPhone = sta.indexOf("(");
                                String phone = sta.substring(batPhone + 1);
                                String pho = phone.replace(")", "");
                                intent.setData(Uri.parse("tel:" + pho));
                                startActivity(intent);
                                return false;
                            }

                            @Override
                            public void onDenied(String permission) {
                                Toast.makeText(GarageInfoActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.CALL");
                        String sta = data.getStationAssistUserInfo();
                        int batPhone = sta.indexOf("(");
                        String phone = sta.substring(batPhone + 1);
                        String pho = phone.replace(")", "");
                        intent.setData(Uri.parse("tel:" + pho));
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(GarageInfoActivity.this, "没有手机号", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Calls the sale assistant, taking the number out of the parentheses in the same way as
        // the station assistant button.
        callPhoneSaleHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && data.getSaleAssistUserInfo() != null) {
                    if (!PermissionsManager.getInstance().hasPermission(GarageInfoActivity.this, Manifest.permission.CALL_PHONE)) {
                        String[] permissiom = new String[]{Manifest.permission.CALL_PHONE};
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(GarageInfoActivity.this, permissiom, new PermissionsResultAction() {
                            @Override
                            public boolean onGranted() {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.CALL");
                                String sta = data.getSaleAssistUserInfo();
                                int batPhone = sta.indexOf("(");
                                String phone = sta.substring(batPhone + 1);
                                String pho = phone.replace(")", "");
                                intent.setData(Uri.parse("tel:" + pho));
                                startActivity(intent);
                                return false;
                            }

                            @Override
                            public void onDenied(String permission) {
                                Toast.makeText(GarageInfoActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.CALL");
                        String sta = data.getSaleAssistUserInfo();
                        int batPhone = sta.indexOf("(");
                        String phone = sta.substring(batPhone + 1);
                        String pho = phone.replace(")", "");
                        intent.setData(Uri.parse("tel:" + pho));
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(GarageInfoActivity.this, "没有手机号", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Toggles the popup menu. Its two item listeners are set again every time the menu opens,
        // and each item closes the popup after acting.
        moreTitleIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popViewLL.getVisibility() == View.GONE) {
                    popViewLL.setVisibility(View.VISIBLE);

                    addCommentsLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doAddComment();
                            popViewLL.setVisibility(View.GONE);
                        }
                    });
                    sendCardRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Before the first load there is nothing to put on the card, so the
                            // popup simply closes.
                            if (data == null) {
                                popViewLL.setVisibility(View.GONE);
                                return;
                            }
                            Intent it = new Intent(GarageInfoActivity.this, CardToChatActivity.class);
                            it.putExtra("frontDoorImg", frontDoorImg);
                            it.putExtra("garageName", data.getName());
                            // Legal contact is sent as "legalName-legalPhone".
                            it.putExtra("garageLegal", data.getLegalName() + "-" + data.getLegalPhone());
                            it.putExtra("garageId", garageId);
                            startActivity(it);
                            popViewLL.setVisibility(View.GONE);
                        }
                    });

                } else if (popViewLL.getVisibility() == View.VISIBLE) {
                    popViewLL.setVisibility(View.GONE);
                }

            }
        });
        // The reset button goes through the shared clickListener, which dispatches on the view id.
        ibResetInquery.setOnClickListener(clickListener);
        garageMemberAdapter = new GarageMemberAdapter(this, garageMemberAccountInfoList);
        lsGarageMemberAccoutn.setAdapter(garageMemberAdapter);
        // Request code 1015 makes onActivityResult reload the details when the address screen
        // returns RESULT_OK.
        rlReciveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GarageInfoActivity.this, ReceiveAddressActivity.class);
                intent.putExtra("garageId", garageId);
                startActivityForResult(intent, 1015);
            }
        });
        // Passes the displayed garage name text, which is whatever the view holds at tap time, and
        // passes garageId under the key memberId.
        rlOrderInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GarageInfoActivity.this, TradeInfoActivity.class);
                intent.putExtra("garage_name", garageName.getText());
                intent.putExtra("memberId", garageId);
                startActivity(intent);
            }
        });
    }

    /**
     * Hands results to PermissionsManager so the pending PermissionsResultAction gets onGranted or
     * onDenied. Without this, the call and SMS buttons never act after a permission prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);

    }

    /**
     * Fetches the garage details. The stored userId, 0 if absent, goes into the query and garageId
     * into the path. The loading overlay is visible between onStart and onFinish.
     */
    private void loadData() {
        long userId = PreferenceUtil.getInstance(this).get().getLong("userId", 0);
        String url = "https://api.repairshop.example/garages/" + garageId + ".jhtml?userId=" + userId;
        // method 1: GET
        RestRequest restRequest = new RestRequest.Builder<GarageInfoVO>()
                .method(HttpMethod.GET)
                .clazz(GarageInfoVO.class)
                .url(url)
                .flag(TAG)
                .setContext(getBaseContext())
                .build();
        restRequest.request(new RestCallbackUtils<GarageInfoVO>(getBaseContext()) {
            @Override
            public void onSuccess(GarageInfoVO garageInfoVO) {
                super.onSuccess(garageInfoVO);
                // A response that does not report success only shows a toast, so data and the
                // views keep their previous values.
                if (garageInfoVO.isSuccess()) {
                    GarageInfoVO.DataBean data = garageInfoVO.getData();
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = data;
                    // dispatchMessage calls handleMessage directly on the current thread, with no
                    // queueing, so loadDataOk runs inside this callback.
                    handler.dispatchMessage(message);
                } else {
                    Toast.makeText(context, "查询不到详细维修厂信息", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onFinish(Object... tags) {
                super.onFinish(tags);
                // Runs after either success or failure, so the overlay is always removed.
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
     * Fills the screen from one detail result. data is stored first, so every listener created
     * here and earlier sees the new object.
     */
    private void loadDataOk(final GarageInfoVO.DataBean data) {
        this.data = data;
        garageName.setText(data.getName());
        // Shows the legal name and the user name, which is also the number dialed, separated by a
        // space.
        legalName.setText(data.getLegalName() + " " + data.getUserName());
        // The creation date is taken as epoch milliseconds through Long.valueOf and printed with
        // create_sim.
        createDate.setText(create_sim.format(DateUtil.toDate(Long.valueOf(data.getCreateDate()))));

        // For display, "(" becomes a space and ")" is dropped, so "Agent(12345)" shows "Agent
        // 12345". A null value shows as empty.
        String saleStr = data.getStationAssistUserInfo();
        if (saleStr != null) {
            saleStr = saleStr.replace("(", " ");
            saleStr = saleStr.replace(")", "");
        } else {
            saleStr = "";
        }

        sale.setText(saleStr);
        // Opens a chat with the station assistant's account name. The chat opens only if the
        // lookup in loadImUserInfo succeeds.
        callMsgSale.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                loadImUserInfo(data.getStationAssistUserName());


            }
        });
        // Only this label depends on the flag. The image section below depends on whether the
        // acquisition list is empty.
        isAcquisition = data.isIsAcquisition();
        if (!isAcquisition) {
            mNoAcquisitionTV.setVisibility(View.VISIBLE);
            mNoAcquisitionTV.setText("无");
        }else{
            mNoAcquisitionTV.setVisibility(View.GONE);
        }

        // The sale assistant text is cleaned the same way as the station assistant text.
        saleStr = data.getSaleAssistUserInfo();
        if (saleStr != null) {
            saleStr = saleStr.replace("(", " ");
            saleStr = saleStr.replace(")", "");
        } else {
            saleStr = "";
        }
        saleHelp.setText(saleStr);
        callMsgSaleHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImUserInfo(data.getSaleAssistUserName());
            }
        });
        tvArea.setText(data.getAreaName());
        tvCompanyName.setText(data.getAddress());
        address.setText(data.getDefaultReceiverAddress());
        data.getOrderNum();
        // Remaining purchase and inquiry counts; the reset dialog sets these again on the server.
        tvPurchaseTimes.setText("剩余购买次数：" + data.getPurchaseTimes());
        tvInqueryTimes.setText("剩余询价次数：" + data.getInqueryTimes());
        // Cleared before copying, so a reload does not duplicate the members. Each server member
        // becomes one GarageMemberAccountInfo row.
        garageMemberAccountInfoList.clear();
        //解析OBJect 管理账户集合
        list = data.getMemberUserList();
        for (int i = 0; i < list.size(); i++) {

            GarageInfoVO.DataBean.MemberUserListBean map = list.get(i);
            GarageMemberAccountInfo garageMemberAccountInfo = new GarageMemberAccountInfo();
            garageMemberAccountInfo.setId(map.getId());
            garageMemberAccountInfo.setStatus(map.getStatus());
            garageMemberAccountInfo.setIsMaster(map.isIsMaster());
            garageMemberAccountInfo.setName(map.getName());
            garageMemberAccountInfo.setUserName(map.getUserName());
            garageMemberAccountInfo.setHornBizUsername(map.getHornBizUsername());
            garageMemberAccountInfoList.add(garageMemberAccountInfo);
        }
        // Needed because the adapter's list was changed in place.
        garageMemberAdapter.notifyDataSetChanged();
        //解析OBJect 评论集合
        final List<GarageInfoVO.DataBean.CommentListBean> commentList = data.getCommentList();
        // With 3 comments the text reads "共3条备注". With none, the whole row is hidden.
        if (commentList.size() > 0) {
            commentsRL.setVisibility(View.VISIBLE);
            commentsTV.setText("共" + commentList.size() + "条备注");
        } else {
            commentsRL.setVisibility(View.GONE);
        }
        commentsRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //评论列表
                Intent it = new Intent(GarageInfoActivity.this, SupplierCommentActivity.class);
                // Marker value 121 tells SupplierCommentActivity where it was opened from. The
                // list goes as an Object array.
                it.putExtra("from", 121);
                it.putExtra("commentList", commentList.toArray());
                startActivity(it);
            }
        });

        //解析OBJect Acquisition集合
        imgList.clear();

        arrayList = data.getAcquisition();
        // Only the first acquisition record is shown. Grid order is the front door, all indoor
        // images, then licence, qualification, organisation code and tax images when non-empty,
        // then all other images. For example, 2 indoor images, a licence only and 1 other image
        // give 5 cells.
        if (Helper.isNotEmpty(arrayList)) {
            GarageInfoVO.DataBean.AcquisitionBean map = arrayList.get(0);
            // Kept in a field for the send-card action. A garage without acquisitions keeps the
            // value from an earlier load, or null.
            frontDoorImg = map.getFrontDoorImg();
            imgList.add(new GarageInfoAdapter.ImgBean("门头", frontDoorImg));

            List<GarageInfoVO.DataBean.AcquisitionBean.IndoorImgsEntity> arrayListIndoorImags = map.getIndoorImgs();
            for (int i = 0; i < arrayListIndoorImags.size(); i++) {
                GarageInfoVO.DataBean.AcquisitionBean.IndoorImgsEntity mapIndoorImags = arrayListIndoorImags.get(i);
                String indoorImagUrl = mapIndoorImags.getUrl();

                imgList.add(new GarageInfoAdapter.ImgBean("室内环境", indoorImagUrl));

            }

            String bizLicenseImg = (String) map.getBizLicenseImg();
            if (Helper.isNotEmpty(bizLicenseImg)) {

                imgList.add(new GarageInfoAdapter.ImgBean("营业执照", bizLicenseImg));
            }

            String qualifyImg = (String) map.getQualifyImg();
            if (Helper.isNotEmpty(qualifyImg)) {
                imgList.add(new GarageInfoAdapter.ImgBean("资质认证", qualifyImg));
            }
            String organizationImg = (String) map.getOrganizationImg();
            if (Helper.isNotEmpty(organizationImg)) {
                imgList.add(new GarageInfoAdapter.ImgBean("组织机构代码", organizationImg));
            }

            String taxRegImg = (String) map.getTaxRegImg();
            if (Helper.isNotEmpty(taxRegImg)) {
                imgList.add(new GarageInfoAdapter.ImgBean("税务登记证", taxRegImg));
            }

            List<GarageInfoVO.DataBean.AcquisitionBean.IndoorImgsEntity> otherArrayList = map.getOtherImgs();
            for (int i = 0; i < otherArrayList.size(); i++) {
                GarageInfoVO.DataBean.AcquisitionBean.IndoorImgsEntity otherImgUrl = otherArrayList.get(i);
                imgList.add(new GarageInfoAdapter.ImgBean("其它", otherImgUrl.getUrl()));

            }
            // A fresh adapter is installed. The grid click listener reads the garageInfoAdapter
            // field, so the field and the grid must hold the same adapter.
            garageInfoAdapter = new GarageInfoAdapter(this, imgList);
            mGarageInfogv.setAdapter(garageInfoAdapter);

            GarageInfoVO.DataBean.AcquisitionBean mapInfo = arrayList.get(0);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String mapCoordinatesStr = mapInfo.getMapCoordinates();
            // Acquisition time is formatted the same way as the garage creation date.
            createInfoDate.setText("采集时间：" + create_sim.format(DateUtil.toDate(Long.valueOf(mapInfo.getCreateDate()))));
            // Coordinates are shown only when present; otherwise the row is hidden.
            if (mapCoordinatesStr != null) {

                coordinates.setText("经纬度：" + mapCoordinatesStr);
            } else {
                coordinates.setVisibility(View.GONE);
            }
        }


        // The claim entry appears only when the screen was opened from the claim list. It forwards
        // the garage id, name and legal contact.
        if (from != null && from.equals("ClaimListActivity")) {
            claimLL.setVisibility(View.VISIBLE);
            claimLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(GarageInfoActivity.this, WantClaimActivity.class);
                    it.putExtra("memberId", data.getId());
                    it.putExtra("garageName", data.getName());
                    it.putExtra("legal", data.getLegalName() + " " + data.getUserName());
                    startActivity(it);
                }
            });
        } else {
            claimLL.setVisibility(View.GONE);
        }

        // The finance row needs finance info with recharge authorisation. It shows the balance and
        // opens the finance screen with the sn, names, balance and garageId.
        if (data.getFinanceInfo() != null && data.getFinanceInfo().isRechargeAuth()) {
            financeRL.setVisibility(View.VISIBLE);
            financeTV.setText("余额¥" + data.getFinanceInfo().getBalance());
            financeRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GarageInfoActivity.this, FinanceInfoActivity.class);
                    intent.putExtra("sn", data.getSn());
                    intent.putExtra("garageName", data.getName());
                    intent.putExtra("legalName", data.getLegalName());
                    intent.putExtra("balance", data.getFinanceInfo().getBalance());
                    intent.putExtra("garageId", garageId);
                    startActivity(intent);

                }
            });
        } else {
            financeRL.setVisibility(View.GONE);
        }
    }

    /**
     * "query".equals(from) also handles a null from. In query mode, the reset-password and unlock
     * items are hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_garage_info, menu);
        MenuItem resetPass = menu.findItem(R.id.action_resetPass);
        MenuItem unlock = menu.findItem(R.id.action_unlock);
        if ("query".equals(from)) {
            resetPass.setVisible(false);
            unlock.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 4002 reloads for any request code. 1013 (add comment) and 1015 (receive address)
        // reload only on RESULT_OK.
        if (resultCode == 4002) {
            garageMemberAccountInfoList.clear();
            loadData();
        } else if (requestCode == 1013 && resultCode == RESULT_OK) {
            loadData();
        } else if (requestCode == 1015 && resultCode == RESULT_OK) {
            loadData();
        }
    }

    /**
     * Shared click handler that dispatches on view id. Only the reset-inquery button is handled.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_reset_inquery:
                    ShowDialog();
                    break;
            }
        }
    };

    /**
     * Asks for confirmation before resetting. Only the positive button sends the request; the
     * negative button just closes the dialog.
     */
    private void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定为维修厂重置购买次数和询价次数？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doResetInquery();
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts the garage id and the logged-in admin id, defaulting to 0, to reset purchase and
     * inquiry counts. A blocking progress dialog is shown while it runs.
     */
    private void doResetInquery() {
        MapBean map = new MapBean();
        map.put("id", String.valueOf(garageId));
        map.put("adminId", String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0)));
        // method 2: POST
        resetInqueryRest = new RestRequest.Builder<ResetInqueryVO>()
                .method(HttpMethod.POST)
                .url("https://api.repairshop.example/garages/resetInquery.jhtml")
                .flag(TAG)
                .clazz(ResetInqueryVO.class)
                .params(map)
                .setContext(getBaseContext())
                .build();
        resetInqueryRest.request(new RestCallbackUtils<ResetInqueryVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(ResetInqueryVO vo) {
                if (vo.isSuccess()) {
                    Toast.makeText(GarageInfoActivity.this, "购买次数和询价次数已重置", Toast.LENGTH_SHORT).show();
                    // Reloading after the reset refreshes the remaining counts and the member
                    // list.
                    garageMemberAccountInfoList.clear();
                    loadData();
                } else {
                    // When the server refuses, its own message is shown.
                    Toast.makeText(GarageInfoActivity.this, vo.getMsg().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }
        });
    }

    /**
     * Back first closes an open image overlay. Otherwise it finishes the screen. Both cases
     * consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (imageLayout.getVisibility() == View.VISIBLE) {
                imageLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 去增加评论
     */
    private void doAddComment() {
        Intent intent = new Intent(this, AddCommentActivity.class);
        // The id is sent as a String. Request code 1013 triggers a reload on RESULT_OK.
        intent.putExtra("id", String.valueOf(garageId));
        startActivityForResult(intent, 1013);
    }

    /**
     * One dialog is created lazily and reused for every show and hide. It cannot be dismissed by
     * touching outside it.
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

    /**
     * Tapping any cell while the overlay is open only closes it. Otherwise the overlay opens with
     * that cell's image. A null URL leaves the previously loaded image in place.
     */
    class garageItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (imageLayout.getVisibility() == View.VISIBLE) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                GarageInfoAdapter.ImgBean imgBean = garageInfoAdapter.getItem(position);
                if (imgBean.getImgUrl() != null) {
                    image.setImageURI(Uri.parse(imgBean.getImgUrl()));
                }
            }
        }
    }

    /**
     * Looks up the chat identity of the given account name. On success it caches the profile and
     * opens a chat with the returned username. A null body or null data does nothing, and a
     * failure toasts the exception message.
     */
    public void loadImUserInfo(String userName) {
        String url = "https://api.repairshop.example/horn/im/user/Admin/" + userName + ".jhtml?fromUserType=Admin";
        // method 1: GET
        RestRequest request = new RestRequest.Builder<UserInfoVO>()
                .url(url)
                .method(HttpMethod.GET)
                .setContext(getBaseContext())
                .flag(TAG)
                .clazz(UserInfoVO.class)
                .build();

        request.request(new RestCallback<UserInfoVO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoVO userInfoVO) {
                if (userInfoVO == null || userInfoVO.getData() == null) {
                    return;
                }
                saveImUserInfo(userInfoVO);
                MyChatActivity.navToChat(GarageInfoActivity.this, userInfoVO.getData().getUsername());

            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
            }
        });
    }

    /**
     * Stores "nickname,avatar" under the chat username, then writes that username under the key
     * "userId" through PreferenceUtils.
     */
    private void saveImUserInfo(UserInfoVO imUserInfo) {
        PreferenceUtils.setParam(getBaseContext(), imUserInfo.getData().getUsername(), imUserInfo.getData().getNickname() + "," + imUserInfo.getData().getAvatar());
        PreferenceUtils.setParam(getBaseContext(), "userId", imUserInfo.getData().getUsername());
    }
}
