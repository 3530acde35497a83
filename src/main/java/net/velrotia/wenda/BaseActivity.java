/*
 * Gives question-and-answer screens one back-button handler that finishes the current activity.
 */
package net.velrotia.wenda;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

/**
 * 问答页面的基类：标题栏左侧的返回按钮（R.id.backBtn）关闭页面
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Call this after setContentView. The layout must contain an ImageButton with id backBtn, or
     * findViewById returns null and the call fails.
     */
    protected void initBackBtn() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
