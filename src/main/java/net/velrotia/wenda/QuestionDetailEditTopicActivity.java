/*
 * Lets the user edit the topic tags of a question and submit them. The current topics come from
 * the "topics" intent extra and are mirrored twice: as tags in the TagsEditText and as
 * QuestionAddTopic entries in questionAddTopicList. onTagsChanged and the suggestion tap handler
 * keep those two in step. Text typed after the existing tags becomes a search key, and the results
 * for the latest key fill the suggestion list. Submitting posts questionAddTopicList as JSON and,
 * on success, returns "answerIsSuccess" true; leaving by back returns false.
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
import net.velrotia.wenda.adapter.QuestionCreateTopicSearchAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.bean.QuestionAddTopicVO;
import net.velrotia.wenda.bean.QuestionDetailTopicsVO;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.QuestionListVO;
import net.velrotia.wenda.vo.TopicListVO;
import net.velrotia.wenda.widget.TagsEditText;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 编辑话题
 */
public class QuestionDetailEditTopicActivity extends BaseActivity implements TagsEditText.TagsEditListener {

    /**
     * Created when the activity is constructed from the XCRRestProvider singleton; serves both the
     * topic search and the update call.
     */
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);

    private TagsEditText mTagsEditText;
    private ListView topicList;
    /**
     * Suggestion rows backing the adapter; it is cleared and refilled in place so the adapter
     * keeps holding the same list.
     */
    private List<TopicListVO.Topic> topics;
    private QuestionCreateTopicSearchAdapter questionCreateTopicAdapter;
    public static final String NEW_LINE = "\n";
    private static final String SEPARATOR = " ";
    private Button submitBtn;
    private QuestionDetailTopicsVO questionDetailTopicsVO;
    /**
     * Topics that will be submitted; its order follows the tags, so onTagsChanged can drop the
     * last entry when the last tag goes.
     */
    private List<QuestionAddTopicVO.QuestionAddTopic> questionAddTopicList;
    private ProgressDialog dialog;

    /**
     * Stays 0 until initUI reads the "wendaId" preference (default 0); it is sent with every
     * request.
     */
    private int wendaId;
    /**
     * Latest search key; loadTopics compares each response's key against it to drop results that
     * arrive for an older key.
     */
    private String keyStr;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail_edit_topic);
        // Exceptions during setup are printed and swallowed, so the activity stays open even if
        // initUI stops partway, for example when the "topics" extra is absent.
        try {
            //初始化
            initBackBtn();

            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initUI() {
        //获取WendaId
        if (wendaId == 0)
            wendaId = PrefsUtil.getPrefInt(QuestionDetailEditTopicActivity.this, "wendaId", 0);

        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");


        gson = new Gson();
        // The caller must supply a QuestionDetailTopicsVO under "topics"; its topic list seeds the
        // tags here and its question id is used by submitQuestion.
        questionDetailTopicsVO = (QuestionDetailTopicsVO) this.getIntent().getSerializableExtra("topics");
        questionAddTopicList = new ArrayList<QuestionAddTopicVO.QuestionAddTopic>();
        //编辑话题
        mTagsEditText = (TagsEditText) findViewById(R.id.tagsEditText);
        mTagsEditText.setHint("请选择/输入话题");
        mTagsEditText.setTagsListener(this);
        mTagsEditText.setTagsWithSpacesEnabled(true);

        //设定话题列表
        topicList = (ListView) findViewById(R.id.topicList);
        topics = new ArrayList<TopicListVO.Topic>();
        // The adapter reports taps through questionTopicAddOnclick with a row index into topics;
        // that field initializer has already run before onCreate, so it is non-null here.
        questionCreateTopicAdapter = new QuestionCreateTopicSearchAdapter(QuestionDetailEditTopicActivity.this, topics, questionTopicAddOnclick);
        topicList.setAdapter(questionCreateTopicAdapter);

        //获取默认问题的话题数据
        List<QuestionListVO.Topics> topicsList = questionDetailTopicsVO.getTopicsList();

        // Each existing topic becomes both topictitles[i] and a QuestionAddTopic with its id as a
        // string, so index i lines up in both; e.g. a topic {id 7, "Java"} gives tag "Java" and
        // entry {"7", "Java"}.
        String topictitles[] = new String[topicsList.size()];

        QuestionAddTopicVO.QuestionAddTopic questionAddTopic;
        QuestionListVO.Topics topics;
        for (int i = 0; i < topicsList.size(); i++) {
            topics = topicsList.get(i);

            questionAddTopic = new QuestionAddTopicVO.QuestionAddTopic();
            questionAddTopic.setId(String.valueOf(topics.getId()));
            questionAddTopic.setTopicTitle(topics.getTopicTitle());

            topictitles[i] = topics.getTopicTitle();

            questionAddTopicList.add(questionAddTopic);
        }
        //默认的话题
        mTagsEditText.setTags(topictitles);


        //提交
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs at least one selected topic; otherwise a toast is shown and
                // nothing is sent.
                if (questionAddTopicList == null || questionAddTopicList.size() == 0) {
                    Toast.makeText(QuestionDetailEditTopicActivity.this, "请选择一个话题", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitQuestion();
            }
        });

    }

    /**
     * 提交话题
     */
    private void submitQuestion() {
        QuestionAddTopicVO questionAddTopicVO = new QuestionAddTopicVO();
        questionAddTopicVO.setTopics(questionAddTopicList);

        // The body is the Gson JSON of a QuestionAddTopicVO wrapping the whole selection, sent
        // with the question id and wendaId.
        Call<BaseVO> updateCall = apiService.updateTopics(questionDetailTopicsVO.getQuestionId(), wendaId, gson.toJson(questionAddTopicVO));
        //将提交按钮置灰
        submitBtn.setEnabled(false);
        // The button stays disabled and the dialog stays up until one of the callbacks below
        // resets them, which blocks repeated submits while the call is in flight.
        dialog.show();
        updateCall.enqueue(new retrofit2.Callback<BaseVO>() {
            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {

                // On success it shows the server message, hands back answerIsSuccess true with
                // result code 0, and finishes; otherwise the error body is parsed as JSON and its
                // "msg" is shown, with parse failures only printed.
                if (response.isSuccessful()) {
                    //获取成功信息
                    BaseVO result = response.body();
                    Toast.makeText(QuestionDetailEditTopicActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    //携带数据
                    Intent intent = new Intent();
                    intent.putExtra("answerIsSuccess", true);
                    //设置返回码和返回携带的数据
                    QuestionDetailEditTopicActivity.this.setResult(0, intent);
                    QuestionDetailEditTopicActivity.this.finish();
                } else {
                    try {
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both branches, so the button and dialog are reset even after finish()
                // was called.
                submitBtn.setEnabled(true);
                if (dialog.isShowing())
                    dialog.dismiss();
                call.cancel();
            }

            @Override
            public void onFailure(Call<BaseVO> call, Throwable t) {
                Toast.makeText(getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                submitBtn.setEnabled(true);
                if (dialog.isShowing())
                    dialog.dismiss();
                call.cancel();
            }
        });
    }


    /**
     * Handles a tap on a suggestion row. An empty title is ignored. No more than 5 topics can be
     * selected. A title already in the selection (exact equals) is not added twice. A topic
     * without an id, such as the typed-key row that updateTopicData prepends, is stored with id
     * "".
     */
    private QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick questionTopicAddOnclick = new QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick() {
        @Override
        public void addTopicClick(View view, int position) {
            //话题为空不执行
            if (TextUtils.isEmpty(topics.get(position).getTopicTitle())) {
                return;
            }

            //话题超过5个提示
            if (questionAddTopicList.size() < 5) {
                //判断重复
                boolean tagIsExist = false;
                for (int i = 0; i < questionAddTopicList.size(); i++) {
                    if (questionAddTopicList.get(i).getTopicTitle().equals(topics.get(position).getTopicTitle())) {
                        tagIsExist = true;
                        break;
                    }
                }
                //不重复添加
                if (!tagIsExist) {
                    QuestionAddTopicVO.QuestionAddTopic topic = new QuestionAddTopicVO.QuestionAddTopic();
                    if (topics.get(position).getId() == null) {
                        topic.setId("");
                    } else {
                        topic.setId(String.valueOf(topics.get(position).getId()));
                    }
                    topic.setTopicTitle(topics.get(position).getTopicTitle());
                    questionAddTopicList.add(topic);

                    // The new entry is appended to questionAddTopicList before the title is
                    // written into the editor.
                    mTagsEditText.setText(topic.getTopicTitle());
                }

            } else {
                Toast.makeText(QuestionDetailEditTopicActivity.this, "最多添加5个话题", Toast.LENGTH_SHORT).show();
            }

        }
    };


    /**
     * Keeps the tag count and questionAddTopicList the same length by trimming from the end, one
     * item per call. With fewer tags, as after a backspace, it drops the last selected topic. With
     * more tags, e.g. 3 tags against 2 selections, it removes the last tag from the passed list.
     */
    @Override
    public void onTagsChanged(List<String> tags) {
        //回退键删除
        if (tags.size() < questionAddTopicList.size()) {
            questionAddTopicList.remove(questionAddTopicList.get(questionAddTopicList.size() - 1));
        } else if (tags.size() > questionAddTopicList.size()) {
            tags.remove(tags.get(tags.size() - 1));
        }
    }

    @Override
    public void onEditingFinished() {

    }

    /**
     * Looks only at the text after the finished tags. One trailing newline or space is stripped
     * and the rest trimmed, so "kotlin " searches "kotlin". Any non-empty key triggers a search
     * and shows the list; anything else empties and hides the suggestions.
     */
    @Override
    public void onTextChanged(String text) {
        //获取输入项，移除已选择话题
        String newTag = getNewTag(text);
        // A text that is exactly "\n" is not stripped here, and the check below then treats it as
        // no key.
        if (!TextUtils.isEmpty(newTag) && !newTag.equals(NEW_LINE)
                && (newTag.endsWith(NEW_LINE) || newTag.endsWith(SEPARATOR))) {
            newTag = newTag.substring(0, newTag.length() - 1).trim();
        }

        //请求话题数据
        if (!TextUtils.isEmpty(newTag) && !newTag.equals(NEW_LINE)) {
            keyStr = newTag;
            loadTopics(keyStr);
            topicList.setVisibility(View.VISIBLE);
        } else {
            topics.clear();
            questionCreateTopicAdapter.notifyDataSetChanged();
            topicList.setVisibility(View.GONE);
        }


    }

    /**
     * 获取输入项，移除已选择话题
     *
     * @param newString
     * @return
     */
    private String getNewTag(String newString) {
        // Builds the source of every span tag followed by one space, then removes that string from
        // the text. For tags "Java" and "Go" that gives "Java Go ", so "Java Go ru" yields "ru". A
        // text no longer than that prefix yields "".
        StringBuilder sb = new StringBuilder();
        for (TagsEditText.Tag tag : mTagsEditText.getTags()) {
            if (tag.isSpan()) {
                sb.append(tag.getSource()).append(" ");
            }
        }
        return newString.length() <= sb.toString().length()
                ? "" :
                newString.replace(sb.toString(), "");
    }


    /**
     * 请求话题数据
     *
     * @param key
     */
    private void loadTopics(final String key) {
        // key is captured as final so that, when the response arrives, it can be compared with
        // keyStr, which may have moved on by then.
        Call<TopicListVO> topicCall = apiService.getTopicByTitle(wendaId, key);
        topicCall.enqueue(new retrofit2.Callback<TopicListVO>() {
            @Override
            public void onResponse(Call<TopicListVO> call, Response<TopicListVO> response) {
                if (response.isSuccessful()) {
                    TopicListVO result = response.body();
                    try {
                        // Results are applied only if the user has not typed a different key since
                        // this request; older results are silently dropped.
                        if (key.equals(keyStr))
                            updateTopicData(result.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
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
     * A null topic list is treated as empty. If no result title equals keyStr exactly, a row with
     * a null id and keyStr as its title is put first, so the typed text itself can be picked. E.g.
     * key "rust" with results ["rustlang"] shows ["rust", "rustlang"]. The rows then replace
     * topics in place.
     */
    private void updateTopicData(TopicListVO.TopicListData data) {
        List<TopicListVO.Topic> topicList = data.getTopics();
        if (topicList == null)
            topicList = new ArrayList<TopicListVO.Topic>();


        //判断话题列表是否包含用户输入的话题，如果不包含，则添加至列表中
        boolean hasKey = false;
        for (int i = 0; topicList != null && topicList.size() != 0 && i < topicList.size(); i++) {
            TopicListVO.Topic topic = topicList.get(i);
            if (keyStr.equals(topic.getTopicTitle())) {
                hasKey = true;
                break;
            }
        }

        if (!hasKey) {
            TopicListVO.Topic topic = new TopicListVO.Topic();
            // A null id here is turned into "" by addTopicClick when this row is picked.
            topic.setId(null);
            topic.setTopicTitle(keyStr);
            topicList.add(0, topic);
        }

        // This uses keyStr, the latest typed key; responses for an older key are not passed here.
        if (!TextUtils.isEmpty(keyStr)) {
            topics.clear();
            topics.addAll(topicList);
            questionCreateTopicAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initBackBtn() {
        // Reports answerIsSuccess false with result code 0, the same code as a successful submit,
        // so callers must read the extra to tell the two apart.
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //携带数据
                Intent intent = new Intent();
                intent.putExtra("answerIsSuccess", false);
                //设置返回码和返回携带的数据
                QuestionDetailEditTopicActivity.this.setResult(0, intent);
                QuestionDetailEditTopicActivity.this.finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the screen the same way as the on-screen back button; every
        // key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //携带数据
                Intent intent = new Intent();
                intent.putExtra("answerIsSuccess", false);
                //设置返回码和返回携带的数据
                QuestionDetailEditTopicActivity.this.setResult(0, intent);
                QuestionDetailEditTopicActivity.this.finish();
                return false;
        }
        return false;

    }


}
