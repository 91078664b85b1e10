/*
 * Shows a category's goods in a grid with a tab header and lets the user page through them by
 * swiping. getData posts the category id from the intent, the current sort key and the page to
 * goods/search. Its handler shows the swipe spinner, then on success either replaces mDatas
 * (refresh) or appends to it (load more) before notifying the adapter. Tab clicks and pull-down
 * both reset to page 1 and refresh, while pull-up advances the page and appends. Tapping an item
 * opens GoodsDetailActivity with that GoodsBean.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.cates.CateDetailEntity;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.GoodsItemAdapter;
import com.garvono.shicui.ui.widget.HeadBtn;
import com.garvono.shicui.ui.widget.HeaderGridView;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 设计馆活动
 */
public class DesignShopActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    private HeaderGridView mItemList;
    private GoodsItemAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; getData's callbacks change it in place and then notify
     * the adapter, so the same instance must be kept.
     */
    private ArrayList<GoodsBean> mDatas;

    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private HeadBtn mLastTab, mHotTab, mMoreTab;

    /**
     * Value sent as the order parameter; the three header tabs switch it among gid, collectnums
     * and soldnums, and it starts at gid, the same value a head_last_tab click sets.
     */
    private String sortType = "gid";

    /**
     * One-based page sent with each request; reset to 1 for every refresh, advanced before a
     * load-more request, and stepped back when that request fails or returns nothing, so a later
     * pull retries the same page.
     */
    private int mPage = 1;

    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_design_shop);
    }

    public void initData() {
        super.initData();
        mDatas = new ArrayList<GoodsBean>();
    }

    public void initView() {
        super.initView();
        mItemList = findViewByIdToView(R.id.design_item_list);
        View header = getLayoutInflater().inflate(R.layout.header_design_shop, mItemList, false);
        mItemList.addHeaderView(header, null, false);
        // Placeholder adapter with no data so the grid can lay out its header; initLoad replaces
        // it with one bound to mDatas.
        mItemList.setAdapter(new GoodsItemAdapter(this, null));
        mItemList.setFocusable(false);//防止加载后页面自动滚动
        mLastTab = ((HeadBtn) header.findViewById(R.id.head_last_tab));
        mHotTab = ((HeadBtn) header.findViewById(R.id.head_hot_tab));
        mMoreTab = ((HeadBtn) header.findViewById(R.id.head_more_tab));
        mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
        setTitle(getIntent().getStringExtra("name"));
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
    }

    public void initListener() {
        super.initListener();
        mItemList.setOnItemClickListener(this);
        mLastTab.setOnClickListener(this);
        mHotTab.setOnClickListener(this);
        mMoreTab.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Needs mDatas and mItemList to exist already, since it binds the real adapter to mDatas
     * before the first refresh request.
     */
    public void initLoad() {
        super.initLoad();
        mAdapter = new GoodsItemAdapter(this, mDatas);
        mItemList.setAdapter(mAdapter);
        getData(Constant.LoadState.REFRESH_DATA);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            // Each tab case sets its sort key, marks only its own tab red, resets to page 1 and
            // reloads in refresh mode so the list is replaced rather than appended.
            case R.id.head_last_tab:
                sortType = "gid";
                mLastTab.setTextColor(getResources().getColor(R.color.red));
                mHotTab.setTextColor(getResources().getColor(R.color.text));
                mMoreTab.setTextColor(getResources().getColor(R.color.text));
                mPage = 1;
                getData(Constant.LoadState.REFRESH_DATA);
                break;
            case R.id.head_hot_tab:
                sortType = "collectnums";
                mLastTab.setTextColor(getResources().getColor(R.color.text));
                mHotTab.setTextColor(getResources().getColor(R.color.red));
                mMoreTab.setTextColor(getResources().getColor(R.color.text));
                mPage = 1;
                getData(Constant.LoadState.REFRESH_DATA);
                break;
            case R.id.head_more_tab:
                sortType = "soldnums";
                mLastTab.setTextColor(getResources().getColor(R.color.text));
                mHotTab.setTextColor(getResources().getColor(R.color.text));
                mMoreTab.setTextColor(getResources().getColor(R.color.red));
                mPage = 1;
                getData(Constant.LoadState.REFRESH_DATA);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constant.Key.GOODS_INFO, mDatas.get(position - 2));
        openActivity(GoodsDetailActivity.class, bundle);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Pulling down restarts at page 1; pulling up bumps the page first, e.g. from 3 to 4, and
        // getData's callbacks undo that back to 3 if page 4 fails or comes back empty.
        switch (direction) {
            case TOP:
                mPage = 1;
                getData(Constant.LoadState.REFRESH_DATA);
                break;
            case BOTTOM:
                mPage++;
                getData(Constant.LoadState.ADD_DATA);
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品数据「设计馆」
     *
     * @param mode 9 刷新，5 加载更多
     */
    private void getData(final int mode) {
        MyParams params = new MyParams();
        // getExtras() must be non-null and carry cateid, or this line throws; the same category is
        // re-read for every page.
        params.put("cate", getIntent().getExtras().get("cateid"));
        params.put("order", sortType);
        params.put("page", mPage);
        params.printParams();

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
                // The spinner is cleared 1200 ms after the request finishes, so it stays visible
                // briefly even on fast responses.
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
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                if (mode == Constant.LoadState.ADD_DATA) {
                    mPage--;
                }
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CateDetailEntity entity = GsonUtil.getInstance().getData(data, CateDetailEntity.class);
                // Only a code of 200 with a non-empty result changes the list; a refresh that
                // returns nothing keeps the previous items on screen.
                if (entity.getCode() == 200) {
                    if (entity.getResult() != null && !entity.getResult().isEmpty()) {
                        if (mode == Constant.LoadState.REFRESH_DATA) {
                            // Clearing happens only here, after data has arrived, so the old items
                            // stay visible while a refresh or tab switch is in flight.
                            mDatas.clear();
                        }
                        mDatas.addAll(entity.getResult());
                        mAdapter.notifyDataSetChanged();
                        if (mode == Constant.LoadState.ADD_DATA) {
                            // Scrolls the grid 300 pixels over 500 ms so newly appended items come
                            // into view.
                            mItemList.smoothScrollBy(300, 500);
                        }
                    } else {
                        if (mode == Constant.LoadState.ADD_DATA) {
                            mPage--;
                        }
                    }

                } else {
                    showShortToast(entity.getMsg());
                    if (mode == Constant.LoadState.ADD_DATA) {
                        mPage--;
                    }
                }
            }
        };

        Requester.getInstance().post(this, "goods/search", params, handler);
    }

}
