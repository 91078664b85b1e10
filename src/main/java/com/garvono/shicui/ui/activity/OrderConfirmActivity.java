/*
 * Builds an order confirmation screen from the checked cart items passed in the intent, grouping
 * them into one OrderData per shop sid and showing them in a list with an address header and a
 * payment-type footer. Tapping the address area opens AddressListActivity for a result; the
 * returned address is displayed and posted to orders/updateAddress, and the postage it returns is
 * written into the matching orders. The right action-bar button posts orders/commit with the
 * per-shop data serialized as JSON, and a non-empty response is handed to an in-package pay entry
 * activity. That activity's pay_result decides the toast, the refresh event and whether
 * PayFinishActivity opens. getPayDataStr also accumulates mTotalPrice, which the success branch
 * later formats, so a result can only show a correct price after pay() has run.
 */
package com.garvono.shicui.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.address.AddressResult;
import com.garvono.shicui.entity.car.CarResult;
import com.garvono.shicui.entity.coupon.CouponResult;
import com.garvono.shicui.entity.order.ChangeAddressEntity;
import com.garvono.shicui.entity.order.ChangeAddressResult;
import com.garvono.shicui.entity.order.OrderData;
import com.garvono.shicui.event.PushRefreshEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.activity.info.AddressListActivity;
import com.garvono.shicui.ui.adapter.OrderConfirmAdapter;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.ui.widget.LoadingDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.MoneyUtils;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 确认订单
 */
public class OrderConfirmActivity extends BaseActivity{

    /**
     * One entry per distinct shop sid, filled in initData; the adapter gets this same list, so
     * changes such as postage updates show after notifyDataSetChanged.
     */
    private List<OrderData> mOrderDatas;
    private ErrorDialog mErrorDialog;
    private LoadingDialog mLoadingDialog;

    private FrameLayout mContentContain;
    private ListView mOrderLv;
    private OrderConfirmAdapter mAdapter;

    private LinearLayout mAlipayLl,mWxpayLl;
    private ImageView mAlipayIv,mWxpayIv;


