/*
 * Shows the current user's shared goods in a list fetched from Customer/myshare, and opens
 * GoodsDetailActivity for a tapped item. There is no local list: each successful response builds a
 * new GoodsShareAdapter over the response's result, so the list view has no adapter until the
 * first 200 response arrives.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.GoodsShareEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.GoodsShareAdapter;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

/**
 * 分享界面
 */
public class GoodsShareActivity extends BaseActivity {
    private ListView mGoodsShareLv;
    /**
     * Holds the last parsed response; it is overwritten on every response, whatever its code.
     */
    private GoodsShareEntity entity;

    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_share);
    }

    public void initView() {
        super.initView();
        setTitle("分享");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mGoodsShareLv = findViewByIdToView(R.id.goods_share_lv);
    }

    public void initListener() {
        super.initListener();
        mGoodsShareLv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Bundle bundle = new Bundle();
        // Relies on the adapter's items being Parcelable; otherwise the cast throws
        // ClassCastException.
        bundle.putParcelable(Constant.Key.GOODS_INFO, (Parcelable) mGoodsShareLv.getItemAtPosition(position));
        openActivity(GoodsDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始加载数据
     */
    public void initLoad() {
        super.initLoad();
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {

        MyParams params = new MyParams();
        // Only the current user's id is sent.
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                entity = GsonUtil.getInstance().getData(data, GoodsShareEntity.class);
                if (entity.getCode() == 200) {
                    // Setting a new adapter replaces the list contents outright rather than
                    // merging them.
                    mGoodsShareLv.setAdapter(new GoodsShareAdapter(GoodsShareActivity.this, entity.getResult()));

                } else {
                    // A non-200 code only shows the server message; nothing is set on the list.
                    showShortToast(entity.getMsg());
                }

            }

        };
        Requester.getInstance().post(this, "Customer/myshare", params, handler);
    }

}
