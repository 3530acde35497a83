/*
 * Hosts a four-tab screen whose tab content appears only once a nonzero id is stored under
 * "wendaId"; otherwise an activation layout is shown instead. initUI chooses between the two
 * layouts, and initMainView builds the tab fragments, tab buttons and search entry. Tab buttons
 * route through clickTab, which swaps the visible child fragment inside one container and relies
 * on currentTabIndex to know what to hide. Two outside triggers can bring up the tab views later:
 * a login broadcast registered in onStart, and an event-bus RefreshEvent received through the
 * registration in onCreateView.
 */
package net.velrotia.wenda.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import net.velrotia.wenda.QuestionSearchActivity;
import net.velrotia.wenda.R;
import net.velrotia.wenda.util.BusProvider;
import net.velrotia.wenda.util.PrefsUtil;
import net.velrotia.wenda.util.RefreshEvent;

public class WendaMainFragment extends Fragment {

	private static final String TAG = WendaMainFragment.class.getSimpleName();

	
	/**
	 * Zero means no stored id is known yet; a nonzero value selects the tab views over the
	 * activation layout.
	 */
	private int wendaId;
	private View wendaMainView;
	
	private MainQuestionFragment mainQuestionFragment;
	private MainTopicFragment mainTopicFragment;
	private MainMineFragment mainMineFragment;
	private MainVehicleFragment mainVehicleFragment;
	
	private LinearLayout mainViewLayout;
	private LinearLayout activationLayout;
	
	
	/**
	 * Indexed by the TAB_ values, in the same order as fragments.
	 */
	private Button[] btns;
	
	/**
	 * Tab currently on screen; clickTab hides the fragment at this index before showing the new
	 * one.
	 */
	private int currentTabIndex;
	
	/**
	 * Tab chosen by the latest click, written by the click listener before clickTab runs.
	 */
	private int index;
	
	/**
	 * These indices must match positions in both fragments and btns: question 0, topic 1, vehicle
	 * 2, mine 3.
	 */
	private int TAB_QUESTION = 0;
	private int TAB_TOPIC = 1;
	private int TAB_VHICLE = 2;
	private int TAB_MINE = 3;

