/*
 * Shows the signed-in user's coupons in a list under a pull-to-refresh layout and offers a popup
 * for redeeming a coupon code. getData posts the user's id to "activity/myCoupons" and runs on
 * first load, on every pull-down refresh, and after the popup reports a successful exchange. A
 * successful reply replaces the contents of mDatas in place and tells the adapter to redraw. The
 * refresh spinner is switched on when a request starts and off 1200 ms after it finishes, and the
 * right action-bar text opens the popup below the action bar.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.coupon.CouponEntity;
import com.garvono.shicui.entity.coupon.CouponResult;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.CouponAdapter;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.ui.widget.SearchCouponPopup;
import com.garvono.shicui.utils.DisplayParams;
import com.garvono.shicui.utils.DisplayUtil;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {

    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private SearchCouponPopup mSearchCouponPopup;
    private View mActionBar;
    private ListView mItemList;
    private CouponAdapter mAdapter;
    /**
     * Backing list for mAdapter; it must already be assigned when initView builds the adapter, and
     * getData only clears and refills it rather than replacing it.
     */
    private List<CouponResult> mDatas;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon);
    }

    @Override
    public void initView() {
        super.initView();

        LinearLayout contain = findViewByIdToView(R.id.content_container);
        mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
        // The popup is built against the content container here, and initListener later hooks its
        // exchange-success callback, so initView has to run before initListener.
        mSearchCouponPopup = new SearchCouponPopup(this, contain);

        setTitle("优惠券");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "兑换优惠券", -1);
        // The right action-bar slot is resized to wrap its text "兑换优惠券", with a 10 dp right margin
        // converted to pixels using the display scale.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getRight().getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.rightMargin = DisplayUtil.dip2px(10, DisplayParams.getInstance(this).scale);
        getRight().setLayoutParams(lp);

        mItemList = findViewByIdToView(R.id.coupon_item_list);
        mActionBar = findViewByIdToView(R.id.actionBar_container);

        mItemList.setAdapter(mAdapter = new CouponAdapter(this, mDatas));
        // Only a downward pull from the top triggers a refresh; there is no load-more from the
        // bottom.
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void initData() {
        super.initData();

        mDatas = new ArrayList<>();
    }

    @Override
    public void initListener() {
        super.initListener();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getData();
            }
        });

        mSearchCouponPopup.setOnExchangeSuccessCallBack(new SearchCouponPopup.OnExchangeSuccessCallBack() {
            @Override
            public void onExchangeSuccess() {
                // Reloading after a successful exchange makes the newly redeemed coupon appear
                // without a manual refresh.
                getData();
            }
        });
    }

    @Override
    public void initLoad() {
        super.initLoad();

        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                mSearchCouponPopup.showAsDropDown(mActionBar);
                break;
        }
    }

    /**
     * 获取优惠券信息
     */
    private void getData() {
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());

        params.printParams();
        PostHandler handler = new PostHandler(this, false) {
            @Override
            public void onStart() {
                super.onStart();

                // The call is posted so that setRefreshing runs through the layout's message queue
                // instead of directly inside the handler callback.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // The spinner is hidden 1200 ms after the request finishes, so it stays visible
                // briefly even when the reply is fast.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1200);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                CouponEntity entity = GsonUtil.getInstance().getData(data, CouponEntity.class);

                // The list is replaced only when the code is 200 and the result is non-null; any
                // other reply leaves the coupons already shown in place.
                if (entity.getCode() == 200) {
                    if (entity.getResult() != null) {
                        mDatas.clear();
                        mDatas.addAll(entity.getResult());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };

        Requester.getInstance().post(this, "activity/myCoupons", params, handler);
    }
}
