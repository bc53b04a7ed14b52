/*
 * Shows the names found for one bus line: initView reads the Intent extras "name" and "city",
 * titles the page with the name and runs a Baidu POI search in that city with the name as keyword.
 * onGetPoiResult fills the list with the names of the returned POIs, or hides the list and shows
 * the empty-state view when the search fails.
 */
package ray.wisdomgo.ui.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;

/**
 * Description: 公交线路页面，按线路名在城市内查询，列出沿线站点
 */
public class BusLineActivity extends BaseActivity implements OnGetPoiSearchResultListener {
    private ListView mListView;
    private TextView tv_no;
    private PoiSearch mPoiSearch = null;
    private ArrayAdapter adapter;
    /**
     * Backing list shared with adapter; changes reach the ListView only after
     * notifyDataSetChanged.
     */
    private List<String> mList = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_bus_line);
    }

    @Override
    protected void initView() {
        String name = getIntent().getStringExtra("name");
        String city = getIntent().getStringExtra("city");
        setTitleBarView(true, name, false, "");
        mListView = (ListView) findViewById(R.id.listview_line);
        tv_no = (TextView) findViewById(R.id.tv_no);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mList);
        mListView.setAdapter(adapter);
        // 城市内搜索线路
        mPoiSearch = PoiSearch.newInstance();
        // The listener is set before searchInCity so the asynchronous result reaches
        // onGetPoiResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(name));
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            mListView.setVisibility(View.GONE);
            tv_no.setVisibility(View.VISIBLE);
            return;
        }
        // Clearing first means a repeated callback replaces the list rather than appending
        // duplicate names.
        mList.clear();
        for (PoiInfo info : result.getAllPoi()) {
            mList.add(info.name);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The PoiSearch is released after super.onDestroy, once no further results are wanted.
        mPoiSearch.destroy();
    }
}
