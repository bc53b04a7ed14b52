/*
 * Password management menu with three rows: change login password, change pay password and forget
 * pay password. initView labels the rows and registers the activity itself as their click
 * listener, and onClick maps each row id to the screen it opens.
 */
package ray.wisdomgo.ui.activity;

import android.content.Intent;
import android.view.View;

import ray.wisdomgo.R;
import ray.wisdomgo.base.BaseActivity;
import ray.wisdomgo.ui.common.ItemView;

/**
 * 密码管理页
 */
public class PwdManageActivity extends BaseActivity {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_pwd_manage);
        setTitleBarView(true, getString(R.string.pwd_manage), false, "");
    }

    @Override
    protected void initView() {
        ItemView itemView_1 = (ItemView) findViewById(R.id.item_1);
        ItemView itemView_2 = (ItemView) findViewById(R.id.item_2);
        ItemView itemView_3 = (ItemView) findViewById(R.id.item_3);

        // The first label is a literal, while the other two come from string resources.
        itemView_1.setLeftText("修改登录密码");
        itemView_2.setLeftText(getString(R.string.modify_pay_pwd));
        itemView_3.setLeftText(getString(R.string.forget_pay_pwd));

        itemView_1.setOnClickListener(this);
        itemView_2.setOnClickListener(this);
        itemView_3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity.onClick is called before the row ids are checked, so clicks it handles
        // itself still reach it.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.item_1:
                // Changing the login password reuses ForgetActivity rather than a screen of its
                // own.
                intent = new Intent(PwdManageActivity.this, ForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.item_2:
                intent = new Intent(PwdManageActivity.this, PwdPayVerfyActivity.class);
                startActivity(intent);
                break;
            case R.id.item_3:
                intent = new Intent(PwdManageActivity.this, PwdPayForgetActivity.class);
                startActivity(intent);
                break;

            // Any other id, such as one handled only by the base class, does nothing here.
            default:
                break;
        }
    }

}
