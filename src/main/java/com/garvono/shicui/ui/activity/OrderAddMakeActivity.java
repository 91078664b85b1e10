/*
 * Shows the production steps of one order, saves the current step to the server and then opens a
 * shipping popup. getData posts the order id to orders/lifecycle, fills mDatas and marks every
 * step that already has a glcid as checked. The save action sends the adapter's current step to
 * orders/setLifecycle and swaps in the server's version of that step. The commit button stays
 * disabled until every step has a non-empty ftime, and a successful shipment from the popup
 * returns RESULT_OK to the caller.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.make.MakeEntity;
import com.garvono.shicui.entity.make.MakeResult;
import com.garvono.shicui.entity.make.SetMakeEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.OrderAddMakeAdapter;
import com.garvono.shicui.ui.widget.LogisticsInfoPopup;
import com.garvono.shicui.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存制作状态
 */
public class OrderAddMakeActivity extends BaseActivity implements LogisticsInfoPopup.OnShipmentSuccessCallBack {

    private LinearLayout mContentView;
    private ListView mItemList;
    private Button mSendBtn;//提交物流
    private OrderAddMakeAdapter mAdapter;
    /**
     * Step list shared with the adapter; getData fills it and commit replaces single entries, each
     * time followed by notifyDataSetChanged.
     */
    private List<MakeResult> mDatas;
    private LogisticsInfoPopup mLogisticsInfoPopup;
    /**
     * Read from the intent as a string and sent as orderid in both requests and to the popup.
     */
    private String mOrderId;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_add_make);
    }

    @Override
    public void initData() {
        super.initData();
        mOrderId = getIntent().getStringExtra(Constant.Key.ORDER_INFO);//传入的订单信息
        mDatas = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("制作状态");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "保存", -1);
        mContentView = findViewByIdToView(R.id.add_make_contain);
        mLogisticsInfoPopup = new LogisticsInfoPopup(this, mContentView);
        mSendBtn = findViewByIdToView(R.id.open_commit_btn);
        mItemList = findViewByIdToView(R.id.make_log_list);
        mItemList.setAdapter(mAdapter = new OrderAddMakeAdapter(this, mDatas));
        //列表头部提示
        TextView headView = new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(params);
        int padding = getResources().getDimensionPixelSize(R.dimen.partition_big);
        headView.setPadding(padding, padding, padding, padding);
        headView.setText("请添加制作状态");
        headView.setGravity(Gravity.CENTER);
        // A header view shifts ListView positions by one, so position 1 in onItemClick is
        // mDatas[0].
        mItemList.addHeaderView(headView);
        // Stays disabled until checkFinished finds a non-empty ftime on every step after a load or
        // save.
        mSendBtn.setEnabled(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        mSendBtn.setOnClickListener(this);
        mItemList.setOnItemClickListener(this);
        mLogisticsInfoPopup.setOnShipmentSuccessCallBack(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                // An empty list has no step to save, so the tap is ignored.
                if (!mDatas.isEmpty()) {
                    commit();
                }
                break;
            case R.id.open_commit_btn:
                // The popup gets the order id and reports back through onShipmentSuccess,
                // registered in initListener.
                mLogisticsInfoPopup.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0, mOrderId);
                break;
        }
    }

    private void commit() {
        //设置制作状态
        if (mDatas.size() == mAdapter.getCurrStep()) {
            return;
        }
        MakeResult step = mDatas.get(mAdapter.getCurrStep());
        // An unchecked step is refused with a prompt, and no request is sent.
        if (!step.isCheck()) {
            showShortToast("请选择制作状态");
            return;
        }
        MyParams params = new MyParams();
        params.put("orderid", mOrderId);
        params.put("glcid", step.getGlcid());
        params.printParams();
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                SetMakeEntity entity = GsonUtil.getInstance().getData(data, SetMakeEntity.class);
                if (entity.getCode() == 200) {
                    // The server's step replaces the local one, so its checked flag has to be set
                    // again here.
                    entity.getResult().setIsCheck(true);
                    // Flags the final step, e.g. when the adapter reports 3 items, the step at
                    // index 2 is marked last.
                    if (mAdapter.getCurrStep() == mAdapter.getCount() - 1) {
                        entity.getResult().setIsLast(true);
                    }
                    mDatas.set(mAdapter.getCurrStep(), entity.getResult());
                    mAdapter.notifyDataSetChanged();
                    // The button update is posted to the list's message queue, so it runs after
                    // this callback returns.
                    mItemList.post(new Runnable() {
                        @Override
                        public void run() {
                            mSendBtn.setEnabled(checkFinished());
                        }
                    });
                    showShortToast("保存成功");
                } else {
                    showShortToast("保存失败");
                }
            }
        };
        Requester.getInstance().post(this, "orders/setLifecycle", params, handler);
    }

    private void getData() {
        MyParams params = new MyParams();
        params.put("orderid", mOrderId);
        params.printParams();
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                MakeEntity entity = GsonUtil.getInstance().getData(data, MakeEntity.class);
                if (entity.getCode() == 200) {
                    mDatas.clear();
                    // A null or empty result leaves mDatas empty and returns before the adapter or
                    // the button is updated.
                    if (entity.getResult() == null || entity.getResult().isEmpty()) {
                        return;
                    }
                    mDatas.addAll(entity.getResult());
                    for (int i = 0; i < mDatas.size(); i++) {
                        // A step that already has a glcid starts checked.
                        if (!TextUtils.isEmpty(mDatas.get(i).getGlcid())) {
                            mDatas.get(i).setIsCheck(true);
                        }

                    }
                    mAdapter.notifyDataSetChanged();
                    mItemList.post(new Runnable() {
                        @Override
                        public void run() {
                            mSendBtn.setEnabled(checkFinished());
                        }
                    });
                }
            }
        };
        Requester.getInstance().post(this, "orders/lifecycle", params, handler);
    }

    @Override
    public void onShipmentSuccess() {
        // Reports success to the starting activity before closing.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Requires a non-empty ftime on every step; an empty list would pass, but getData returns
     * before calling this on an empty result.
     */
    private boolean checkFinished() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (TextUtils.isEmpty(mDatas.get(i).getFtime())) {
                return false;
            }
        }
        return true;
    }
}
