/*
 * Shows the production stages of one order, whose id comes from the ID extra. The stages load once
 * from "orders/lifecycle" during initLoad and replace the list shared with the adapter. Each stage
 * with a non-empty glcid is marked checked before the list redraws.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.make.MakeEntity;
import com.garvono.shicui.entity.make.MakeResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.OrderMakeAdapter;
import com.garvono.shicui.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderMakeActivity extends BaseActivity {

    private ListView mMakeLv;

    /**
     * Shared with the adapter. It is refilled in place, never replaced.
     */
    private List<MakeResult> mDatas;

    private OrderMakeAdapter mAdapter;

    private String mOrderId;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_make);
    }

    @Override
    public void initData() {
        super.initData();
        mOrderId = getIntent().getStringExtra(Constant.Key.ID);
        mDatas = new ArrayList<MakeResult>();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("制作状态");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mMakeLv = findViewByIdToView(R.id.make_item_list);
        mMakeLv.setAdapter(mAdapter = new OrderMakeAdapter(this, mDatas));
    }

    @Override
    public void initListener() {
        super.initListener();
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
        }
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
                    // The list is cleared only on code 200; other codes keep the previous
                    // contents. A null or empty result leaves it empty.
                    mDatas.clear();
                    if (entity.getResult() != null && !(entity.getResult().isEmpty())) {
                        mDatas.addAll(entity.getResult());
                    }
                    // Only sets the flag to true. A stage whose glcid is null or "" keeps whatever
                    // flag it was parsed with.
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (!TextUtils.isEmpty(mDatas.get(i).getGlcid())) {
                            mDatas.get(i).setIsCheck(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        Requester.getInstance().post(this, "orders/lifecycle", params, handler);
    }

}
