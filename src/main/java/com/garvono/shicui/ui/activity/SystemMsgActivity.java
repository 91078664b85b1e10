/*
 * Shows the current user's system messages in a list that loads page by page from the index/msg
 * endpoint. getData edits mDatas and then notifies the SystemMsgAdapter built on it. Pulling down
 * resets to page 1 and replaces the list, while pulling up requests the next page and appends to
 * it. mPage holds the last page asked for, and getData lowers it again when an append fails or
 * comes back empty, so the next pull-up asks for that same page again.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.db.manager.ShiCuiMessageDBManager;
import com.garvono.shicui.entity.message.SystemMessageEntity;
import com.garvono.shicui.entity.message.SystemMessageResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.SystemMsgAdapter;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mSystemMsgLv;
    private List<SystemMessageResult> mDatas;
    private SystemMsgAdapter mAdapter;
    private ShiCuiMessageDBManager mManager;
    /**
     * 1-based page number sent with each request.
     */
    private int mPage = 1;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the message database manager opened in initData.
        mManager.close();
    }

    @Override
    public void initData() {
        super.initData();
        mDatas = new ArrayList<>();
        mManager = new ShiCuiMessageDBManager(this);
        // Passes the logged-in user's id and the system push type to the message database before
        // the first request is sent.
        mManager.read(UserDataUtils.getInstance(this).getUserData().getId(), Constant.Type.Push.SYSTEM);
        // INIT_DATA is the first load. It appends without clearing and never rolls back mPage.
        getData(Constant.LoadState.INIT_DATA);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("系统消息");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mSwipeRefreshLayout = findViewByIdToView(R.id.mySwipeRefreshLayout);
        mSystemMsgLv = findViewByIdToView(R.id.system_msg_lv);
        // getData later changes mDatas and calls notifyDataSetChanged on this adapter.
        mAdapter = new SystemMsgAdapter(this, mDatas);
        mSystemMsgLv.setAdapter(mAdapter);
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
            default:
                break;
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            case TOP:
                // Pull-down always restarts from page 1.
                mPage = 1;
                getData(Constant.LoadState.REFRESH_DATA);
                break;
            case BOTTOM:
                // The page is raised before the request so that the request carries the next page.
                // For example, after page 2 has loaded this sends page 3, and an empty or failed
                // reply puts mPage back to 2.
                mPage++;
                getData(Constant.LoadState.ADD_DATA);
                break;
            default:
                break;
        }
    }

    /**
     * REFRESH_DATA replaces the list, and ADD_DATA appends and undoes the page increment on failure or no
     * data. Any other mode only appends.
     */
    private void getData(final int mode) {
        // The request body carries the user's id as cid and the current mPage.
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("page", mPage);
        PostHandler handler = new PostHandler(this, false) {
            @Override
            public void onStart() {
                super.onStart();
                // The spinner is shown through a post to the layout's message queue rather than
                // set directly.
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
                // The spinner is hidden 1200 ms after the request ends, whatever the result.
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
                // Only appends roll back the page, so a failed refresh leaves mPage at 1.
                if (mode == Constant.LoadState.ADD_DATA) mPage--;
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                SystemMessageEntity entity = GsonUtil.getInstance().getData(data, SystemMessageEntity.class);
                // A code other than 200 is treated like an empty page: the toast is shown, and
                // ADD_DATA rolls back the page.
                if (entity.getCode() == 200) {
                    // A refresh clears the old items only after a 200 reply, so a failed or
                    // rejected refresh keeps the current list.
                    if (mode == Constant.LoadState.REFRESH_DATA) mDatas.clear();
                    // For an empty page the toast is shown and the adapter is still notified, so
                    // after a refresh the list shows as empty.
                    if (entity.getResult() == null || entity.getResult().isEmpty()) {
                        showShortToast("木有更多啦");
                        if (mode == Constant.LoadState.ADD_DATA) mPage--;
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    mDatas.addAll(entity.getResult());
                    mAdapter.notifyDataSetChanged();
                } else {
                    showShortToast("木有更多啦");
                    if (mode == Constant.LoadState.ADD_DATA) mPage--;
                }
            }
        };
        // Sends the request. Its results arrive through the handler callbacks above.
        Requester.getInstance().post(this, "index/msg", params, handler);
    }
}
