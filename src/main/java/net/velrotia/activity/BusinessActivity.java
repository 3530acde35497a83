/*
 * Lets the user choose business categories from a grid and returns the choice to the caller.
 * onCreate reads any earlier choice from the "selectedBusiness" extra, then has BusinessPresenter
 * request the category list. The IBusinessView methods switch the loading and failure layouts and
 * fill the adapter. onSuccess adds an "other" entry with id 0. Tapping a normal entry toggles its
 * check, while tapping "other" opens OtherEditActivity, whose result (request code 1000) sets or
 * clears that entry. Commit sends the adapter's selected list back with RESULT_OK.
 */
package net.velrotia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import net.velrotia.adapter.BusinessAdapter;
import net.velrotia.bean.Business;
import net.velrotia.bean.BusinessParcelable;
import net.velrotia.presenter.BusinessPresenter;
import net.velrotia.util.Helper;
import net.velrotia.view.IBusinessView;
import net.velrotia.widget.CommonGridView;

public class BusinessActivity extends AbstractActivity<BusinessPresenter> implements IBusinessView {

    BusinessAdapter businessAdapter;
    CommonGridView businessGridView;
    private Button btnCommit;
    private View loadingLayout;
    private View failureLayout;
    private TextView failureText;

    private ImageButton backBtn;
    private TextView titleText;

    /**
     * Text of the "other" entry. It is handed to the editor screen and updated from the editor's
     * result or from the earlier choice.
     */
    private String otherCategoryStr = "";

    /**
     * Stays null when the caller sent no earlier choice; the adapter receives it as given.
     */
    private List<Business> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business);
        initView();

        if (getIntent() != null && getIntent().getParcelableExtra("selectedBusiness") != null) {
            BusinessParcelable businessParcelable = getIntent().getParcelableExtra("selectedBusiness");
            selectedList = businessParcelable.getDataList();
        }

        // Created after initView because its callbacks touch the layouts found there.
        presenter = new BusinessPresenter(this, getBaseContext());

        presenter.request();
    }

    private void initView() {

        failureLayout = findViewById(R.id.failureLayout);
        // Tapping the failure layout sends the same request again.
        failureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.request();
            }
        });
        loadingLayout = findViewById(R.id.loadingLayout);
        failureText = (TextView) findViewById(R.id.failureText);
        //初始化页面
        loadingLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);

        businessGridView = (CommonGridView) findViewById(R.id.business_gridview);
        // Starts with no data; onSuccess supplies the list through resetList.
        businessAdapter = new BusinessAdapter(this, null);
        businessGridView.setAdapter(businessAdapter);
        businessGridView.setOnItemClickListener(new BusinessItemClick());

        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Business> businesses = businessAdapter.getSelectedList();
                Intent intent = new Intent();
                // The caller reads the result under the same "selectedBusiness" key it used to
                // send the earlier choice.
                intent.putExtra("selectedBusiness", new BusinessParcelable(businesses));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("业务范围");

    }

    class BusinessItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Business business = (Business) parent.getItemAtPosition(position);
            // id 0 is the "other" entry, edited on its own screen
            if (business.getId() == 0) {
                Intent intent = new Intent(BusinessActivity.this, OtherEditActivity.class);
                intent.putExtra("otherCategoryStr", otherCategoryStr);
                startActivityForResult(intent, 1000);
            } else {
                // Flips the check state; notifyDataSetChanged below redraws the grid so the change
                // shows.
                if (business.isChecked()) {
                    business.setIsChecked(false);
                } else {
                    business.setIsChecked(true);
                }
                businessAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void beforeRequest() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(List<Business> list) {
        failureLayout.setVisibility(View.GONE);
        // The "other" entry is added to the received list itself, so that list must accept
        // additions.
        list.add(new Business(0, "其它"));
        businessAdapter.resetList(list, selectedList);

        // The last entry of the earlier choice supplies otherCategoryStr when Helper.isNotEmpty
        // accepts its code. The code is trimmed, so " tyres " becomes "tyres".
        if (selectedList != null && !selectedList.isEmpty()
                && Helper.isNotEmpty(selectedList.get(selectedList.size() - 1).getCode())) {
            otherCategoryStr = selectedList.get(selectedList.size() - 1).getCode().toString().trim();
        }
    }

    @Override
    public void afterRequest() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onException(int responseCode, Exception e) {
        failureLayout.setVisibility(View.VISIBLE);
        // Shows the response code inside the message, for example "请求数据发生错误（500)", along with a
        // prompt to tap and retry.
        failureText.setText("请求数据发生错误（" + responseCode + ")； \n" + "请点击页面刷新。");
    }

    @Override
    public void onFailure(String msg) {
        failureLayout.setVisibility(View.VISIBLE);
        failureText.setText(msg + "\n" + "请点击页面刷新。");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the editor's RESULT_OK changes anything; backing out of the editor leaves the
        // "other" entry as it was.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            String otherStr = data.getStringExtra("other");
            otherCategoryStr = otherStr;
            Business business = businessAdapter.getOtherBusiness();
            // A non-null text fills and checks the "other" entry; a null text unchecks it. Either
            // way otherCategoryStr takes the returned value.
            if (otherStr != null) {
                if (business != null) {
                    business.setCode(otherStr);
                    business.setIsChecked(true);
                }
            } else {
                if (business != null) {
                    business.setIsChecked(false);
                }
            }
            businessAdapter.notifyDataSetChanged();
        }
    }
}
