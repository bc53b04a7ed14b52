/*
 * Shows the account's bill records in a paged list split across three title-bar tabs, optionally
 * filtered by a date picked from a popup. Every reload goes through changeStatus, which maps the
 * current tab to a payType and calls getBillDetails with the shared pageNo and searchDate. Results
 * arrive in responseListener, which appends them to mList, switches between the empty view and the
 * footer's more/no-more labels, and refreshes BillDetailAdapter. onResume, tab switches and date
 * choices restart at page 1, while the footer's more link advances pageNo, and a failed later page
 * steps pageNo back.
 */
package ray.wisdomgo.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import ray.wisdomgo.entity.request.RequestBills;
import ray.wisdomgo.entity.response.BillInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.common.TitleBarView;
import ray.wisdomgo.ui.dialog.DatePopWindow;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 账单详情
 */
public class BillActivity extends BaseActivity implements TitleBarView.TabClickListener {

    private TitleBarView titleBarView;
    private ListView mListView;
    private BillDetailAdapter adapter;
    private TextView tv_more, tv_non;
    private LinearLayout ll_no, ll_show;
    private int payType;

    /**
     * mList is the adapter's only backing data. searchDate stays null until a date is chosen and
     * is then reused by every later query, across tabs and resumes. curPosition is the selected
     * tab, tempPosition the tab whose results mList holds, and pageNo the page to request,
     * starting at 1.
     */
    private List<BillInfo> mList = new ArrayList<>();
    private Long searchDate = null;
    private int curPosition = 0, tempPosition = 0, pageNo = 1;
    private DatePopWindow mDatePopWindow;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_bill);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getString(R.string.bill), true, "搜索");
        titleBarView = findViewById(R.id.title_barView);
        ll_no = findViewById(R.id.ll_no);
        ll_show = findViewById(R.id.ll_show);
        mListView = findViewById(R.id.listview_bill);

        // The three tab indices 0, 1 and 2 are what tabClick receives and what changeStatus maps
        // to payType.
        titleBarView.setTextBar("充值", "缴费", "补缴");
        titleBarView.setBarSize(2);
        titleBarView.setInterListener(this);

        // The footer holds tv_more and tv_non; it is added before setAdapter, which older ListView
        // versions require for footer views.
        View view = getLayoutInflater().inflate(R.layout.view_bottom, null);
        tv_more = view.findViewById(R.id.tv_more);
        tv_non = view.findViewById(R.id.tv_non);
        tv_more.setOnClickListener(this);
        adapter = new BillDetailAdapter();
        mListView.addFooterView(view);
        mListView.setAdapter(adapter);

        mDatePopWindow = new DatePopWindow(this, null);
        mDatePopWindow.setInfoInterface(dateClickListener);
    }

    /**
     * 时间选择
     */
    private DatePopWindow.InfoInterface dateClickListener = new DatePopWindow.InfoInterface() {
        @Override
        public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, so picking the first month passes 0 and yields month text
            // 1; no zero padding is added before the text goes to DateUtil.stringToLong. A new
            // date restarts at page 1 with an emptied list.
            String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            searchDate = DateUtil.stringToLong(time);
            pageNo = 1;
            mList.clear();
            changeStatus();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from page 1 each time the screen becomes visible, including the first time, so
        // initView makes no query of its own.
        mList.clear();
        pageNo = 1;
        changeStatus();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_titlebar_right:
                datePopWindow();
                break;
            case R.id.tv_more:
                // Asks for the next page without clearing mList, so its rows are appended; if the
                // request fails, onFailed steps pageNo back.
                pageNo++;
                changeStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public void tabClick(int position) {
        // The tab highlight is refreshed on every tap, but data reloads only when the tab actually
        // changes. mList is not cleared here; the response handler clears it once curPosition
        // differs from tempPosition, so the old tab's rows stay visible until new data arrives.
        titleBarView.init(position);

        if (curPosition != position) {
            curPosition = position;
            pageNo = 1;
            changeStatus();
        }
    }

    private void changeStatus() {
        // Tab-to-payType mapping: tab 0 sends 1, tab 1 sends 0, tab 2 sends 2; any other position
        // sends no request.
        switch (curPosition) {
            case 0:
                payType = 1;
                getBillDetails();
                break;
            case 1:
                payType = 0;
                getBillDetails();
                break;
            case 2:
                payType = 2;
                getBillDetails();
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择
     */
    private void datePopWindow() {
        // A second tap on the title-bar right button closes the popup instead of opening it again.
        if (mDatePopWindow.isShowing()) {
            mDatePopWindow.dismiss();
        } else {
            mDatePopWindow.showAtLocation(ll_show, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * 查询账单详情
     */

    public void getBillDetails() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/bill_detail";
        // payType, pageNo and searchDate are read at call time, so callers set them first. The
        // body is RequestBills serialized by EncryptUtil.toString, sent as a JSON POST with
        // what-code 1, the code the response handler switches on.
        RequestBills requestBills = new RequestBills(payType, pageNo, searchDate);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestBills));
        CallServer.getRequestInstance().add(this, 1, request, responseListener, true, true);
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            switch (what) {
                case 1:
                    try {
                        JSONObject jsonObject = response.get();
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            // The list is cleared only when the tab changed since the last
                            // successful load; same-tab restarts (resume, date choice) have
                            // already cleared mList themselves.
                            if (curPosition != tempPosition) {
                                tempPosition = curPosition;
                                mList.clear();
                            }
                            List<BillInfo> list;
                            // A missing "information" key counts as an empty page rather than an
                            // error.
                            boolean isSure = jsonObject.has("information");
                            if (isSure) {
                                list = JSON.parseArray(jsonObject.getString("information"), BillInfo.class);
                            } else {
                                list = new ArrayList<>();
                            }

                            // Page 1 decides between placeholder and list: an empty result shows
                            // ll_no and hides the list and both footer labels, and a non-empty one
                            // shows the list with the more link. On later pages an empty result
                            // swaps the more link for tv_non to mark the end, while a non-empty
                            // one keeps the more link.
                            if (pageNo == 1) {
                                if (list.size() == 0) {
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
                                ll_no.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);

                                if (list.size() == 0) {
                                    tv_non.setVisibility(View.VISIBLE);
                                    tv_more.setVisibility(View.GONE);
                                } else {
                                    tv_more.setVisibility(View.VISIBLE);
                                    tv_non.setVisibility(View.GONE);
                                }
                            }
                            mList.addAll(list);
                            adapter.notifyDataSetChanged();

                        } else {
                            // Any non-200 status leaves mList unchanged and lets
                            // VerifyUtil.systemStatus react; a body without "status" throws
                            // JSONException, which is only printed.
                            VerifyUtil.systemStatus(BillActivity.this, status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Rolling back makes the next more tap ask for the same page again; pageNo never drops
            // below 1.
            if (pageNo > 1) pageNo--;
            AppToast.ShowToast("查询失败");
        }
    };


// -----------------------------------------------------数  据  适  配  器-----------------------------------------------------

    private class BillDetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row's views are inflated and cached in a ViewHolder only when no recycled row is
            // offered; recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_item_bill, null);
                holder = new ViewHolder();
                holder.tv_money = convertView.findViewById(R.id.tv_money);
                holder.tv_a = convertView.findViewById(R.id.tv_a);
                holder.tv_b = convertView.findViewById(R.id.tv_b);
                holder.iv_type = convertView.findViewById(R.id.iv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BillInfo info = mList.get(position);

            // tradeFee is divided by 100 for display, e.g. 1250 shows as "¥ 12.5"; double division
            // keeps the fraction and prints no fixed number of decimals.
            holder.tv_money.setText("¥ " + Double.valueOf(info.getTradeFee()) / 100);
            holder.tv_a.setText(DateUtil.longToString(info.getTradeDate()));

            // This local payType is the record's own payment channel and shadows the activity
            // field of the same name; a channel outside the three constants sets no image.
            int payType = info.getPayType();
            if (payType == Constant.PKTK_TRANS_WECHAT) {
                holder.iv_type.setImageResource(R.drawable.iv_pay_weixin);
            } else if (payType == Constant.PKTK_TRANS_ALIPAY) {
                holder.iv_type.setImageResource(R.drawable.iv_pay_alipay);
            } else if (payType == Constant.PKTK_TRANS_APP) {
                holder.iv_type.setImageResource(R.drawable.iv_wallet);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_money, tv_a, tv_b;
            ImageView iv_type;
        }
    }
}
