/*
 * Shows the topic list for the stored user with pull-to-refresh, and opens a topic's detail screen
 * on tap. initUI reads the user id, binds the list to an adapter over a shared list and configures
 * the refresh header. loadData then requests the topics, and a pull down calls loadData again.
 * Success replaces the list contents in updateData and ends any refresh, while a failure toasts
 * the message and ends the refresh itself. The first load swaps the list for a loading view until
 * a reply arrives.
 */
package net.velrotia.wenda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.R;
import net.velrotia.wenda.TopicDetailActivity;
import net.velrotia.wenda.adapter.MainTopicListAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.constons.Const;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.TopicListVO;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainTopicFragment extends Fragment {
    private static final String TAG = MainTopicFragment.class.getSimpleName();
    private View mainTopocView;
    private ListView topicListView;

    private int wendaId;

    private LinearLayout loadingLayout;
    private List<TopicListVO.Topic> topics;
    private MainTopicListAdapter mainTopicListAdapter;
    Call<TopicListVO> call;
    ApiService apiService;
    private PtrClassicFrameLayout topicListClassicFrametLayout;

    /**
     * Stays true until the first successful load, and only while it is true is the full-screen
     * loading view shown instead of the list. A failed load leaves it true, so the next load shows
     * the loading view again.
     */
    private boolean isFrist=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService= XCRRestProvider.getInstance().create(ApiService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainTopocView=inflater.inflate(R.layout.fragment_main_topic,container,false);
        initUI();
        loadData();
        return mainTopocView;
    }

    private void initUI(){
        // The id must be set here, before onCreateView calls loadData, because the request uses
        // it. A stored value of 0, or no stored value, leaves it at 0.
        if (0==wendaId){
            wendaId= PrefsUtil.getPrefInt(getActivity(),Const.WENDA_ID,0);
        }

        // updateData edits this list in place and then notifies the adapter built over it.
        topics=new ArrayList<>();
        topicListView= (ListView) mainTopocView.findViewById(R.id.topicListView);
        mainTopicListAdapter=new MainTopicListAdapter(getActivity(),topics);
        topicListView.setAdapter(mainTopicListAdapter);

        loadingLayout= (LinearLayout) mainTopocView.findViewById(R.id.loadingLayout);

        topicListClassicFrametLayout= (PtrClassicFrameLayout) mainTopocView.findViewById(R.id.topicListClassicFrametLayout);

        setPtrFrameLayout();

        topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent topicDetailIntent=new Intent(getActivity(),TopicDetailActivity.class);
                // The id is sent as a String, under the key spelled "topticId".
                topicDetailIntent.putExtra("topticId",
                        String.valueOf(mainTopicListAdapter.getItem(position).getId()));
                startActivity(topicDetailIntent);
            }
        });
    }

    private void setPtrFrameLayout(){
        // Ties the header's last-update time record to this fragment instance.
        topicListClassicFrametLayout.setLastUpdateTimeRelateObject(this);
        topicListClassicFrametLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, topicListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        // Sets pull resistance to 1.7, and a refresh triggers once the pull passes 1.2 times the
        // header height. With pull-to-refresh off, the refresh fires on release rather than while
        // pulling, and the header stays visible until refreshComplete.
        topicListClassicFrametLayout.setResistance(1.7f);
        topicListClassicFrametLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        topicListClassicFrametLayout.setDurationToClose(200);
        topicListClassicFrametLayout.setDurationToCloseHeader(1000);
        topicListClassicFrametLayout.setPullToRefresh(false);
        topicListClassicFrametLayout.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(){
        // Each load builds a new call and stores it in the field, replacing the previous one.
        call=apiService.getTopicList(wendaId);
        if(isFrist){
            loadingLayout.setVisibility(View.VISIBLE);
            topicListView.setVisibility(View.GONE);
        }

        call.enqueue(new Callback<TopicListVO>() {
            @Override
            public void onResponse(Call<TopicListVO> call, Response<TopicListVO> response) {
                if (response.isSuccessful()){
                    TopicListVO result=response.body();
                    updateData(result.getData());
                    if (isFrist){
                        isFrist=false;
                    }
                }else {
                    // The success path ends the refresh inside updateData, so this branch must end
                    // it itself or the header would stay open.
                    if(topicListClassicFrametLayout.isRefreshing()){
                        topicListClassicFrametLayout.refreshComplete();
                    }
                    try {
                        String errorString=response.errorBody().string();
                        JSONObject o = new JSONObject(errorString);
                        Toast.makeText(getActivity(),o.getString("msg"),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                call.cancel();

                // Runs after either outcome, so the loading view from a first load is always
                // swapped back for the list.
                if (topicListView.getVisibility()==View.GONE){
                    loadingLayout.setVisibility(View.GONE);
                    topicListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<TopicListVO> call, Throwable t) {
                if (getActivity()!=null){
                    Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_SHORT).show();
                }
                call.cancel();
                if(topicListClassicFrametLayout.isRefreshing()){
                    topicListClassicFrametLayout.refreshComplete();
                }

                if (topicListView.getVisibility()==View.GONE){
                    loadingLayout.setVisibility(View.GONE);
                    topicListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void updateData(TopicListVO.TopicListData data){
        // Clearing before adding replaces the contents rather than appending, so a pull-to-refresh
        // never duplicates topics.
        topics.clear();
        topics.addAll(data.getTopics());
        mainTopicListAdapter.notifyDataSetChanged();
        if(topicListClassicFrametLayout.isRefreshing()){
            topicListClassicFrametLayout.refreshComplete();
        }
    }

}
