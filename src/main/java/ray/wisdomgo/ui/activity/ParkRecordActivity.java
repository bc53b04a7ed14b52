/*
 * Lists the user's parking records page by page under three tabs. Each tab maps to a pay status,
 * which is sent to the server together with optional plate and date filters from
 * SearchRecordActivity. Every load goes through changeStatus and detailInfo, and the shared
 * response listener either replaces the list (on page 1 or a tab change) or appends the next page.
 * pageNo, curPosition, carNumber and searchDate hold the query state, and isSearch tells onResume
 * whether returning to the screen should reload page 1.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.RequestDetailInfo;
import ray.wisdomgo.entity.response.DetailInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.adapter.ParkDetailAdapter;
import ray.wisdomgo.ui.common.TitleBarView;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

public class ParkRecordActivity extends BaseActivity implements TitleBarView.TabClickListener {
    private TitleBarView titleBarView;
    private List<DetailInfo> mList = new ArrayList<>();
    private ListView mListView;
    private ParkDetailAdapter adapter;
    private String carNumber = null;
    private Long searchDate = null;
    /**
     * curPosition is the selected tab, and tempPosition is the tab whose rows mList currently
     * holds; the response compares the two to detect a tab switch.
     */
    private int curPosition = 0;
    private int tempPosition = 0;
    private int pageNo = 1;
    private TextView tv_more;
    /**
     * True after a search returns no filter or is cancelled, which stops onResume from reloading.
     * It is cleared only when a search returns a plate or a date.
     */
    private boolean isSearch = false;
    private LinearLayout ll_no;
    private TextView tv_non;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_park_record);
    }

    @Override
    protected void initView() {
        TextView tv_center = (TextView) findViewById(R.id.tv_titlebar_center);
        titleBarView = (TitleBarView) findViewById(R.id.title_barView);
        titleBarView.setTextBar("缴费", "欠费", "补缴");
        titleBarView.setInterListener(this);
        mListView = (ListView) findViewById(R.id.listview_detail);
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        View view = getLayoutInflater().inflate(R.layout.view_bottom, null);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        tv_non = (TextView) view.findViewById(R.id.tv_non);
        tv_more.setOnClickListener(this);
        findViewById(R.id.tv_titlebar_left).setOnClickListener(this);
        findViewById(R.id.tv_titlebar_right).setOnClickListener(this);
        tv_center.setText(getResources().getString(R.string.record));
        adapter = new ParkDetailAdapter(this, mList);
        // The footer holds the load-more and no-more-data texts, and it is added before setAdapter
        // as older ListView versions require.
        mListView.addFooterView(view);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isSearch) {
            pageNo = 1;//回到页面时从第一页重新加载，避免追加重复的页
            changeStatus();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_titlebar_left:
                finish();
                break;
            case R.id.tv_titlebar_right:
                startActivityForResult(new Intent(this, SearchRecordActivity.class), 1000);
                break;
            case R.id.tv_more:
                // Requests the next page. If that load fails, onFailed rolls pageNo back so the
                // same page can be retried.
                pageNo++;
                changeStatus();
                break;
        }
    }

    @Override
    public void tabClick(int position) {
        // Tapping the already selected tab only refreshes the title bar, while a different tab
        // resets to page 1 and reloads.
        titleBarView.init(position);
        if (curPosition != position) {
            curPosition = position;
            pageNo = 1;
            changeStatus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume when the user returns, so isSearch is settled
        // before onResume decides whether to reload. For example, a search with only a date leaves
        // carNumber null and sets searchDate, so pageNo becomes 1 and onResume fetches the
        // filtered first page.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            carNumber = data.getStringExtra("carNumber");
            searchDate = (Long) data.getSerializableExtra("time");
            if (carNumber == null && searchDate == null) {
                isSearch = true;
            } else {
                pageNo = 1;
                isSearch = false;
            }
        } else {
            // A cancelled or other result also suppresses the reload, keeping the current rows and
            // the previous filters.
            isSearch = true;
        }
    }

    private void changeStatus() {
        // Tab 0 requests paid records, tab 1 arrears and tab 2 repayments. Any other position
        // sends no request.
        switch (curPosition) {
            case 0:
                detailInfo(Constant.PKTK_TRANS_PAID);
                break;
            case 1:
                detailInfo(Constant.ARREARS);
                break;
            case 2:
                detailInfo(Constant.PKTK_TRANS_REPAYMENT);
                break;
        }
    }

    /**
     * 查询
     */
    private void detailInfo(int payStatus) {
        String url = "http://203.0.113.10:8888/customerApp-1.0/parking/detail_list";
        // carNumber and searchDate are passed through as they are, including null, and they
        // persist for every later page and tab until the next search.
        RequestDetailInfo requestDetailInfo = new RequestDetailInfo(payStatus, carNumber, searchDate, pageNo);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestDetailInfo));
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true, true);
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                JSONObject jsonObject = response.get();
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    // A tab switch clears the old tab's rows even when the response is not for
                    // page 1.
                    if (curPosition != tempPosition) {
                        tempPosition = curPosition;
                        mList.clear();
                    }
                    List<DetailInfo> detailInfos = JSON.parseArray(jsonObject.getString("information"), DetailInfo.class);
                    // Page 1 replaces the list. An empty result shows the ll_no placeholder and
                    // hides the list; otherwise the list and load-more footer appear.
                    if (pageNo == 1) {
                        mList.clear();
                        if (detailInfos.size() == 0) {
                            ll_no.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            tv_non.setVisibility(View.GONE);
                            tv_more.setVisibility(View.GONE);
                        } else {
                            ll_no.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            tv_more.setVisibility(View.VISIBLE);
                            tv_non.setVisibility(View.GONE);
                        }
                    } else {
                        // Later pages are appended. An empty page swaps load-more for the
                        // no-more-data text, so page 3 returning no rows hides tv_more and shows
                        // tv_non.
                        ll_no.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if (detailInfos.size() == 0) {
                            tv_non.setVisibility(View.VISIBLE);
                            tv_more.setVisibility(View.GONE);
                        } else {
                            tv_more.setVisibility(View.VISIBLE);
                            tv_non.setVisibility(View.GONE);
                        }
                    }
                    mList.addAll(detailInfos);
                    adapter.notifyDataSetChanged();
                    adapter.setPosition(curPosition);
                } else {
                    // A non-200 status leaves the list untouched and is handed to
                    // VerifyUtil.systemStatus.
                    VerifyUtil.systemStatus(ParkRecordActivity.this, status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed page beyond the first is rolled back, so pageNo 3 becomes 2 and the next
            // load-more requests page 3 again. A failed page 1 stays at 1.
            if (pageNo > 1) pageNo--;
        }
    };

}
