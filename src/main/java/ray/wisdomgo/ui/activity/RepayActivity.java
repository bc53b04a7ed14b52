/*
 * Lists a user's unpaid parking records and sends them to RepayConfirmActivity for payment. Every
 * onResume sends two requests to one listener. Request 0 fetches the user's vehicles and keeps
 * their plate numbers in list for the search dialog. Request 1 fetches arrears records, refreshes
 * the adapter's backing mList and sums the amounts into totalAmounts. Choosing a plate in the
 * search dialog repeats the arrears request with that plate string. The total button launches the
 * confirm screen with flag 2, and each row's repay button launches it with flag 3.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import ray.wisdomgo.entity.request.RequestVehicleInfo;
import ray.wisdomgo.entity.response.DetailInfo;
import ray.wisdomgo.entity.response.VehicleInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.dialog.ConfirmCancelDialog;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

public class RepayActivity extends BaseActivity {
    private ListView mListView;
    private TextView tv_total;
    private RepayAdapter adapter;
    /**
     * Sum of the shown arrears, each divided by 100. It is rebuilt on each non-empty arrears reply
     * and sent with the flag-2 launch.
     */
    private double totalAmounts;
    private String carNumber;
    /**
     * Backing data for RepayAdapter, replaced as a whole on each non-empty arrears reply before
     * notifyDataSetChanged.
     */
    private List<DetailInfo> mList = new ArrayList<DetailInfo>();
    /**
     * Plate numbers from the vehicle reply, handed to the search dialog as its choices.
     */
    private List<String> list = new ArrayList<>();
    private LinearLayout ll_no;
    private RelativeLayout rl_total;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_repay);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getResources().getString(R.string.repay), true, "搜索");
        rl_total = (RelativeLayout) findViewById(R.id.rl_total);
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        mListView = (ListView) findViewById(R.id.listview_item);
        tv_total = (TextView) findViewById(R.id.tv_total);
        findViewById(R.id.tv_repay_total).setOnClickListener(this);
        adapter = new RepayAdapter();
        mListView.setAdapter(adapter);
    }

    /**
     * Runs on first show and whenever the user returns, for example from the confirm screen, so
     * both lists are fetched again. Passing null requests arrears without a dialog choice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        vehicleInfo();
        detailInfo(null);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_titlebar_right://搜索
                choiceDialog();
                break;
            case R.id.tv_repay_total://全部还款
                // Pays everything at once. Flag 2 separates this launch from the per-row launch,
                // which sends flag 3 with a single DetailInfo.
                Intent intent = new Intent(RepayActivity.this, RepayConfirmActivity.class);
                intent.putExtra("totalAmounts", totalAmounts);
                intent.putExtra("carNumber", carNumber);
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
        }
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 0:
                    try {
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            // A 200 reply without information leaves the previous plate list as it
                            // was instead of clearing it.
                            boolean isExit = jsonObject.has("information");
                            if (isExit) {
                                list.clear();
                                // This local mList holds VehicleInfo and hides the field of the
                                // same name, so the adapter's list is not touched here.
                                List<VehicleInfo> mList = JSON.parseArray(jsonObject.getString("information"), VehicleInfo.class);
                                for (VehicleInfo info : mList) {
                                    String carNumber = info.getCarNumber();
                                    list.add(carNumber);
                                }
                            }
                        } else {
                            VerifyUtil.systemStatus(RepayActivity.this, status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1://车辆欠费信息
                    try {
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            List<DetailInfo> detailInfos = JSON.parseArray(jsonObject.getString("information"), DetailInfo.class);
                            // The break leaves the switch case, so an empty reply only swaps in
                            // the empty-state view; mList and totalAmounts keep their previous
                            // values.
                            if (detailInfos.size() == 0) {
                                ll_no.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                rl_total.setVisibility(View.GONE);
                                break;
                            }
                            ll_no.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            rl_total.setVisibility(View.VISIBLE);
                            // Reset before summing because the field keeps values from earlier
                            // replies. For example, arrears of 1250 and 300 give 12.5 + 3.0 =
                            // 15.5, shown as "总欠费 15.5".
                            totalAmounts = 0;
                            for (DetailInfo info : detailInfos) {
                                double arrears = Double.valueOf(info.getArrears()) / 100;
                                totalAmounts += arrears;
                            }
                            mList.clear();
                            mList.addAll(detailInfos);
                            adapter.notifyDataSetChanged();
                            tv_total.setText("总欠费" + " " + totalAmounts);
                        } else {
                            VerifyUtil.systemStatus(RepayActivity.this, status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failure of either request only shows a toast; views and lists keep what they had.
            AppToast.ShowToast("获取失败");
        }
    };

    /**
     * The dialog is given list. Its go callback re-runs the arrears request with the chosen
     * string, and cancel does nothing.
     */
    private void choiceDialog() {
        ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(RepayActivity.this, new ConfirmCancelDialog.GoOther() {
            @Override
            public void go(String string, int position) {
                detailInfo(string);
            }

            @Override
            public void cancel() {
            }
        }, null, list, 2);
        confirmCancelDialog.setCanceledOnTouchOutside(true);
        confirmCancelDialog.show();
    }

    /**
     * Request id 0; the listener rebuilds list from its reply.
     */
    public void vehicleInfo() {
        String url = "http://203.0.113.1:8888/customerApp-1.0/account/vehicle_info";
        RequestVehicleInfo requestVehicleInfo = new RequestVehicleInfo("info", null);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestVehicleInfo));
        CallServer.getRequestInstance().add(this, 0, request, responseListener,
                true, false);
    }

    /**
     * Request id 1. string is null when called from onResume and holds the dialog's choice
     * otherwise; it becomes the second RequestDetailInfo argument.
     */
    private void detailInfo(String string) {
        String url = "http://203.0.113.1:8888/customerApp-1.0/parking/detail_list";
        RequestDetailInfo requestDetailInfo = new RequestDetailInfo
                (-1, string, null, 1);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestDetailInfo));
        CallServer.getRequestInstance().add(this, 1, request, responseListener,
                true, true);
    }

    /**
     * Draws one row per DetailInfo and reads mList at draw time, so notifyDataSetChanged shows the
     * latest reply.
     */
    private class RepayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Only new rows are inflated and have their child views looked up; recycled rows reuse
            // the holder kept in their tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.view_item_repay, null);
                holder = new ViewHolder();
                holder.tv_carNumber = (TextView) view.findViewById(R.id.tv_carNumber);
                holder.tv_flee_money = (TextView) view.findViewById(R.id.tv_flee_money);
                holder.tv_flee_garage = (TextView) view.findViewById(R.id.tv_flee_garage);
                holder.tv_flee_enter = (TextView) view.findViewById(R.id.tv_flee_enter);
                holder.tv_flee_exit = (TextView) view.findViewById(R.id.tv_flee_exit);
                holder.tv_flee_repay = (TextView) view.findViewById(R.id.tv_flee_repay);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // final so the click listener below can capture this row's record. The listener is set
            // on every bind, so a recycled row never keeps an earlier row's record.
            final DetailInfo info = mList.get(i);
            holder.tv_carNumber.setText(info.getCarNumber());
            // Uses the same division by 100 as the total, so an arrears value of 1250 shows
            // "欠费金额：¥ 12.5".
            holder.tv_flee_money.setText("欠费金额：¥ " + Double.valueOf(info.getArrears()) / 100.0);
            holder.tv_flee_garage.setText(info.getGarageName());
            // Enter and exit times go through Long.valueOf before DateUtil formats them.
            holder.tv_flee_enter.setText("驶入时间：" + DateUtil.longToString(Long.valueOf(info.getEnterTime())));
            holder.tv_flee_exit.setText("驶出时间：" + DateUtil.longToString(Long.valueOf(info.getExitTime())));
            holder.tv_flee_repay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RepayActivity.this, RepayConfirmActivity.class);
                    // This putExtra overload requires DetailInfo to be Serializable or Parcelable;
                    // flag 3 marks a single-record payment.
                    intent.putExtra("detailInfo", info);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Caches the row's six TextViews so findViewById runs only once per inflated row.
         */
        private class ViewHolder {
            TextView tv_carNumber, tv_flee_money, tv_flee_garage, tv_flee_enter, tv_flee_exit, tv_flee_repay;
        }
    }
}
