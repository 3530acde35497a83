/*
 * Lets the user pick up to five topics they are good at and submit them. Text typed after the
 * committed tags is used as a search key, and the results fill the list below. The typed key is
 * put first as a new topic unless an exact title match comes back. Tapping an entry's add control
 * copies it into questionAddTopicList, and onTagsChanged keeps that list in step with the editor's
 * tags. Submitting posts the list as JSON, then finishes with an answerIsSuccess extra.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.QuestionGoodAtTopicSearchAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.bean.QuestionAddTopicVO;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.TopicGoodAtListVO;
import net.velrotia.wenda.widget.TagsEditText;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 添加擅长问答话题
 */
public class MineGoodAtAddTopicActivity extends BaseActivity implements TagsEditText.TagsEditListener {

    private TagsEditText mTagsEditText;
    public static final String NEW_LINE = "\n";
    private static final String SEPARATOR = " ";//分隔符
    private ListView topicList;
    /**
     * Search results handed to the adapter; they are always cleared and refilled in place,
     * followed by notifyDataSetChanged, rather than replaced.
     */
    private List<TopicGoodAtListVO.Topic> topics;
    private QuestionGoodAtTopicSearchAdapter questionGoodAtTopicSearchAdapter;

    /**
     * Topics picked so far, in the order added; this is what gets submitted. addTopicClick caps it
     * at five and onTagsChanged trims it from the end.
     */
    private List<QuestionAddTopicVO.QuestionAddTopic> questionAddTopicList;
    private Button submitBtn;
    private String keyStr;
    /**
     * Read from preferences in initUI while still 0, and passed as both of the first two arguments
     * of every request here.
     */
    private int wendaId;
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    private Gson gson;
    private ProgressDialog dialog;

