/*
 * Suggests questions while the user types and hands the final query to a result screen. Each text
 * change cancels the request held in `call`, then either starts a new `getData` request for the
 * stored `wendaId` or empties the list. A successful response refills the adapter through
 * `updataData`. Tapping a row opens the question's detail screen. The keyboard search action and
 * the search label both run `search`, which passes the trimmed query on. `initUI` must run first,
 * because every listener reads views and fields it assigns.
 */
package net.velrotia.wenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.velrotia.http.XCRRestProvider;
import net.velrotia.wenda.adapter.QuestionSearchComAdapter;
import net.velrotia.wenda.apiservice.ApiService;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.vo.QuestionListVO;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 问题搜索界面
 */
public class QuestionSearchActivity extends BaseActivity {

    /**
     * Built once per activity instance from the shared provider, and used for every suggestion
     * request.
     */
    ApiService apiService = XCRRestProvider.getInstance().create(ApiService.class);
    /**
     * Holds the latest suggestion request, so the next keystroke can cancel it before starting
     * another.
     */
    Call<QuestionListVO> call;
    private EditText searchEdit;
    private TextView searchText;
    private ListView questionTitleList;
    private List<QuestionListVO.Question> questions;
    private QuestionSearchComAdapter questionSearchComAdapter;
    private ImageButton cleanBtn;

    /**
     * Stays 0 until `initUI` reads the stored preference; a missing key also leaves it 0.
     */
    private int wendaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_search);

        initBackBtn();
        // A failure while wiring the views is only printed, so the screen still opens but may lack
        // some listeners.
        try {
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        // The field starts at 0, so on creation the value always comes from preferences.
        if (wendaId == 0) {
            wendaId = PrefsUtil.getPrefInt(this, "wendaId", 0);
        }
        cleanBtn = (ImageButton) findViewById(R.id.cleanBtn);
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the watcher below, which cancels any pending
                // request, empties the list and hides this button.
                searchEdit.setText("");
            }
        });

        questions = new ArrayList<>();
        questionTitleList = (ListView) findViewById(R.id.questionTitleList);
        questionSearchComAdapter = new QuestionSearchComAdapter(this, questions);
        questionTitleList.setAdapter(questionSearchComAdapter);
        questionTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A failing lookup or launch is caught and printed, so a tap on a stale row cannot
                // crash the screen.
                try {
                    Intent intent = new Intent(QuestionSearchActivity.this, QuestionDetailActivity.class);
                    intent.putExtra("questionId", questionSearchComAdapter.getItem(i).getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to non-empty text sends a request with the full, untrimmed text.
                // The previous call is cancelled first.
                if (call != null) {
                    call.cancel();
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    getData(s.toString());
                } else {
                    // With empty text no request is sent; the adapter gets an empty list instead,
                    // so old suggestions disappear.
                    questionSearchComAdapter.editData(new ArrayList<QuestionListVO.Question>());
                    questionSearchComAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button tracks the text: typing "a" shows it, and deleting that
                // character hides it again.
                if (s.toString().length() > 0) {
                    cleanBtn.setVisibility(View.VISIBLE);
                } else {
                    cleanBtn.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false reports the action as not consumed, even after `search` has run.
                return false;
            }
        });
        searchText = (TextView) findViewById(R.id.searchText);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimming makes input of only spaces count as empty, so "  " shows the prompt toast and
        // starts nothing.
        String val = searchEdit.getText().toString().trim();
        if (val == null || val.length() <= 0) {
            Toast.makeText(QuestionSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, QuestionSearchResultActivity.class);
        // The trimmed text travels under the "key" extra, which the result screen reads as its
        // keyword.
        intent.putExtra("key", val);
        startActivity(intent);
    }

    private void getData(String keyword) {
        // The field is replaced before enqueueing, so a later keystroke cancels this request
        // rather than an older one.
        call = apiService.getSearchListByCombobox(wendaId, keyword);
        call.enqueue(new retrofit2.Callback<QuestionListVO>() {
            @Override
            public void onResponse(Call<QuestionListVO> call, Response<QuestionListVO> response) {
                if (response.isSuccessful()) {
                    QuestionListVO result = response.body();
                    updataData(result.getData());
                } else {
                    try {
                        // An error body is read as JSON and its "msg" value is shown; an
                        // unreadable body or missing key is only printed.
                        String errorString = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorString);
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(QuestionSearchActivity.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Call<QuestionListVO> call, Throwable t) {
                // Requests cancelled by a newer keystroke end here; returning early keeps
                // superseded searches from showing a toast.
                if (call.isCanceled()) {
                    return;
                }
                Toast.makeText(QuestionSearchActivity.this.getBaseContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }


    private void updataData(QuestionListVO.QuestionListData data) {
        // The adapter receives this response's question list in place of the previous suggestions.
        questionSearchComAdapter.editData(data.getQuestions());
        questionSearchComAdapter.notifyDataSetChanged();
    }

}
