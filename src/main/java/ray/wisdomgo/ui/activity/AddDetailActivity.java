/*
 * Collects a vehicle's plate number, type, identification and appearance fields and posts them to
 * the account vehicle endpoint as either a new record or an update. initView wires the widgets and
 * reads the intent's integer "flag" and optional serialized VehicleInfo to decide whether the form
 * starts empty or prefilled with plate and type locked. The radio group and switch listeners keep
 * vehicleType and isOften in step with the UI. onClick validates the plate before vehicleInfo
 * sends the request. The response listener closes the screen on status 200 and otherwise passes
 * the status to VerifyUtil.
 */
package ray.wisdomgo.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.entity.request.RequestVehicleInfo;
import ray.wisdomgo.entity.response.VehicleInfo;
import ray.wisdomgo.nohttp.CallServer;
import ray.wisdomgo.nohttp.HttpListener;
import ray.wisdomgo.ui.common.CarKeyboard.EnumAbout;
import ray.wisdomgo.ui.common.CarKeyboard.IKeyboardShow;
import ray.wisdomgo.ui.common.CarKeyboard.PlateNumberInput;
import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.VerifyUtil;

/**
 * 添加车辆
 */
public class AddDetailActivity extends BaseActivity {
    private EditText etClassNo, etEngineNo, etBrand, etModel, etColor;
    private RadioButton rb_small, rb_big, rb_energy;
    private PlateNumberInput numberInput;

