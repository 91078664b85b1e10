/*
 * Loads the goods of one album, chosen by the intent's ID extra, into a grid and opens the goods
 * detail screen for a tapped item. The left action-bar button closes the screen. getData runs once
 * from initLoad and appends the reply to the list the adapter holds.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.BannerGoodsEntity;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.SpecialItemAdapter;
import com.garvono.shicui.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarefullyActivity extends BaseActivity{

    private GridView mItemList;
    private SpecialItemAdapter mAdapter;
    private List<GoodsBean> mDatas;


    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_special_carefully);
    }

    @Override
    public void initData() {
        super.initData();
        mDatas = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("专题精选");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mItemList = findViewByIdToView(R.id.special_item_list);
        mAdapter = new SpecialItemAdapter(this, mDatas);
        mItemList.setFocusable(false);
        mItemList.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Left action-bar clicks reach onClick, which finishes the activity.
        getLeft().setOnClickListener(this);
        mItemList.setOnItemClickListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                finish();
                break;
        }
    }

    private void getData(){
        MyParams params = new MyParams();
        // The album id comes from the intent; a missing extra is put into the request as null.
        params.put("albumid", getIntent().getStringExtra(Constant.Key.ID));
        params.printParams();
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BannerGoodsEntity entity = GsonUtil.getInstance().getData(data, BannerGoodsEntity.class);
                if (entity.getCode() == 200){
                    // Results are appended, not replaced, so calling getData again would duplicate
                    // items.
                    mDatas.addAll(entity.getResult());
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        Requester.getInstance().post(this, "activity/albumGoods", params, handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Bundle bundle = new Bundle();
        // The position indexes mDatas directly, which works because the adapter was built on this
        // same list.
        bundle.putParcelable(Constant.Key.GOODS_INFO, mDatas.get(position));
        openActivity(GoodsDetailActivity.class, bundle);
    }
}
