/*
 * Shows a menu of five app entries, each opening TwoCodeActivity with its own "title" extra, plus
 * a back button that returns to MainActivity. The activity is the shared click listener for all
 * five rows, so onClick works out which row was tapped from the view id.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.velrotia.R;

/**
 * One listener handles every menu row; the back button gets its own anonymous listener so its taps
 * never reach the id switch in onClick.
 */
public class CodeMenuActivity extends AbstractActivity implements View.OnClickListener{

    private TextView titleText;
    private ImageButton backBtn;
    private LinearLayout ownerLL;
    private LinearLayout mechanicLL;
    private LinearLayout zhinengLL;
    private LinearLayout xmallLL;
    private LinearLayout supplierLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_menu);

        initViews();
    }

    /**
     * Must run after setContentView, because each findViewById looks in the inflated layout; an id
     * missing from that layout gives null and the next call on it throws.
     */
    private void initViews(){
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("App二维码");

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity explicitly and finishes this screen, so leaving goes to the
                // main screen instead of whatever is below on the back stack.
                Intent it=new Intent(CodeMenuActivity.this, MainActivity.class);
                startActivity(it);
                finish();
            }
        });

        xmallLL = (LinearLayout) findViewById(R.id.codeMenu_xmall_ll);
        supplierLL = (LinearLayout) findViewById(R.id.codeMenu_supplier_ll);
        ownerLL = (LinearLayout) findViewById(R.id.codeMenu_owner_ll);
        mechanicLL = (LinearLayout) findViewById(R.id.codeMenu_mechanic_ll);
        zhinengLL = (LinearLayout) findViewById(R.id.codeMenu_zhineng_ll);
        xmallLL.setOnClickListener(this);
        supplierLL.setOnClickListener(this);
        ownerLL.setOnClickListener(this);
        mechanicLL.setOnClickListener(this);
        zhinengLL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The same target activity is used for every row; only the "title" extra added in the
        // switch differs between them.
        Intent it=new Intent(this, TwoCodeActivity.class);
        switch (view.getId()){
            case R.id.codeMenu_xmall_ll:
                it.putExtra("title", "汽修站App二维码");
                break;
            case R.id.codeMenu_supplier_ll:
                it.putExtra("title", "供应商App二维码");
                break;
            case R.id.codeMenu_owner_ll:
                it.putExtra("title", "车主App二维码");
                break;
            case R.id.codeMenu_mechanic_ll:
                it.putExtra("title", "技师App二维码");
                break;
            case R.id.codeMenu_zhineng_ll:
                it.putExtra("title", "职能App二维码");
                break;

        }
        // This screen is not finished here, so pressing back in TwoCodeActivity returns to this
        // menu.
        startActivity(it);
    }

}
