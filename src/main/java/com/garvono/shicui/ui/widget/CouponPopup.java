/*
 * A popup that lists the user's coupons for an order and lets one unused coupon be marked as
 * chosen. showAtLocation dims the host Activity's window and fills the list from coupons already
 * stored in the OrderData. When the order has none, it posts to "activity/myCoupons" and saves the
 * result back into the order. The choice is kept only as the isCheck flag on the CouponResult
 * objects, which are the same objects the order holds, and dismiss restores full window opacity.
 */
package com.garvono.shicui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.coupon.CouponEntity;
import com.garvono.shicui.entity.coupon.CouponResult;
import com.garvono.shicui.entity.order.OrderData;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.adapter.CouponAdapter;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券的弹窗
 */
public class CouponPopup extends PopupWindow implements AdapterView.OnItemClickListener{

    //适配器
    private CouponAdapter mAdapter;

    //控件
    private ListView mItemList;
    private ProgressBar mProgressBar;

    //数据
    private List<CouponResult> mDatas;


    //上下文
    private Activity mActivity;

    public CouponPopup(Context context){
        super(context);
        // The context must be an Activity, because its window is dimmed on show and restored on
        // dismiss.
        mActivity = (Activity) context;

        //数据
        mDatas = new ArrayList<>();

        //布局文件
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_car_coupon,null);

        //控件
        mItemList = (ListView) contentView.findViewById(R.id.coupon_item_list);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

        //适配器
        mAdapter = new CouponAdapter(context,mDatas);
        mItemList.setAdapter(mAdapter);

        //添加监听
        mItemList.setOnItemClickListener(this);


        //设置setting
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background combined with outside-touchable and focusable lets an outside
        // touch or the back key close the popup, and both go through the overridden dismiss.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.settle_account_window_anim_style);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.setContentView(contentView);

        //设置监听
        View back = contentView.findViewById(R.id.popup_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 条目的单击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //选的这个优惠券
        CouponResult coupon = mDatas.get(position);

        // Only coupons whose used flag is "0" can be picked. A tap on any other row does nothing
        // and leaves the popup open.
        if(coupon.getUsed().equals("0")){
            coupon.setIsCheck(true);
            for (CouponResult other : mDatas){
                // Every coupon not equal to the picked one is unchecked.
                if(!other.equals(coupon)){
                    other.setIsCheck(false);
                }
            }

            mItemList.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });

            // The redraw is posted first and the close 100 ms later, so the new check mark can be
            // drawn before the popup goes away.
            mItemList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },100);
        }
    }

    /**
     * 显示弹窗并加载优惠券
     * @param parent
     * @param gravity
     * @param x
     * @param y
     * @param orderData
     */
    public void showAtLocation(View parent, int gravity, int x, int y, final OrderData orderData) {
        super.showAtLocation(parent, gravity, x, y);

        WindowManager.LayoutParams lp =  mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);

        //加载数据
        if(orderData.getCoupons() == null || orderData.getCoupons().isEmpty()){
            // An empty cached list counts as none, so an order whose earlier fetch returned no
            // coupons is fetched again on each show.
            getCoupon(orderData);
        }else {
            mDatas.clear();
            // Adds the order's own objects, so the checks set in onItemClick stay on the coupons
            // the order holds.
            mDatas.addAll(orderData.getCoupons());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 改写父类方法
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp =  mActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 获取优惠券
     */
    private void getCoupon(final OrderData orderData){
        // Cleared here; the list is refreshed only when a successful reply arrives.
        mDatas.clear();
        //参数
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(mActivity).getUserData().getId());
        params.put("jrid",orderData.getSid());
        params.printParams();

        PostHandler handler = new PostHandler(mActivity,false){


            @Override
            public void onStart() {
                super.onStart();
                // The progress bar is visible only between onStart and onFinish of this request.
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

                //数据解析
                CouponEntity entity = GsonUtil.getInstance().getData(data,CouponEntity.class);
                if(entity.getCode() == 200 && entity.getResult() != null){
                    // An earlier request for the same popup may have answered first: replace its coupons.
                    mDatas.clear();
                    mDatas.addAll(entity.getResult());
                    mAdapter.notifyDataSetChanged();

                    //添加到订单里
                    if(orderData.getCoupons() == null){
                        // In both branches the order ends up holding the same CouponResult objects
                        // as mDatas, so later shows reuse them without a request.
                        ArrayList<CouponResult> coupons = new ArrayList<CouponResult>();
                        coupons.addAll(entity.getResult());
                        orderData.setCoupons(coupons);
                    }else {
                        orderData.getCoupons().clear();
                        orderData.getCoupons().addAll(entity.getResult());
                    }
                }
            }
        };
        //网络请求
        Requester.getInstance().post(mActivity,"activity/myCoupons",params,handler);
    }
}
