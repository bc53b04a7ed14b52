/*
 * Lets the user pick a place by keyword. Typing, or pressing the query button, sends a suggestion
 * request limited to the city from the intent. The asynchronous reply replaces the list rows.
 * Tapping a row returns that key with its city and coordinates to the caller under
 * Constant.RESULT_BUS_POINT. mList backs the adapter, and result keeps the latest reply so the
 * click handler can look up the tapped key. The suggestion search is created in initView and
 * destroyed in onDestroy.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;

/**
 * Description: 关检词搜索页面
 */
public class SearchActivity extends BaseActivity implements OnGetSuggestionResultListener {
    private ListView mListView;
    private AutoCompleteTextView tv_queryPoint;
    private SuggestionSearch mSuggestionSearch = null;
    private ArrayAdapter adapter;
    /**
     * Holds the latest accepted reply. The click listener searches it, and rows only appear after
     * onGetSuggestionResult has set it.
     */
    private SuggestionResult result;
    private List<String> mList = new ArrayList<>();
    private String city;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String key = ((TextView) view).getText().toString();
            String city = null;
            LatLng latLng = null;
            // The tapped text is matched back to the reply by key. If several suggestions share a
            // key, the last match wins; with no match, city and latLng stay null in the result
            // intent.
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                if (key.equals(info.key)) {
                    city = info.city;
                    latLng = info.pt;
                }
            }
            Intent intent = new Intent();
            intent.putExtra("key", key);
            intent.putExtra("city", city);
            intent.putExtra("latlng", latLng);
            setResult(Constant.RESULT_BUS_POINT, intent);
            finish();
        }
    };

    protected void loadViewLayout() {
        setContentView(R.layout.act_search);
        setTitleBarView(false, getResources().getString(R.string.bus), false, "");
    }

    protected void initView() {
        city = getIntent().getStringExtra("city");
        String adr = getIntent().getStringExtra("adr");
        tv_queryPoint = (AutoCompleteTextView) findViewById(R.id.tv_query_point);
        mListView = (ListView) findViewById(R.id.list_suggest);
        findViewById(R.id.tv_query_back).setOnClickListener(this);
        findViewById(R.id.tv_query).setOnClickListener(this);
        // 初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(listener);

        // Both fixed labels count as placeholders: they clear the field and show a hint instead.
        // Any other address is shown as text, with the cursor placed at its end.
        if (adr.equals("我的位置")) {
            tv_queryPoint.setText("");
            tv_queryPoint.setHint("请输入起点");
        } else if (adr.equals("输入终点")) {
            tv_queryPoint.setText("");
            tv_queryPoint.setHint("请输入终点");
        } else {
            tv_queryPoint.setText(adr);
            tv_queryPoint.setSelection(adr.length());
        }

        tv_queryPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change fires a new request, so every keystroke queries. Clearing
                // the field sends nothing and leaves the old rows in place.
                if (s.length() > 0) {
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(s.toString()).city(city));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_query_back:
                finish();
                break;
            case R.id.tv_query:
                String point = tv_queryPoint.getText().toString();
                if (point.length() == 0 || point == null) {
                    AppToast.ShowToast("请输入搜索点");
                    return;
                }
                // Sends the same request that typing would, so the current text can be searched
                // again on demand.
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(point).city(city));
                break;
        }
    }


    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A null reply or null suggestion list leaves both the rows and the stored result
        // unchanged.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            return;
        }
        mList.clear();
        result = suggestionResult;
        for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
            // Suggestions without a key are skipped, so row positions need not match the reply's
            // order. This is why the click handler matches by text instead of by position.
            if (info.key != null) {
                mList.add(info.key);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the suggestion search created in initView.
        mSuggestionSearch.destroy();
    }
}
