/*
 * Shows a pull-to-refresh list of messages for one business type, read from the launching intent's
 * businessType extra, with each row's messageTitle, messageBody and sendTime drawn from a map in
 * dataLists. onCreate reads the extra and then calls initView. initView wires the pull, last-item,
 * sound and click listeners, binds a SimpleAdapter to dataLists and finally calls loadMessages. In
 * the shown code, rows only enter dataLists through the handler, which runs on the thread that
 * created the activity, so the adapter and the refresh widget are changed from that one thread.
 */
package net.velrotia.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.velrotia.R;
import net.velrotia.bean.BusinessType;

public class MessageDetailActivity extends AbstractActivity {

    private static final int PAGE_SIZE = 5;
    /**
     * Backing list for the adapter, which is given this same reference. It must be changed in
     * place and followed by notifyDataSetChanged; replacing the field would leave the adapter
     * drawing the old list.
     */
    private List<Map<String, Object>> dataLists = new LinkedList<Map<String, Object>>();
    private SimpleAdapter mAdapter;
    private String businessType;
    private PullToRefreshListView mPullRefreshListView = null;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 prepends a batch: with rows A,B shown and a message carrying [C,D], the list
            // becomes C,D,A,B, so newly fetched items land at the top. Code 2 only redraws. Both
            // call onRefreshComplete so the pull header stops its refreshing state.
            switch (msg.what) {
                case 1:
                    dataLists.addAll(0, (List<Map<String, Object>>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
                case 2:
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // The extra is compared against enum constant names with the constant on the left. A
        // missing extra gives null, which matches no branch and throws nothing.
        businessType = getIntent().getStringExtra("businessType");
        if(BusinessType.aftersale.name().equals(businessType)){
            BusinessType.aftersale.getTitle();
        }else if(BusinessType.logistics.name().equals(businessType)){
            BusinessType.logistics.getTitle();
        }else if(BusinessType.notice.name().equals(businessType)){
            BusinessType.notice.getTitle();
        }else if(BusinessType.product.name().equals(businessType)){
            BusinessType.product.getTitle();
        }else if(BusinessType.promotion.name().equals(businessType)){
            BusinessType.promotion.getTitle();
        }else if(BusinessType.saleorder.name().equals(businessType)){
            BusinessType.saleorder.getTitle();
        }else if(BusinessType.system.name().equals(businessType)){
            BusinessType.system.getTitle();
        }else if(BusinessType.purchaseorder.name().equals(businessType)){
            BusinessType.purchaseorder.getTitle();
        }else if(BusinessType.serviceorderownerLock.name().equals(businessType)){
            BusinessType.serviceorderownerLock.getTitle();
        }
        // initView must run after setContentView, because it looks up its views in that layout.
        initView();
    }

    private void initView(){
        mPullRefreshListView = ((PullToRefreshListView) findViewById(R.id.message_detail_pullListView));
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-down stamps the header's last-updated label with the current date and
                // time in abbreviated form, before any work starts.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }
                }.execute();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

            }
        });

        // The adapter and the context-menu registration go on the inner ListView that the wrapper
        // exposes, not on the wrapper itself.
        final ListView actualListView = mPullRefreshListView.getRefreshableView();
        // Need to use the Actual ListView when registering for Context Menu
        registerForContextMenu(actualListView);
        SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(this);
        mPullRefreshListView.setOnPullEventListener(soundListener);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                Map<String, Object> item = (Map<String, Object>) listView.getItemAtPosition(position);
            }
        });

        // The from-keys map to view ids position by position: messageTitle to the title view,
        // messageBody to the content view and sendTime to the date view, so a row map must use
        // these exact keys.
        mAdapter = new SimpleAdapter(this, dataLists,
                R.layout.item_message_detail, new String[] { "messageTitle","messageBody", "sendTime" }, new int[] { R.id.message_detail_title, R.id.message_detail_content, R.id.message_detail_sendDate });
        actualListView.setAdapter(mAdapter);

        // loadMessages calls mAdapter, so it has to come after the adapter is created above.
        loadMessages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action; other items go to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws the list from dataLists as it stands and clears any refreshing state; it fetches
     * nothing.
     */
    private void loadMessages(){
                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
    }


}
