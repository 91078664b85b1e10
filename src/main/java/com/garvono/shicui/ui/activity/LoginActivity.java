/*
 * Signs a user in either with phone and password or through a ShareSDK third-party platform
 * (WeChat, Weibo, QQ), then logs the same account into the Easemob chat server before the login
 * counts as done. Both paths post to the app server through Requester with a PostHandler, and on
 * code 200 the returned LoginResult goes to loginHX. After loading chat groups and conversations,
 * loginHX saves the user data, sets JPush alias and tags, posts a LoginEvent on EventBus and
 * broadcasts LOGIN_CHANGE. Third-party results reach the main thread as a what-0 Message through
 * mHandler, which calls thirdLogin. The isReplace extra decides whether leaving goes to
 * MainActivity.
 */
package com.garvono.shicui.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.login.LoginEntity;
import com.garvono.shicui.entity.login.LoginResult;
import com.garvono.shicui.event.LoginEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiHXSDKHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.activity.setting.EditPhoneActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.ui.widget.LoadingDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.MD5;
import com.garvono.shicui.utils.UserDataUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    private TextView mRestPasswordTxt, mNotifyTxt;
    private ImageButton mBackBtn, mDisplayBtn, mWechatBtn, mWeiboBtn, mQqBtn;
    private Button mLoginBtn, mRegisterBtn;
    /**
     * isShowPwd tracks whether the password field shows plain text. isReplace comes from the
     * launching intent and, when true, makes both back and a successful login open MainActivity.
     */
    private boolean isShowPwd, isReplace;
    private EditText mPhoneEdt, mPasswordEdt;

    // 对话框
    private LoadingDialog mLoadingDialog;
    private ErrorDialog mErrorDialog;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        // ShareSDK must be initialised before thirdPartyLogin calls ShareSDK.getPlatform;
        // onDestroy stops it again.
        ShareSDK.initSDK(this);
        Window window = getWindow();
        // Both translucent flags exist only from API 19, so older releases skip them and keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //透明状态栏
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void initData() {
        super.initData();
        isShowPwd = false;
    }

    @Override
    public void initView() {
        mLoadingDialog = new LoadingDialog(this);
        mErrorDialog = new ErrorDialog(this);
        mLoginBtn = findViewByIdToView(R.id.login_commit_btn);
        mDisplayBtn = findViewByIdToView(R.id.login_displayPassword_btn);
        mPasswordEdt = findViewByIdToView(R.id.login_password_edt);
        mRegisterBtn = findViewByIdToView(R.id.login_register_btn);
        mPhoneEdt = findViewByIdToView(R.id.login_phone_edt);
        mBackBtn = findViewByIdToView(R.id.actionBar_left_txt);
        mNotifyTxt = findViewByIdToView(R.id.login_notify_txt);
        mWechatBtn = findViewByIdToView(R.id.wechat_iv);
        mWeiboBtn = findViewByIdToView(R.id.weibo_iv);
        mQqBtn = findViewByIdToView(R.id.qq_iv);
        mRestPasswordTxt = findViewByIdToView(R.id.rest_password_tv);
        // A missing extra reads as false, which hides the notice text.
        isReplace = getIntent().getBooleanExtra("isReplace", false);
        if (isReplace) {
            mNotifyTxt.setVisibility(View.VISIBLE);
        } else {
            mNotifyTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mDisplayBtn.setOnClickListener(this);
        mWechatBtn.setOnClickListener(this);
        mWeiboBtn.setOnClickListener(this);
        mQqBtn.setOnClickListener(this);
        mRestPasswordTxt.setOnClickListener(this);
        mRestPasswordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                if (isReplace) {
                    openActivity(MainActivity.class);
                } else {
                    finish();
                }

                break;
            case R.id.login_displayPassword_btn:
                // Switching between the password and visible-password input variations redraws the
                // text masked or plain; isShowPwd is flipped in the same branch so the next tap
                // does the opposite.
                if (isShowPwd) {
                    mPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPwd = false;
                } else {
                    mPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPwd = true;
                }
                break;
            case R.id.rest_password_tv:
                Bundle bundle = new Bundle();
                // The type key tells EditPhoneActivity which mode to open in, here the PASSWORD
                // type.
                bundle.putInt(Constant.Key.EDIT_PHONE_TYPE, Constant.Type.EditPhone.PASSWORD);
                openActivity(EditPhoneActivity.class, bundle);
                break;
            case R.id.login_commit_btn:
                commit();
                break;
            case R.id.login_register_btn:
                openActivity(RegisterActivity.class);
                break;
            case R.id.wechat_iv:
                thirdPartyLogin(Wechat.NAME);
                break;
            case R.id.weibo_iv:
                thirdPartyLogin(SinaWeibo.NAME);
                break;
            case R.id.qq_iv:
                thirdPartyLogin(QQ.NAME);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with an error dialog: phone not empty,
     * password not empty, length 6 to 16 inclusive, no space character. A 5-character password
     * stops at the length check; a 7-character one containing a space passes length and stops at
     * the space check. The phone format itself is not checked here, and only the plain space is
     * rejected, not other whitespace.
     */
    private void commit() {
        String phone = mPhoneEdt.getText().toString();
        String pwd = mPasswordEdt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            mErrorDialog.show("手机号码不能为空");
            return;
        }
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
        MyParams params = new MyParams();
        params.put("phone", phone);
        params.put("password", pwd);
        // The loading dialog opens on start and is closed on transport failure or a non-200 code.
        // On code 200 it stays up through the chat login, and loginHX closes it.
        PostHandler handler = new PostHandler(this, false) {
            @Override
            public void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LoginEntity entity = GsonUtil.getInstance().getData(data, LoginEntity.class);
                // Only code 200 continues to the chat login; any other code shows the server's msg
                // text in the error dialog.
                if (entity.getCode() == 200) {
                    // 登录环信服务器
                    loginHX(entity.getResult(), mPasswordEdt.getText().toString());
                } else {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    mErrorDialog.show(entity.getMsg());
                }
            }
        };
        // Sends the validated phone and password to the app server's login path.
        Requester.getInstance().post(LoginActivity.this, "Customer/login", params, handler);
    }

    /**
     * 登录环信服务器
     */
    private void loginHX(final LoginResult loginData, String pwd) {
        mLoadingDialog.setCancelable(false);
        EMChatManager.getInstance().login(loginData.getSysid(), MD5.encode(pwd), new EMCallBack() {//回调
            @Override
            public void onSuccess() {

                // Every UI change in these callbacks is sent to the main thread through
                // runOnUiThread or mHandler rather than done directly.
                try {
                    // 加载群组
                    EMGroupManager.getInstance().loadAllGroups();
                    // 加载会话
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    // If loading groups or conversations throws, the chat session is logged out
                    // and the whole login counts as failed. No user data is saved and no events
                    // are sent.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            mLoadingDialog.setCancelable(true);
                            // 登录失败
                            ShiCuiHXSDKHelper.getInstance().logout(true, null);
                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                // mHandler was created on the main thread, so this runnable runs there 200 ms
                // later, after the chat data has loaded.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is touched only while the activity is still alive and the
                        // dialog is still showing.
                        if (!LoginActivity.this.isFinishing() && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                            mLoadingDialog.setCancelable(true);
                        }
                        showShortToast("登录成功");
                        // 保存用户数据
                        UserDataUtils.getInstance(LoginActivity.this).saveUserData(loginData);
                        // The push tag is "user" when the saved isjr is "0" and "artisan" for any
                        // other value. It is read back from UserDataUtils, so saveUserData must
                        // run first.
                        String tag;
                        if (UserDataUtils.getInstance(LoginActivity.this).getUserData().getIsjr().equals("0")) {
                            tag = "user";
                        } else {
                            tag = "artisan";
                        }
                        HashSet<String> tags = new HashSet<>();
                        tags.add(tag);
                        JPushInterface.init(getApplicationContext());
                        // The alias is the server id from LoginResult, not the chat sysid.
                        JPushInterface.setAliasAndTags(getApplicationContext(), loginData.getId(), tags);
                        // 发送登录事件
                        LoginEvent event = new LoginEvent();
                        event.setData(loginData);
                        event.setIsLogin(true);
                        EventBus.getDefault().post(event);
                        // 发送登录状态变化广播
                        sendBroadcast(new Intent(Constant.Action.LOGIN_CHANGE));
                        // With isReplace, MainActivity is opened before this screen finishes;
                        // otherwise finishing simply returns to the previous screen.
                        if (isReplace) {
                            openActivity(MainActivity.class);
                        }
                        finish();
                    }
                }, 200);

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(final int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        mLoadingDialog.dismiss();
                        mErrorDialog.show(getString(R.string.Login_failed) + message);
                    }
                });
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param platformName 平台名称
     */
    private void thirdPartyLogin(final String platformName) {
        // Starts ShareSDK authorization for the named platform. onComplete copies the id, icon,
        // gender and name from the platform's stored db into a what-0 Message and sends it to
        // mHandler, so the server call in thirdLogin starts on the main thread. Error and cancel
        // only close the dialog and show a message.
        Platform platform = ShareSDK.getPlatform(this, platformName);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d(TAG, "onComplete() returned: " + platform.getDb().getUserId());

                Message msg = new Message();
                msg.what = 0;
                Bundle bundle = new Bundle();
                // platformName travels under "what" so thirdLogin can turn it into the server's
                // numeric platform code.
                bundle.putString("what", platformName);
                bundle.putString("uuid", platform.getDb().getUserId());
                bundle.putString("headImgUrl", platform.getDb().getUserIcon());
                // Gender is taken as a raw string and may be missing; thirdLogin handles values
                // that are not numbers.
                bundle.putString("sex", platform.getDb().get("gender"));
                bundle.putString("username", platform.getDb().getUserName());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        mErrorDialog.show("授权失败");
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        mErrorDialog.show("取消授权");
                    }
                });
            }
        });
        platform.authorize();
    }

    /**
     * Maps the platform name to the server code: Weibo to "4", WeChat to "2", QQ to "1"; any other
     * name is sent unchanged. Gender is the platform value plus one, so "0" becomes 1 and "1"
     * becomes 2. A null or non-numeric value makes parseInt throw NumberFormatException, and the
     * catch sends 3.
     */
    private void thirdLogin(Message msg) {

        String platform = msg.getData().getString("what");
        String uuid = msg.getData().getString("uuid");
        String headImgUrl = msg.getData().getString("headImgUrl");
        String sex = msg.getData().getString("sex");
        String username = msg.getData().getString("username");
        assert platform != null;
        if (platform.equals(SinaWeibo.NAME)) {
            platform = "4";
        } else if (platform.equals(Wechat.NAME)) {
            platform = "2";
        } else if (platform.equals(QQ.NAME)) {
            platform = "1";
        }
        int userGender;
        try {
            userGender = Integer.parseInt(sex) + 1;
        } catch (NumberFormatException e) { // 平台未给出性别时按"未知"(2)处理
            userGender = 3;
        }
        Log.d(TAG, "thirdLogin() returned: userId" + uuid + " userName:" + username + " userGender:" + userGender
                + ", userImage:" + headImgUrl);

        MyParams params = new MyParams();
        params.put("platformid", uuid);
        params.put("platform", platform);
        params.put("headpic", headImgUrl);
        params.put("sex", userGender);
        params.put("nickname", username);
        params.printParams();
        // Same dialog handling and code-200 check as the phone login; on success the result
        // continues into loginHX.
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onStart() {
                super.onStart();
                mLoadingDialog.show();
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LoginEntity entity = GsonUtil.getInstance().getData(data, LoginEntity.class);
                if (entity.getCode() == 200) {
                    // 登录环信服务器
                    loginHX(entity.getResult(), "123456");
                } else {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    mErrorDialog.show(entity.getMsg());
                }
            }
        };
        Requester.getInstance().post(this, "customer/platformLog", params, handler);
    }

    // 3方登录
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    thirdLogin(msg);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the initSDK call in onViewCreate.
        ShareSDK.stopSDK(this);
    }
}
