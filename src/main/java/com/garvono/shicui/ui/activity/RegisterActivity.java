/*
 * Registers an account from a phone number, a verification code and a password. GetCodeHelper is
 * created in onViewCreate, bound to the get-code button in initLoad and unregistered in onDestroy;
 * requesting the code is left to it. commit checks the inputs locally and shows the first failure
 * in an ErrorDialog. Only when every check passes does it post to the register endpoint, and a 200
 * reply closes the page.
 */
package com.garvono.shicui.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.helper.GetCodeHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;

public class RegisterActivity extends BaseActivity {

    private ImageButton mBackBtn;
    private ImageButton mDisplayBtn;
    private EditText mPasswordEdt;
    private EditText mPhoneEdt;
    private Button mCommitBtn;
    private Button mGetCodeBtn;
    private EditText mCodeEdt;
    private boolean isShowPwd;
    private Handler mHandler=new Handler();
    private ErrorDialog mErrorDialog;
    private GetCodeHelper mGetCodeHelper;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        Window window = getWindow();
        // SDK 19 is KITKAT, which matches the TargetApi annotation. The flags make the status and
        // navigation bars translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The helper must exist before initLoad registers it and before onDestroy unregisters it.
        mGetCodeHelper = new GetCodeHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registerReceiver call made in initLoad.
        mGetCodeHelper.unRegisterReceiver();
    }

    @Override
    public void initData() {
        super.initData();
        isShowPwd = false;
    }

    @Override
    public void initView() {
        mErrorDialog=new ErrorDialog(this);
        mBackBtn = findViewByIdToView(R.id.actionBar_left_txt);
        mDisplayBtn = findViewByIdToView(R.id.reigster_displayPassword_btn);
        mPasswordEdt = findViewByIdToView(R.id.register_password_edt);
        mPhoneEdt = findViewByIdToView(R.id.register_phone_btn);
        mCommitBtn = findViewByIdToView(R.id.register_commit_btn);
        mGetCodeBtn = findViewByIdToView(R.id.register_getCode_btn);
        mCodeEdt= findViewByIdToView(R.id.register_code_edt);

    }

    @Override
    public void initListener() {
        super.initListener();
        mBackBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);

        mDisplayBtn.setOnClickListener(this);
        // While the button is held down, the password is visible, and releasing it hides it again.
        // The listener returns false, so the click still fires after ACTION_UP and has the final
        // say. For example, with isShowPwd false, a tap goes DOWN→visible, UP→hidden, then the
        // click sets it visible and isShowPwd to true.
        mDisplayBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        break;
                    case MotionEvent.ACTION_UP:
                        mPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public void initLoad() {
        super.initLoad();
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
            case R.id.register_getCode_btn:
                // The raw phone text is passed on. None of commit's checks apply to requesting a
                // code.
                mGetCodeHelper.getCode(mPhoneEdt.getText().toString());
                break;
            case R.id.reigster_displayPassword_btn:
                if (isShowPwd) {
                    mPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPwd = false;
                } else {
                    mPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPwd = true;
                }
                break;
            case R.id.register_commit_btn:
                commit();
                break;
        }
    }

    private void commit() {
        final String phone = mPhoneEdt.getText().toString();
        final String pwd = mPasswordEdt.getText().toString();
        final String code=mCodeEdt.getText().toString();

        // The checks run in order and only the first failure is shown. The phone check counts
        // characters only: "1380013800", with 10 characters, fails the format check, while any 11
        // characters pass.
        if (TextUtils.isEmpty(phone)) {
            mErrorDialog.show("手机号码不能为空");
        } else if (phone.length() != 11) {
            mErrorDialog.show("手机号码格式错误");
        }else if(code.isEmpty()){
            mErrorDialog.show("验证码不能为空");
        }else if (TextUtils.isEmpty(pwd)) {
            mErrorDialog.show("密码不能为空");
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            mErrorDialog.show("密码长度为6-16个字符");

        } else if (pwd.contains(" ")) {
            mErrorDialog.show("密码不能有空格");
        } else {

            MyParams params=new MyParams();
            params.put("phone", phone);
            params.put("password", pwd);
            params.put("code",code);
            params.printParams();
            PostHandler handler=new PostHandler(this){
                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);
                            BaseEntity entity= GsonUtil.getInstance().getData(data,BaseEntity.class);
                            // On a 200 reply, a toast is shown and the page closes. Any other code
                            // keeps the page open and shows the server's message in the dialog.
                            if(entity.getCode()== 200){
                                showShortToast("注册成功");
                                finish();
                            }else{
                                mErrorDialog.show(entity.getMsg());
                            }
                        }
                    };
                    Requester.getInstance().post(this,"Customer/register",params,handler);

        }
    }

}
