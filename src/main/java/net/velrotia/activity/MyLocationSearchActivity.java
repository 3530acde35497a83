/*
 * Lets the user type a place name and choose from Baidu suggestions scoped to a city sent by the
 * caller, returning the chosen point's latitude and longitude with result code 105. Each text
 * change calls suggestionSearch, which replaces the active SuggestionSearch, then rebuilds the
 * shared datas list and the list adapter when an answer arrives. A row tap reads "latLng" from the
 * datas entry at the tapped position, so the list and datas must stay in the same order.
 */
package net.velrotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import net.velrotia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLocationSearchActivity extends AbstractActivity {

    /**
     * Rows hold "name" and "address" for display and "latLng" for the result; the list is rebuilt
     * on each accepted suggestion answer.
     */
    List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
    private ImageButton backBtn;
    private EditText searchEdit;
    private ListView searchLV;
    private RelativeLayout emptyViewLL;
    String city;
    private SuggestionSearch mSuggestionSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location_search);
        // City sent by the map screen; it may be null if that screen had no location fix yet.
        city = getIntent().getStringExtra("city");
        initView();
        searchLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LatLng latLng = (LatLng) datas.get(position).get("latLng");
                // Suggestions without a point stay in the list, but tapping one does nothing and
                // the screen stays open.
                if (latLng == null) {
                    return;
                }
                Intent it = new Intent();
                it.putExtra("lat",latLng.latitude);
                it.putExtra("lng",latLng.longitude);
                // Result code 105 together with request code 100 is the pair the map screen checks
                // before recentring on the point.
                setResult(105,it);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the last searcher and clears the field so nothing else uses a destroyed
        // instance.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
            mSuggestionSearch = null;
        }
        super.onDestroy();
    }

    private void initView() {
        emptyViewLL = (RelativeLayout) findViewById(R.id.addressbook_search_empty_ll);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLocationSearchActivity.this.finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchLV = (ListView) findViewById(R.id.mylocation_search_lv);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit fires a new request, replacing the previous SuggestionSearch. Answers
                // for any text other than the current one are ignored.
                suggestionSearch(searchEdit.getText().toString(), city);
            }
        });
    }

    private void suggestionSearch(final String keyword, String city) {
        // Only one searcher is live at a time; the previous one is destroyed before the next
        // request starts.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city(city));
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // The keyword captured for this request is compared with the box's current text,
                // so a late answer for older text cannot overwrite newer rows.
                if (!keyword.equals(searchEdit.getText().toString())) {
                    return;
                }
                if (suggestionResult != null && suggestionResult.getAllSuggestions() != null) {
                    List<SuggestionResult.SuggestionInfo> infos = suggestionResult.getAllSuggestions();
                    // A usable answer hides the empty view and rebuilds datas from scratch.
                    emptyViewLL.setVisibility(View.GONE);
                    datas.clear();
                    for (int i = 0; i < infos.size(); i++) {
                        SuggestionResult.SuggestionInfo info = infos.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();

                        // Rows are kept only when the joined city and district string is
                        // non-empty, and the same joined string is shown as the address; for
                        // example a city "A" and district "B" give "AB".
                        String cityDistrict = info.city + info.district;
                        if (!TextUtils.isEmpty(cityDistrict)&&cityDistrict!=null) {

                            map.put("name",info.key);
                            map.put("address", info.city + info.district);
                            map.put("latLng", info.pt);
                            datas.add(map);
                        }
                    }
                    // A new adapter is built on the refreshed datas list, so tap positions match
                    // its entries.
                    SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), datas, R.layout.item_mylocation_list, new String[]{"name","address"}, new int[]{R.id.item_mylocation_name,R.id.item_mylocation_address});
                    searchLV.setAdapter(adapter);
                } else {
                    // A null answer or missing suggestion list shows the empty view but leaves the
                    // earlier rows in datas and the list.
                    emptyViewLL.setVisibility(View.VISIBLE);
                }

            }
        });


    }
}
