/*
 * Shows the current user's liked goods in a grid, loaded once from Customer/mylike, and opens
 * GoodsDetailActivity on tap. While alive it listens on the default EventBus for single-goods
 * refresh events. When one reports that a goods item is no longer collected, it drops that item
 * from the grid without refetching.
 */
package com.garvono.shicui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.GoodsLikeEntity;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.event.GoodsRefreshEvent;
import com.garvono.shicui.event.callback.GoodsRefreshCallBack;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.GoodsLikeAdapter;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 喜欢界面
 */
public class GoodsLikeActivity extends BaseActivity implements GoodsRefreshCallBack {
    private GridView mGoodsLikeGv;
    /**
     * Shared with mAdapter; fetches and events edit it in place and then notify the adapter.
     */
    private List<GoodsBean> mDatas;
    private GoodsLikeAdapter mAdapter;

    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_like);
        // Paired with the unregister in onDestroy so events stop once the activity is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initData() {
        super.initData();
        mDatas = new ArrayList<GoodsBean>();
    }

    public void initView() {
        super.initView();
        setTitle("喜欢");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mGoodsLikeGv = findViewByIdToView(R.id.goods_like_gv);

        mAdapter = new GoodsLikeAdapter(this, mDatas);
        mGoodsLikeGv.setAdapter(mAdapter);
    }

    public void initListener() {
        super.initListener();
        mGoodsLikeGv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Bundle bundle = new Bundle();
        // Passes whatever the grid's adapter returns for the position, cast to Parcelable; an item
        // that is not Parcelable throws ClassCastException.
        bundle.putParcelable(Constant.Key.GOODS_INFO, (Parcelable) mGoodsLikeGv.getItemAtPosition(position));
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
        // The current user's id selects whose liked goods are returned.
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());

        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                GoodsLikeEntity entity = GsonUtil.getInstance().getData(data, GoodsLikeEntity.class);
                // A 200 response replaces the whole list; any other code keeps the current items
                // and shows the server message.
                if (entity.getCode() == 200) {
                    mDatas.clear();
                    mDatas.addAll(entity.getResult());
                    mAdapter.notifyDataSetChanged();

                } else {
                    showShortToast(entity.getMsg());
                }

            }

        };
        Requester.getInstance().post(this, "Customer/mylike", params, handler);
    }

    /**
     * 收藏之后处理
     *
     * @param event
     */
    @Override
    public void onEventMainThread(GoodsRefreshEvent event) {
        Intent data = event.getData();
        if (event.getAction().equals(Constant.Action.GOODS_REFRESH_SINGLE)) {
            String id = data.getStringExtra(Constant.Key.ID);
            boolean isCollect = data.getBooleanExtra(Constant.Key.COLLECT, false);

            // An iterator is used so the match can be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<GoodsBean> it = mDatas.iterator();
            while (it.hasNext()) {
                GoodsBean goods = it.next();
                // Only an un-collect removes anything: an event with COLLECT false and a gid
                // already shown drops that item, while COLLECT true leaves the list as is, since
                // nothing is added here.
                if (goods.getGid().equals(id) && !isCollect) {//没有收藏
                    it.remove();
                    break;
                }
            }

            // Called even when nothing was removed.
            mAdapter.notifyDataSetChanged();
        }
    }
}
