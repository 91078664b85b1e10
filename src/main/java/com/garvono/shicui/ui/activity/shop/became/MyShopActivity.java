/*
 * Lists the current user's shop goods from "shop/myGoods" page by page, in a ListView whose header
 * holds two tabs. The all tab sorts goods by state, and the online tab drops goods with state "0".
 * The right action bar button opens GoodsDownPopup, and its SORT mode puts the adapter in design
 * mode and shows a save button. Save sends the goods ids in list order to
 * "goods/setGoodsPosition". Pulling down reloads page 1 and pulling up asks for the next page, and
 * after each loaded page onlineChange recounts state "1" goods for the online tab's label.
 */
package com.garvono.shicui.ui.activity.shop.became;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.ShopGoodsEntity;
import com.garvono.shicui.entity.goods.ShopGoodsResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.ShopGoodsAdapter;
import com.garvono.shicui.ui.widget.GoodsDownPopup;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Comments: 我的商品
 */
public class MyShopActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, ShopGoodsAdapter.OnlineChangeListener {
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mItemList;
    private ShopGoodsAdapter mAdapter;

    private List<ShopGoodsResult> mDatas;
    private GoodsDownPopup mGoodsDownPopup;
    /**
     * Page number sent to "shop/myGoods". A TOP refresh or a tab resets it to 1 and a BOTTOM
     * refresh increments it.
     */
    private int mPage = 1;
    /**
     * Second right action view, shown only in design mode in place of the popup button.
     */
    private View mSaveBtn;
    private TextView mAllGoodsBtn;
    private TextView mOnlineGoodsBtn;
    /**
     * true for the all tab and false for the online tab. getData reads it when each response
     * arrives to choose between sorting and filtering.
     */
    private boolean isAll;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_shop);
    }

    @Override
    public void initData() {
        super.initData();
        mDatas = new ArrayList<>();
        isAll = true;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("我的商品");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        getRight().setVisibility(View.VISIBLE);

        mGoodsDownPopup = new GoodsDownPopup(this);
        mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
        mItemList = findViewByIdToView(R.id.shop_goodsItem_list);
        mSaveBtn = findViewById(R.id.actionBar_right2_txt);
        mSaveBtn.setVisibility(View.GONE);
        // On older Android versions ListView only accepts header views added before setAdapter, so
        // this call must come first.
        mItemList.addHeaderView(getHeadView());
        mItemList.setAdapter(mAdapter = new ShopGoodsAdapter(this, mDatas));
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
    }

    private View getHeadView() {
        // The header layout's first two children are the all and online tab TextViews, read by
        // position.
        View v = getLayoutInflater().inflate(R.layout.head_shop_goods, mItemList, false);
        mAllGoodsBtn = (TextView) ((ViewGroup) v).getChildAt(0);
        mOnlineGoodsBtn = (TextView) ((ViewGroup) v).getChildAt(1);
        return v;
    }

    @Override
    public void initListener() {
        super.initListener();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSaveBtn.setOnClickListener(this);
        mAdapter.setOnlineChangeListener(this);
        // Restores the plain add icon when the popup closes, undoing the pressed icon set in
        // onClick.
        mGoodsDownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ImageView) getRight()).setImageResource(R.mipmap.add_goods);
            }
        });
        mGoodsDownPopup.setListener(new GoodsDownPopup.OnModeSelectListener() {
            @Override
            public void onModeSelect(GoodsDownPopup.Mode mode) {
                switch (mode) {
                    case ADD_GOOD:
                        openActivity(CategoryActivity.class);
                        break;
                    case SORT:
                        // Design mode: the adapter redraws in its design state, and the save
                        // button replaces the popup button until a save or a tab click.
                        isAll = true;
                        mAdapter.setIsDesign(true);
                        mAdapter.notifyDataSetChanged();
                        mSaveBtn.setVisibility(View.VISIBLE);
                        getRight().setVisibility(View.GONE);
                        break;
                }
            }
        });
        mAllGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs reset to page 1, refetch, recolor the tabs and leave design mode
                // without saving.
                MyShopActivity.this.isAll = true;
                mPage = 1;
                getData(Constant.LoadState.REFRESH_DATA);
                mAllGoodsBtn.setTextColor(getResources().getColor(R.color.red));
                mOnlineGoodsBtn.setTextColor(getResources().getColor(R.color.text));
                mAdapter.setIsDesign(false);
                mAdapter.notifyDataSetChanged();
                mSaveBtn.setVisibility(View.GONE);
                getRight().setVisibility(View.VISIBLE);
            }
        });
        mOnlineGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyShopActivity.this.isAll = false;
                mPage = 1;
                getData(Constant.LoadState.REFRESH_DATA);
                mAllGoodsBtn.setTextColor(getResources().getColor(R.color.text));
                mOnlineGoodsBtn.setTextColor(getResources().getColor(R.color.red));
                mAdapter.setIsDesign(false);
                mAdapter.notifyDataSetChanged();
                mSaveBtn.setVisibility(View.GONE);
                getRight().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initLoad() {
        super.initLoad();
        getData(Constant.LoadState.REFRESH_DATA);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                ((ImageView)getRight()).setImageResource(R.mipmap.add_goods_press);
                mGoodsDownPopup.showAsDropDown(v);
                break;
            // Save leaves design mode first and then sends the current order.
            case R.id.actionBar_right2_txt:
                mAdapter.setIsDesign(false);
                mAdapter.notifyDataSetChanged();
                mSaveBtn.setVisibility(View.GONE);
                getRight().setVisibility(View.VISIBLE);
                changePosition();
                break;
        }
    }

    /**
     * mode is REFRESH_DATA or ADD_DATA. The request reads mPage when it is built, so callers set
     * the page first.
     */
    private void getData(final int mode) {
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("page", mPage);
        params.printParams();

        PostHandler handler = new PostHandler(this, false) {
            @Override
            public void onStart() {
                super.onStart();
                // Posted so setRefreshing runs through the layout's message queue rather than
                // directly inside the callback.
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
                // The spinner stays for 1200 ms after the request ends and is then hidden through
                // a second post.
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
                // An ADD_DATA failure undoes onRefresh's increment, so the next pull up asks for
                // the same page again. For example, page 2 becomes 3 on the pull and goes back to
                // 2 here.
                if (mode == Constant.LoadState.ADD_DATA) {
                    mPage--;
                }
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                ShopGoodsEntity entity = GsonUtil.getInstance().getData(data, ShopGoodsEntity.class);
                if (entity.getCode() == 200) {
                    // An empty result leaves mDatas as it was, even for a refresh.
                    if (entity.getResult() != null && !entity.getResult().isEmpty()) {
                        if (mode == Constant.LoadState.REFRESH_DATA) {
                            // Only a refresh replaces the list; ADD_DATA appends the page to what
                            // is already loaded.
                            mDatas.clear();
                        }
                        mDatas.addAll(entity.getResult());

                        if (isAll) {
                            // Compares state strings in reverse, so "1" sorts ahead of "0".
                            // Collections.sort is stable, so states "0","1","1" become "1","1","0"
                            // with the two "1" goods in server order. The whole list is re-sorted
                            // each time a page is added.
                            Collections.sort(mDatas, new Comparator<ShopGoodsResult>() {
                                @Override
                                public int compare(ShopGoodsResult lhs, ShopGoodsResult rhs) {
                                    return rhs.getState().compareTo(lhs.getState());
                                }
                            });
                        } else {
                            // The online tab drops every state "0" item through the iterator,
                            // which allows removal during the walk; other states stay.
                            for (Iterator<ShopGoodsResult> it = mDatas.iterator(); it.hasNext(); ) {
                                ShopGoodsResult goods = it.next();
                                if (goods.getState().equals("0")) {
                                    it.remove();
                                }
                            }
                        }
                        // The list is told of the change once it is sorted or filtered. Counted
                        // then too, from whatever mDatas now holds.
                        mAdapter.notifyDataSetChanged();
                        onlineChange();
                    } else {
                        if (mode == Constant.LoadState.ADD_DATA) {
                            mPage--;
                        }
                    }
                } else {
                    // A non-200 code shows the server message and undoes the page increment, as on
                    // failure.
                    showShortToast(entity.getMsg());
                    if (mode == Constant.LoadState.ADD_DATA) {
                        mPage--;
                    }
                }

            }
        };
        Requester.getInstance().post(this, "shop/myGoods", params, handler);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            // A pull down reloads from page 1. A pull up moves mPage forward before the request,
            // and getData rolls it back if nothing arrives.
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

    private void changePosition() {
        // Sends the ids in mDatas' current order, the list the adapter shows. The handler does
        // nothing beyond its base class.
        ArrayList<String> goodsIds = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            goodsIds.add(mDatas.get(i).getId());
        }
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("gids", goodsIds);
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
            }
        };
        Requester.getInstance().post(this, "goods/setGoodsPosition", params, handler);
    }

    @Override
    public void onlineChange() {
        // Counts state "1" in whatever mDatas holds, so in the all tab this is the loaded goods,
        // not a server total; states "1","0","1" give "上架(2)". Called from getData and by the
        // adapter through OnlineChangeListener.
        int count = 0;
        for (ShopGoodsResult goods : mDatas) {
            if (goods.getState().equals("1")) {
                ++count;
            }
        }
        mOnlineGoodsBtn.setText(String.valueOf("上架(" + count + ")"));
    }
}
