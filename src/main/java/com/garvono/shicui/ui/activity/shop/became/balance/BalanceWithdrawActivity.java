/*
 * Withdrawal form that sends an entered amount for the current user to Shop/drawMoney. The balance
 * is read once from cached user data and shown. On a success code of 200, the amount is subtracted
 * from that balance, the cache is saved, and the screen finishes with RESULT_OK so the caller
 * re-reads it. Backing out returns RESULT_CANCELED.
 */
package com.garvono.shicui.ui.activity.shop.became.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

import java.math.BigDecimal;

public class BalanceWithdrawActivity extends BaseActivity {
    private Button mWithDrawBtn;
    private EditText mWithDrawMoneyEdt;
    private String mBalance;
    private TextView mBalanceTv;
    private UserData mUserData;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_withdraw);
    }

    @Override
    public void initData() {
        super.initData();
        mUserData = UserDataUtils.getInstance(this).getUserData();
        // Captured once. The subtraction after a successful submit uses this value, not a fresh
        // read.
        mBalance = mUserData.getYuer();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("收款账户");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mWithDrawBtn = findViewByIdToView(R.id.withdraw_btn);
        mWithDrawMoneyEdt = findViewByIdToView(R.id.common_edt);
        mBalanceTv = findViewByIdToView(R.id.balance_tv);
        mBalanceTv.setText(mBalance);
    }

    @Override
    public void initListener() {
        super.initListener();
        mWithDrawBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.withdraw_btn:
                submit();
                break;
            case R.id.actionBar_left_txt:
                // RESULT_CANCELED leaves the caller's displayed balance untouched.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void submit() {
        String price = mWithDrawMoneyEdt.getText().toString();
        // Only emptiness is checked here; any non-empty text goes to the server as typed.
        if (price.isEmpty()) {
            showShortToast("请输入提现金额");
            return;
        }
        MyParams params = new MyParams();
        params.put("cid", mUserData.getId());
        params.put("price", price);
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity baseEntity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                // The server message is toasted on every reply, whether or not the code is 200.
                showShortToast(baseEntity.getMsg());
                if (baseEntity.getCode() == 200) {//提交成功
                    // The amount leaves the balance at once; the cached balance follows it.
                    mUserData.setYuer(new BigDecimal(mBalance).subtract(new BigDecimal(price)).stripTrailingZeros().toPlainString());
                    UserDataUtils.getInstance(getContext()).saveUserData(mUserData);
                    // RESULT_OK is what triggers the balance refresh in
                    // AccountBalanceActivity.onActivityResult.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
        Requester.getInstance().post(this, "Shop/drawMoney", params, handler);
    }
}
