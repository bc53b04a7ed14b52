/*
 * A parking-entry screen where the user picks a bound vehicle, types a fixed-length landmark code,
 * sees the fee table for that spot, and submits an entry request. On every resume it first asks
 * the server for outstanding parking charges. If there are any, a dialog forces payment; otherwise
 * it loads the vehicle list so a plate can be chosen, and choosing one triggers a balance query. A
 * complete landmark code fetches the fee standard, renders it as table rows and compares an
 * estimated fee with the balance. All five server calls share one listener that dispatches on
 * request ids 0 to 4, and the fields carNumber, vehicleType, vehicleRank, landMark and balance
 * carry state between those responses.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.DataHeader;
import ray.wisdomgo.entity.request.RequestDetailInfo;
import ray.wisdomgo.entity.request.RequestStandard;
import ray.wisdomgo.entity.request.RequestVehicleInfo;
import ray.wisdomgo.entity.response.CsInfo;
import ray.wisdomgo.entity.response.CsList;
import ray.wisdomgo.entity.response.DetailInfo;
import ray.wisdomgo.entity.response.VehicleInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.common.GridPasswordView;
import ray.wisdomgo.ui.common.PasswordType;
import ray.wisdomgo.ui.dialog.ConfirmCancelDialog;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.DateUtil;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 进入停车
 *
 */
public class ParkCarActivity extends BaseActivity {
    /**
     * Held in yuan, converted from cents by response 1. It stays 0 until that response arrives, so
     * the affordability check in csStandardVoid compares against 0 before then.
     */
    private double balance;// 账户余额
    private Button btnConfirm;// 提交
    private TableLayout tableLayout;
    private TextView tv_stand_4;
    private TextView tv_car;// 车牌