    private LinearLayout mAddressContain;
    private TextView mGetterTxt,mPhoneTxt,mAddressTxt,mNotSetTxt;
    /**
     * Stays null until an address comes back from AddressListActivity; both the right button and
     * pay() refuse to submit while it is null.
     */
    private AddressResult mAddressResult;
    /**
     * Starts as "alipay" to match the Alipay dot selected at the end of initView; the footer
     * clicks switch it between "alipay" and "wx".
     */
    private String mPayFunction = "alipay";

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_confirm);
    }

    @Override
    public void initData() {
        super.initData();
        // Created here, before initView, because initView passes this instance to the adapter.
        mOrderDatas = new ArrayList<>();
        String dataStr = getIntent().getStringExtra(Constant.Key.SHOPPING_CAR);
        List<String> shopIds = new ArrayList<>();
        List<CarResult> carData = GsonUtil.getInstance().getDatas(dataStr, new TypeToken<List<CarResult>>() {}.getType());
        // Unchecked items are removed through the iterator so the list can shrink while it is
        // walked without a ConcurrentModificationException.
        Iterator<CarResult> it = carData.iterator();
        while (it.hasNext()){
            CarResult car = it.next();
            if(!car.isGoodsCheck()){
                it.remove();
            }
        }
        // Groups items by sid: cart items with sids A, B, A give two orders, A holding two items
        // and B one, in first-seen order.
        for(CarResult carTemp:carData){
            if(shopIds.contains(carTemp.getSid())){
                // shopIds keeps one order per sid, so this inner loop adds the item to exactly one
                // order.
                for(OrderData orderTemp:mOrderDatas){
                    if(carTemp.getSid().equals(orderTemp.getSid())){
                        orderTemp.getCarList().add(carTemp);
                    }
                }
            }else{
                shopIds.add(carTemp.getSid());
                OrderData orderData = new OrderData();
                orderData.setSid(carTemp.getSid());
                // Shop name and cid are taken from the first item seen for that shop.
                orderData.setShopName(carTemp.getNickname());
                orderData.setCid(carTemp.getCustomerid());
                orderData.getCarList().add(carTemp);
                mOrderDatas.add(orderData);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("确认订单");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(),"结算", -1);

        mErrorDialog = new ErrorDialog(this);
        mLoadingDialog = new LoadingDialog(this);
        // Cannot be closed with the back key; it is dismissed in code when the commit response is
        // empty.
        mLoadingDialog.setCancelable(false);

        mContentContain = findViewByIdToView(R.id.content_container);
        mOrderLv = findViewByIdToView(R.id.order_confirm_lv);
///////////////HEAD VIEW////////////////////////////////////////////////
        View headView = getLayoutInflater().inflate(R.layout.head_order_confirm, mOrderLv, false);
        View footerView = getLayoutInflater().inflate(R.layout.footer_pay_type, mOrderLv, false);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mOrderLv.addHeaderView(headView);
        mOrderLv.addFooterView(footerView);
        mOrderLv.setAdapter(mAdapter = new OrderConfirmAdapter(this,mOrderDatas,mContentContain));

        ///////////////底部支付方式////////////////////////
        mAlipayLl = findViewByIdToView(R.id.alipay_ll);
        mWxpayLl = findViewByIdToView(R.id.wxpay_ll);

        mAlipayIv = findViewByIdToView(R.id.alipay_dot_iv);
        mWxpayIv  = findViewByIdToView(R.id.wxpay_dot_iv);

        /////////////地址/////////////////////////////////
        mAddressContain = findViewByIdToView(R.id.order_address_contain);
        mGetterTxt      = findViewByIdToView(R.id.order_getter_txt);
        mPhoneTxt       = findViewByIdToView(R.id.order_phone_txt);
        mAddressTxt     = findViewByIdToView(R.id.order_address_txt);
        mNotSetTxt      = findViewByIdToView(R.id.order_notSet_txt);
        // Until an address is chosen, only the placeholder text is visible.
        mGetterTxt.setVisibility(View.GONE);
        mPhoneTxt.setVisibility(View.GONE);
        mAddressTxt.setVisibility(View.GONE);
        mNotSetTxt.setVisibility(View.VISIBLE);
        mAlipayIv.setSelected(true);
    }

    @Override
    public void initListener() {
        super.initListener();
        mAlipayLl.setOnClickListener(this);
        mWxpayLl.setOnClickListener(this);
        mAddressContain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                // pay() repeats this check, so it is also guarded when called from elsewhere.
                if(mAddressResult==null){
                    mErrorDialog.show("请设置收货信息");
                    return;
                }
                pay();

                break;
            case R.id.alipay_ll:
                mAlipayIv.setSelected(true);
                mWxpayIv.setSelected(false);
                mPayFunction = "alipay";
                break;
            case R.id.wxpay_ll:
                mAlipayIv.setSelected(false);
                mWxpayIv.setSelected(true);
                mPayFunction = "wx";
                break;
            case R.id.order_address_contain:
                Bundle bundle = new Bundle();
                // The picked address comes back in onActivityResult under this request code as the
                // ADDRESS extra.
                bundle.putBoolean(Constant.Key.IS_SELECT_ADDRESS_LIST,true);
                startActivityForResult(new Intent(this,AddressListActivity.class).putExtras(bundle), Constant.ActivityFinishResult.AddressListActivity);
                break;

        }
    }
    /**
     * Request code for the pay entry activity started in pay(); it must differ from the address
     * list's request code because both share one switch.
     */
    private static final int REQUEST_CODE_PAYMENT = 999;
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){
        // Results other than RESULT_OK are ignored for both request codes, but super is still
        // called.
        if(resultCode == RESULT_OK) {
            switch (requestCode){
                case REQUEST_CODE_PAYMENT:
                    // The payment screen reports "success", "cancel" or anything else, which is
                    // treated as failure.
                    String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "cancel"  - 支付取消
                 * 其他      - 支付失败
                 */
                    if (TextUtils.isEmpty(result)) {
                        showShortToast("支付失败");
                    } else if (result.equals("success")) {
                        showShortToast("支付成功");
                        // finish() does not end this method, so PayFinishActivity still opens and
                        // the refresh event still posts afterwards.
                        setResult(RESULT_OK);
                        finish();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("address",mAddressResult);
                        // mTotalPrice was set by getPayDataStr during pay(); for example 27 is
                        // shown as "￥" followed by its formatted value.
                        bundle.putString("price","￥"+MoneyUtils.formatMoney(mTotalPrice));
                        openActivity(PayFinishActivity.class,bundle);
                        // The order refresh event is posted on success and on cancel but not on
                        // failure.
                        EventBus.getDefault().post(new PushRefreshEvent().setAction(Constant.Action.PUSH_ORDER));
                    } else if (result.equals("cancel")) {
                        showShortToast("支付取消");
                        EventBus.getDefault().post(new PushRefreshEvent().setAction(Constant.Action.PUSH_ORDER));
                    } else {
                        String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                        String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
                        showShortToast("支付失败");
                    }
                    break;
                case Constant.ActivityFinishResult.AddressListActivity:
                    AddressResult addressData = data.getParcelableExtra(Constant.Key.ADDRESS);
                    if(addressData!=null){
                        mGetterTxt.setVisibility(View.VISIBLE);
                        mPhoneTxt.setVisibility(View.VISIBLE);
                        mAddressTxt.setVisibility(View.VISIBLE);
                        mNotSetTxt.setVisibility(View.GONE);
                        mGetterTxt.setText(addressData.getName());
                        mPhoneTxt.setText(addressData.getPhone());
                        // When province equals city, the province is dropped; otherwise the text
                        // is "Province\tCity\tAreaAddressdetail", with area and detail joined
                        // directly.
                        String addressText = (addressData.getProvince().equals(addressData.getCity())?"":addressData.getProvince()+"\t")+addressData.getCity()+"\t"+addressData.getArea()+addressData.getAddressdetail();
                        mAddressTxt.setText(addressText);
                        // 地址选择后，更改地址
                        mAddressResult = addressData;
                        changeAddressPost();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择地址后，更改邮资
     */
    private void changeAddressPost(){
        // Joins every order's cid with commas and strips the last one: cids 3 and 7 give "3,7,"
        // and then "3,7".
        String cid = "";
        for (OrderData order:mOrderDatas){
            cid+=(order.getCid()+",");
        }
        cid = cid.substring(0,cid.length()-1);

        MyParams params = new MyParams();
        params.put("cid",cid);
        params.put("addrid",mAddressResult.getId());
        params.printParams();
        PostHandler handler = new PostHandler(this){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                ChangeAddressEntity entity = GsonUtil.getInstance().getData(data,ChangeAddressEntity.class);
                // Postage is applied only when the response code is 200; any other code leaves the
                // orders unchanged.
                if(entity.getCode()==200){

                    // For each returned entry, the search starts at the same index in mOrderDatas
                    // and stops at the first order whose cid matches, setting its postage.
                    for(int i=0;i<entity.getResult().size();i++){
                        ChangeAddressResult resultData = entity.getResult().get(i);
                        for(int j=i;j<mOrderDatas.size();j++){
                            OrderData orderData = mOrderDatas.get(j);
                            if(resultData.getCid().equals(orderData.getCid())){
                                orderData.setPostCost(resultData.getPostage());
                                break;
                            }
                        }
                    }
                    // Redraws the list because the adapter reads postage from the shared order
                    // objects.
                    mAdapter.notifyDataSetChanged();
                }

            }
        };
        Requester.getInstance().post(this, "orders/updateAddress", params, handler);

    }


    /**
     * 详细订单数据提交
     */
    private void pay(){
        if(mAddressResult==null){
            mErrorDialog.show("请设置收货信息");
            return;
        }
        if(TextUtils.isEmpty(mPayFunction)){
            mErrorDialog.show("请选择支付方式");
            return;
        }
        MyParams params = new MyParams();
        // Here cid is the logged-in user's id, unlike changeAddressPost, which sends the orders'
        // cids.
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("payway", mPayFunction);
        params.put("address",mAddressResult.getId());
        // Building this string also recomputes mTotalPrice as a side effect.
        params.put("shopcar", getPayDataStr());
        PostHandler handler = new PostHandler(this,false) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // An empty response counts as a failed payment, and the loading dialog is
                // dismissed.
                if(TextUtils.isEmpty(data)){
                    mLoadingDialog.dismiss();
                    showShortToast("支付失败");
                }else{
                    Intent intent = new Intent();
                    String packageName = getPackageName();
                    // The target is an activity inside this app's own package, found by name; the
                    // server response is passed on unchanged as the charge extra.
                    ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                    intent.setComponent(componentName);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                    startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    showShortToast("正在启动支付界面");
                }


            }
        };
        Requester.getInstance().post(this, "orders/commit", params, handler);
    }

    private float mTotalPrice;

    /**
     * 获取提交的数据
     */
    private String getPayDataStr() {
        List<PayData> datas = new ArrayList<>();
        // Reset on each call so a repeated pay() does not add to the previous total.
        mTotalPrice = 0;
        for (OrderData orderData : mOrderDatas) {
            PayData payData = new PayData();
            payData.sid = orderData.getSid();
            payData.comment = orderData.getComment();
            // "0" is sent when no coupon is checked.
            payData.couponid = "0";
            float reducePrice = 0;
            List<CouponResult> coupons = orderData.getCoupons();
            if(coupons!=null&&!coupons.isEmpty()){
                for(CouponResult coupon:coupons){
                    // Only the first checked coupon is used; its descmoney becomes the reduction.
                    if(coupon.isCheck()){
                        payData.couponid = coupon.getCouponid();
                        reducePrice = Float.parseFloat(coupon.getDescmoney());
                        break;
                    }
                }
            }
            float totalPrice = 0;
            for (CarResult carResult : orderData.getCarList()) {
                // Price times quantity per item: price "12.5" with num "2" adds 25.
                totalPrice+=Float.parseFloat(carResult.getPrice())*Integer.parseInt(carResult.getNum());
                payData.glist.add(new PayGoods(carResult.getGid(), carResult.getNum()));
            }
            // The per-shop total excludes postage and coupon, while mTotalPrice includes both.
            payData.total = String.valueOf(totalPrice);
            // With goods 25, postage "5" and a coupon of 3, this shop adds 27 to mTotalPrice; a
            // null or non-numeric postage string throws here.
            mTotalPrice += Float.parseFloat(orderData.getPostCost()) + totalPrice - reducePrice;
            datas.add(payData);
        }
        // The list is serialized by Gson, so PayData field names become the JSON keys.
        return GsonUtil.getInstance().toJson(datas);
    }

    /**
     * One entry per shop in the commit payload; glist lists the shop's goods and total is its
     * goods sum.
     */
    private class PayData {
        String comment;
        String sid;
        List<PayGoods> glist = new ArrayList<>();
        String couponid;
        String total;

    }

    /**
     * A good's id and quantity, copied as strings from the cart item.
     */
    private class PayGoods {
        String gid;
        String num;

        public PayGoods(String gid, String num) {
            this.gid = gid;
            this.num = num;
        }
    }
}