    /**
     * vehicleType and isOften mirror the radio group and the switch through their listeners and
     * are sent as they stand; isOften is only ever 1 or 0. flag comes from the intent, defaults to
     * 1, and the values 2 or 3 select the update path in onClick.
     */
    private int vehicleType = Constant.CAR_SMALL, isOften = 0, flag;
    private String carNumber;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_add_detail);
    }

    @Override
    protected void initView() {
        setTitleBarView(true, getResources().getString(R.string.bind_car), false, "");

        RadioGroup radioGroup = findViewById(R.id.radio_group);
        rb_small = findViewById(R.id.rb_small);
        rb_big = findViewById(R.id.rb_big);
        rb_energy = findViewById(R.id.rb_energy);
        etClassNo = findViewById(R.id.et_classno);
        etEngineNo = findViewById(R.id.et_engineno);
        etBrand = findViewById(R.id.et_brand);
        etModel = findViewById(R.id.et_model);
        etColor = findViewById(R.id.et_color);
        numberInput = findViewById(R.id.number_input);
        Switch tv_switch = findViewById(R.id.tv_switch);

        FrameLayout keysarea = findViewById(R.id.keysarea);
        RelativeLayout infoarea = findViewById(R.id.infoarea);

        findViewById(R.id.btn_bind_car).setOnClickListener(this);
        // The listeners are attached before the initial check below, so checking rb_small fires
        // checkedChangeListener, which sets vehicleType and the red/black text colours; in the
        // reverse order the colours would stay unset.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        tv_switch.setOnCheckedChangeListener(switchChangeListener);
        radioGroup.check(R.id.rb_small);

        // Hands the plate input the info and key areas plus myKeyboardShow, so that showing
        // another keyboard can hide the plate slide.
        numberInput.getViews(infoarea, keysarea, myKeyboardShow);

        // A missing extra counts as 1, which leaves the form empty and the switch free, and
        // onClick then sends "save".
        flag = getIntent().getIntExtra("flag", 1);

        // Flag 0 forces isOften to 1 and makes the switch unclickable; setChecked also fires
        // switchChangeListener, which writes the same value.
        if (flag == 0) {
            isOften = 1;
            tv_switch.setChecked(true);
            tv_switch.setClickable(false);
        } else if (flag == 3 || flag == 2) {
            // Flags 2 and 3 expect a VehicleInfo extra. Plate and vehicle type are disabled for
            // the user. The switch is forced on for flag 2, and for flag 3 only when the saved
            // record already had isOften 1; otherwise it stays editable and isOften starts at 0.
            VehicleInfo info = (VehicleInfo) getIntent().getSerializableExtra("info");
            int isOfte = info.getIsOften();
            if (flag == 2) {
                isOften = 1;
                tv_switch.setChecked(true);
                tv_switch.setClickable(false);
            } else if (isOfte == 1) {
                isOften = 1;
                tv_switch.setChecked(true);
                tv_switch.setClickable(false);
            }
            numberInput.setEnabled(false);
            rb_small.setEnabled(false);
            rb_big.setEnabled(false);
            rb_energy.setEnabled(false);

            numberInput.setText(info.getCarNumber());
            etClassNo.setText(info.getClassNo());
            etEngineNo.setText(info.getEngineNo());
            etBrand.setText(info.getBrand());
            etColor.setText(info.getColor());
            etModel.setText(info.getModel());
            // radioGroup.check still works while the buttons are disabled, so the stored type
            // reaches vehicleType through checkedChangeListener; an unmatched value keeps the
            // rb_small default.
            int vehicle = info.getVehicleType();
            if (vehicle == Constant.CAR_SMALL) {
                radioGroup.check(R.id.rb_small);
            } else if (vehicle == Constant.CAR_BIG) {
                radioGroup.check(R.id.rb_big);
            } else if (vehicle == Constant.CAR_ENERGY) {
                radioGroup.check(R.id.rb_energy);
            }
        }
    }

    /**
     * 单击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_bind_car:
                carNumber = numberInput.getText().toString();
                if (carNumber.length() == 0 || carNumber == null) {
                    AppToast.ShowToast("请输入车牌号");
                    return;
                }
                // Plate length rule: CAR_ENERGY needs exactly 8 characters and the other two types
                // exactly 7. For example, a 7-character plate passes with rb_big selected but is
                // rejected once rb_energy is selected.
                if (vehicleType == Constant.CAR_ENERGY) {
                    if (carNumber.length() != 8) {
                        AppToast.ShowToast("车牌号不正确");
                        return;
                    }
                } else {
                    if (carNumber.length() != 7) {
                        AppToast.ShowToast("车牌号不正确");
                        return;
                    }
                }
                // The remaining fields are sent without checks, so any of them may be empty
                // strings.
                String color = etColor.getText().toString();
                String classNo = etClassNo.getText().toString();
                String engineNo = etEngineNo.getText().toString();
                String brand = etBrand.getText().toString();
                String model = etModel.getText().toString();
                // Flags 2 and 3 send type "update" and any other flag sends "save"; flag is read
                // once in initView and never changes afterwards.
                if (flag == 2 || flag == 3) {
                    vehicleInfo("update", carNumber, color, vehicleType, classNo, engineNo, brand, model, isOften);
                } else {
                    vehicleInfo("save", carNumber, color, vehicleType, classNo, engineNo, brand, model, isOften);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 车型选择监听回调
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the selected button turns red and the other two turn black, and vehicleType
            // takes the matching Constant value, which both the plate-length check and the request
            // use.
            if (checkedId == R.id.rb_small) {
                vehicleType = Constant.CAR_SMALL;
                rb_small.setTextColor(getResources().getColor(R.color.content_red));
                rb_big.setTextColor(getResources().getColor(R.color.content_black));
                rb_energy.setTextColor(getResources().getColor(R.color.content_black));
            } else if (checkedId == R.id.rb_big) {
                vehicleType = Constant.CAR_BIG;
                rb_small.setTextColor(getResources().getColor(R.color.content_black));
                rb_big.setTextColor(getResources().getColor(R.color.content_red));
                rb_energy.setTextColor(getResources().getColor(R.color.content_black));
            } else if (checkedId == R.id.rb_energy) {
                vehicleType = Constant.CAR_ENERGY;
                rb_small.setTextColor(getResources().getColor(R.color.content_black));
                rb_big.setTextColor(getResources().getColor(R.color.content_black));
                rb_energy.setTextColor(getResources().getColor(R.color.content_red));
            }
        }
    };

    /**
     * switch开关回调
     */
    private CompoundButton.OnCheckedChangeListener switchChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps isOften at 1 or 0; it also fires for the programmatic setChecked calls in
            // initView.
            if (isChecked) {
                isOften = 1;
            } else {
                isOften = 0;
            }
        }
    };


    public IKeyboardShow myKeyboardShow = new IKeyboardShow() {
        @Override
        public void KeyboardShow(EnumAbout.KeyInputEnum menum, boolean iskeyboardshow) {
            // When any keyboard other than the plate-number one is shown, the plate input's slide
            // is hidden, so the two never appear together.
            if (menum != EnumAbout.KeyInputEnum.PLATENUMBER) {
                if (iskeyboardshow) {
                    numberInput.HidePlateNumberInputSilp();
                }

            }
        }
    };

    /**
     * 保存或更新车辆信息
     *
     * @param carNumber
     * @param classNo
     * @param engineNo
     * @param brand
     * @param model
     * @param isOften
     */
    public void vehicleInfo(String type, String carNumber, String color, int vehicleType, String classNo, String engineNo, String brand, String model, int isOften) {
        String url = "http://203.0.113.10:8888/customerApp-1.0/account/vehicle_info";
        // The request object carries the operation type plus every form value, and
        // EncryptUtil.toString turns it into the JSON body of a POST with a 30 s connect and 20 s
        // read timeout.
        RequestVehicleInfo requestVehicleInfo = new RequestVehicleInfo(type, carNumber, color, vehicleType, classNo, engineNo, brand, model, isOften);
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        request.setConnectTimeout(30000);
        request.setReadTimeout(20000);
        request.setDefineRequestBodyForJson(EncryptUtil.toString(requestVehicleInfo));
        // Queued with what-code 0, which responseListener does not inspect.
        CallServer.getRequestInstance().add(this, 0, request, responseListener, true, true);
    }

    private HttpListener<JSONObject> responseListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Status 200 means the save or update succeeded, so the activity finishes and returns
            // to the previous screen; any other status goes to VerifyUtil.systemStatus. A body
            // without "status" throws JSONException, which is only printed, leaving the screen
            // open with no message.
            try {
                JSONObject jsonObject = response.get();
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    AppToast.ShowToast("操作成功！");
                    finish();
                } else {
                    VerifyUtil.systemStatus(AddDetailActivity.this, status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Transport failures only show a toast; the form stays filled so the user can press
            // the bind button again.
            AppToast.ShowToast("绑定失败！");
        }
    };
}
