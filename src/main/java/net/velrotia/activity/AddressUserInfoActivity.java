/*
 * Shows one directory user's profile, fetched from the server by the id in the launching intent,
 * and lets the viewer call, email or chat with that user, view the avatar, reset their password or
 * unlock their account. onCreate reads the intent extras, binds views, then loadData issues a GET;
 * on success setData fills the contact fields and wires the action buttons while setUserInfoData
 * toggles the reset and unlock controls. Both the reset and unlock POSTs reload the profile on
 * success, so the status text and controls follow the server. Calling, emailing and chatting
 * record the intent-supplied user in a shared static set and post an event on the bus, which the
 * activity joins in onCreate and leaves in onDestroy.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.velrotia.bean.MapBean;
import net.velrotia.bean.UploadVO;
import net.velrotia.chaim.MyChatActivity;
import net.velrotia.chaim.permission.PermissionsManager;
import net.velrotia.chaim.permission.PermissionsResultAction;
import net.velrotia.chaim.util.PreferenceUtils;
import net.velrotia.event.AddressBookHistoryEvent;
import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.http.util.RestCallbackUtils;
import net.velrotia.model.VO.AddressBookActivityVO;
import net.velrotia.model.VO.AddressUserInfoVO;
import net.velrotia.model.VO.UserInfoVO;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;

public class AddressUserInfoActivity extends AbstractActivity {
    private static final String TAG = AddressUserInfoActivity.class.getSimpleName();
    private ImageView          callPhone;//打电话
    private ImageView          callMsg;//聊天
    private ImageView          callEmail;//邮箱
    private ImageView          callQQ;//qq
    private RelativeLayout     mobileLayout;
    private RelativeLayout     qqLayout;
    private RelativeLayout     emailLayout;
    private RelativeLayout     jobNameLayout;
    private RelativeLayout     deptNameLayout;
    private TextView           name;//名称
    private TextView           sn;//工号
    private TextView           mobile;//手机号
    private TextView qq;
    private TextView           email;//邮箱
    private TextView           jobName;//职位
    private TextView deptName;//部门
    private SimpleDraweeView   imgHead;
    private ImageButton        backBtn;
    private RelativeLayout titleLayout;
    private TextView           titleTex;
    View                       divideLine;
    /**
     * Read from the "user" intent extra and used only by addHistory; the fields shown on screen
     * come from the server response instead.
     */
    private AddressBookActivityVO.DataBean.AdminListBean user;
    /**
     * Created lazily by showProgress and shared by all three requests, so they show and dismiss
     * the same dialog.
     */
    private ProgressDialog progress;
    TextView tvUserStatus;
    RelativeLayout rlUserStatus;
    RelativeLayout ivResetPassword;;
    ImageView ivUnlock;
    /**
     * Static, so it outlives any one activity instance; addHistory clears it before adding, which
     * leaves it holding just the latest contacted user.
     */
    public static final Set<Map<String, Object>> keyHistorys = new HashSet<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Paired with the unregister call in onDestroy; registering without that pairing would
        // leave the bus holding the finished activity.
        BusProvider.getInstance().register(this);
        // Order matters: loadData builds its URL from id, which getParams_2 sets, and its callback
        // writes into views that initViews binds.
        getParams_2();
        initViews();
        loadData();
    }

    /**
     * Taken from the "id" intent extra, defaulting to 0 when absent; used as the path segment of
     * the GET and as "userId" in both POST bodies.
     */
    private long id;
    private void getParams_2() {
        user = (AddressBookActivityVO.DataBean.AdminListBean) getIntent().getSerializableExtra("user");
        id = getIntent().getLongExtra("id", 0);

    }

    private void initViews() {
        tvUserStatus = (TextView) findViewById(R.id.tv_user_status);
        rlUserStatus = (RelativeLayout) findViewById(R.id.rl_user_status);
        ivResetPassword = (RelativeLayout) findViewById(R.id.iv_reset_password);
        ivUnlock = (ImageView) findViewById(R.id.iv_unlock);
        titleTex = (TextView) findViewById(R.id.titleText);
        titleTex.setText("用户信息");
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        callPhone = (ImageView) findViewById(R.id.ac_userinfo_img_callPhone);
        callMsg = (ImageView) findViewById(R.id.ac_userinfo_img_callMsg);
        callEmail = (ImageView) findViewById(R.id.ac_userinfo_img_callEmail);
        callQQ = (ImageView) findViewById(R.id.ac_userinfo_img_callQQ);
        mobileLayout = (RelativeLayout) findViewById(R.id.ac_userinfo_rl_mobile);
        qqLayout = (RelativeLayout) findViewById(R.id.ac_userinfo_rl_qq);
        emailLayout = (RelativeLayout) findViewById(R.id.ac_userinfo_rl_email);
        jobNameLayout = (RelativeLayout) findViewById(R.id.ac_userinfo_rl_jobName);
        deptNameLayout = (RelativeLayout) findViewById(R.id.ac_userinfo_rl_deptName);
        name = (TextView) findViewById(R.id.ac_userinfo_tx_name);
        sn = (TextView) findViewById(R.id.ac_userinfo_tx_sn);
        mobile = (TextView) findViewById(R.id.ac_userinfo_tv_mobile);
        qq = (TextView) findViewById(R.id.ac_userinfo_tv_qq);
        email = (TextView) findViewById(R.id.ac_userinfo_tv_email);
        jobName = (TextView) findViewById(R.id.ac_userinfo_tv_jobName);
        deptName = (TextView) findViewById(R.id.ac_userinfo_tv_deptName);

        divideLine = findViewById(R.id.divide_line);

        // The listeners are bound here, but whether these controls are visible is decided only
        // after loading, in setUserInfoData.
        ivResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResetPassword();
            }
        });
        ivUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUnlock();
            }
        });
    }

    /**
     * Runs on every successful load, including the reloads after reset and unlock, so each run
     * replaces the listeners. Optional fields are hidden when empty, and each listener captures
     * its value in a final local so a click uses the value from this response.
     */
    private void setData(final AddressUserInfoVO addressUserInfoVO) {
        AddressUserInfoVO.RowsBean user = addressUserInfoVO.getRows();
        name.setText(user.getName());
        sn.setText("工号：" + user.getSn());
        if (!TextUtils.isEmpty(user.getMobile())) {
            mobileLayout.setVisibility(View.VISIBLE);
            mobile.setText(user.getMobile());
            final String mobile = user.getMobile();
            callPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without CALL_PHONE the call is deferred to onGranted, which fires once
                    // onRequestPermissionsResult forwards the result; with the permission already
                    // held the call starts at once. Either way the history is recorded after the
                    // call starts.
                    if (!PermissionsManager.getInstance().hasPermission(AddressUserInfoActivity.this, android.Manifest.permission.CALL_PHONE)) {

                        String[] permissiom = new String[]{android.Manifest.permission.CALL_PHONE};

                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(AddressUserInfoActivity.this, permissiom, new PermissionsResultAction() {
                            @Override
                            public boolean onGranted() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + mobile));
                                startActivity(intent);
                                addHistory();
                                return false;
                            }

                            @Override
                            public void onDenied(String permission) {
                                // On denial no call is placed and no history is recorded; only the
                                // permission name is shown.
                                Toast.makeText(AddressUserInfoActivity.this, "Permission " + permission + " has been denied", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + mobile));
                        startActivity(intent);
                        addHistory();
                    }

                }
            });
        } else {
            mobileLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getEmail())) {
            emailLayout.setVisibility(View.VISIBLE);
            email.setText(user.getEmail());
            final String email = user.getEmail();
            callEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the history is recorded before the mail app opens, whereas the call
                    // button records it after starting the call.
                    addHistory();
                    // ACTION_SENDTO with a mailto: URI targets email apps only; the subject and
                    // body are left empty for the user to fill.
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:" + email));
                    data.putExtra(Intent.EXTRA_SUBJECT, "");
                    data.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(data);
                }
            });
        } else {
            emailLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getJobName())) {
            jobNameLayout.setVisibility(View.VISIBLE);
            jobName.setText(user.getJobName());
        } else {
            jobNameLayout.setVisibility(View.GONE);
        }

        // Looked up here rather than in initViews, so every load finds it again.
        imgHead = (SimpleDraweeView) findViewById(R.id.ac_userinfo_img_head);
        // When the response has no image, no click listener is attached and the avatar keeps
        // whatever it showed before.
        if (!TextUtils.isEmpty(user.getImg())) {
            if (user.getImg() != null && !TextUtils.isEmpty(user.getImg())) {
                imgHead.setImageURI(Uri.parse(user.getImg()));
            }
            final String img = user.getImg();
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ImagePagerActivity gets a one-element list, and its indicator is turned off
                    // because there is only one page.
                    ArrayList<String> list = new ArrayList<>();
                    list.add(img);
                    Intent intent = new Intent(AddressUserInfoActivity.this, ImagePagerActivity.class);
                    intent.putStringArrayListExtra("image_urls", list);
                    intent.putExtra("image_is_show_indicator", false);
                    startActivity(intent);

                }
            });
        }
        // Wired on every load whatever fields are present; the chat username comes from the
        // response, and the IM lookup in loadImUserInfo opens the chat.
        callMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImUserInfo(addressUserInfoVO.getRows().getHornBizUsername());
                addHistory();
            }
        });



    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the result to PermissionsManager so the pending PermissionsResultAction from
        // the call button gets onGranted or onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Sends the logged-in user's id (stored "userId", 0 if unset) and the viewed user's id. On
     * success it reloads the profile so the lock status and controls refresh.
     */
    private void doResetPassword() {
        MapBean map = new MapBean();
        map.put("loginUserId",String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0)));
        map.put("userId", String.valueOf(id));
        final String url = "https://api.carservice.example/admins/resetPass.jhtml";
        RestRequest cancelReturnGoodsRest = new RestRequest.Builder<>()
                .method(HttpMethod.POST)
                .url(url)
                .flag(TAG)
                .clazz(UploadVO.class)
                .params(map)
                .setContext(getBaseContext())
                .build();

        cancelReturnGoodsRest.request(new RestCallbackUtils<UploadVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(UploadVO vo) {
                if (vo.isSuccess()) {
                    loadData();
                    Toast.makeText(AddressUserInfoActivity.this, "重置密码成功", Toast.LENGTH_LONG).show();
                } else {
                    // A failed reset shows the server's message and leaves the screen unchanged.
                    Toast.makeText(AddressUserInfoActivity.this, vo.getMsg(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFinish(Object... objects) {
                showProgress(false);
            }
        });
    }

    /**
     * Same request shape and handling as doResetPassword, aimed at the unlock endpoint.
     */
    private void doUnlock() {
        MapBean map = new MapBean();
        map.put("loginUserId",String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0)));
        map.put("userId", String.valueOf(id));
        final String url = "https://api.carservice.example/admins/unlock.jhtml";
        RestRequest cancelReturnGoodsRest = new RestRequest.Builder<>()
                .method(HttpMethod.POST)
                .url(url)
                .flag(TAG)
                .clazz(UploadVO.class)
                .params(map)
                .setContext(getBaseContext())
                .build();

        cancelReturnGoodsRest.request(new RestCallbackUtils<UploadVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(UploadVO vo) {
                if (vo.isSuccess()) {
                    // Reloading lets setUserInfoData hide the unlock control once the server
                    // reports the account unlocked.
                    loadData();
                    Toast.makeText(AddressUserInfoActivity.this, "解锁成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(AddressUserInfoActivity.this, vo.getMsg(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFinish(Object... objects) {
                showProgress(false);
            }
        });
    }

    /**
     * Builds the URL from the viewed id and the logged-in id, e.g. id 42 and stored userId 7 give
     * ".../admins/42.jhtml?loginUserId=7".
     */
    private void loadData() {
        String userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0));
        final String url = "https://api.carservice.example/admins/" + id + ".jhtml?loginUserId=" + userId;
        RestRequest demoRequest = new RestRequest.Builder<>()
                .method(HttpMethod.GET)
                .url(url)
                .flag(TAG)
                .clazz(AddressUserInfoVO.class)
                .setContext(getBaseContext())
                .build();

        demoRequest.request(new RestCallbackUtils<AddressUserInfoVO>(getBaseContext()) {
            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(AddressUserInfoVO o) {
                // Both setters read the same response; on failure the message comes from
                // getMsg().getContent(), which is shaped differently from UploadVO's plain
                // getMsg().
                if (o.isSuccess()) {
                    setData(o);
                    setUserInfoData(o);
                } else {
                    Toast.makeText(AddressUserInfoActivity.this, o.getMsg().getContent(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish(Object... objects) {
                showProgress(false);
            }
        });
    }

    /**
     * The status text is always set. Reset is shown only when isCanResetPass is true, and unlock
     * only when isCanResetPass and isLocked are both true; for example, can-reset with not-locked
     * shows reset and hides unlock.
     */
    private void setUserInfoData(AddressUserInfoVO o) {
        tvUserStatus.setText(o.getRows().getLockedInfo());
        if (o.getRows().isIsCanResetPass()) {
            ivResetPassword.setVisibility(View.VISIBLE);
            if (o.getRows().isIsLocked()) {
                ivUnlock.setVisibility(View.VISIBLE);
            } else {
                ivUnlock.setVisibility(View.GONE);
            }

        } else {
            ivUnlock.setVisibility(View.GONE);
            ivResetPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_info, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action taken.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * One dialog is reused, and touching outside it does not dismiss it; overlapping requests,
     * such as a reload started inside another request's onSuccess, all toggle this same dialog.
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
    //保存历史记录
    public void addHistory(){
        // Clearing first keeps only the most recent entry; the map holds display fields, the whole
        // user bean and its id, and the same map is posted in the event.
        keyHistorys.clear();
        Map<String,Object> map= new HashMap<>();
        map.put("img",user.getImg());
        map.put("name",user.getName());
        map.put("jobName",user.getJobName());
        map.put("user",user);
        map.put("id",user.getId());
        keyHistorys.add(map);
        AddressBookHistoryEvent addressBookHistoryEvent = new AddressBookHistoryEvent(map);
        BusProvider.getInstance().post(addressBookHistoryEvent);
    }

    /**
     * Stores "nickname,avatar" under the username key, e.g. username "u1", nickname "Bob", avatar
     * "a.png" give key "u1" with value "Bob,a.png". It also overwrites "userId" in
     * PreferenceUtils, which is a different class from the PreferenceUtil read for loginUserId.
     */
    private void saveImUserInfo(UserInfoVO imUserInfo) {
        PreferenceUtils.setParam(this, imUserInfo.getData().getUsername(), imUserInfo.getData().getNickname() + "," + imUserInfo.getData().getAvatar());
        PreferenceUtils.setParam(this, "userId", imUserInfo.getData().getUsername());
    }

    /**
     * Called with the response's hornBizUsername despite the parameter name. Uses a plain
     * RestCallback, so no progress dialog appears; a failure shows the exception message.
     */
    public void loadImUserInfo(String sn) {
        final String url = "https://api.carservice.example/horn/im/user/Admin/" + sn + ".jhtml?fromUserType=Admin";
        RestRequest request = new RestRequest.Builder<>()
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
            public void onFinish(Object... tags) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoVO userInfoVO) {
                // With no data in the reply nothing is saved and no chat opens.
                if (userInfoVO.getData() == null) {
                    return;
                }
                // The profile is saved before the chat opens, keyed by the same username passed to
                // navToChat.
                saveImUserInfo(userInfoVO);
                MyChatActivity.navToChat(AddressUserInfoActivity.this, userInfoVO.getData().getUsername());
            }
        });
    }
}
