/*
 * Shows the topics a given user follows, fetched from the server once when the screen is created.
 * onCreate runs initUI, then loadData. initUI reads wendaId from preferences and userId from the
 * launching Intent, then binds an empty list to the adapter. loadData enqueues the request, and
 * its callback fills that shared list through updateData and switches between the loading, list
 * and no-data layouts. Tapping a row opens the topic's detail screen, and onDestroy cancels the
 * pending call.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.MainTopicListAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.TopicListVO;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineTopicsActivity extends BaseActivity {
    private int wendaId;
    private int userId;
    private ListView topicListView;
    private MainTopicListAdapter mainTopicListAdapter;
    private List<TopicListVO.Topic> topics;
    private LinearLayout loadingLayout;
    private LinearLayout nodataLayout;
    /**
     * Only while this is true does loadData swap the list for the loading layout; the first
     * successful response clears it.
     */
    private boolean isFrist = true; //第一次进来
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    /**
     * Holds the in-flight request so onDestroy can cancel it; a cancelled call reaches onFailure,
     * which returns early on isCanceled so a closed screen shows no toast.
     */
    Call<TopicListVO> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_topics);
        initBackBtn();
        initUI();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void initUI() {

        if (wendaId == 0)
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);

        // The id must be put as an int extra, as OtherIndexActivity does; with no extra the
        // request goes out with userId 0.
        userId = getIntent().getIntExtra("userId", 0);

        // The adapter keeps this same list instance, so updateData refills it in place rather than
        // replacing it.
        topics = new ArrayList<TopicListVO.Topic>();
        topicListView = (ListView) findViewById(R.id.topicListView);
        mainTopicListAdapter = new MainTopicListAdapter(this, topics);
        topicListView.setAdapter(mainTopicListAdapter);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MineTopicsActivity.this, TopicDetailActivity.class);
                // The detail screen receives the topic id as a String under the key "topticId".
                intent.putExtra("topticId", String.valueOf(mainTopicListAdapter.getItem(position).getId()));
                startActivity(intent);
            }
        });
        nodataLayout = (LinearLayout) findViewById(R.id.nodataLayout);
    }

    private void loadData() {
        call = apiService.getOtherCareTopic(wendaId, userId);
        if (isFrist) {
            loadingLayout.setVisibility(View.VISIBLE);
            topicListView.setVisibility(View.GONE);
        }
        call.enqueue(new Callback<TopicListVO>() {
            @Override
            public void onResponse(Call<TopicListVO> call, Response<TopicListVO> response) {
                if (response.isSuccessful()) {
                    TopicListVO result = response.body();
                    updateData(result.getData());
                    if (isFrist) {
                        isFrist = false;
                    }

                } else {
                    try {
                        // Error bodies are expected to be JSON with a "msg" field; a missing body,
                        // non-JSON text or an absent key throws and is only printed, with no
                        // toast.
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The list is GONE both while loading and after updateData found no topics. For
                // example, an empty result makes nodataLayout VISIBLE, so here the loading layout
                // is hidden and the list stays GONE; a non-empty result shows the list.
                if (topicListView.getVisibility() == View.GONE) {
                    loadingLayout.setVisibility(View.GONE);
                    topicListView.setVisibility(nodataLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<TopicListVO> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                if (topicListView.getVisibility() == View.GONE) {
                    loadingLayout.setVisibility(View.GONE);
                    // On network failure the list is shown without consulting the no-data layout.
                    topicListView.setVisibility(View.VISIBLE);
                }
                call.cancel();
            }
        });
    }

    private void updateData(TopicListVO.TopicListData data) {
        // A null or empty topic list leaves the adapter's previous rows untouched and only flips
        // visibility.
        if (data.getTopics() == null || data.getTopics().size() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
            topicListView.setVisibility(View.GONE);
        } else {
            topics.clear();
            topics.addAll(data.getTopics());
            mainTopicListAdapter.notifyDataSetChanged();
        }
    }
}
