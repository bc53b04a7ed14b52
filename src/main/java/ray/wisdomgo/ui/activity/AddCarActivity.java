/*
 * Lists the user's bound vehicles and lets the user unbind one or open a screen to add or edit
 * one. Each onResume posts an "info" request through vehicleInfo, and its success callback
 * replaces mList with the server's list. Tapping a row's right icon posts a "delete" request for
 * that car and removes it from mList on success. mList is shared by reference with the adapter, so
 * both paths end with notifyDataSetChanged. The add button is hidden once three or more vehicles
 * are listed and shown otherwise.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import ray.wisdomgo.ui.common.ItemView;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

public class AddCarActivity extends BaseActivity {
    private LinearLayout ll_add_car;
    private ListView mListView;
    private AddCarAdapter adapter;
    /**
     * This single list is read by both the activity and the adapter. It changes only inside the
     * request callback, after which the adapter is notified.
     */
    private List<VehicleInfo> mList = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_add_car);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getResources().getString(R.string.add_car), false, "");
        ll_add_car = (LinearLayout) findViewById(R.id.ll_add_car);
        mListView = (ListView) findViewById(R.id.listview_car);
        adapter = new AddCarAdapter();
        // Hands the adapter this same list object, so later edits to mList show up once
        // notifyDataSetChanged is called.
        adapter.reSetetData(mList);
        mListView.setAdapter(adapter);
        ll_add_car.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from AddDetailActivity shows the current list.
        // A null list leaves the car number null for the info request.
        vehicleInfo("info", null, 0);
    }

    /**
     * 监听
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_add_car:
                Intent intent = new Intent(AddCarActivity.this, AddDetailActivity.class);
                // flag 0 is sent when mList is empty, and 1 when it already holds vehicles.
                if (mList.size() == 0) {
                    intent.putExtra("flag", 0);
                } else {
                    intent.putExtra("flag", 1);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private class AddCarAdapter extends BaseAdapter {

        private List<VehicleInfo> mmList;

        public AddCarAdapter() {
        }

        /**
         * Stores the reference it is given. getCount and getView read from it, so it must be set
         * before the ListView uses the adapter, or getCount fails on null.
         */
        private void reSetetData(List<VehicleInfo> mList) {
            mmList = mList;
        }

        @Override
        public int getCount() {
            return mmList.size();
        }

        @Override
        public Object getItem(int position) {
            return mmList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // ItemView is cached in a ViewHolder tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.view_item, null);
                holder = new ViewHolder();
                holder.item_view = (ItemView) convertView.findViewById(R.id.item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final VehicleInfo info = mmList.get(position);
            String carNumber = info.getCarNumber();
            holder.item_view.setLeftText(carNumber);
            int vehicle = info.getVehicleType();
            // CAR_BIG and CAR_ENERGY each get their own label, and any other vehicle type falls
            // back to the third label.
            holder.item_view.setRightText(vehicle == Constant.CAR_BIG ? "大型车" : vehicle == Constant.CAR_ENERGY ? "新能源车" : "小型车");
            holder.item_view.setIcon(-1, R.drawable.iv_delete_car);
            // The left icon is set in both branches, so a recycled row does not keep the icon from
            // the vehicle it showed before.
            if (info.getIsOften() == 1) {
                holder.item_view.setLeftIcon(R.drawable.iv_car_nor);
            } else {
                holder.item_view.setLeftIcon(-1);
            }

            // Listeners are set again on each getView call, so a recycled row acts on its current
            // position and info. Delete passes position to vehicleInfo, which reads the car number
            // from mmList at that index.
            holder.item_view.mIvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vehicleInfo("delete", mmList, position);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddCarActivity.this, AddDetailActivity.class);
                    // flag 2 is sent when the tapped vehicle is the only one listed and 3 when
                    // there are others. The tapped VehicleInfo goes along as the "info" extra.
                    if (mmList.size() == 1) {
                        intent.putExtra("flag", 2);
                    } else {
                        intent.putExtra("flag", 3);
                    }
                    intent.putExtra("info", info);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private class ViewHolder { // 　性能优化
            private ItemView item_view;
        }
    }


    /**
     * Posts an encrypted body for either an "info" or a "delete" request, and type selects the
     * branch in the callback. carList and position are used only to find the car number, so
     * carList may be null, and position is then ignored here. For delete, position is used again
     * in the callback to remove that index from mList.
     */
    public void vehicleInfo(final String type, List<VehicleInfo> carList, final int position) {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/vehicle_info";
        String number = carList == null ? null : carList.get(position).getCarNumber();
        RequestVehicleInfo requestVehicleInfo = new RequestVehicleInfo(type, number);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // Timeouts are in milliseconds: 30 seconds to connect and 20 seconds to read.
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestVehicleInfo));

        // Request code 0 comes back as what. The callback uses the type and position captured from
        // this call.
        CallServer.getRequestInstance().add(this, 0, request, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                try {
                    JSONObject jsonObject = response.get();
                    int status = jsonObject.getInt("status");
                    // Only status 200 changes the list. Any other status is passed to
                    // VerifyUtil.systemStatus along with this activity.
                    if (status == 200) {
                        if (type.equals("info")) {
                            // When the information key is absent, mList keeps its previous
                            // contents and only the add button is made visible.
                            boolean isExit = jsonObject.has("information");
                            if (isExit) {
                                mList.clear();
                                List<VehicleInfo> list = JSON.parseArray(jsonObject.getString("information"), VehicleInfo.class);
                                // A list of 3 or more hides the add button, and a list of 2 shows
                                // it.
                                if (list.size() >= 3) {
                                    ll_add_car.setVisibility(View.GONE);
                                } else {
                                    ll_add_car.setVisibility(View.VISIBLE);
                                }
                                mList.addAll(list);
                            } else {
                                ll_add_car.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a delete success, the item at position is removed if mList is
                            // non-empty. For example, removing one of 3 leaves 2, so the add
                            // button is shown again.
                            AppToast.ShowToast("解绑成功！");
                            if (mList.size() > 0) {
                                mList.remove(position);
                                if (mList.size() >= 3) {
                                    ll_add_car.setVisibility(View.GONE);
                                } else {
                                    ll_add_car.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Re-setting the same list changes nothing, and notifyDataSetChanged is
                        // what makes the ListView redraw from the edited mList.
                        adapter.reSetetData(mList);
                        adapter.notifyDataSetChanged();
                    } else {
                        VerifyUtil.systemStatus(AddCarActivity.this, status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Any request failure just shows a toast and leaves the list unchanged.
                AppToast.ShowToast("失败");
            }
        }, true, true);
    }
}
