/*
 * Lets the user pick vehicle brands and returns the picks to the caller. A presenter loads the
 * brand list and reports back through the IVehicleBrandView callbacks, which toggle the loading
 * and failure overlays and fill an always-expanded grouped list that the letter sidebar can jump
 * through. Tapping a child shows a per-brand VehicleTypeFragment, tagged by brand name and reused
 * on later taps. The selection grid mirrors the picks those fragments report through update. The
 * selection survives recreation through saved state and is returned with RESULT_OK from the commit
 * button or RESULT_CANCELED on back.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.velrotia.adapter.CarBrandAdapter;
import net.velrotia.adapter.SelectedBrandAdapter;
import net.velrotia.bean.SelectedBrand;
import net.velrotia.bean.SelectedBrandListParcelable;
import net.velrotia.bean.VehicleBrand;
import net.velrotia.event.UnSelectBrandEvent;
import net.velrotia.fragment.VehicleTypeFragment;
import net.velrotia.http.logger.Logger;
import net.velrotia.presenter.IVehicleBrandPresenter;
import net.velrotia.presenter.VehicleBrandPresenter;
import net.velrotia.view.IVehicleBrandView;
import net.velrotia.widget.LetterSideBar;

public class VehicleBrandActivity extends AbstractActivity implements IVehicleBrandView, VehicleTypeFragment.ISelectedBrandChange {

    private ExpandableListView expandableListView;

    private RelativeLayout loadingLayout, failureLayout;

    private GridView selectedBrandGridView;

    /**
     * Starting selection from the caller or from saved state, possibly null; findById reads it to
     * seed new type fragments, while live changes go to selectedBrandAdapter.
     */
    private List<SelectedBrand> selectedBrandList = null;

    private SelectedBrandAdapter selectedBrandAdapter;

    private CarBrandAdapter carBrandAdapter;

    private IVehicleBrandPresenter carBrandPresenter;

    private LetterSideBar letterSideBar;

    private LinearLayout carTypeParentLayout;

    private ImageButton backBtn;

    private TextView titleText;
    /**
     * Name of the most recently tapped brand, also used as the tag of its fragment.
     */
    private String brand;

    private Button btnCommit;

    private String type;

    /**
     * Tag of the type fragment now shown, so it can be hidden before another is shown; null when
     * none is shown.
     */
    private String currentBrand;

    /**
     * Fragment now visible in carTypeLayout, or null; the back key and hide check it to decide
     * whether a panel is open.
     */
    private VehicleTypeFragment carTypeFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_type);
        // Saved state takes precedence over the intent, so picks made before recreation are not
        // replaced by the caller's original list.
        if (savedInstanceState != null) {
            SelectedBrandListParcelable parcelable = savedInstanceState.getParcelable("selectedBrand");

            if (parcelable != null) {
                selectedBrandList = parcelable.getDataList();
            }
        } else {
            SelectedBrandListParcelable parcelable = getIntent().getParcelableExtra("selectedBrand");
            if (parcelable != null) {
                selectedBrandList = parcelable.getDataList();
            }
        }


        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("维修品牌");

        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns what the adapter holds now, including changes reported by the type
                // fragments.
                intent.putExtra("selectedBrand", new SelectedBrandListParcelable(selectedBrandAdapter.getDataList()));
                VehicleBrandActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        letterSideBar = (LetterSideBar) findViewById(R.id.letterView);


        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        // Tapping the loading or the failure overlay retries the brand request.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carBrandPresenter.request();
            }
        });

        failureLayout = (RelativeLayout) findViewById(R.id.failureLayout);
        failureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carBrandPresenter.request();
            }
        });

        carTypeParentLayout = (LinearLayout) findViewById(R.id.carTypeParentLayout);

        selectedBrandGridView = (GridView) findViewById(R.id.selectedBrandGridView);
        selectedBrandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a picked brand removes it: update with a null list clears that id in the
                // adapter, and the id is posted as an UnSelectBrandEvent on the default EventBus.
                SelectedBrand brand = (SelectedBrand) parent.getItemAtPosition(position);
                selectedBrandAdapter.update(brand.getId(), null);

                EventBus.getDefault().post(new UnSelectBrandEvent(brand.getId()));
            }
        });
        selectedBrandAdapter = new SelectedBrandAdapter(selectedBrandList, this);
        selectedBrandGridView.setAdapter(selectedBrandAdapter);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null);
        // The presenter reports back into this activity through IVehicleBrandView, and the request
        // starts only once the views and the adapter exist.
        carBrandPresenter = new VehicleBrandPresenter(this, getBaseContext());
        carBrandPresenter.request();

        letterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (carBrandAdapter != null) {
                    int count = carBrandAdapter.getGroupCount();
                    int i;
                    // Linear scan for the first group whose name equals the touched letter, e.g.
                    // touching B selects the group named B; with no match the list stays where it
                    // is.
                    for (i = 0; i < count; i++) {
                        VehicleBrand.DataBean vehicleBrand = carBrandAdapter.getGroup(i);
                        String name = vehicleBrand.getName();
                        if (name.equals(s)) {
                            expandableListView.setSelectedGroup(i);
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current adapter contents under the same key that onCreate reads back.
        outState.putParcelable("selectedBrand", new SelectedBrandListParcelable(selectedBrandAdapter.getDataList()));
    }

    @Override
    protected void onDestroy() {
        if (carBrandPresenter != null) {
            carBrandPresenter.cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    public void getCarBrandList(List<VehicleBrand.DataBean> list) {
        failureLayout.setVisibility(View.GONE);
        // Each load builds a fresh adapter and expands every group, and group clicks are consumed
        // below so no group can collapse.
        carBrandAdapter = new CarBrandAdapter(this, list);
        expandableListView.setAdapter(carBrandAdapter);
        int size = carBrandAdapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Shows the type panel, hides the previous brand's fragment, then shows this
                // brand's fragment, creating it under the brand tag on first use; tapping A, then
                // B, then A again shows A's original fragment.
                carTypeParentLayout.setVisibility(View.VISIBLE);
                VehicleBrand.DataBean.MakeListBean vehicle = carBrandAdapter.getChild(groupPosition, childPosition);
                brand = vehicle.getName();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                if (currentBrand != null) {
                    carTypeFragment = (VehicleTypeFragment) fm.findFragmentByTag(currentBrand);
                    if (carTypeFragment != null) {
                        ft.hide(carTypeFragment);
                    }
                }
                carTypeFragment = (VehicleTypeFragment) fm.findFragmentByTag(brand);
                if (carTypeFragment == null) {
                    // A new fragment is seeded with the brand's entry from the starting selection,
                    // or null when that brand was not picked.
                    carTypeFragment = VehicleTypeFragment.newInstance(vehicle.getName(), String.valueOf(vehicle.getId()), findById(vehicle.getId()));
                    ft.add(R.id.carTypeLayout, carTypeFragment, brand);
                } else {
                    ft.show(carTypeFragment);
                }
                // commitAllowingStateLoss avoids the exception a plain commit throws after the
                // state has been saved.
                ft.commitAllowingStateLoss();
                currentBrand = brand;
                return true;
            }
        });

    }

    private SelectedBrand findById(Long id) {
        // When containId is false for the id, null is returned even if the starting list holds
        // that brand.
        if (selectedBrandList != null && selectedBrandAdapter.containId(id)) {
            for (SelectedBrand brand : selectedBrandList) {
                if (id.longValue() == brand.getId().longValue()) {
                    return brand;
                }
            }
        }
        return null;
    }

    @Override
    public void onExcepton(int responseCode, Exception e) {
        // Both error callbacks show the tap-to-retry failure overlay and log the message.
        failureLayout.setVisibility(View.VISIBLE);
        Logger.e(e.getMessage());
    }

    @Override
    public void onFailure(String msg) {
        failureLayout.setVisibility(View.VISIBLE);
        Logger.e(msg);
    }

    @Override
    public void showProgress() {
        // A new request hides any earlier failure overlay before showing progress.
        failureLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dimissProgress() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a type panel open, back only closes it and is consumed; otherwise the current
        // selection is set as a RESULT_CANCELED result and default handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (carTypeFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(carTypeFragment);
                ft.commitAllowingStateLoss();
                carTypeFragment = null;
                currentBrand = null;
                carTypeParentLayout.setVisibility(View.GONE);
                return true;
            } else {
                Intent intent = new Intent();
                intent.putExtra("selectedBrand", new SelectedBrandListParcelable(selectedBrandAdapter.getDataList()));
                VehicleBrandActivity.this.setResult(RESULT_CANCELED, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update(Long brandId, List<SelectedBrand> list) {
        // Callback from VehicleTypeFragment.ISelectedBrandChange that forwards the brand id and
        // its list to the grid adapter.
        selectedBrandAdapter.update(brandId, list);
    }

    @Override
    public void hide() {
        // Unlike the back key, this leaves currentBrand set, so the next child tap finds that
        // fragment by tag and hides it again before showing the new one.
        if (carTypeFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(carTypeFragment);
            ft.commitAllowingStateLoss();
            carTypeFragment = null;
            carTypeParentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vehicle_brand, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here; every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
