/*
 * Hosts CardtoChatListFragment under the tag "ONE" and stores garage details from the launching
 * intent in public fields. The tag lookup skips adding the fragment when the fragment manager
 * already holds one, for example after the activity is recreated.
 */
package net.velrotia.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import net.velrotia.fragment.CardtoChatListFragment;

public class CardToChatActivity extends AbstractActivity {

    public String frontDoorImg;
    public String garageName;
    public String garageLegal;
    public long garageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_to_chat);

        getParams_2();
        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentByTag("ONE") == null) {
            FragmentTransaction tx = fm.beginTransaction();
            tx.add(R.id.card_to_chat_FL, new CardtoChatListFragment(), "ONE");
            tx.commit();
        }

    }

    /**
     * Missing extras leave the string fields null and garageId at 0.
     */
    private void getParams_2() {
        frontDoorImg = getIntent().getStringExtra("frontDoorImg");
        garageName = getIntent().getStringExtra("garageName");
        garageLegal = getIntent().getStringExtra("garageLegal");
        garageId = getIntent().getLongExtra("garageId", 0L);
    }

}
