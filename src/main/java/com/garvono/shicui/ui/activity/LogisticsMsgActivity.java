/*
 * Shows the signed-in user's logistics messages in a pageable list. On start it calls the message
 * database manager's read for this user and the logistics push type, then loads page 1. Pulling
 * from the top reloads page 1 and replaces the list; pulling from the bottom asks for the next
 * page and appends it. mPage is shared by onRefresh and getData, and it steps back whenever a
 * load-more fails or returns nothing, so the next pull asks for the same page again. The database
 * manager is opened in initData and closed in onDestroy.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.db.manager.ShiCuiMessageDBManager;
import com.garvono.shicui.entity.message.LogisticsMessageEntity;
import com.garvono.shicui.entity.message.LogisticsMessageResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.LogisticsMsgAdapter;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class LogisticsMsgActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    private ListView mLogisticsMsgLv;
    private List<LogisticsMessageResult> mDatas;
    /**
     * The adapter is built on mDatas and notified after each change, so updates must go through
     * that same list instance.
     */
    private LogisticsMsgAdapter mAdapter;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private ShiCuiMessageDBManager mManager;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logistics_msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mManager.close();
    }

    @Override
    public void initData() {
        super.initData();
        mDatas = new ArrayList<>();
        mManager = new ShiCuiMessageDBManager(this);
        mManager.read(UserDataUtils.getInstance(this).getUserData().getId(), Constant.Type.Push.LOGISTICS);
        // INIT_DATA matches neither mode check in the handler, so the first page is appended
        // without clearing and mPage is never rolled back.
        getData(Constant.LoadState.INIT_DATA);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("物流助手");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);

        mSwipeRefreshLayout = findViewByIdToView(R.id.mySwipeRefreshLayout);
        mLogisticsMsgLv = findViewByIdToView(R.id.logistics_msg_lv);
        mAdapter = new LogisticsMsgAdapter(this, mDatas);
        mLogisticsMsgLv.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        mSwipeRefreshLayout.setOnRefreshListener(this);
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

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            case TOP:
                // Refresh always restarts from the first page.
                mPage = 1;
                getData(Constant.LoadState.REFRESH_DATA);
                break;
            case BOTTOM:
                // The page is raised before the request; the handler lowers it again on failure or
                // an empty result.
                mPage++;
                getData(Constant.LoadState.ADD_DATA);
                break;
        }
    }

    private int mPage = 1;

    // mode: 9 下拉刷新, 5 加载更多
    private void getData(final int mode) {
        // Posts the user id and the current mPage. The spinner is turned on at start and off 1.2 s
        // after the request finishes.
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("page", mPage);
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
                // The delay keeps the spinner turning for 1200 ms even after a fast reply, and the
                // inner post queues the reset on the layout's own message queue.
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
                if (mode == Constant.LoadState.ADD_DATA) mPage--;
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogisticsMessageEntity entity = GsonUtil.getInstance().getData(data, LogisticsMessageEntity.class);
                if (entity.getCode() == 200) {
                    // 是下拉刷新 清空已有数据
                    if (mode == Constant.LoadState.REFRESH_DATA) mDatas.clear();
                    // An empty page on refresh leaves the list empty because it was already
                    // cleared. On load-more it undoes the increment: an empty page 3 sets mPage
                    // back to 2, so the next bottom pull asks for page 3 again.
                    if (!entity.getResult().isEmpty()) {
                        mDatas.addAll(entity.getResult());
                    } else {
                        showShortToast("木有更多啦");
                        if (mode == Constant.LoadState.ADD_DATA) mPage--;
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A non-200 code is treated like running out of data: the same toast, and the
                    // same rollback for load-more.
                    showShortToast("木有更多啦");
                    if (mode == Constant.LoadState.ADD_DATA) mPage--;
                }

            }
        };
        Requester.getInstance().post(this, "index/logistic", params, handler);
    }

}
