/*
 * Lets the user edit one free-text value and returns it to the caller. Text from the
 * "otherCategoryStr" extra prefills the input. Both the commit button and the title-bar back
 * button call setParams, so leaving by either one returns RESULT_OK with the current text.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.velrotia.R;
import net.velrotia.util.Helper;
import net.velrotia.widget.ClearEditText;

/**
 * 编辑“其它服务”文本并返回给调用方
 */
public class OtherEditActivity extends AbstractActivity {
    private ImageButton backBtn;
    private TextView titleText;
    private Button btnCommit;
    private ClearEditText nameEdit;
    private String otherCategoryStr = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_edit);
        // This must run before the input is filled, because it loads otherCategoryStr from the
        // launching intent.
        getParams_2();
        nameEdit = (ClearEditText) findViewById(R.id.nameEdit);
        nameEdit.setText(otherCategoryStr);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setParams();
            }
        });
        nameEdit.requestFocus();
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               setParams();
            }
        });
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("其它服务");
    }
    private void getParams_2() {
        otherCategoryStr = getIntent().getStringExtra("otherCategoryStr");
    }
    private void setParams() {
        Intent intent = new Intent();
        String otherStr = nameEdit.getText().toString();
        // An empty input still returns RESULT_OK, but with no "other" extra, so the caller gets no
        // text rather than an empty string.
        if (Helper.isNotEmpty(otherStr)) {
            intent.putExtra("other", nameEdit.getText().toString());
        }
        OtherEditActivity.this.setResult(RESULT_OK, intent);
        OtherEditActivity.this.finish();
    }
}
