/*
 * Filter screen for running records. It loads the account's vehicle plate numbers from the server
 * into a spinner, lets the user pick a date from a popup, and returns both to the caller. The
 * spinner and date listeners store carNumber and time as the user chooses. The right title button
 * puts whatever is stored into the result intent with RESULT_OK, so either value can still be
 * null. The plate list is requested again on every onResume, and each reply replaces the spinner's
 * backing list.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import ray.wisdomgo.entity.request.RequestVehicleInfo;
import ray.wisdomgo.entity.response.VehicleInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.dialog.DatePopWindow;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * Description:运行记录筛选页面
 */

public class SearchRecordActivity extends BaseActivity {
    private Spinner spinnerSearch;
    private TextView tvSearchDate;
    private String carNumber;
    /**
     * Boxed, so it stays null until a date has been picked.
     */
    private Long time;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> list = new ArrayList<>();
    private DatePopWindow mDatePopWindow;
    private LinearLayout ll_show;

    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The plate comes from the selected row's view text, not from list by position.
            carNumber = ((TextView) view).getText().toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    private DatePopWindow.InfoInterface dateClickListener = new DatePopWindow.InfoInterface() {
        @Override
        public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1: a picked month of 0 is shown as 1. The
            // displayed text is then turned into the stored time by DateUtil.stringToLong, so both
            // always agree.
            tvSearchDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            time = DateUtil.stringToLong(tvSearchDate.getText().toString());
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_search_record);
    }

    @Override
    protected void initView() {
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        TextView tv_center = (TextView) findViewById(R.id.tv_titlebar_center);
        tvSearchDate = (TextView) findViewById(R.id.tv_search_date);
        spinnerSearch = (Spinner) findViewById(R.id.spinner_search);
        findViewById(R.id.tv_titlebar_left).setOnClickListener(this);
        findViewById(R.id.tv_titlebar_right).setOnClickListener(this);
        tv_center.setText("筛选记录");
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSearch.setAdapter(adapter);
        spinnerSearch.setOnItemSelectedListener(onItemSelectedListener);
        tvSearchDate.setOnClickListener(this);
        // A single popup instance is reused for every tap; its listener is the only place where
        // time is set.
        mDatePopWindow = new DatePopWindow(this, null);
        mDatePopWindow.setInfoInterface(dateClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting in onResume refreshes the plates each time the screen comes back to the
        // foreground.
        vehicleInfo();
    }

    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_titlebar_left:
                finish();
                break;
            case R.id.tv_titlebar_right:
                Intent intent = new Intent();
                intent.putExtra("carNumber",carNumber);
                intent.putExtra("time",time);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_search_date:
                datePopWindow();
                break;
        }
    }

    //日期选择
    private void datePopWindow() {
        // The same date view toggles the popup: a tap while it is open closes it instead of
        // showing it again.
        if (mDatePopWindow.isShowing()) {
            mDatePopWindow.dismiss();
        } else {
            mDatePopWindow.showAtLocation(ll_show, Gravity.BOTTOM, 0, 0);
        }
    }

    private void vehicleInfo() {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/vehicle_info";
        // The request body is the "info" request turned into a string by EncryptUtil.toString. The
        // what code 0 passed to CallServer is not read by responseListener.
        RequestVehicleInfo requestVehicleInfo = new RequestVehicleInfo("info", null);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30 * 1000);
        request.setReadTimeout(20 * 1000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestVehicleInfo));
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true, false);
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            try {
                JSONObject jsonObject = response.get();
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    boolean isExit = jsonObject.has("information");
                    if (isExit) {
                        // Only a 200 status that carries "information" replaces the plates. A 200
                        // without that field keeps the previous list.
                        list.clear();
                        // The field is itself a JSON array string, parsed into VehicleInfo
                        // objects; their plates are added in server order.
                        List<VehicleInfo> mList = JSON.parseArray(jsonObject.getString("information"), VehicleInfo.class);
                        for (VehicleInfo info : mList) {
                            String carNumber = info.getCarNumber();
                            list.add(carNumber);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any other status is handed to VerifyUtil.systemStatus.
                    VerifyUtil.systemStatus(SearchRecordActivity.this, status);
                }
            } catch (JSONException e) {
                // A malformed body is only logged, and the spinner keeps its old contents.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };
}
