/*
 * Lets the user set the bank account that withdrawals are paid into. The holder name comes from
 * the cached user data and is shown read-only. The card number and bank name are prefilled from
 * the cached shop info. On confirm, both fields must be non-empty before they are posted, with the
 * shop id and holder name, to Shop/addDrawInfo. A code of 200 writes the new values into the
 * cached shop info, saves it and closes the screen. Any other code keeps the screen open with the
 * server message.
 */
package com.garvono.shicui.ui.activity.shop.became.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.ShopInfo;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

/**
 * @Title: SettingAccountActivity
 * @Description: 收款账户设置页面
 */
public class SettingAccountActivity extends BaseActivity {

    private Button mConfirmBtn;

    private EditText mBankCardNumEdt;
    private EditText mBankNameEdt;
    private TextView mAccountNameTv;

    private UserData mUserData;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_receivables);
    }

    @Override
    public void initData() {
        super.initData();
        // initView reads the name and shop info from this snapshot, so it must be loaded first.
        mUserData = UserDataUtils.getInstance(this).getUserData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("收款账户");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mConfirmBtn = findViewByIdToView(R.id.confirm_btn);
        mBankCardNumEdt = findViewByIdToView(R.id.bank_cart_edt);
        mAccountNameTv = findViewByIdToView(R.id.account_name_tv);
        mBankNameEdt = findViewByIdToView(R.id.bank_name_edt);
        // The name is display-only here and is sent unchanged as kaihuname on confirm.
        mAccountNameTv.setText(mUserData.getName());
        // Stored values are copied in only when non-empty; otherwise the fields keep what the
        // layout gives them.
        if (!mUserData.getShopinfo().getKaihunum().equals("")) {
            mBankCardNumEdt.setText(mUserData.getShopinfo().getKaihunum());
        }
        if (!mUserData.getShopinfo().getKaihuhang().equals("")) {
            mBankNameEdt.setText(mUserData.getShopinfo().getKaihuhang());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm_btn:
                confirm();
                break;
            case R.id.actionBar_left_txt:
                this.finish();
                break;
        }
    }

    private void confirm() {
        // These are final so the response handler can store exactly the submitted values, even if
        // the fields are edited while the request runs.
        final String cardNum = mBankCardNumEdt.getText().toString();
        final String bankName = mBankNameEdt.getText().toString();
        // The card number is checked before the bank name, so only the first missing field is
        // reported.
        if (cardNum.isEmpty()) {
            showShortToast("请输入开户账号");
            return;
        }
        if (bankName.isEmpty()) {
            showShortToast("请输入开户行");
            return;
        }
        MyParams params = new MyParams();
        // The shop info id tells the server which shop record gets the account details.
        params.put("id", mUserData.getShopinfo().getId());
        params.put("kaihuname", mUserData.getName());
        params.put("kaihunum", cardNum);
        params.put("kaihuhang", bankName);
        params.printParams();
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity baseEntity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                if (baseEntity.getCode() == 200) {
                    // The ShopInfo object inside mUserData is updated in place, then the whole
                    // UserData is saved back to the cache.
                    ShopInfo shopInfo = mUserData.getShopinfo();
                    shopInfo.setKaihunum(cardNum);
                    shopInfo.setKaihuhang(bankName);
                    UserDataUtils.getInstance(SettingAccountActivity.this).saveUserData(mUserData);
                    finish();
                }
                // Runs after a successful finish as well as on failure, so the user sees the
                // server message either way.
                showShortToast(baseEntity.getMsg());
            }
        };
        Requester.getInstance().post(this, "Shop/addDrawInfo", params, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
