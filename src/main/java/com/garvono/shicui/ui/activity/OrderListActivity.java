/*
 * Shows a paged list of orders, either the user's own or the shop's. The IS_USER extra picks
 * which, choosing both the request path and the title. Four header tabs set mState, and every tab
 * change, RESULT_OK activity result and successful shipment reloads from page 1. Pulling at the
 * bottom raises mPage and appends the next page. Each page is filtered in place to the selected
 * state unless ALL is chosen. The adapter's shipment callback opens a logistics popup, and its
 * success triggers a reload. Any String posted on the default EventBus closes the screen.
 */
package com.garvono.shicui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.order.OrderEntity;
import com.garvono.shicui.entity.order.OrderResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.OrderListAdapter;
import com.garvono.shicui.ui.widget.HeadBtn;
import com.garvono.shicui.ui.widget.LogisticsInfoPopup;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.ui.widget.OrderFrameLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderListActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, OrderListAdapter.OnShipmentCallBack, LogisticsInfoPopup.OnShipmentSuccessCallBack {

    private ListView mItemList;

    private MySwipeRefreshLayout mSwipeRefreshLayout;

    private OrderListAdapter mAdapter;

    /**
     * The four tab buttons in ids order. initView marks the one matching mState as chosen.
     */
    private HeadBtn[] mToTargetBtn;

    private int[] ids = {R.id.toPayment_btn,
            R.id.toReceiving_btn,
            R.id.toShipment_btn,
            R.id.toAll_btn
    };

    /**
     * Shared with the adapter. It is changed in place and then notifyDataSetChanged is called, so
     * it must never be replaced.
     */
    private List<OrderResult> mDatas;

    /**
     * The order state being shown. It drives the chosen tab (matchId) and the client-side filter.
     */
    private int mState;

    private boolean isUserOrder;//判断是否为我的订单显示集合

    private OrderFrameLayout mContentContain;

    private LogisticsInfoPopup mLogisticsInfoPopup;

    /**
     * Chosen once in initView, then used by every getData call.
     */
    private String mRequestUrl;

    /**
     * The page sent with each request. It starts at 1, is reset by every reload (REFRESH_DATA) and is
     * raised before a bottom pull.
     */
    private int mPage = 1;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_list);
        // Registering here lets onEventMainThread receive events; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        super.initData();
        mDatas = new ArrayList<OrderResult>();
        // A missing STATE extra defaults to ALL, and a missing IS_USER extra defaults to true.
        mState = getIntent().getIntExtra(Constant.Key.STATE, Constant.Type.Order.ALL);
        isUserOrder = getIntent().getBooleanExtra(Constant.Key.IS_USER, true);
    }

    @Override
    public void initView() {
        super.initView();
        if (isUserOrder) {
            mRequestUrl = "orders/ls";
            setTitle("我的订单");
        } else {
            mRequestUrl = "orders/shopls";
            setTitle("订单管理");
        }
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mContentContain = findViewByIdToView(R.id.content_container);
        mItemList = findViewByIdToView(R.id.order_item_list);
        mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
        // The popup is anchored to the swipe layout, the same view onShipment shows it at.
        mLogisticsInfoPopup = new LogisticsInfoPopup(this, mSwipeRefreshLayout);
        View header = getLayoutInflater().inflate(R.layout.header_order, mItemList, false);
        mToTargetBtn = new HeadBtn[4];
        for (int i = 0; i < ids.length; i++) {
            mToTargetBtn[i] = (HeadBtn) header.findViewById(ids[i]);
            // matchId depends only on mState, so exactly the button whose id matches it is chosen.
            // The opening tab therefore follows the STATE extra.
            int id = matchId();
            if (ids[i] == id) {
                mToTargetBtn[i].setIsChoose(true);
            }
        }
        mItemList.addHeaderView(header);
        mItemList.setAdapter(mAdapter = new OrderListAdapter(this, mDatas, isUserOrder));
        mAdapter.setContain(mContentContain);
    }

    @Override
    public void initListener() {
        super.initListener();
        mItemList.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLogisticsInfoPopup.setOnShipmentSuccessCallBack(this);
        mAdapter.setCallBack(this);
        for (View v : mToTargetBtn) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getData(Constant.LoadState.REFRESH_DATA);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.toAll_btn:
                // Each tab sets mState before toTarget reloads, so filter already uses the new
                // state.
                mState = Constant.Type.Order.ALL;
                toTarget(id);
                break;
            case R.id.toPayment_btn:
                mState = Constant.Type.Order.DAI_FU_KUAN;
                toTarget(id);
                break;
            case R.id.toShipment_btn:
                mState = Constant.Type.Order.DAI_FA_HUO;
                toTarget(id);
                break;
            case R.id.toReceiving_btn:
                mState = Constant.Type.Order.DAI_SHOU_HUO;
                toTarget(id);
                break;
        }
    }

    private void toTarget(int id) {
        for (HeadBtn v : mToTargetBtn) {
            // Marks only the clicked button as chosen and clears the other three.
            v.setIsChoose(v.getId() == id);
        }
        getData(Constant.LoadState.REFRESH_DATA);
    }

    /**
     * Maps mState to its tab id. Any state not listed, ALL included, falls to the All tab.
     */
    private int matchId() {
        int id;
        switch (mState) {
            case Constant.Type.Order.DAI_FA_HUO:
                id = R.id.toShipment_btn;
                break;
            case Constant.Type.Order.DAI_SHOU_HUO:
                id = R.id.toReceiving_btn;
                break;
            case Constant.Type.Order.DAI_FU_KUAN:
                id = R.id.toPayment_btn;
                break;
            default:
                id = R.id.toAll_btn;
                break;
        }
        return id;
    }

    // REFRESH_DATA replaces the list from page 1, ADD_DATA appends the next page
    private void getData(final int mode) {
        if (mode == Constant.LoadState.REFRESH_DATA) {
            mPage = 1;
        }
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        // The page is read when the request is built, so for ADD_DATA it already holds the value
        // onRefresh raised.
        params.put("page", mPage);
        params.printParams();
        PostHandler handler = new PostHandler(this, false) {
            @Override
            public void onStart() {
                super.onStart();
                // The spinner is turned on through the view's message queue.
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
                // The spinner stays for 1200 ms after the request finishes before it is hidden.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1200);
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                // A failed append undoes the increment, so the next bottom pull asks for the same
                // page again. For example, going from page 2 to 3 fails and mPage returns to 2.
                if (mode == Constant.LoadState.ADD_DATA) {
                    mPage--;
                }

            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                OrderEntity entity = GsonUtil.getInstance().getData(data, OrderEntity.class);
                if (entity.getCode() == 200) {
                    if (entity.getResult() != null) {
                        // A reload clears and refills the list; an append adds to the end. Both
                        // pass through filter first.
                        if (mode == Constant.LoadState.REFRESH_DATA) {
                            mDatas.clear();
                            mDatas.addAll(filter(entity.getResult()));
                        } else {
                            mDatas.addAll(filter(entity.getResult()));
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A null result on an append is treated like a failure: the page is rolled
                        // back and the list is left unchanged.
                        if (mode == Constant.LoadState.ADD_DATA) {
                            mPage--;
                        }
                    }
                } else {
                    // A code other than 200 on an append also rolls the page back.
                    if (mode == Constant.LoadState.ADD_DATA) {
                        mPage--;
                    }
                }

            }
        };
        Requester.getInstance().post(this, mRequestUrl, params, handler);
    }

    /**
     * Removes orders from the list it is given and returns that same list. With mState DAI_FA_HUO,
     * only orders whose getState equals it remain. Filtering happens per page, so a page can add
     * fewer orders than the server sent, or none.
     */
    private List<OrderResult> filter(List<OrderResult> data) {
        if (mState != Constant.Type.Order.ALL) {//不是全部
            Iterator<OrderResult> it = data.iterator();
            while (it.hasNext()) {
                OrderResult order = it.next();
                if (order.getState() != mState) {
                    it.remove();
                }
            }
        }
        return data;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            // A top pull reloads from page 1. A bottom pull raises the page first and then
            // appends.
            case TOP:
                mPage = 1;
                getData(Constant.LoadState.REFRESH_DATA);
                break;
            case BOTTOM:
                mPage++;
                getData(Constant.LoadState.ADD_DATA);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child activity returning RESULT_OK reloads the list, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) {
            getData(Constant.LoadState.REFRESH_DATA);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShipment(int position) {
        // position indexes mDatas directly, and the order's id is handed to the popup.
        mLogisticsInfoPopup.showAtLocation(mSwipeRefreshLayout, Gravity.BOTTOM, 0, 0, mDatas.get(position).getId());
    }

    @Override
    public void onShipmentSuccess() {
        getData(Constant.LoadState.REFRESH_DATA);
    }

    /**
     * Called on the main thread for any String posted on the default bus. The string's content is
     * ignored and the screen closes.
     */
    public void onEventMainThread(String event) {
        finish();
    }
}
