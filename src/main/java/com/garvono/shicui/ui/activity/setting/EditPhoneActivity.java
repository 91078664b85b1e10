/*
 * One screen serves three phone flows, chosen by a type extra: binding a phone with a password,
 * changing the login phone, and resetting a forgotten password. The type sets the title, the
 * button text and whether the password row is shown. GetCodeHelper requests verification codes and
 * reports its countdown through mHandler, which restyles the code button. The next button
 * validates the inputs and then, depending on the type, posts either to the bind-phone endpoint,
 * updating the stored phone on success, or to the forget-password endpoint.
 */
package com.garvono.shicui.ui.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.helper.GetCodeHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

public class EditPhoneActivity extends BaseActivity {

    private EditText mPhoneEdt, mCodeEdt, mPasswordEdt;

    private Button mGetCodeBtn, mNextBtn;

    private LinearLayout mPasswordLl;

    /**
     * Holds BINDING, MODIFY or PASSWORD from Constant.Type.EditPhone. It is read once in initData
     * and consulted by initView, onClick, next and bindingOrModify.
     */
    private int mEditType;

    private TextView mHintInfoTv;

    private GetCodeHelper mGetCodeHelper;

    private ErrorDialog mErrorDialog;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_phone);
    }

    @Override
    public void initData() {
        super.initData();

        mErrorDialog = new ErrorDialog(this);

        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle. A bundle without the key falls back to BINDING.
        mEditType = getIntent().getExtras().getInt(Constant.Key.EDIT_PHONE_TYPE, Constant.Type.EditPhone.BINDING);

        // mHandler is a field initializer, so it already exists when initData runs and the helper
        // is never given null.
        mGetCodeHelper = new GetCodeHelper(this, mHandler);
    }

    @Override
    public void initView() {
        super.initView();

        mHintInfoTv = findViewByIdToView(R.id.hint_info_tv);

        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);

        mNextBtn = findViewByIdToView(R.id.next_btn);
        mGetCodeBtn = findViewByIdToView(R.id.get_code_btn);
        mPhoneEdt = findViewByIdToView(R.id.phone_edt);
        mCodeEdt = findViewByIdToView(R.id.code_edt);

        mPasswordLl = findViewByIdToView(R.id.password_ll);
        mPasswordEdt = findViewByIdToView(R.id.password_edt);

        // MODIFY leaves the password row at whatever visibility the layout gives it. An unknown
        // type sets no title and no button text.
        switch (mEditType) {
            case Constant.Type.EditPhone.BINDING:
                setTitle("绑定手机号码");
                mNextBtn.setText("绑定");
                mPasswordLl.setVisibility(View.VISIBLE);
                break;
            case Constant.Type.EditPhone.MODIFY:
                setTitle("修改登录手机");
                mNextBtn.setText("确定");
                mPhoneEdt.setHint("新手机号");
                mHintInfoTv.setText("*需要先通过验证旧手机号获取的验证码，请获取验证码。");
                break;
            case Constant.Type.EditPhone.PASSWORD:
                setTitle("忘记密码");
                mHintInfoTv.setText("*需要先验证手机号，请获取验证码。");
                mNextBtn.setText("重置");
                mPasswordLl.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        mNextBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);

    }

    @Override
    public void initLoad() {
        super.initLoad();

        // The registration made here is undone in onDestroy.
        mGetCodeHelper.registerReceiver(mGetCodeBtn);
        mGetCodeHelper.checkInProgress();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.get_code_btn:

                // In MODIFY mode the code goes to the phone in stored user data, not the typed
                // one, so the old number is verified while the new number is entered in the field.
                if (mEditType == Constant.Type.EditPhone.MODIFY) {
                    mGetCodeHelper.getCode(UserDataUtils.getInstance(this).getUserData().getPhone());
                } else {
                    if (mPhoneEdt.getText().toString().isEmpty())
                        mErrorDialog.show("手机号码不能为空");
                    else if (mPhoneEdt.getText().toString().length() != 11)
                        mErrorDialog.show("手机号码格式错误");
                    else
                        mGetCodeHelper.getCode(mPhoneEdt.getText().toString());
                }

                break;
            case R.id.next_btn:
                next();
                break;
        }
    }

    private void next() {
        String phone = mPhoneEdt.getText().toString();
        String code = mCodeEdt.getText().toString();

        if (TextUtils.isEmpty(phone))
            mErrorDialog.show("手机号码不能为空");
        else if (phone.length() != 11)
            mErrorDialog.show("手机号码格式错误");
        else if (code.isEmpty())
            mErrorDialog.show("验证码不能为空");
        else {

            // Password rules apply to BINDING and PASSWORD only; MODIFY sends no password.
            // Examples: 5 characters and 17 characters both fail the length rule, while "abc 1234"
            // (8 characters) passes the length rule but fails the space rule.
            if (mEditType != Constant.Type.EditPhone.MODIFY) {
                String pwd = mPasswordEdt.getText().toString();

                if (TextUtils.isEmpty(pwd)) {
                    mErrorDialog.show("密码不能为空");
                    return;
                }
                if (pwd.length() < 6 || pwd.length() > 16) {
                    mErrorDialog.show("密码长度为6-16个字符");
                    return;
                }
                if (pwd.contains(" ")) {
                    mErrorDialog.show("密码不能有空格");
                    return;
                }
            }

            // The password is read from the field again here; it is the same text validated just
            // above.
            switch (mEditType) {
                case Constant.Type.EditPhone.BINDING:
                    bindingOrModify(phone, code, mPasswordEdt.getText().toString());
                    break;
                case Constant.Type.EditPhone.MODIFY:
                    bindingOrModify(phone, code, "");
                    break;
                case Constant.Type.EditPhone.PASSWORD:
                    resetPassword(phone, code, mPasswordEdt.getText().toString());
                    break;
            }

        }

    }

    /**
     * phone is final because the anonymous handler writes it into stored user data after the
     * response.
     */
    private void bindingOrModify(final String phone, String code, String pwd) {
        MyParams params = new MyParams();
        params.put("id", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("phone", phone);
        params.put("code", code);

        // Only BINDING adds a password. MODIFY posts to the same endpoint with just id, phone and
        // code.
        if (mEditType == Constant.Type.EditPhone.BINDING)
            params.put("password", pwd);

        params.printParams();

        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                // Both modes write the bound or new phone into the stored user data.
                if (entity.getCode() == 200) {
                    UserData userData = UserDataUtils.getInstance(EditPhoneActivity.this).getUserData();
                    userData.setPhone(phone);
                    UserDataUtils.getInstance(EditPhoneActivity.this).saveUserData(userData);
                    if (mEditType == Constant.Type.EditPhone.BINDING)
                        showShortToast("绑定成功");
                    else {
                        showShortToast("修改成功");
                    }

                    finish();
                } else {
                    mErrorDialog.show(entity.getMsg());
                }
            }
        };

        Requester.getInstance().post(this, "Customer/bindPhone", params, handler);
    }

    private void resetPassword(String phone, String code, String pwd) {
        MyParams params = new MyParams();
        // No user id is read from stored user data, so this request does not depend on a signed-in
        // user.
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", pwd);
        params.printParams();

        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                if (entity.getCode() == 200) {
                    showShortToast("重置成功");
                    finish();
                } else {
                    mErrorDialog.show(entity.getMsg());
                }
            }
        };

        Requester.getInstance().post(this, "Customer/forgetPwd", params, handler);

    }

    // 4: countdown tick (seconds left in arg1), 3: countdown finished
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The null check covers messages that arrive before initView has assigned the button.
            if (mGetCodeBtn != null) {
                switch (msg.what) {
                    case Constant.CountDown.GET_UNABLE:
                        mGetCodeBtn.setEnabled(false);
                        mGetCodeBtn.setBackgroundResource(R.drawable.btn_disable);
                        // Example: arg1 = 42 shows "42s" on the disabled button.
                        mGetCodeBtn.setText(msg.arg1 + "s");
                        break;
                    case Constant.CountDown.GET_ABLE:
                        mGetCodeBtn.setText("获取验证码");
                        mGetCodeBtn.setEnabled(true);
                        mGetCodeBtn.setBackgroundResource(R.drawable.btn1_selector);
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in initLoad once the base teardown has run.
        mGetCodeHelper.unRegisterReceiver();
    }
}
