/*
 * Menu screen for account security that routes taps on three rows to the phone-editing and
 * password-editing screens.
 */
package com.garvono.shicui.ui.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;

public class AccountSafeActivity extends BaseActivity {

    /**
     * Each id listed here gets this activity as its click listener in initListener. A new row
     * needs its id added here before it can reach onClick.
     */
    private int[] ids = {
            R.id.setting_editPassword_btn,
            R.id.binding_phone_tv,
            R.id.modify_phone_tv
    };

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_safe);
    }

    @Override
    public void initView() {
        super.initView();

        setTitle("账户安全");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
    }

    @Override
    public void initListener() {
        super.initListener();

        for (int id : ids) {
            findViewByIdToView(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.binding_phone_tv:
                // Both phone rows open the same EditPhoneActivity. The type extra alone decides
                // whether that screen binds or modifies, and it reads the type from the intent's
                // extras.
                bundle.putInt(Constant.Key.EDIT_PHONE_TYPE, Constant.Type.EditPhone.BINDING);
                openActivity(EditPhoneActivity.class, bundle);
                break;
            case R.id.modify_phone_tv:
                bundle.putInt(Constant.Key.EDIT_PHONE_TYPE, Constant.Type.EditPhone.MODIFY);
                openActivity(EditPhoneActivity.class, bundle);
                break;
            case R.id.setting_editPassword_btn:
                openActivity(EditPasswordActivity.class);
                break;
        }
    }

}