    private QuestionGoodAtTopicSearchAdapter.QuestionTopicAddOnclick questionTopicAddOnclick = new QuestionGoodAtTopicSearchAdapter.QuestionTopicAddOnclick() {
        @Override
        public void addTopicClick(View v, int id) {
            // id is the tapped row's position in topics, not a topic id; entries with an empty
            // title are ignored without any message.
            if (!TextUtils.isEmpty(topics.get(id).getTopicTitle())) {
                if (questionAddTopicList.size() < 5) {
                    //检查话题是否已添加
                    boolean isRepeat = false;
                    // Duplicates are found by exact title match, so a search hit and a typed new
                    // topic with the same title count as one topic.
                    for (int i = 0; i < questionAddTopicList.size(); i++) {
                        if (questionAddTopicList.get(i).getTopicTitle().equals(topics.get(id).getTopicTitle())) {
                            isRepeat = true;
                            break;
                        } else {
                            isRepeat = false;
                        }
                    }
                    if (isRepeat == false) {
                        QuestionAddTopicVO.QuestionAddTopic questionAddTopic = new QuestionAddTopicVO.QuestionAddTopic();
                        // A null id marks the entry that updateTopicData builds from the typed
                        // key, a topic that does not exist yet; it is sent as an empty id string.
                        if (topics.get(id).getId() == null) {
                            questionAddTopic.setId("");
                        } else {
                            questionAddTopic.setId(String.valueOf(topics.get(id).getId()));
                        }
                        questionAddTopic.setTopicTitle(topics.get(id).getTopicTitle());
                        questionAddTopicList.add(questionAddTopic);
                        // The title is also passed to the tag editor; onTagsChanged relies on the
                        // editor's tags and this list growing together.
                        mTagsEditText.setText(questionAddTopic.getTopicTitle());
                    }
                } else {
                    Toast.makeText(MineGoodAtAddTopicActivity.this, "最多添加5个话题", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_good_at_add_topic);
        try {
            initBackBtn();
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        // On a fresh instance the int field is still 0 here, so the stored value is read, with 0
        // as its default.
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        gson = new Gson();


        questionAddTopicList = new ArrayList<>();
        mTagsEditText = (TagsEditText) findViewById(R.id.tagsEditText);
        mTagsEditText.setHint("请选择/输入话题");
        mTagsEditText.setTagsListener(this);
        mTagsEditText.setTagsWithSpacesEnabled(true);

        topicList = (ListView) findViewById(R.id.topicList);
        topics = new ArrayList<>();
        questionGoodAtTopicSearchAdapter = new QuestionGoodAtTopicSearchAdapter(this, topics, questionTopicAddOnclick);
        topicList.setAdapter(questionGoodAtTopicSearchAdapter);

        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (questionAddTopicList == null || questionAddTopicList.size() == 0) {
                        Toast.makeText(MineGoodAtAddTopicActivity.this, "请选择一个话题", Toast.LENGTH_SHORT).show();
                    } else {
                        submitQuestion();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitQuestion() {
        QuestionAddTopicVO questionAddTopicVO = new QuestionAddTopicVO();
        questionAddTopicVO.setTopics(questionAddTopicList);
        // The picked list is wrapped in QuestionAddTopicVO and sent as one JSON string; for
        // example, a typed topic "kotlin" goes out with an empty id.
        Call<BaseVO> goodAtTopicsCall = apiService.addGootAtTopics(wendaId, wendaId, gson.toJson(questionAddTopicVO));
        // The button stays disabled and the dialog shown until one of the callbacks runs, which
        // blocks a second submission in the meantime.
        submitBtn.setEnabled(false);
        dialog.show();
        goodAtTopicsCall.enqueue(new Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()) {
                    BaseVO result = response.body();
                    Toast.makeText(MineGoodAtAddTopicActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("answerIsSuccess", true);
                    // The result code is 0 on every exit from this screen, so the caller can tell
                    // success from back only by the answerIsSuccess extra.
                    setResult(0, intent);
                    finish();
                } else {
                    try {
                        // The error body is read as JSON with a msg field; if reading or parsing
                        // fails, the error is only printed and no toast is shown.
                        String errorString = response.errorBody().string();
                        String msg = new JSONObject(errorString).getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                submitBtn.setEnabled(true);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                submitBtn.setEnabled(true);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call.cancel();
            }
        });
    }

    /**
     * 标签减少时移除最后一个已选话题，标签多于已选话题时移除最后一个标签
     */
    @Override
    public void onTagsChanged(List<String> tags) {
        // Example: with three picked topics and two tags now reported, the last picked topic is
        // dropped, whichever tag was deleted.
        if (tags.size() < questionAddTopicList.size()) {
            questionAddTopicList.remove(questionAddTopicList.get(questionAddTopicList.size() - 1));
        } else if (tags.size() > questionAddTopicList.size()) {
            // With equal sizes nothing changes here.
            tags.remove(tags.get(tags.size() - 1));
        }


    }

    @Override
    public void onEditingFinished() {
    }

    @Override
    public void onTextChanged(String text) {
        // getNewTag leaves only the text after the committed tags, that is, the part still being
        // typed.
        String newTag = getNewTag(text);
        // A trailing newline or space ends the key: the last character is cut and the rest
        // trimmed, so "kot " becomes "kot". A lone "\n" is kept as is and rejected by the next
        // check.
        if (!TextUtils.isEmpty(newTag) && !newTag.equals(NEW_LINE) && (newTag.endsWith(NEW_LINE) || newTag.endsWith(SEPARATOR))) {
            newTag = newTag.substring(0, newTag.length() - 1).trim();
        }
        if (!TextUtils.isEmpty(newTag) && !newTag.equals(NEW_LINE)) {
            keyStr = newTag;
            loadTopics(keyStr);
            topicList.setVisibility(View.VISIBLE);
        } else {
            topics.clear();
            questionGoodAtTopicSearchAdapter.notifyDataSetChanged();
            topicList.setVisibility(View.GONE);
        }
    }

    /**
     * @param newString 新文本
     */
    private String getNewTag(String newString) {
        // Joins the source of each committed span tag with a trailing space; for example, tags
        // "java" and "android" give "java android ", which is 12 characters.
        StringBuilder builder = new StringBuilder();
        for (TagsEditText.Tag tag : mTagsEditText.getTags()) {
            if (tag.isSpan()) {
                builder.append(tag.getSource())
                        .append(SEPARATOR);
            }
        }
        // Text no longer than that prefix means nothing new was typed, so "" is returned.
        // Otherwise every occurrence of the prefix is removed, so "java android kot" gives "kot".
        return newString.length() <= builder.toString().length() ? "" : newString.replace(builder.toString(), "");
    }

    private void loadTopics(String key) {
        // A new search is issued for each key. Responses are applied as they arrive, and
        // updateTopicData compares against the current keyStr, not the key this call was made
        // with.
        Call<TopicGoodAtListVO> searchTopicsListCall = apiService.searchTopicsList(wendaId, wendaId, key);
        searchTopicsListCall.enqueue(new Callback<TopicGoodAtListVO>() {
            @Override
            public void onResponse(Call<TopicGoodAtListVO> call, Response<TopicGoodAtListVO> response) {
                if (response.isSuccessful()) {
                    TopicGoodAtListVO result = response.body();
                    updateTopicData(result.getData());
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
            }

            @Override
            public void onFailure(Call<TopicGoodAtListVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }

    private void updateTopicData(TopicGoodAtListVO.TopicListData data) {
        // This local list shadows the ListView field of the same name, so the view itself is not
        // touched here.
        List<TopicGoodAtListVO.Topic> topicList = data.getTopics();
        boolean hasKey = false;
        if (topicList == null || topicList.size() == 0) {
        } else {
            for (int i = 0; i < topicList.size(); i++) {
                TopicGoodAtListVO.Topic topic = topicList.get(i);
                if (keyStr.equals(topic.getTopicTitle())) {
                    hasKey = true;
                    break;
                }
            }
        }
        // If there was no exact match, the typed key goes first with a null id and isGoodAt 0. For
        // example, "kot" with results "kotlin" and "kotlin android" lists "kot", "kotlin", "kotlin
        // android".
        if (!hasKey) {
            if (topicList == null) {
                topicList = new ArrayList<>();
            }
            TopicGoodAtListVO.Topic topic = new TopicGoodAtListVO.Topic();
            topic.setId(null);//Id为null,就是没有
            topic.setTopicTitle(keyStr);
            topic.setIsGoodAt(0);
            topicList.add(0, topic);
        }

        if (!TextUtils.isEmpty(keyStr)) {
            topics.clear();
            topics.addAll(topicList);
            questionGoodAtTopicSearchAdapter.notifyDataSetChanged();
        }

    }


    @Override
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Leaving by the back button or the back key reports answerIsSuccess false.
                intent.putExtra("answerIsSuccess", false);
                setResult(0, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("answerIsSuccess", false);
            setResult(0, intent);
            finish();
        }
        return false;
    }


}
