/*
 * Lists the users who follow a goods item, fetched from goods/wholike by goods id and the current
 * user's id. A pull-down refresh refetches and replaces the whole list, with the swipe spinner
 * shown from request start until 1200 ms after it ends. While the activity is alive it also
 * listens on the default EventBus for single-artisan refresh events and patches the matching row's
 * follow state and fan count in place.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.GoodsFollowEntity;
import com.garvono.shicui.event.ArtisanRefreshEvent;
import com.garvono.shicui.event.callback.ArtisanRefreshCallBack;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.FollowAdapter;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FollowListActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, ArtisanRefreshCallBack {
    private ListView mItemList;
    private List<GoodsFollowEntity.ResultEntity> mDatas;
    private FollowAdapter mAdapter;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Goods id from the launching intent, sent as gid on every fetch.
     */
    private String mGoodsId;

    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_follow_list);
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initData() {
        super.initData();
        mDatas = new ArrayList<GoodsFollowEntity.ResultEntity>();
        // getExtras() must not be null; the id is read once and reused for every refresh.
        mGoodsId = getIntent().getExtras().getString(Constant.Key.GOODSID);
    }

    public void initView() {
        super.initView();
        setTitle("关注人数");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mSwipeRefreshLayout = findViewByIdToView(R.id.mySwipeRefreshLayout);
        mItemList = findViewByIdToView(R.id.follow_item_list);
        // Only the pull-down direction is enabled, which matches onRefresh handling only TOP.
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);

        mItemList.addHeaderView(getLayoutInflater().inflate(R.layout.header_title, mItemList, false));
        mAdapter = new FollowAdapter(this, mDatas);
        mItemList.setAdapter(mAdapter);
    }

    public void initListener() {
        super.initListener();
        mItemList.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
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
        params.put("gid", mGoodsId);
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());

        // Progress is shown through the swipe layout's spinner, set in onStart and cleared 1200 ms
        // after onFinish.
        PostHandler handler = new PostHandler(this, false) {
            @Override
            public void onStart() {
                super.onStart();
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
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                }, 1200);
            }


            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                GoodsFollowEntity entity = GsonUtil.getInstance().getData(data, GoodsFollowEntity.class);
                // Each successful fetch replaces the whole list with no paging; a non-200 code
                // leaves the current rows and shows the server message.
                if (entity.getCode() == 200) {
                    mDatas.clear();
                    mDatas.addAll(entity.getResult());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showShortToast(entity.getMsg());
                }
            }
        };

        Requester.getInstance().post(this, "goods/wholike", params, handler);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            case TOP:
                getData();
                break;
            default:
                break;
        }
    }


    /**
     * 收到关注回调处理
     *
     * @param event
     */
    public void onEventMainThread(ArtisanRefreshEvent event) {
        // Applies a follow change reported from elsewhere without refetching: the first row whose
        // cid matches gets its follow flag and fan count updated.
        String action = event.getAction();
        if (action.equals(Constant.Action.ARTISAN_REFRESH_SINGLE)) {
            String id = event.getData().getStringExtra(Constant.Key.ID);
            boolean isFollow = event.getData().getBooleanExtra(Constant.Key.FOLLOW, false);

            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getCid().equals(id)) {
                    // fanscount is stored as a string, so it is parsed, adjusted and written back;
                    // e.g. "12" becomes "13" on follow and "11" on unfollow. A non-numeric value
                    // throws NumberFormatException.
                    int count = Integer.parseInt(mDatas.get(i).getFanscount());
                    if (isFollow) {
                        mDatas.get(i).setIsFollow(1);
                        count++;
                    } else {
                        mDatas.get(i).setIsFollow(0);
                        count--;
                    }

                    mDatas.get(i).setFanscount(String.valueOf(count));
                    // Stops at the first match, so any later row with the same cid is not updated.
                    break;
                }
            }

            // Runs even when no row matched, which just redraws the unchanged list.
            mAdapter.notifyDataSetChanged();
        }
    }
}
