/*
 * Lets the user attach up to five topics to a question drafted on an earlier screen, then posts
 * the whole question. initUI wires a tag editor, a hot-topic list that loadHotTopic fills once,
 * and a search list that loadTopics fills. Typing in the editor swaps the hot list for the search
 * list. Both click callbacks append to questionAddTopicList, the shared selection that
 * onTagsChanged keeps the same length as the editor's tags. The submit button in the hot list's
 * footer sends everything through submitQuestion, which needs the "questionData" extra read in
 * initUI.
 */
package net.velrotia.wenda;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.http.logger.Logger;
import net.velrotia.wenda.adapter.QuestionCreateHotTopicAdapter;
import net.velrotia.wenda.adapter.QuestionCreateTopicSearchAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.bean.QuestionAddTopicVO;
import net.velrotia.wenda.bean.QuestionCreateUpdateVO;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.BaseVO;
import net.velrotia.wenda.vo.TopicListVO;
import net.velrotia.wenda.widget.TagsEditText;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class QuestionCreateTopicActivity extends BaseActivity implements TagsEditText.TagsEditListener {

    public static final String NEW_LINE = "\n";
    /**
     * Follows each span tag's source when getNewTag rebuilds the committed prefix, and is stripped
     * from the end of new text in onTextChanged.
     */
    private static final String SEPARATOR = " ";
    /**
     * Holds only the pending question-submit request, so onDestroy can cancel it; the topic
     * lookups are not stored here.
     */
    Call<BaseVO> call;
    private ListView hotTopicList;

    private List<TopicListVO.Topic> topicHots;
    private ListView topicList;
    private List<TopicListVO.Topic> topics;

    private QuestionCreateUpdateVO questionCreateUpdateVO;
    /**
     * Built once per activity instance from the shared REST provider and used for the hot-topic,
     * search and submit requests.
     */
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    private long wendaId;
    private ProgressDialog dialog;
    /**
     * The chosen topics in the order they were added: at most five entries, no two with the same
     * title, sent as JSON on submit.
     */
    private List<QuestionAddTopicVO.QuestionAddTopic> questionAddTopicList;
    private Gson gson;
    private View headView;
    private TagsEditText mTagsEditText;
    private QuestionCreateHotTopicAdapter questionCreateHotTopicAdapter;
    /**
     * Adds the clicked hot topic unless five are already chosen or a chosen topic has the same
     * title; titles are compared exactly, so a title already picked from search is refused here
     * too.
     */
    private QuestionCreateHotTopicAdapter.QuestionTopicAddOnclick questionTopicHotAddOnclick = new QuestionCreateHotTopicAdapter.QuestionTopicAddOnclick() {
        @Override
        public void addTopicClick(View view, int position) {
            // The cap is checked before the duplicate scan, so with five chosen even a repeated
            // title gets the limit toast.
            if (questionAddTopicList.size() >= 5) {
                Toast.makeText(QuestionCreateTopicActivity.this, "最多添加5个话题", Toast.LENGTH_SHORT).show();
            } else {
                TopicListVO.Topic topic = topicHots.get(position);
                boolean isRepeat = false;
                for (int i = 0; i < questionAddTopicList.size(); i++) {
                    QuestionAddTopicVO.QuestionAddTopic questionAddTopic =questionAddTopicList.get(i);
                    if (questionAddTopic.getTopicTitle().equals(topic.getTopicTitle())) {
                        isRepeat = true;
                        break;
                    }
                }
                if (!isRepeat) {
                    QuestionAddTopicVO.QuestionAddTopic questionAddTopic = new QuestionAddTopicVO.QuestionAddTopic();
                    questionAddTopic.setId(String.valueOf(topicHots.get(position).getId()));
                    questionAddTopic.setTopicTitle(topicHots.get(position).getTopicTitle());
                    // The entry joins the list before its title goes to the tag editor, so if the
                    // editor reports a tag-count change, onTagsChanged finds equal sizes and
                    // removes nothing.
                    questionAddTopicList.add(questionAddTopic);
                    mTagsEditText.setText(questionAddTopic.getTopicTitle());
                }
            }
        }
    };
    private View footView;
    private Button submitBtn;
    private QuestionCreateTopicSearchAdapter questionCreateTopicAdapter;
    /**
     * Applies the same cap and title check as the hot list, but ignores rows with an empty title
     * and accepts the keyword row that updateTopicData adds with a null id.
     */
    private QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick questionTopicAddOnclick = new QuestionCreateTopicSearchAdapter.QuestionTopicAddOnclick() {
        @Override
        public void addTopicClick(View view, int position) {
            if (!TextUtils.isEmpty(topics.get(position).getTopicTitle())) {
                if (questionAddTopicList.size() >= 5) {
                    Toast.makeText(QuestionCreateTopicActivity.this, "最多添加5个话题", Toast.LENGTH_SHORT).show();
                } else {
                    boolean isRepeat = false;
                    for (int i = 0; i < questionAddTopicList.size(); i++) {
                        QuestionAddTopicVO.QuestionAddTopic questionAddTopic =questionAddTopicList.get(i);
                        if (questionAddTopic.getTopicTitle().equals(topics.get(position).getTopicTitle())) {
                            isRepeat = true;
                            break;
                        }
                    }
                    if (!isRepeat) {
                        QuestionAddTopicVO.QuestionAddTopic questionAddTopic = new QuestionAddTopicVO.QuestionAddTopic();
                        // A null id marks the typed-keyword row from updateTopicData; it is stored
                        // as an empty string, so the topics JSON carries "" instead of an id for
                        // that topic.
                        if (topics.get(position).getId() == null) {
                            questionAddTopic.setId("");
                        } else {
                            questionAddTopic.setId(String.valueOf(topics.get(position).getId()));
                        }
                        questionAddTopic.setTopicTitle(topics.get(position).getTopicTitle());
                        questionAddTopicList.add(questionAddTopic);
                        mTagsEditText.setText(questionAddTopic.getTopicTitle());
                    }
                }
            }
        }
    }
            ;

    /**
     * Search text of the latest edit, or null once the new text is cleared; loadTopics compares
     * against it to drop stale replies, and updateTopicData uses it as the keyword row's title.
     */
    private String keyStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_create_topic);

        // If any setup step throws, the later steps such as loadHotTopic are skipped and the
        // exception is only printed, leaving the screen open.
        try {
            initBackBtn();
            initUI();
            loadHotTopic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTagsChanged(List<String> tags) {
        try {
            if (tags.size() < questionAddTopicList.size()) {
                questionAddTopicList.remove(questionAddTopicList.get(questionAddTopicList.size() - 1));
            } else if (tags.size() > questionAddTopicList.size()) {
                tags.remove(tags.get(tags.size() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEditingFinished() {
    }

    @Override
    public void onTextChanged(String changedText) {
        // strip a trailing separator typed after the new tag text
        String newTag = getNewTag(changedText);
        // Example: with committed tag "car", typing "car bra " gives newTag "bra ", which becomes
        // "bra". A lone newline is kept as is and counts as empty below.
        if (!TextUtils.isEmpty(newTag) && !newTag.equals(NEW_LINE)
                && (newTag.endsWith(NEW_LINE) || newTag.endsWith(SEPARATOR))) {
            newTag = newTag.substring(0, newTag.length() - 1).trim();
        }

        // A non-empty keyword starts a search and shows the search list. Otherwise keyStr is
        // cleared so that late search replies fail the key check, the search rows are dropped and
        // the hot list returns.
        if (!TextUtils.isEmpty(newTag) && !newTag.equals(NEW_LINE)) {
            keyStr = newTag;
            loadTopics(keyStr);
            hotTopicList.setVisibility(View.GONE);
            topicList.setVisibility(View.VISIBLE);
        } else {
            keyStr = null;
            topics.clear();
            questionCreateTopicAdapter.notifyDataSetChanged();
            hotTopicList.setVisibility(View.VISIBLE);
            topicList.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the text typed after the committed tags by rebuilding the prefix as each span tag's
     * source plus a space, then removing every occurrence of that prefix. Example: span tags "car"
     * and "oil" give "car oil "; "car oil bra" yields "bra", while "car oil " is no longer than
     * the prefix and yields an empty string.
     */
    private String getNewTag(String newString) {
        StringBuilder builder = new StringBuilder();
        final List<TagsEditText.Tag> tags = mTagsEditText.getTags();
        for (TagsEditText.Tag tag : tags) {
            if (tag.isSpan()) {
                builder.append(tag.getSource()).append(SEPARATOR);
            }
        }
        if (newString.length() <= builder.toString().length()) {
            return "";
        } else {
            return newString.replace(builder.toString(), "");
        }
    }

    private void initUI(){

        // wendaId starts at 0 and is not set before this point, so it comes from the "wendaId"
        // preference; it feeds both topic lookups and the submitted userId.
        if(wendaId == 0){
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }

        gson = new Gson();
        dialog = new ProgressDialog(this);
        dialog.setMessage("请稍后..");
        // Must hold the question draft, because submitQuestion reads its title, images and other
        // fields without a null check on the draft itself.
        questionCreateUpdateVO = (QuestionCreateUpdateVO) getIntent().getSerializableExtra("questionData");

        headView = getLayoutInflater().inflate(R.layout.layout_question_create_topic_head, null);
        // The submit button lives in the hot list's footer, so it can only be reached while the
        // hot list is visible, not while search results are shown.
        footView = getLayoutInflater().inflate(R.layout.layout_question_create_topic_foot, null);
        submitBtn = (Button) footView.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new SubmitOnClickListener());

        mTagsEditText = (TagsEditText) findViewById(R.id.tagsEditText);
        mTagsEditText.setHint("请选择/输入话题");
        mTagsEditText.setTagsListener(this);
        mTagsEditText.setTagsWithSpacesEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        questionAddTopicList = new ArrayList<QuestionAddTopicVO.QuestionAddTopic>();

        hotTopicList = (ListView) findViewById(R.id.hotTopicList);
        hotTopicList.addHeaderView(headView);
        hotTopicList.addFooterView(footView);
        topicHots = new ArrayList<TopicListVO.Topic>();
        // Each adapter holds a reference to its list, and both lists are only cleared and refilled
        // in place afterwards, so notifyDataSetChanged is enough to redraw them.
        questionCreateHotTopicAdapter = new QuestionCreateHotTopicAdapter(this, topicHots, questionTopicHotAddOnclick);
        hotTopicList.setAdapter(questionCreateHotTopicAdapter);

        topicList = (ListView) findViewById(R.id.topicList);
        topics = new ArrayList<TopicListVO.Topic>();
        questionCreateTopicAdapter = new QuestionCreateTopicSearchAdapter(this, topics, questionTopicAddOnclick);
        topicList.setAdapter(questionCreateTopicAdapter);

    }

    class SubmitOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            try {
                // With no topic chosen, a prompt is shown and nothing is sent.
                if (questionAddTopicList == null || questionAddTopicList.size() == 0) {
                    Toast.makeText(QuestionCreateTopicActivity.this, "请选择一个话题", Toast.LENGTH_SHORT).show();
                    return ;
                }

                submitQuestion();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds one multipart body per field, keyed by part name, and posts the question. Detail and
     * the vehicle fields are left out when null, bountyCoin falls back to "0", anonymous is sent
     * as "true" or "false", and topics is the JSON of a QuestionAddTopicVO wrapping the chosen
     * list.
     */
    private void submitQuestion() {

        Map<String, RequestBody> params = new HashMap<String, RequestBody>();

        if(questionCreateUpdateVO.getImgs() != null && questionCreateUpdateVO.getImgs().size() != 0){
            for (int index = 0; index < questionCreateUpdateVO.getImgs().size(); index++) {
                File file = new File(questionCreateUpdateVO.getImgs().get(index));
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), file);
                // The key closes the quoted part name and appends a filename, so when placed into
                // name="..." the part for index 0 reads name="images_0"; filename="0.png".
                params.put("images_" + index + "\"; filename=\"" + index + ".png", requestFile);
            }
        }

        params.put("userId" , RequestBody.create(MediaType.parse("text/plain"), String.valueOf(wendaId)));
        params.put("title", RequestBody.create(MediaType.parse("text/plain"), questionCreateUpdateVO.getCreateTitle()));

        if(questionCreateUpdateVO.getCreateContext() != null) {
            params.put("detail", RequestBody.create(MediaType.parse("text/plain"), questionCreateUpdateVO.getCreateContext()));
        }

        if(questionCreateUpdateVO.getCreateVehicleCode() != null) {
            params.put("vehicleId", RequestBody.create(MediaType.parse("text/plain"), questionCreateUpdateVO.getCreateVehicleCode()));
        }

        if(questionCreateUpdateVO.getCreateVehicleName() != null) {
            params.put("vehicleName", RequestBody.create(MediaType.parse("text/plain"), questionCreateUpdateVO.getCreateVehicleName()));
        }

        String bountyCoin = questionCreateUpdateVO.getCreateCion();
        if(bountyCoin == null) {
            bountyCoin = "0";
        }

        params.put("bountyCoin", RequestBody.create(MediaType.parse("text/plain"), bountyCoin));
        params.put("bountyCoinMsg", RequestBody.create(MediaType.parse("text/plain"), questionCreateUpdateVO.getCreateDate()));
        params.put("anonymous", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(questionCreateUpdateVO.isAnonymous())));

        QuestionAddTopicVO questionAddTopicVO = new QuestionAddTopicVO();
        questionAddTopicVO.setTopics(questionAddTopicList);
        params.put("topics", RequestBody.create(MediaType.parse("text/plain"), gson.toJson(questionAddTopicVO)));
        Logger.i(params.toString());
        call = apiService.createQuestion(params);
        // The button stays disabled and the dialog stays up until either callback runs, which
        // blocks a second submit while one is pending.
        submitBtn.setEnabled(false);
        dialog.show();
        call.enqueue(new retrofit2.Callback<BaseVO>() {

            @Override
            public void onResponse(Call<BaseVO> call, Response<BaseVO> response) {
                if (response.isSuccessful()) {
                        try {
                            // Resolved by name at runtime: back to the main screen, whose Q&A
                            // tab reloads its list on the broadcast below.
                            Class c = Class.forName("net.velrotia.activity.MainActivity");
                            Intent intent = new Intent(QuestionCreateTopicActivity.this, c);
                            startActivity(intent);
                            // The broadcast goes out after the main screen has been started; this
                            // screen is not finished here.
                            Intent intentBroad = new Intent();
                            intentBroad.setAction("net.velrotia.activity.wenda.create");
                            sendBroadcast(intentBroad);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                } else {
                    // The error body is read as JSON with a "msg" field; if reading or parsing
                    // fails, the exception is only printed and no message is shown.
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

                // Runs after both success and error responses, so the button and dialog are reset
                // either way.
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(call != null){
            call.cancel();
        }
    }

    /**
     * Called once from onCreate; updateData appends to topicHots instead of replacing it. A
     * failure only shows the throwable's message.
     */
    private void loadHotTopic() {

        Call<TopicListVO> topicListCall = apiService.getWenTopicList(wendaId);
        topicListCall.enqueue(new retrofit2.Callback<TopicListVO>() {

            @Override
            public void onResponse(Call<TopicListVO> call, Response<TopicListVO> response) {
                if (response.isSuccessful()) {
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
            }
        });
    }

    private void updateData(TopicListVO.TopicListData result) {
        topicHots.addAll(result.getTopics());
        questionCreateHotTopicAdapter.notifyDataSetChanged();
    }

    /**
     * Each text change starts a new request, and earlier ones are not cancelled. A response is
     * applied only if the key it was requested with still equals keyStr when it arrives.
     */
    private void loadTopics(final String key) {

        Call<TopicListVO> byTitleCall = apiService.getTopicByTitle(wendaId, key);
        byTitleCall.enqueue(new retrofit2.Callback<TopicListVO>() {

            @Override
            public void onResponse(Call<TopicListVO> call, Response<TopicListVO> response) {
                if (response.isSuccessful()) {
                    TopicListVO result = response.body();
                    if (key.equals(keyStr)) {
                        updateTopicData(result.getData());
                    }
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
     * Replaces the search rows with the server's topics. Example: keyStr "bra" with results
     * "brake" and "brand" gives the rows "bra" (null id), "brake", "brand"; a result titled
     * exactly "bra" adds no extra row.
     */
    private void updateTopicData(TopicListVO.TopicListData result) {

        List<TopicListVO.Topic> topicList = result.getTopics();
        if (topicList == null) {
            topicList = new ArrayList<TopicListVO.Topic>();
        }

        boolean isKey = false;
        if (topicList != null && topicList.size() != 0) {
            for (int i = 0; i < topicList.size(); i++) {
                TopicListVO.Topic topic = topicList.get(i);
                // Matching is exact and case-sensitive, so a result titled "Bra" still gets a
                // separate "bra" row.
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

        // Rows are replaced only while keyStr is non-empty.
        if (!TextUtils.isEmpty(keyStr)) {
            topics.clear();
            topics.addAll(topicList);
            questionCreateTopicAdapter.notifyDataSetChanged();
        }

    }

}
