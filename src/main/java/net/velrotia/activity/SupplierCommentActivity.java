/*
 * Lists remark entries passed in through the intent, which arrive as one of two bean types.
 * getParams_2 turns each entry into a map keyed by commentType, content, createDate and
 * commentUser. onCreate then binds those keys to the row views through a SimpleAdapter. The list
 * must therefore be filled before the adapter is created.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.bean.GarageInfoVO;
import net.velrotia.model.VO.SupplierDetailsVO;
import net.velrotia.util.DateUtil;

/**
 * 供应商备注详细页面
 */
public class SupplierCommentActivity extends AbstractActivity {

    private ImageButton backBtn;
    private TextView titleText;

    private ListView commentLV;

    /**
     * Used by both branches of getParams_2 to turn each remark's timestamp into the date text
     * shown in the row.
     */
    private static final SimpleDateFormat create_sim = new SimpleDateFormat("yyyy年MM月dd日");

    List<Map<String, Object>> commentList = new ArrayList<Map<String, Object>>();

    SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_comment);

        getParams_2();
        initView();

        // Keys and view ids pair by position: commentType goes to comment_type, content to
        // comment_content, createDate to comment_date and commentUser to comment_name.
        adapter = new SimpleAdapter(getBaseContext(), commentList, R.layout.item_comment,
                new String[]{"commentType", "content", "createDate", "commentUser"},
                new int[]{R.id.comment_type, R.id.comment_content, R.id.comment_date, R.id.comment_name});
        commentLV.setAdapter(adapter);
    }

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
        commentLV = (ListView) findViewById(R.id.supplier_comment_lv);
    }

    private void getParams_2() {
        Intent it = getIntent();
        int from = it.getIntExtra("from", 0);
        // A from extra of 121 marks garage remarks, whose entries carry their own type. Any other
        // value, including the default 0, treats the array as supplier remarks.
        if (from == 121) {
            // 修理厂备注
            Object[] cobjs = (Object[]) it.getSerializableExtra("commentList");
            for (int i = 0; i < cobjs.length; i++) {
                GarageInfoVO.DataBean.CommentListBean comment = (GarageInfoVO.DataBean.CommentListBean) cobjs[i];
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("commentType", comment.getType());
                map.put("content", comment.getContent());
                // createDate is a numeric string, parsed with Long.valueOf and passed to
                // DateUtil.toDate before formatting.
                map.put("createDate", create_sim.format(DateUtil.toDate(Long.valueOf(comment.getCreateDate()))));
                map.put("commentUser", "备注人：" + comment.getCommentUser());
                commentList.add(map);
            }

        } else {
            // 供应商备注
            Object[] cobjs = (Object[]) it.getSerializableExtra("commentList");
            for (int i = 0; i < cobjs.length; i++) {
                SupplierDetailsVO.DataBean.CommentListBean comment = (SupplierDetailsVO.DataBean.CommentListBean) cobjs[i];
                Map<String, Object> map = new HashMap<String, Object>();
                // Supplier remarks read no type from the bean, so every row gets the same fixed
                // label.
                map.put("commentType", "普通备注");
                map.put("content", comment.getContent());
                map.put("createDate", create_sim.format(DateUtil.toDate(Long.valueOf(comment.getCreateDate()))));
                map.put("commentUser", "备注人：" + comment.getCommentUser());
                commentList.add(map);
            }
        }
    }
}