    private WendaLoginBroadcastReciever questionListBroadcastReciever;
    private Fragment[] fragments;
    private LinearLayout wendaMainBack;
    private boolean isFirst = true;
    private ImageButton searchBtn;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		wendaMainView = inflater.inflate(R.layout.fragment_wenda_main, null);
		// Paired with the unregister in onDestroyView, so refreshViews only receives events while
		// this view exists.
		BusProvider.getInstance().register(this);
		initUI();
		return wendaMainView;
	}
	
	private void initUI() {
		// The preference is read only while no id is held, so a nonzero id already in the field is
		// kept.
		if (wendaId == 0) {
			wendaId = PrefsUtil.getPrefInt(getActivity(),"wendaId",0);
		}
	
		mainViewLayout = (LinearLayout) wendaMainView.findViewById(R.id.mainViewLayout);
		activationLayout = (LinearLayout) wendaMainView.findViewById(R.id.activationLayout);
		
		if (wendaId == 0) {
			mainViewLayout.setVisibility(View.GONE);
			activationLayout.setVisibility(View.VISIBLE);
		}else {
			initMainView();
		}
	}

	private void initMainView(){
		
		mainViewLayout.setVisibility(View.VISIBLE);
		activationLayout.setVisibility(View.GONE);
		
		mainQuestionFragment = new MainQuestionFragment();
		mainTopicFragment = new MainTopicFragment();
		mainMineFragment = new MainMineFragment();
		mainVehicleFragment = new MainVehicleFragment();
		// Order must follow the TAB_ values, because clickTab looks fragments up by tab index.
		fragments = new Fragment[]{
				mainQuestionFragment,
				mainTopicFragment,
				mainVehicleFragment,
				mainMineFragment
		};

		// Question and topic fragments are attached up front with topic hidden; vehicle and mine
		// are attached on first selection in clickTab.
		getChildFragmentManager().beginTransaction().add(
				R.id.wendaMainLayout,
				mainQuestionFragment
		).add(R.id.wendaMainLayout,mainTopicFragment).hide(mainTopicFragment).show(mainQuestionFragment).commit();

		btns = new Button[4];
		btns[TAB_QUESTION] = (Button) wendaMainView.findViewById(R.id.wendaMainLeftBtn);
		
		btns[TAB_QUESTION].setOnClickListener(new WendaMainOnClickListener());
		btns[TAB_TOPIC] = (Button) wendaMainView.findViewById(R.id.wendaMainModdleBtn);
		
		btns[TAB_TOPIC].setOnClickListener(new WendaMainOnClickListener());
		btns[TAB_VHICLE] = (Button) wendaMainView.findViewById(R.id.vehicleMainModdleBtn);
		
		btns[TAB_VHICLE].setOnClickListener(new WendaMainOnClickListener());
		btns[TAB_MINE] = (Button) wendaMainView.findViewById(R.id.wendaMainRightBtn);
		
		btns[TAB_MINE].setOnClickListener(new WendaMainOnClickListener());

		index = TAB_QUESTION;
		currentTabIndex = TAB_QUESTION;
		// currentTabIndex is reset to 0 above, so this commits no transaction.
		clickTab(index);
		btns[TAB_QUESTION].setSelected(true);

		//搜索
		searchBtn = (ImageButton) wendaMainView.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), QuestionSearchActivity.class);
				startActivity(intent);
			}
		});
	}
	class WendaMainOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			int id = v.getId();

			if(id == R.id.wendaMainLeftBtn){

				index = TAB_QUESTION;

			}else if(id == R.id.wendaMainModdleBtn){

				index = TAB_TOPIC;
			}else if(id == R.id.vehicleMainModdleBtn){

				index = TAB_VHICLE;

			}else if(id == R.id.wendaMainRightBtn){

				index = TAB_MINE;

			}
			// Example: on tab 0, clicking the vehicle button sets index 2, hides fragment 0, adds
			// and shows fragment 2, then deselects btns[0] and selects btns[2]. Clicking the
			// current tab leaves the fragments unchanged.
			clickTab(index);
			btns[currentTabIndex].setSelected(false);
			btns[index].setSelected(true);
			
			currentTabIndex = index;
			
		}
		
	}
	/**
	 * Does nothing when the requested tab is already current; otherwise hides, attaches if needed,
	 * and shows in one transaction. The caller updates currentTabIndex afterwards.
	 */
	private void clickTab(int index) {

		if (currentTabIndex != index) {
			FragmentTransaction trx = getChildFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.wendaMainLayout, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		
	}
    @Override
    public void onStart() {
		// The null check limits this to one registration across repeated onStart calls; it stays
		// registered until onDestroy.
		if (questionListBroadcastReciever == null) {
			questionListBroadcastReciever = new WendaLoginBroadcastReciever();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("net.velrotia.activity.wenda.login");
			getActivity().registerReceiver(questionListBroadcastReciever, intentFilter);
		}
    	super.onStart();
    }
    
    @Override
    public void onDestroy() {
    	getActivity().unregisterReceiver(questionListBroadcastReciever);
    	super.onDestroy();
    	
    }
    
    public class WendaLoginBroadcastReciever extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds the tab views only while they are not yet visible, so a login broadcast after
			// that changes nothing.
			if (mainViewLayout.getVisibility() != View.VISIBLE) {
				initMainView();
			}
		}
    }
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BusProvider.getInstance().unregister(this);
	}
	/**
	 * Re-runs initUI while the tab views are not shown; initUI re-reads the stored id only while
	 * wendaId is still 0.
	 */
	@Subscribe
	public void refreshViews(RefreshEvent event){
		if (mainViewLayout.getVisibility() != View.VISIBLE) {
			initUI();
		}
	}
	
}
