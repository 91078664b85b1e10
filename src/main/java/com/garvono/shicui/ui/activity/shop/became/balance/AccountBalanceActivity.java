/*
 * Shows the shop account balance and lets the user switch between two record lists, start a
 * withdrawal and open the receiving-account settings. The balance text comes from the user data
 * cached by UserDataUtils. The two header buttons swap the fragment shown in the content container
 * and keep exactly one of them marked as chosen. A withdrawal is started for a result, and a
 * RESULT_OK reply makes the screen re-read the cache.
 */
package com.garvono.shicui.ui.activity.shop.became.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.fragment.AccountDrawFragment;
import com.garvono.shicui.ui.fragment.AccountTradeFragment;
import com.garvono.shicui.ui.widget.HeadBtn;
import com.garvono.shicui.utils.UserDataUtils;

public class AccountBalanceActivity extends BaseActivity {
    private HeadBtn mBalanceTransactBtn;
    private HeadBtn mBalanceWithdrawBtn;
    /**
     * Views that get this activity as click listener in initListener; the action-bar ids handled
     * in onClick are not registered here.
     */
    private int[] ids = {R.id.balance_withdraw_btn, R.id.balance_transact_btn, R.id.withdraw_btn};
    private TextView mBalanceTv;
    private String mBalance;
    private int mPage = 1;
    private UserData mUserData;
    private boolean isLast;
    private AccountDrawFragment mDrawFragment;
    private AccountTradeFragment mTradeFragment;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_balance);
        // The container id is set before initView shows the first fragment in it.
        setFrameId(R.id.content_container);
    }

    @Override
    public void initData() {
        super.initData();
        // Snapshot of the cached user data; initView reads the balance from it, so this must run
        // first.
        mUserData = UserDataUtils.getInstance(this).getUserData();
        mDrawFragment = new AccountDrawFragment();
        mTradeFragment = new AccountTradeFragment();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("账户余额");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "收款账户", -1);
        mBalanceTransactBtn = findViewByIdToView(R.id.balance_transact_btn);
        mBalanceWithdrawBtn = findViewByIdToView(R.id.balance_withdraw_btn);
        mBalanceTv = findViewByIdToView(R.id.balance_tv);
        mBalance = mUserData.getYuer();
        mBalanceTv.setText(mBalance);
        // The withdraw-record tab starts chosen to match the fragment shown first.
        mBalanceWithdrawBtn.setIsChoose(true);
        setCurrFragment(mDrawFragment);
        toFragment(mDrawFragment);
    }

    @Override
    public void initListener() {
        super.initListener();
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.withdraw_btn://提现
                // onActivityResult checks only the result code, not this request code.
                startActivityForResult(new Intent(this, BalanceWithdrawActivity.class), Constant.ActivityFinishResult.AccountBalanceActivity);
                break;
            case R.id.balance_withdraw_btn://提现记录
                // Each tab click swaps the fragment and sets both buttons, so only the tapped one
                // stays chosen.
                toFragment(mDrawFragment);
                mBalanceWithdrawBtn.setIsChoose(true);
                mBalanceTransactBtn.setIsChoose(false);
                break;
            case R.id.balance_transact_btn://交易记录
                toFragment(mTradeFragment);
                mBalanceWithdrawBtn.setIsChoose(false);
                mBalanceTransactBtn.setIsChoose(true);
                break;
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                openActivity(SettingAccountActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the cached user data, where a withdrawal has left the new balance.
        if (resultCode == RESULT_OK) {//刷新账户信息
            mUserData = UserDataUtils.getInstance(this).getUserData();
            mBalance = mUserData.getYuer();
            mBalanceTv.setText(mBalance);
        }
    }
}
