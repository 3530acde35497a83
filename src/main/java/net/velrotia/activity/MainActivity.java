/*
 * Hosts the app's main screen. onCreate builds five tabs through addTab, which keeps fragments,
 * titles and tab views at matching indices, and a ViewPager whose adapter reads that same fragment
 * list. Tab clicks and page swipes both end in selectTab, which updates the title, the search icon
 * and the tab colours, and can retry the wenda login. After the launch intent is handled, which
 * may log out or jump to the message tab, two asynchronous logins start: wenda, storing the
 * returned wenda id, and IM, whose result is written into the activity's intent. onNewIntent and
 * onActivityResult handle later routing and logout.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.apiservice.ApiService;
import net.velrotia.application.VelrotiaApplication;
import net.velrotia.application.VoiceNoticeManager;
import net.velrotia.constant.Constants;
import net.velrotia.event.ImSuccessLoginEvent;
import net.velrotia.event.RefreshMyFragEvent;
import net.velrotia.fragment.AddressBookFragment;
import net.velrotia.fragment.MainAnimationFragment;
import net.velrotia.fragment.MessageFragment;
import net.velrotia.fragment.MyFragment;
import net.velrotia.http.XCRRestProvider;
import net.velrotia.util.BusProvider;
import net.velrotia.util.PreferenceUtil;
import net.velrotia.util.PushUtil;
import net.velrotia.wenda.constons.Const;
import net.velrotia.wenda.fragment.WendaMainFragment;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.WendaLoginVO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 主界面：标题栏 + 底部标签切换的各个模块
 */
