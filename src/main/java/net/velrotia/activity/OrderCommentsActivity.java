/*
 * Shows the remarks attached to either a whole order or a single order item, fetched with a GET
 * request and shown in a list. onCreate reads the intent extras, builds the views and binds a
 * SimpleAdapter to the shared commentList. The "from" extra then picks which loader runs:
 * "OrderDetailsActivity" loads by orderId and "OrderItemDetailAdapter" loads by orderItemId. Both
 * loaders flatten each returned comment into a map keyed by the adapter's keys and replace the
 * list contents. They also share one progress dialog, shown when a request starts and dismissed
 * when it finishes.
 */
package net.velrotia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.RestCallback;
import net.velrotia.http.HttpMethod;
import net.velrotia.http.RestRequest;
import net.velrotia.model.VO.POCommentsVO;
import net.velrotia.model.VO.SOCommentsVO;

public class OrderCommentsActivity extends AbstractActivity {
    private final static String TAG = OrderCommentsActivity.class.getSimpleName();
    /**
     * Shared by both loaders to render each comment's creation time as a year/month/day label in
     * the device's default time zone.
     */
    private static final SimpleDateFormat create_sim = new SimpleDateFormat("yyyy年MM月dd日");

    private ImageButton backBtn;
    private TextView titleText;
    private ListView commentLV;
    LinearLayout empty_view;

    private String from;
    private long orderId;
    private long orderItemId;

    SimpleAdapter adapter;
    private ProgressDialog progress;

    /**
     * The adapter keeps a reference to this exact list, so the loaders change it in place with
     * clear and add; assigning a new list here would leave the adapter showing stale rows.
     */
    List<Map<String, Object>> commentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comments);
        // Must run before the branch below, which reads from, orderId and orderItemId.
        getParams_2();
        initView();

        // The key array and the view id array pair up by position: commentType fills comment_type,
        // content fills comment_content, createDate fills comment_date and commentUser fills
        // comment_name.
        adapter = new SimpleAdapter(getBaseContext(), commentList, R.layout.item_comment,
                new String[]{"commentType", "content",  "createDate", "commentUser",}, new int[]{R.id.comment_type,R.id.comment_content, R.id.comment_date, R.id.comment_name});
        commentLV.setAdapter(adapter);

        // If from matches neither value, no request is sent and the list stays empty.
        if (from.equals("OrderDetailsActivity")) {
            loadSODatas();
        } else if (from.equals("OrderItemDetailAdapter")) {
            loadPODatas();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("备注信息");

        commentLV = (ListView) findViewById(R.id.order_comment_lv);
        // The loaders toggle this view: GONE when comments arrive, VISIBLE when the server returns
        // none.
        empty_view = (LinearLayout) findViewById(R.id.view_empty_ll);

    }

    private void getParams_2() {
        from = getIntent().getStringExtra("from");
        // A missing extra yields 0, which is then sent unchanged as the query parameter.
        orderId = getIntent().getLongExtra("orderId",0);
        orderItemId = getIntent().getLongExtra("orderItemId",0);
    }

    public void loadSODatas() {
        // The id is appended as a query parameter, so orderId 42 requests
        // ...orderComments.jhtml?orderId=42.
        String url = "https://api.autorepair.example/orders/orderComments.jhtml?orderId=" + orderId;
        RestRequest<SOCommentsVO> request = new RestRequest
                .Builder<SOCommentsVO>()
                .url(url)
                .method(HttpMethod.GET)
                .tags(TAG)
                .clazz(SOCommentsVO.class)
                .setContext(getBaseContext())
                .build();

        // onStart shows the progress dialog and onFinish hides it, so the dialog is tied to the
        // request's lifetime whether it succeeds or fails.
        request.request(new RestCallback<SOCommentsVO>() {

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(SOCommentsVO soCommentsVO) {
                // When the response is not marked successful, nothing changes: the previous rows
                // and the empty view's state stay as they were.
                if (soCommentsVO.isSuccess()) {
                    // Clearing first means a repeated load replaces the rows instead of appending
                    // duplicates.
                    commentList.clear();
                    List<SOCommentsVO.DataBean.CommentsBean> commentsList = soCommentsVO.getData().getComments();
                    if (commentsList != null && commentsList.size() != 0) {
                        empty_view.setVisibility(View.GONE);
                        for (int i = 0;i<commentsList.size();i++) {
                            SOCommentsVO.DataBean.CommentsBean comments = commentsList.get(i);
                            Map<String, Object> map = new HashMap<>();
                            map.put("commentType", "普通备注");
                            map.put("content", comments.getContent());
                            // getCreateDate is treated as milliseconds since the epoch.
                            map.put("createDate", create_sim.format(new Date(comments.getCreateDate())));
                            map.put("commentUser", comments.getOperator());
                            commentList.add(map);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }
        });
    }

    public void loadPODatas() {
        // Same flow as loadSODatas, but the query is keyed by orderItemId and the response is
        // parsed as POCommentsVO.
        String url = "https://api.autorepair.example/orders/orderItemComments.jhtml?orderItemId=" + orderItemId;
        RestRequest<POCommentsVO> request = new RestRequest
                .Builder<POCommentsVO>()
                .url(url)
                .method(HttpMethod.GET)
                .tags(TAG)
                .clazz(POCommentsVO.class)
                .setContext(getBaseContext())
                .build();

        request.request(new RestCallback<POCommentsVO>() {

            @Override
            public void onStart() {
                showProgress(true);
            }

            @Override
            public void onSuccess(POCommentsVO poCommentsVO) {
                // The mapping below is the same as in loadSODatas, so both sources produce rows
                // with identical keys for the one adapter.
                if (poCommentsVO.isSuccess()) {
                    commentList.clear();
                    List<POCommentsVO.DataBean.CommentsBean> commentsList = poCommentsVO.getData().getComments();
                    if (commentsList != null && commentsList.size() != 0) {
                        empty_view.setVisibility(View.GONE);
                        for (int i = 0;i<commentsList.size();i++) {
                            POCommentsVO.DataBean.CommentsBean comments = commentsList.get(i);
                            Map<String, Object> map = new HashMap<>();
                            map.put("commentType", "普通备注");
                            map.put("content", comments.getContent());
                            map.put("createDate", create_sim.format(new Date(comments.getCreateDate())));
                            map.put("commentUser", comments.getOperator());
                            commentList.add(map);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                // The exception's message is shown as a short toast; the list is left untouched.
                Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(Object... tags) {
                showProgress(false);
            }
        });
    }

    /**
     * The dialog is created lazily on the first call and reused afterwards, so both loaders share
     * one instance; touching outside it does not cancel it.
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
