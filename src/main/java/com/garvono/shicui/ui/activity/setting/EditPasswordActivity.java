/*
 * Changes the signed-in user's password. The commit button runs commit, which checks the three
 * fields locally and reports the first failure in an ErrorDialog. Only when every check passes
 * does it post the user id with the current and new passwords. A 200 response toasts and closes
 * the screen; any other code shows the server message in the same dialog.
 */
package com.garvono.shicui.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

public class EditPasswordActivity extends BaseActivity {

    private EditText mCurrPwdEdt, mNewPwdEdt, mSurePwdEdt;

    private Button mCommitBtn;

    private ErrorDialog mErrorDialog;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_password);
    }

    @Override
    public void initView() {
        super.initView();

        setTitle("修改密码");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);

        // One dialog is shared by the local validation messages and the server's error message.
        mErrorDialog = new ErrorDialog(this);

        mCurrPwdEdt = findViewByIdToView(R.id.info_currPwd_edt);
        mNewPwdEdt = findViewByIdToView(R.id.info_newPwd_edt);
        mSurePwdEdt = findViewByIdToView(R.id.info_surePwd_edt);

        mCommitBtn = findViewByIdToView(R.id.info_commit_btn);
    }

    @Override
    public void initListener() {
        super.initListener();

        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.info_commit_btn:
                commit();
                break;
        }
    }

    private void commit() {
        String currPwd = mCurrPwdEdt.getText().toString();
        String newPwd = mNewPwdEdt.getText().toString();
        String surePwd = mSurePwdEdt.getText().toString();

        // Checks run in order and stop at the first failure. Example: current "abc", new "abc",
        // confirm "abc" pass the emptiness and match checks and fail only on the last one, because
        // new equals current. Text is not trimmed, so a field holding only spaces counts as
        // non-empty.
        if (TextUtils.isEmpty(currPwd))
            mErrorDialog.show("当前密码不能为空");
        else if (TextUtils.isEmpty(newPwd))
            mErrorDialog.show("新密码不能为空");
        else if (TextUtils.isEmpty(surePwd)) {
            mErrorDialog.show("确认密码不能为空");
        } else if (!newPwd.equals(surePwd))
            mErrorDialog.show("两次输入新密码不一样");
        else if (currPwd.equals(newPwd)) {
            mErrorDialog.show("新旧密码不能一样");
        } else {
            MyParams params = new MyParams();
            params.put("id", UserDataUtils.getInstance(this).getUserData().getId());
            params.put("password", currPwd);
            params.put("newpassword", newPwd);
            params.printParams();

            PostHandler handler = new PostHandler(this) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);

                    BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                    // On a non-200 code the screen stays open with the fields kept, so the user
                    // can correct the input and submit again.
                    if (entity.getCode() == 200) {
                        showShortToast("设置成功");
                        finish();
                    } else {
                        mErrorDialog.show(entity.getMsg());
                    }
                }
            };

            Requester.getInstance().post(this, "Customer/editPassword", params, handler);
        }
    }
}
