/*
 * Lists the topics that ApiService.getOtherGoodAt returns for the userId extra, sending the id
 * stored under the wendaId preference with the request. onCreate runs initUI and then initData;
 * initData fetches the whole list, and updateData replaces the adapter's contents, sets its isMine
 * flag and shows the add button only when isMine is true. Adding a topic
 * (MineGoodAtAddTopicActivity, started for result) and deleting one (confirmed in a CustomDialog,
 * then sent through deleteOtherGoodAt) both end by reloading through initData. Both requests share
 * one ProgressDialog, shown as they start and dismissed in their callbacks.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.MineGoodAtAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.MineGoodAtVO;
import net.velrotia.wenda.widget.CustomDialog;
import net.velrotia.wenda.widget.DropDownListView;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineGoodAtActivity extends BaseActivity {

    private ImageButton addTopicBtn;
    private DropDownListView mineGoodAtList;
    private MineGoodAtAdapter mineGoodAtAdapter;
    private List<MineGoodAtVO.GoodTopic> goodAtList;

    /**
     * Filled from the wendaId preference in initUI while still 0, and sent as the first argument
     * of both requests.
     */
    private int wendaId;
    /**
     * Comes from the userId extra, 0 when absent, and is the second argument of getOtherGoodAt.
     */
    private int userId;
    private int pageNo = 1;

    private ProgressDialog dialog;

    private ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);

    /**
     * Holds the latest list request so onDestroy can cancel it; the delete request lives only
     * inside deleteTopic.
     */
    Call<MineGoodAtVO> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_good_at);
        //初始化返回按钮
        try {
            initBackBtn();
            //初始化控件
            initUI();
            //拉取数据
            initData();
        } catch (Exception e){
            // Any setup exception is printed and swallowed, so the activity stays open with
            // whatever was initialized before the exception.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    private void initUI() {
        // wendaId and userId are set here, before onCreate calls initData, which builds its
        // request from them.
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        userId = getIntent().getIntExtra("userId", 0);

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");

        mineGoodAtList = (DropDownListView) findViewById(R.id.mineGoodAtList);
        goodAtList = new ArrayList<MineGoodAtVO.GoodTopic>();
        // onDeleteOnclickListener is a field initializer, so it is already set when initUI runs;
        // the adapter shares goodAtList, which updateData refills in place.
        mineGoodAtAdapter = new MineGoodAtAdapter(this, goodAtList, onDeleteOnclickListener);
        mineGoodAtList.setAdapter(mineGoodAtAdapter);

        // getOtherGoodAt takes no page number, so reaching the bottom reloads the whole list.
        mineGoodAtList.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // 点击加号
        addTopicBtn = (ImageButton) findViewById(R.id.addTopicBtn);
        addTopicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineGoodAtActivity.this, MineGoodAtAddTopicActivity.class);
                // Request code 1 is never checked; onActivityResult dispatches on resultCode
                // alone.
                startActivityForResult(intent, 1);
            }
        });
    }

    //添加话题
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 0, the value of RESULT_CANCELED, is handled; the answerIsSuccess extra,
        // which defaults to false, then decides whether to reload.
        switch (resultCode) {
            case 0:
                boolean isSuccess = data.getBooleanExtra("answerIsSuccess", false);
                if (isSuccess) {
                    initData();
                }
                break;
        }
    }

    //方法回调
    private MineGoodAtAdapter.OnDeleteOnclickListener onDeleteOnclickListener = new MineGoodAtAdapter.OnDeleteOnclickListener() {

        @Override
        public void deleteClick(final Integer topicId) {
            CustomDialog.Builder builder = new CustomDialog.Builder(MineGoodAtActivity.this);
            builder.setBigMessage("确定要移除吗？");
            builder.setPositiveButton("确定移除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteTopic(topicId);
                    dialog.dismiss();
                }

            });

            builder.setNegativeButton("暂不移除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    };

    private void deleteTopic(Integer topicId) {
        // Kept final and local so the callback can cancel it; wendaId fills both of the first two
        // arguments.
        final Call<BaseVO> deleteCall = apiService.deleteOtherGoodAt(wendaId,wendaId, topicId);
        dialog.show();
        deleteCall.enqueue(new Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()) {
                    // A successful delete reloads the whole list instead of removing the row
                    // locally.
                    initData();
                } else {
                    try {
                        // The error body is parsed as JSON for its msg field; a read or parse
                        // failure is printed and no toast is shown.
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                deleteCall.cancel();
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }
        });
    }

    private void initData() {
        // Reassigning the field means onDestroy cancels only the most recent list request.
        call = apiService.getOtherGoodAt(wendaId, userId);
        dialog.show();
        call.enqueue(new Callback<MineGoodAtVO>() {
            @Override
            public void onResponse(Call<MineGoodAtVO> call, Response<MineGoodAtVO> response) {
                if (response.isSuccessful()) {
                    MineGoodAtVO result = response.body();
                    updateData(result.getData());
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.cancel();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MineGoodAtVO> call, Throwable t) {
                // Cancellation from onDestroy arrives here; returning early skips the toast and
                // the dialog on an activity that is being torn down.
                if (call.isCanceled()) {
                    return;
                }
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                call.cancel();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void updateData(MineGoodAtVO.MineGoodAtData data) {
        // The request is unpaged, so each result replaces the old contents instead of being
        // appended.
        goodAtList.clear();
        goodAtList.addAll(data.getTopics());
        // The same isMine flag drives the adapter and, below, the add button's visibility.
        mineGoodAtAdapter.setIsMine(data.isMine());
        mineGoodAtAdapter.notifyDataSetChanged();
        // No page follows any load, so the list is told there is no more data each time.
        mineGoodAtList.setHasMore(false);
        mineGoodAtList.onBottomComplete();
        if (data.isMine()) {
            addTopicBtn.setVisibility(View.VISIBLE);
        } else {
            addTopicBtn.setVisibility(View.GONE);
        }
    }

}
