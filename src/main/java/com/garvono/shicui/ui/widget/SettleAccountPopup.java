/*
 * Checkout sheet whose ViewPager holds three pages: the payment summary (0), the coupon list (1)
 * and the payment channel choice (2). Rows on the summary move to the other pages, and picking a
 * coupon or a channel returns to page 0 after updating the shown amount or channel. onPageSelected
 * keeps the title, back icon and isFirstPage matched to the current page. The constructor requests
 * the user's coupons for the given shop from "activity/myCoupons"; setReduce can later turn the
 * coupon page off and fix the discount. The real price is the raw price minus mReduce, and the pay
 * button hands the channel, coupon id and raw price to OnAccountListener.
 */
package com.garvono.shicui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.coupon.CouponEntity;
import com.garvono.shicui.entity.coupon.CouponResult;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.adapter.CouponAdapter;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

public class SettleAccountPopup extends PopupWindow implements View.OnClickListener, ViewPager.OnPageChangeListener,
    AdapterView.OnItemClickListener {

    private OnAccountListener mListener;
    private ViewPager mViewPager;
    private ImageButton mBackBtn;
    private TextView mTitleTxt;
    private TextView mPayChannelTxt;
    private TextView mPriceTxt;
    private TextView mCouponTxt;
    private LinearLayout mWXPayContain;
    private LinearLayout mAliPayContain;
    private ImageView mWxPayDotImg;
    private ImageView mAliPayDotImg;
    private Activity mActivity;
    /**
     * True on page 0, where the back button dismisses the popup instead of returning to the
     * summary page.
     */
    private boolean isFirstPage;
    private Button mPayBtn;
    private View couponContain;
    private View payChannelContain;
    private float mRawPay = 0.0f; // 原价
    private float mRealPay = 0.0f; // 实付
    private float mReduce = 0.0f; // 优惠
    /**
     * Null until a channel row is tapped; passed unchanged to the listener on payment.
     */
    private String mPayChannel;
    /**
     * Null until a usable coupon is picked from the list.
     */
    private String mCouponId;
    private ProgressBar mProgressBar;
    /**
     * When false, the summary's coupon row no longer opens the coupon page.
     */
    private boolean isCouponEnable;
    /**
     * Shared with CouponAdapter and refilled in place, so notifyDataSetChanged is enough for the
     * list to show changes.
     */
    private List<CouponResult> mDatas;
    private CouponAdapter mAdapter;
    private String mShopId;

    public SettleAccountPopup(Context context, ViewGroup parent, String shopId) {
        super(context);
        mActivity = (Activity) context;
        isFirstPage = true;
        isCouponEnable = true;
        mDatas = new ArrayList<>();

        List<View> views = new ArrayList<>();
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_settle_account, parent, false);
        // The three pages are inflated against contentView for layout parameters but left
        // unattached; ViewPagerAdapter adds them to the pager.
        View payContain = LayoutInflater.from(context).inflate(R.layout.popup_sure_pay, (ViewGroup) contentView, false);
        couponContain = LayoutInflater.from(context).inflate(R.layout.popup_coupon, (ViewGroup) contentView, false);
        payChannelContain = LayoutInflater.from(context).inflate(R.layout.popup_channel, (ViewGroup) contentView, false);
        mPayBtn = (Button) payContain.findViewById(R.id.popup_pay_btn);

        LinearLayout payChannelRow = (LinearLayout) payContain.findViewById(R.id.popup_payChannel_contain);
        LinearLayout couponRow = (LinearLayout) payContain.findViewById(R.id.popup_coupon_contain);
        ListView couponItemList = (ListView) couponContain.findViewById(R.id.coupon_item_list);

        mViewPager = (ViewPager) contentView.findViewById(R.id.popup_view_pager);
        mBackBtn = (ImageButton) contentView.findViewById(R.id.popup_back_btn);
        mTitleTxt = (TextView) contentView.findViewById(R.id.popup_title_txt);
        mProgressBar = (ProgressBar) couponContain.findViewById(R.id.progressBar);
        mCouponTxt = (TextView) payContain.findViewById(R.id.popup_couponContent_txt);
        mPriceTxt = (TextView) payContain.findViewById(R.id.popup_money_txt);
        mAliPayContain = (LinearLayout) payChannelContain.findViewById(R.id.alipay_ll);
        mWXPayContain = (LinearLayout) payChannelContain.findViewById(R.id.wxpay_ll);
        mAliPayDotImg = (ImageView) payChannelContain.findViewById(R.id.aliPay_dot_iv);
        mWxPayDotImg = (ImageView) payChannelContain.findViewById(R.id.wxPay_dot_iv);
        mPayChannelTxt = (TextView) payContain.findViewById(R.id.popup_payChannelContent_txt);

        // The order of adding fixes the page indices 0, 1 and 2 that setCurrentItem and
        // onPageSelected rely on.
        views.add(payContain);
        views.add(couponContain);
        views.add(payChannelContain);
        mViewPager.setAdapter(new ViewPagerAdapter(views));

        mAdapter = new CouponAdapter(mActivity, mDatas);
        couponItemList.setAdapter(mAdapter);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.settle_account_window_anim_style);
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);

        // A limit of at least 2 keeps all three pages alive, so jumping between page 0 and page 2
        // never destroys and re-adds a page.
        mViewPager.setOffscreenPageLimit(3);
        // Every clickable view shares this listener. onClick picks the action by view id, and the
        // pay button has no case of its own, so it reaches the listener through the default
        // branch.
        mPayBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
        payChannelRow.setOnClickListener(this);
        couponRow.setOnClickListener(this);
        couponItemList.setOnItemClickListener(this);
        mAliPayContain.setOnClickListener(this);
        mWXPayContain.setOnClickListener(this);

        mShopId = shopId;
        // isCouponEnable is still true at this point, so the coupon request is sent on every
        // construction.
        if (isCouponEnable) {
            getCoupon(mShopId);
        }
    }

    /**
     * Showing the popup dims the activity window to alpha 0.4, which dismiss restores. It also
     * takes the order price as the raw pay: with price 50 and mReduce 5 from setReduce, mRealPay
     * is 45.0 and the text reads "45.0元".
     */
    public void showAtLocation(View parent, int gravity, int x, int y, float price) {
        super.showAtLocation(parent, gravity, x, y);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);
        mRawPay = price;
        mRealPay = mRawPay - mReduce;
        mPriceTxt.setText(mRealPay + "元");
    }

    @Override
    public void dismiss() {
        // Besides restoring full window alpha, dismiss returns the pager to page 0, so the next
        // showing starts on the summary.
        super.dismiss();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        mActivity.getWindow().setAttributes(lp);
        mViewPager.setCurrentItem(0);
    }

    public void setOnAccountListener(OnAccountListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each channel row marks its own dot selected and clears the other, returns to the
            // summary and records the channel value sent on payment.
            case R.id.alipay_ll:
                mAliPayDotImg.setSelected(true);
                mWxPayDotImg.setSelected(false);
                mViewPager.setCurrentItem(0);
                mPayChannelTxt.setText("选择支付宝");
                mPayChannel = "alipay";
                break;

            case R.id.wxpay_ll:
                mAliPayDotImg.setSelected(false);
                mWxPayDotImg.setSelected(true);
                mViewPager.setCurrentItem(0);
                mPayChannelTxt.setText("选择微信支付");
                mPayChannel = "wx";
                break;

            case R.id.popup_back_btn:
                // On page 0 the back button closes the sheet; on either other page it goes back to
                // the summary.
                if (isFirstPage) {
                    dismiss();
                } else {
                    mViewPager.setCurrentItem(0);
                }
                break;

            case R.id.popup_coupon_contain:
                // Ignored once setReduce has disabled coupons. The channel page is hidden while
                // the coupon page is shown, so only one side page is visible.
                if (isCouponEnable) {
                    mViewPager.setCurrentItem(1);
                    couponContain.setVisibility(View.VISIBLE);
                    payChannelContain.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.popup_payChannel_contain:
                mViewPager.setCurrentItem(2);
                couponContain.setVisibility(View.INVISIBLE);
                payChannelContain.setVisibility(View.VISIBLE);
                break;

            // Reached by the pay button. The raw price, not the discounted one, is passed on,
            // together with the coupon id that identifies the discount.
            default:
                if (mListener != null) {
                    mListener.onAccountCallBack(mPayChannel, mCouponId, mRawPay);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 shows the cancel icon because back dismisses there; pages 1 and 2 show a left
        // arrow because back returns to page 0.
        switch (position) {
            case 0:
                isFirstPage = true;
                mTitleTxt.setText("付款详情");
                mBackBtn.setImageResource(R.mipmap.cancel);
                break;
            case 1:
                isFirstPage = false;
                mTitleTxt.setText("选择优惠券");
                mBackBtn.setImageResource(R.mipmap.arrow_left);
                break;
            case 2:
                isFirstPage = false;
                mTitleTxt.setText("选择支付方式");
                mBackBtn.setImageResource(R.mipmap.arrow_left);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponResult coupon = mDatas.get(position);
        // Only coupons whose used flag is "0" can be picked; taps on others change nothing.
        if (coupon.getUsed().equals("0")) {
            mCouponId = coupon.getId();
            isFirstPage = true;
            mTitleTxt.setText("付款详情");
            mBackBtn.setImageResource(R.mipmap.cancel);
            mViewPager.setCurrentItem(0);
            mCouponTxt.setText("已使用" + coupon.getDescmoney() + "元优惠券");

            // The checked flag is exclusive: the picked entry is set and every other entry that is
            // not equal to it is cleared before the adapter refreshes.
            mDatas.get(position).setIsCheck(true);
            for (CouponResult other : mDatas) {
                if (!other.equals(coupon)) {
                    other.setIsCheck(false);
                }
            }

            // The coupon amount replaces any earlier discount rather than adding to it: with raw
            // pay 100 and descmoney "20", mReduce becomes 20 and the price text reads "80.0元".
            float reduce = Float.parseFloat(coupon.getDescmoney());
            mReduce = reduce;
            mRealPay = mRawPay - reduce;
            mPriceTxt.setText(mRealPay + "元");
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getCoupon(String shopId) {
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(mActivity).getUserData().getId());
        params.put("jrid", shopId);
        params.printParams();
        // The progress bar on the coupon page is shown for the lifetime of the request and hidden
        // again in onFinish.
        PostHandler handler = new PostHandler(mActivity, false) {
            @Override
            public void onStart() {
                super.onStart();
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CouponEntity entity = GsonUtil.getInstance().getData(data, CouponEntity.class);
                // The list is replaced only on code 200 with a non-null result; any other response
                // leaves the current coupons in place.
                if (entity.getCode() == 200 && entity.getResult() != null) {
                    mDatas.clear();
                    mDatas.addAll(entity.getResult());
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        Requester.getInstance().post(mActivity, "activity/myCoupons", params, handler);
    }

    /**
     * Disables the coupon page and shows a fixed discount, for example 10 gives "已使用10.0元优惠券". It
     * stores mReduce without recomputing mRealPay, so it must be called before showAtLocation for
     * the shown price to include the discount.
     */
    public void setReduce(float reduce) {
        isCouponEnable = false;
        if (reduce > 0) {
            mCouponTxt.setText("已使用" + reduce + "元优惠券");
        } else {
            mCouponTxt.setText("未使用优惠券");
        }
        mReduce = reduce;
    }

    /**
     * Opens the channel page directly, with the same visibility switch as a tap on the channel
     * row.
     */
    public void toPayChannel() {
        mViewPager.setCurrentItem(2);
        couponContain.setVisibility(View.INVISIBLE);
        payChannelContain.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the value last computed by showAtLocation or a coupon pick; it is 0.0 before the first
     * showing.
     */
    public float getRealPay() {
        return mRealPay;
    }

    public void setPayBtnEnable(boolean enable) {
        mPayBtn.setEnabled(enable);
    }

    public interface OnAccountListener {
        void onAccountCallBack(String payChannel, String couponId, float rawPay);
    }

    /**
     * Serves a fixed list of pre-inflated views. instantiateItem adds the view and returns it as
     * the page key, which is why isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> list;

        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages.
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes any notifyDataSetChanged on this adapter remove and re-add every
            // page.
            return POSITION_NONE;
        }

    }
}