    /**
     * Set only when the user picks a vehicle in the type-1 dialog; the confirm button refuses to
     * submit while it is empty.
     */
    private String carNumber;// 车牌号
    /**
     * Set only once the code reaches LANDMARK_SIZE digits, and it keeps the last complete value
     * after the user deletes digits.
     */
    private String landMark;// 地标号
    /**
     * Filled by response 0. Dialog positions index into it, so the plate list handed to the dialog
     * must keep the same order.
     */
    private List<VehicleInfo> mList;
    /**
     * Sent with both standardInfo and vehicleEnter; it stays 0 until a vehicle is chosen.
     */
    private int vehicleType;// 车辆类别
    /**
     * Only a rank of 0 or below can trigger the insufficient-balance warning.
     */
    private int vehicleRank;// 车辆等级
    private int LANDMARK_SIZE=5;//地标号输入位数

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_park_car);
        setTitleBarView(true, getResources().getString(R.string.go_parking), false, "");
    }

    @Override
    protected void initView() {
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);
        tv_stand_4 = (TextView) findViewById(R.id.tv_stand_4);
        tv_car = (TextView) findViewById(R.id.tv_car);
        btnConfirm = (Button) findViewById(R.id.car_confirm);
        GridPasswordView gridpassword =(GridPasswordView)findViewById(R.id.password);
        // The grid length is tied to LANDMARK_SIZE, so onMaxLength fires exactly when the code is
        // complete.
        gridpassword.setPasswordLength(LANDMARK_SIZE);
        gridpassword.setPasswordType(PasswordType.NUMBER);
        gridpassword.setPasswordVisibility(true);//不隐藏密码
        gridpassword.setOnPasswordChangedListener(passlistener);

        btnConfirm.setOnClickListener(this);
        tv_car.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the binding, recharge and payment screens,
        // so outstanding charges are checked again and the vehicle-selection flow restarts.
        supSettlement();//补交结算

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car:
                vehicleInfo();
                break;

            case R.id.car_confirm:
                // Only the plate is checked here, because the button can only be enabled once the
                // listener has stored a complete landmark.
                if (VerifyUtil.isEmpty(carNumber)) {
                    AppToast.ShowToast("先选择车牌");
                } else {
                    vehicleEnter();
                    // Disabled to block duplicate submissions until response 3 enables it again.
                    btnConfirm.setEnabled(false);
                }
                break;
            case R.id.tv_titlebar_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 地标号输入回调监听
     */
    private GridPasswordView.OnPasswordChangedListener passlistener =new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onChanged(String psw) {
            // Any edit that leaves fewer than LANDMARK_SIZE digits goes to onMaxLength, whose else
            // branch disables the button and greys it out.
            if (psw.length() < LANDMARK_SIZE) onMaxLength(psw);//删改地标号后禁用提交
        }

        @Override
        public void onMaxLength(String psw) {
            // With LANDMARK_SIZE 5, "12345" stores the landmark, enables the button and fetches
            // the standard, while "1234" disables the button.
            if(psw.length()>=LANDMARK_SIZE){
                landMark = psw;
                btnConfirm.setEnabled(true);
                btnConfirm.setBackgroundResource(R.drawable.btn_bg_style);
                // The standard request uses the current vehicleType, so the fee matches the
                // vehicle only if it was chosen before the code was completed.
                standardInfo();//收费标准
            }else{
                btnConfirm.setEnabled(false);
                btnConfirm.setBackgroundResource(R.drawable.shape_bg_grey);
            }
        }
    };

    //提示对话框
    ConfirmCancelDialog confirmCancelDialog;

    /**
     * 弹出提示对话框
     *
     * @param content      显示内容
     * @param list         可选车牌列表
     * @param detailList   待缴费明细
     * @param flag         对话框样式
     * @param type         确认按钮功能（1选择车辆，2跳转绑定车辆，3跳转充值，4跳转缴费）
     */
    private void tipDialog(String content,List<String> list,final List<DetailInfo> detailList, final int flag,final int type) {
        // Kept in a field so the timer started by response 3 can dismiss it.
        confirmCancelDialog = new ConfirmCancelDialog(this, new ConfirmCancelDialog.GoOther() {
            @Override
            public void go(String str, int position) {
                // For type 1, position indexes mList, which must be the list the plate strings
                // were built from.
                if (type == 1) {
                    carNumber = str;
                    tv_car.setText(str);
                    vehicleType = mList.get(position).getVehicleType();
                    vehicleRank = mList.get(position).getVehicleRank();
                    // The balance is fetched after selection so that the next fee-standard
                    // response can compare the estimated fee against it.
                    getBalance();

                } else if (type == 2) {
                    startActivity(new Intent(ParkCarActivity.this, AddDetailActivity.class));

                } else if (type == 3) {
                    startActivity(new Intent(ParkCarActivity.this, RechargeActivity.class));

                } else if (type == 4) {
                    Intent intent =new Intent(ParkCarActivity.this, RepayConfirmActivity.class);
                    // Only the first outstanding detail is passed on, together with flag 4.
                    intent.putExtra("detailInfo",(Parcelable) detailList.get(0));
                    intent.putExtra("flag",4);
                    startActivity(intent);
                }
            }
            @Override
            public void cancel() {
            	// Cancelling any of these dialogs closes the whole screen, so declining to pick a
            	// vehicle, bind, recharge or pay leaves parking.
            	finish();
            }
        }, content,list, flag);
        // Touching outside the dialog will not dismiss it, so the user must confirm or cancel.
        confirmCancelDialog.setCanceledOnTouchOutside(false);
        confirmCancelDialog.show();
    }

    /**
     * 显示布局
     *
     * @param columns  列数，要求大于0
     * @param text     前几列的显示内容
     * @param lastText 最后一列的显示内容
     */

    private void setLayoutParam(int columns, String text, String lastText) {
        TableRow tableRows = new TableRow(ParkCarActivity.this);
        // Every column except the last gets text. With columns 2 the row is [text, lastText]; with
        // columns 1 it holds only lastText.
        for (int i = 0; i < columns; i++) {
            TextView tv = new TextView(ParkCarActivity.this);
            tv.setBackgroundColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 10, 0, 10);
            if (i == columns - 1) {
                tv.setText(lastText);
            } else {
                tv.setText(text);
            }
            tableRows.addView(tv);
        }
        tableRows.setBackgroundColor(getResources().getColor(R.color.bg_grey));//设置边界线
        tableLayout.addView(tableRows);
    }

    /**
     * 构建收费标准
     *
     * @param csList   收费标准
     * @param csInfos  分时收费区间
     */
    private void csStandardVoid(CsList csList,List<CsInfo> csInfos) {
        // A null standard shows a notice, adds no rows and skips the balance check.
        if (csList == null) {
            tv_stand_4.setText("无收费标准");
        } else {
            double pay = 0;//预计费用
            int standardType = csList.getStandardType();//0表示分时，其他表示按次
            int freeTime = csList.getFreeTime();
            long beginTime = csList.getBeginTime();
            long endTime = csList.getEndTime();

            String time = "收费时段：" + DateUtil.longToTimeString2(beginTime) + "至" + DateUtil.longToTimeString2(endTime);

            // With freeTime 15 this adds the row "0至15分钟 | 免费".
            if (freeTime != 0) {
                setLayoutParam(2,"0至"+freeTime+"分钟","免费");//设置免费时长
            }

            //分时收费
            if (standardType == 0) {

                // An empty band list returns before the time period is shown and before the
                // balance check, so only the free row can appear.
                if (csInfos.size()==0){
                    return;
                }
                String[] standard = new String[csInfos.size()];
                String[] standardTime = new String[csInfos.size()];

                // The last band is labelled from finalTime and its earlier boundary is not shown;
                // the first band runs from freeTime to its rangeTime. With a single band, i == 0
                // is also the last index, so the first branch runs and pay stays 0.
                for (int i = 0; i < csInfos.size(); i++) {
                    CsInfo info = csInfos.get(i);
                    if (i == csInfos.size() - 1) {
                        standardTime[i] = info.getFinalTime() + "分钟以上";
                        standard[i] = info.getCharge() + "元/" + info.getTime() + "分钟";
                    } else if (i==0){
                        standardTime[i] = freeTime+ "至" + info.getRangeTime() + "分钟";
                        standard[i] = info.getCharge() + "元/" + info.getTime() + "分钟";
                        // The estimate covers only the first band. With rangeTime 60, charge 2 and
                        // time 30, pay = 60*2/30 = 4.
                        pay = info.getRangeTime()*info.getCharge()/info.getTime();
                    }
                    else {
                        // A middle band starts at the previous band's rangeTime; with earlier
                        // rangeTime 60 and this one 120 the label is "60至120分钟".
                        standardTime[i] = csInfos.get(i-1).getRangeTime() + "至" + info.getRangeTime() + "分钟";
                        standard[i] = info.getCharge() + "元/" + info.getTime() +"分钟";
                    }

                    setLayoutParam(2,standardTime[i],standard[i]);
                }

            }
            //按次收费
            else {

                String standard_T = csList.getChargeByTime() + "元/次";
                // For per-visit charging the estimate is simply the flat charge.
                pay = csList.getChargeByTime();
                String name;

                if (freeTime != 0) {
                    name=freeTime+"分钟以上";
                } else {
                    name="按次收费";
                }
                setLayoutParam(2,name,standard_T);
            }

            tv_stand_4.setText(time);


            // All three conditions must hold. For example, balance 3.5 and pay 4 with rank 0 opens
            // the dialog, and its confirm button (type 3) leads to recharge.
            if (!VerifyUtil.isEmpty(carNumber) && vehicleRank<=0 && pay > balance) {
                tipDialog("账户余额" + balance + "元，不足以停车，请先充值！", null,null, 1, 3);
            }
        }
    }

    /**
     * 车辆信息
     *
     */
    public void vehicleInfo() {
        // Request id 0 routes the reply to case 0 of responseListener.
        String url = "http://203.0.113.1:8888/customerApp-1.0/account/vehicle_info";
        RequestVehicleInfo requestVehicleInfo = new RequestVehicleInfo("info", null);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);//连接超时
        request.setReadTimeout(20000);//读取超时
        // The body is the request object serialized by EncryptUtil.toString.
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestVehicleInfo));
        CallServer.getRequestInstance().add(this, 0, request,
                responseListener, true, true);
    }

    /**
     * 账户余额
     *
     */
    public void getBalance() {
        String url = "http://203.0.113.1:8888/customerApp-1.0/account/balance";
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);//连接超时
        request.setReadTimeout(20000);//读取超时
        // The body carries only a DataHeader; the reply goes to case 1.
        request.setDefineRequestBodyForJson(EncryptUtil.toString(new DataHeader()));
        CallServer.getRequestInstance().add(this, 1, request,
                responseListener, true, false);
    }

    /**
     * 收费标准
     *
     */
    public void standardInfo() {
        String url = "http://203.0.113.1:8888/customerApp-1.0/parking/standard_info";
        // Uses the current landMark and vehicleType fields; the reply goes to case 2.
        RequestStandard requestStandard = new RequestStandard(landMark,vehicleType);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);//连接超时
        request.setReadTimeout(20000);//读取超时
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestStandard));
        CallServer.getRequestInstance().add(this, 2, request,
                responseListener, true, false);
    }
    /**
     * 车辆进入接口
     *
     */
    public void vehicleEnter() {
        String url = "http://203.0.113.1:8888/customerApp-1.0/parking/vehicle_enter";
        // Also carries carNumber; the reply goes to case 3.
        RequestStandard requestStandard = new RequestStandard(landMark,vehicleType,carNumber);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);//连接超时
        request.setReadTimeout(20000);//读取超时
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestStandard));
        CallServer.getRequestInstance().add(this, 3, request,
                responseListener, true, false);
    }

    /**
     * 补交结算
     *
     */
    public void supSettlement() {
        String url = "http://203.0.113.1:8888/customerApp-1.0/parking/detail_list";
        // carNumber is still null here on the first resume, before any vehicle is chosen; the
        // reply goes to case 4.
        RequestDetailInfo requestDetailInfo = new RequestDetailInfo(0,carNumber,null,1);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);//连接超时
        request.setReadTimeout(20000);//读取超时
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestDetailInfo));
        CallServer.getRequestInstance().add(this, 4, request,
                responseListener, true, false);
    }

    /**
     * A single listener for all requests, dispatched on the id given when each request was added.
     */
    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            int status = 0;
            switch (what) {
                case 0:
                    try {
                        status = jsonObject.getInt("status");
                        if (status == 200) {
                            boolean isExit = jsonObject.has("information");//是否包含information
                            if (isExit) {
                                // Replaced on every vehicle-list reply, which keeps it in step
                                // with the plate list shown next.
                                mList = JSON.parseArray(jsonObject.getString("information"), VehicleInfo.class);
                                List<String> carNumbers = new ArrayList<String>();
                                for (VehicleInfo info : mList) {
                                    String carNumber = info.getCarNumber();
                                    carNumbers.add(carNumber);
                                }
                                // Style 2 with the plate list; the user's choice comes back
                                // through type 1.
                                tipDialog(null, carNumbers,null, 2, 1);
                            } else {
                                // A reply without information means no bound vehicle, so the
                                // confirm button (type 2) opens the binding screen.
                                tipDialog("请先绑定车辆信息后再继续进行停车操作", null,null, 1, 2);
                            }
                        } else {
                            VerifyUtil.systemStatus(ParkCarActivity.this, status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    try {
                        status = jsonObject.getInt("status");
                        if (status == 200) {
                            JSONObject jb = new JSONObject(jsonObject.getString("information"));

                            int balanc = jb.getInt("balance");
                            // The server sends integer cents, so 1250 becomes 12.5.
                            balance = Double.valueOf(balanc) / 100.0;//余额
                        } else {
                            VerifyUtil.systemStatus(ParkCarActivity.this, status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //查询收费标准是否存在
                case 2:
                    // The table is cleared before the status is checked, so an error reply leaves
                    // an empty table.
                    tableLayout.removeAllViews();//清除上次的收费标准
                    try {
                        status = jsonObject.getInt("status");
                        if (status == 200) {
                            if (jsonObject.has("information")) {
                                CsList csList = EncryptUtil.fromJson(jsonObject.getString("information"),CsList.class);
                                // rangeContent is a JSON array string nested inside the standard,
                                // parsed into the band list.
                                List<CsInfo> infos = JSON.parseArray(csList.getRangeContent(),CsInfo.class);
                                csStandardVoid(csList,infos);
                            } else {

                                // A reply with no standard means parking here is free; the table
                                // stays empty and no balance check runs.
                                tv_stand_4.setText("免费");
                            }
                        } else {
                            VerifyUtil.systemStatus(ParkCarActivity.this, status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                //车辆进入接口
                case 3:
                    try {
                        // The button is enabled again whatever the status is.
                        btnConfirm.setEnabled(true);
                        status = jsonObject.getInt("status");
                        if (status == 200) {
                            // Type 0 matches none of the branches in go, so this dialog only
                            // reports the result.
                            tipDialog(null, null,null,3, 0);
                        } else {
                            String tip = VerifyUtil.systemStatus(ParkCarActivity.this, status);
                            tipDialog(tip, null,null,4, 0);
                        }
                        // Two seconds later, on the Timer's own thread, the dialog is dismissed
                        // and the screen finishes whether entry succeeded or not.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (confirmCancelDialog.isShowing()){
                                    confirmCancelDialog.dismiss();
                                }
                                finish();
                                // Ends the timer's thread after its single run.
                                timer.cancel();
                            }
                        }, 2000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    try {
                        status = jsonObject.getInt("status");
                        if (status == 200) {
                            if (jsonObject.has("information")) {
                                List<DetailInfo> detailInfos = JSON.parseArray(jsonObject.getString("information"),DetailInfo.class);
                                // Any outstanding detail forces the payment dialog; an empty list
                                // continues to vehicle selection. A reply without information does
                                // neither.
                                if (detailInfos.size()!=0){
                                    tipDialog("存在待缴费用，请缴费！", null,detailInfos, 5, 4);//强制交费
                                }else {
                                    vehicleInfo();
                                }
                            }
                        } else {
                            VerifyUtil.systemStatus(ParkCarActivity.this, status);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }

        // Failures are ignored for every request id, with no dialog or toast.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

}
