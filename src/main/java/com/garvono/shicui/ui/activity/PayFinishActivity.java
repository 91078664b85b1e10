/*
 * Displays the order confirmation after payment: initData reads the address and price extras into
 * fields, initView shows the recipient, phone, address and paid amount from those fields, and
 * initListener connects the two link labels to onClick. initView reads what initData stored, and
 * initListener uses the views that initView looked up, so they must run in that order. onClick
 * leaves the page in one of three ways: going back, opening the order list, or posting a "shopping
 * finished" event.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.address.AddressResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.GoodsItemAdapter;
import com.garvono.shicui.ui.widget.MyGridView;

import de.greenrobot.event.EventBus;

/**
 * Shown after payment. The launching intent must carry the "address" parcelable because initView
 * dereferences it without a null check. It may also carry "price", shown as the amount paid.
 */
public class PayFinishActivity extends BaseActivity {

    private MyGridView mOtherGoodsGrid;
    private TextView mGetterTxt;
    private TextView mPhoneTxt;
    private TextView mAddressTxt;
    private TextView mToDetailTxt;
    private TextView mToMainTxt;
    private TextView mPriceTxt;
    private String mPrice;

    private AddressResult mAddressResult;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_finish);
    }

    @Override
    public void initData() {
        super.initData();
        mAddressResult = getIntent().getParcelableExtra(Constant.Key.ADDRESS);
        mPrice = getIntent().getStringExtra(Constant.Key.PRICE);
    }

    @Override
    public void initView() {
        super.initView();
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setTitle("支付成功");

        mOtherGoodsGrid = findViewByIdToView(R.id.order_otherGoods_grid);
        mOtherGoodsGrid.setFocusable(false);
        mOtherGoodsGrid.setAdapter(new GoodsItemAdapter(this, null));

        mGetterTxt = findViewByIdToView(R.id.order_getter_txt);
        mPhoneTxt = findViewByIdToView(R.id.order_phone_txt);
        mAddressTxt = findViewByIdToView(R.id.order_address_txt);
        mToDetailTxt = findViewByIdToView(R.id.order_toDetail_txt);
        mToMainTxt = findViewByIdToView(R.id.order_toMain_txt);
        mPriceTxt= findViewByIdToView(R.id.order_price_txt);
        // If no price extra was passed, mPrice is null and string concatenation shows the label
        // followed by the text "null".
        mPriceTxt.setText("实付款:" + mPrice);
        mGetterTxt.setText(mAddressResult.getName());
        mPhoneTxt.setText(mAddressResult.getPhone());
        // The province is dropped when it equals the city. For example, province "北京" and city
        // "北京" with area "朝阳区" and detail "X路1号" give "北京\t朝阳区X路1号". The area and detail are
        // joined with no separator, and a null province throws here.
        String address = (mAddressResult.getProvince().equals(mAddressResult.getCity()) ? "" : mAddressResult.getProvince() + "\t") + mAddressResult.getCity() + "\t" + mAddressResult.getArea() + mAddressResult.getAddressdetail();
        mAddressTxt.setText(address);
    }

    @Override
    public void initListener() {
        super.initListener();
        mToDetailTxt.setOnClickListener(this);
        mToMainTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.order_toDetail_txt:
                // Finishing after the launch means back from the order list does not return to
                // this page.
                openActivity(OrderListActivity.class);
                finish();
                break;
            case R.id.order_toMain_txt:
                // Posts a plain String on the default EventBus, so any subscriber that accepts
                // String events receives "shopping_finish". The page then closes.
                EventBus.getDefault().post("shopping_finish");
                finish();
                break;
        }
    }
}
