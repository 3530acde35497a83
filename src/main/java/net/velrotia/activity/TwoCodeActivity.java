/*
 * Shows one app download QR code, chosen by the title extra of the launching intent. After the
 * views are bound, each of the five known titles sets the page title, the matching drawable and a
 * platform label. A title matching none of them leaves all three views at their layout defaults.
 */
package net.velrotia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Describe: 二维码
 */
public class TwoCodeActivity extends AbstractActivity {
    private ImageButton backBtn;
    private TextView titleText;
    ImageView codeIV;
    TextView codeTV;
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_code);
        initViews();
        // Read after initViews, because the branches below write to the views it binds; the extra
        // must be present, since equals is called on it directly.
        title = getIntent().getStringExtra("title");

        if (title.equals("汽修站App二维码")){
            titleText.setText("汽修站App二维码");
            codeIV.setImageResource(R.drawable.img_code_xmall);
            codeTV.setText("Android"+"&"+"iOS版");
        }else if (title.equals("供应商App二维码")){
            titleText.setText("供应商App二维码");
            codeIV.setImageResource(R.drawable.img_code_supplier);
            codeTV.setText("Android"+"&"+"iOS版");
        }else if (title.equals("车主App二维码")){
            titleText.setText("车主App二维码");
            codeIV.setImageResource(R.drawable.img_code_owner);
            codeTV.setText("Android"+"&"+"iOS版");
        }else if (title.equals("技师App二维码")){
            titleText.setText("技师App二维码");
            codeIV.setImageResource(R.drawable.img_code_mechanicm);
            codeTV.setText("Android"+"&"+"iOS版");
        }else if (title.equals("职能App二维码")){
            titleText.setText("职能App二维码");
            codeIV.setImageResource(R.drawable.img_code_zhienng);
            // This is the only code labelled Android-only; the other four read Android and iOS.
            codeTV.setText("Android版");
        }
    }
    private void initViews() {
        titleText = (TextView) findViewById(R.id.titleText);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        codeIV = (ImageView) findViewById(R.id.two_code_iv);
        codeTV = (TextView) findViewById(R.id.two_code_tv);
        // The back button only finishes the activity and sets no result for the caller.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