public class MainActivity extends AppCompatActivity {
    /**
     * 标题栏上的搜索图标，通讯录标签设置它的点击事件
     */
    public ImageView iconSearch;
    private TextView titleText;
    private ViewPager pager;
    private LinearLayout tabBar;
    /**
     * Parallel lists indexed by tab position; addTab appends to both, so the pager adapter and
     * selectTab see the same index for a tab.
     */
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();
    /**
     * Index of the message tab, -1 until onCreate records it; handleIntent only jumps to it when
     * it is set.
     */
    private int messageTab = -1;
    private int addressBookTab = -1;
    private int wendaTab = -1;
    /**
     * Set when the wenda login request fails; selectTab clears it and calls loginWenda again the
     * next time the wenda tab is selected.
     */
    private boolean wendaLoginFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleText = (TextView) findViewById(R.id.main_title);
        iconSearch = (ImageView) findViewById(R.id.main_icon_search);
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabBar = (LinearLayout) findViewById(R.id.main_tabs);
        findViewById(R.id.main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, SetActivity.class), Constants.RequestCode.REQUEST_CODE_LOGOUT);
            }
        });
        addTab("首页", new MainAnimationFragment());
        // fragments.size() just before addTab is the index the next tab receives: 1 for messages,
        // 2 for the address book, 3 for wenda.
        messageTab = fragments.size();
        addTab("消息", new MessageFragment());
        addressBookTab = fragments.size();
        addTab("通讯录", new AddressBookFragment());
        wendaTab = fragments.size();
        addTab("问答", new WendaMainFragment());
        addTab("我的", new MyFragment());

        // The limit equals the page count, so every page stays alive off screen instead of being
        // torn down while swiping.
        pager.setOffscreenPageLimit(fragments.size());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Swipes and setCurrentItem calls both report here, keeping title, icon and colours in
        // step with the visible page.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Sets the first title and tab colours explicitly, since no page-change event fires for
        // the initial page.
        selectTab(0);
        handleIntent(getIntent());
        // handleIntent may have started a logout; logins are skipped once the activity is
        // finishing.
        if (!isFinishing()) {
            loginWenda();
            loginIm();
        }
    }

    /**
     * 登录问答：清掉上次的 wendaId（问答标签因此先显示“正在登录问答”），用会话的 userId 取得本次的
     * wendaId 存起来，再发 wenda.login 广播让问答标签显示内容
     */
    private void loginWenda() {
        PrefsUtil.setPrefInt(this, Const.WENDA_ID, 0);
        // A missing userId is read as 0 and sent as the string "0".
        String userId = String.valueOf(PreferenceUtil.getInstance(this).get().getLong("userId", 0L));
        XCRRestProvider.getInstance().create(ApiService.class).getWendaId(userId, "Admin").enqueue(new Callback<WendaLoginVO>() {
            @Override
            public void onResponse(Call<WendaLoginVO> call, Response<WendaLoginVO> response) {
                // Only a successful response carrying data stores the id and sends the broadcast;
                // any other response changes nothing, and only onFailure arms the retry flag.
                if (response.isSuccessful() && response.body().getData() != null) {
                    PrefsUtil.setPrefInt(MainActivity.this, Const.WENDA_ID, response.body().getData().getId());
                    sendBroadcast(new Intent(Const.QUESTION_WENDA_LOGIN));
                }
            }

            @Override
            public void onFailure(Call<WendaLoginVO> call, Throwable t) {
                // Arms the retry that selectTab performs on the next visit to the wenda tab.
                wendaLoginFailed = true;
                Toast.makeText(MainActivity.this, "问答登录失败，请重新进入问答标签重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 收到的新消息：通知栏提示；询货、新订单的通知另有语音
     */
    private static final TIMMessageListener PUSH_LISTENER = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            // Each message in the batch is passed both to the notification helper and to the voice
            // notice manager.
            for (TIMMessage msg : msgs) {
                PushUtil.getInstance().onNewMsg(msg);
                VoiceNoticeManager.getInstance().playVoice(msg);
            }
            return false;
        }
    };

    /**
     * 用登录时保存的号角账号登录 IM；结果以 status（1 为成功）/statusMsg 交给消息标签，
     * 成功后开始推送新消息，并通知消息标签和我的标签刷新
     */
    private void loginIm() {
        // A missing account is read as an empty string and still passed to login.
        String hornUsername = PreferenceUtil.getInstance(this).get().getString("hornUsername", "");
        TIMManager.getInstance().login(hornUsername, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Error code and description are stored as intent extras on the current intent,
                // where the message tab can read them.
                getIntent().putExtra("status", code);
                getIntent().putExtra("statusMsg", desc);
            }

            @Override
            public void onSuccess() {
                getIntent().putExtra("status", 1);
                PushUtil.getInstance().init(getApplicationContext());
                // PUSH_LISTENER is a single static instance, registered only after a successful IM
                // login.
                TIMManager.getInstance().addMessageListener(PUSH_LISTENER);
                // Two different buses are used: the chaim BusProvider for the IM login event and
                // the app's BusProvider for the refresh of the profile tab.
                net.velrotia.chaim.otto.BusProvider.getInstance().post(new ImSuccessLoginEvent());
                BusProvider.getInstance().post(new RefreshMyFragEvent());
            }
        });
    }

    private void addTab(String title, Fragment fragment) {
        // Captured before the add, so it equals the fragment's pager position and the click
        // switches to that page.
        final int index = fragments.size();
        fragments.add(fragment);
        titles.add(title);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(index);
            }
        });
        // Zero width with weight 1 splits the bar equally among all tabs.
        tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void selectTab(int position) {
        titleText.setText(titles.get(position));
        // The search icon is visible only while the address book tab is selected.
        iconSearch.setVisibility(position == addressBookTab ? View.VISIBLE : View.GONE);
        // Tab views are added to tabBar in the same order as fragments, so child i is tab i; only
        // the selected one gets the primary colour.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(i == position ? R.color.colorPrimary : R.color.col4));
        }
        // Moves the pager only when the call came from outside it, as from handleIntent; for
        // swipes and tab clicks the pager is already on position.
        if (pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
        }
        if (position == wendaTab && wendaLoginFailed) {
            wendaLoginFailed = false;
            loginWenda();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including those in the IM login callbacks, use
        // this newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * action=logout|logoutaccount：会话失效，结束会话回到登录页；from=1013：从通知栏进入，打开消息标签
     */
    private void handleIntent(Intent intent) {
        // The two logout actions are checked first; the from=1013 jump to the message tab runs
        // only when action is neither.
        String action = intent.getStringExtra("action");
        if ("logout".equals(action)) {
            ((VelrotiaApplication) getApplication()).logout(this, "登录已失效，请重新登录");
        } else if ("logoutaccount".equals(action)) {
            ((VelrotiaApplication) getApplication()).logout(this, "账号已在其他设备登录或已被停用，请重新登录");
        } else if (intent.getIntExtra("from", 0) == 1013 && messageTab >= 0) {
            selectTab(messageTab);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置页切换运行环境时清除了会话并打开了登录页
        if (requestCode == Constants.RequestCode.REQUEST_CODE_LOGOUT
                && PreferenceUtil.getInstance(this).get().getString("username", null) == null) {
            // Any result code counts here; only the missing username decides whether the main
            // screen closes.
            finish();
        }
    }
}
