/*
 * Hosts the transport-order list fragment under a title bar whose back button closes the screen.
 * onCreate sets the layout, and initView then sets the title and places the fragment in its
 * container using the transaction prepared as a field.
 */
package net.velrotia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.velrotia.R;
import net.velrotia.fragment.OtherTransOrderListFragment;

public class OtherTransportOrderListActivity extends AbstractActivity {

    private OtherTransOrderListFragment mOtherTransOrderListFragment;
    private FragmentManager manager = getSupportFragmentManager();
    /**
     * A FragmentTransaction can be committed only once; this one is used up by initView when it adds the list fragment.
     */
    private FragmentTransaction transaction = manager.beginTransaction();
    private TextView titleText;
    private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_transport_order_list);

        initView();
    }

    private void initView() {
        titleText = (TextView)findViewById(R.id.titleText);
        backBtn = (ImageButton)findViewById(R.id.backBtn);
        titleText.setText("运输单列表");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // After the activity is recreated, the fragment manager may already hold a fragment in
        // this container. Looking it up first keeps a second copy from being stacked on top of it.
        mOtherTransOrderListFragment = (OtherTransOrderListFragment) manager.findFragmentById(R.id.otherTrans_order_fl);
        if (mOtherTransOrderListFragment == null) {
            mOtherTransOrderListFragment = new OtherTransOrderListFragment();
            // Adds the list fragment only when none was restored.
            transaction.add(R.id.otherTrans_order_fl, mOtherTransOrderListFragment);
            transaction.commit();
        }
    }


}
