/*
 * Searches topics by title as the user types and hands the picked topic back to the calling
 * screen. Each text change stores the trimmed text in keyStr and starts a request through
 * loadTopics. updateData fills the list only from a reply whose key still matches. A row click,
 * the back key and the back button each finish with result code 0 and the extras "id" and "title",
 * where empty strings mean nothing was picked.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.QuestionCreateTopicSearchAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.TopicListVO;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class QuestionCreateTopicSearchActivity extends BaseActivity {

    /**
     * Overwritten by each search, so it refers only to the latest request.
     */
    Call<TopicListVO> call;
    private ListView topicList;

    private List<TopicListVO.Topic> topics;
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    private int wendaId;
    private QuestionCreateTopicSearchAdapter questionCreateHotTopicAdapter;
    private EditText topicSearchEdit;
    private String keyStr;
    /**
     * Returns the clicked row; a null id, which marks the typed-keyword row, becomes an empty "id"
     * extra. Result code 0 is the value of RESULT_CANCELED, so the caller tells a pick from a back
     * press only by the extras.
     */
    private QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick questionTopicAddOnclick = new QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick() {
        @Override
        public void addTopicClick(View view, int position) {
            Intent intent = new Intent();
            intent.putExtra("id", String.valueOf(topics.get(position).getId() == null ? "" : topics.get(position).getId()));
            intent.putExtra("title", topics.get(position).getTopicTitle());
            setResult(0, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_create_topic_search);
        initBackBtn();
        initUI();
    }

    private void initUI() {
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }

        topicSearchEdit = (EditText) findViewById(R.id.topicSearchEdit);
        topicSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keyStr is trimmed but the request uses the raw text, and the key check in
                // loadTopics trims as well. Example: typing " oil " stores "oil" and searches "
                // oil "; the reply is kept because "oil" equals "oil".
                keyStr = s.toString().trim();
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    loadTopics(s.toString());
                } else {
                    // Clearing the field empties the list, and keyStr is then empty, so any search
                    // reply that arrives later fails the key check and is ignored.
                    topics.clear();
                    questionCreateHotTopicAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        topicList = (ListView) findViewById(R.id.topicList);
        topics = new ArrayList<TopicListVO.Topic>();
        questionCreateHotTopicAdapter = new QuestionCreateTopicSearchAdapter(this, topics, questionTopicAddOnclick);
        topicList.setAdapter(questionCreateHotTopicAdapter);
    }

    private void loadTopics(final String key) {

        call = apiService.getTopicByTitle(wendaId, key);
        call.enqueue(new retrofit2.Callback<TopicListVO>() {

            @Override
            public void onResponse(Call<TopicListVO> call, Response<TopicListVO> response) {
                if (response.isSuccessful()) {
                    // Earlier requests are not cancelled, so replies for text that has since
                    // changed are dropped here.
                    if (!key.trim().equals(keyStr)) {
                        return;
                    }
                    TopicListVO result = response.body();
                    updateData(result.getData());
                } else {
                    String errorRes = null;
                    try {
                        errorRes = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorRes);
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<TopicListVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    /**
     * Example: keyStr "oil" with results "oil filter" and "oil pump" gives the rows "oil" (null
     * id), "oil filter", "oil pump"; clicking the first returns id "" and title "oil".
     */
    private void updateData(TopicListVO.TopicListData result) {

        List<TopicListVO.Topic> topicList = result.getTopics();
        if (topicList == null) {
            topicList = new ArrayList<TopicListVO.Topic>();
        }

        boolean isKey = false;
        if (topicList != null && topicList.size() != 0) {
            for (int i = 0; i < topicList.size(); i++) {
                TopicListVO.Topic topic = topicList.get(i);
                if (keyStr.equals(topic.getTopicTitle())) {
                    isKey = true;
                    break;
                }
            }
        }
        // offer the typed keyword as a new topic when no existing one matches
        if (!isKey) {
            TopicListVO.Topic topic = new TopicListVO.Topic();
            topic.setId(null);
            topic.setTopicTitle(keyStr);
            topicList.add(0, topic);
        }

        if (!TextUtils.isEmpty(keyStr)) {
            topics.clear();
            topics.addAll(topicList);
            questionCreateHotTopicAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns empty extras, so the caller sees no pick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("id", "");
            intent.putExtra("title", "");
            setResult(0, intent);
            finish();
        }
        return false;
    }

    @Override
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("id", "");
                intent.putExtra("title", "");
                setResult(0, intent);
                finish();
            }
        });
    }

}
