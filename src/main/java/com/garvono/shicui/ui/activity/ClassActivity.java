/*
 * Lists the training classes for the id given by the launching intent, fetched from
 * "Offline/getOfflineDetailList" and shown in a ListView. The list is sorted by category, and its
 * adapter shares the mDatas list. Pulling down from the top, the only enabled refresh direction,
 * reloads and replaces the whole list. Tapping an item opens it in WebViewActivity, using the
 * item's own outside link or, when that is empty, a server detail page built from the item id.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.offline.OfflineDetailEntity;
import com.garvono.shicui.entity.offline.OfflineDetailResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.ClassAdapter;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 所有培训班
 * 
 */

public class ClassActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

	private String mId;
	private String mTitle;
	private ClassAdapter mAdapter;
	private List<OfflineDetailResult> mDatas;
	private ListView mItemList;
	private MySwipeRefreshLayout mSwipeRefreshLayout;

	// --------------------------Activity init
	// Function---------------------------------
	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_class);
	}

	@Override
	public void initData() {
		super.initData();
		// The id selects which classes the server returns; the title fills the action bar in
		// initView.
		mId = getIntent().getStringExtra(Constant.Key.ID);
		mTitle = getIntent().getStringExtra(Constant.Key.TITLE);
		// Shared with ClassAdapter and filled in place, so each reload shows up after
		// notifyDataSetChanged.
		mDatas = new ArrayList<OfflineDetailResult>();
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(mTitle);
		setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
		setFunctionView(getRight(), null, R.mipmap.shopping_car);
		mItemList = findViewByIdToView(R.id.offline_item_list);
		mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
		// Only pulling down from the top triggers a refresh; this screen has no paging.
		mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		mAdapter = new ClassAdapter(this, mDatas);
		mItemList.setAdapter(mAdapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		mItemList.setOnItemClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void initLoad() {
		super.initLoad();
		getData();
	}

	// --------------------------END------------------------------------

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.actionBar_left_txt:
				finish();
				break;
			case R.id.actionBar_right_txt:
				if (UserDataUtils.getInstance(this).isLogin())
					openActivity(ShoppingCarActivity.class);
				else
					openActivity(LoginActivity.class);
				break;
		}
	}

	private void getData() {
		MyParams params = new MyParams();
		params.put("id", mId);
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
				// After a 1200 ms delay, the hide is posted once more onto the view's queue before
				// the spinner stops.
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
				OfflineDetailEntity entity = GsonUtil.getInstance().getData(data, OfflineDetailEntity.class);
				if (entity.getCode() == 200) {
					// Each successful reply replaces the whole list rather than appending to it.
					mDatas.clear();
					mDatas.addAll(entity.getResult());
					// 排序
					Collections.sort(mDatas, new Comparator<OfflineDetailResult>() {

						@Override
						public int compare(OfflineDetailResult lhs, OfflineDetailResult rhs) {
							// Orders by the compareTo of getCategory. Collections.sort is stable,
							// so items with equal categories keep their server order; categories
							// B, A, B become A, B, B.
							return lhs.getCategory().compareTo(rhs.getCategory());
						}
					});
					mAdapter.notifyDataSetChanged();
				} else {
					// On any other code the server's message is shown and the current list stays
					// as it was.
					showShortToast(entity.getMsg());
				}

			}

		};
		Requester.getInstance().post(this, "Offline/getOfflineDetailList", params, handler);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.garvono.shicui.ui.activity.base.BaseActivity#onItemClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle = new Bundle();
		// position indexes mDatas directly, which lines up because the adapter was built on this
		// same list.
		bundle.putString(Constant.Key.WEB_TITLE, mDatas.get(position).getName());
		// url为空则使用默认介绍
		String url = TextUtils.isEmpty(mDatas.get(position).getOutlink()) ? "http://shicui.example/V1/Offline/detail?id=" + mDatas.get(position).getId() : mDatas.get(position).getOutlink();
		bundle.putString(Constant.Key.WEB_URL, url);
		openActivity(WebViewActivity.class, bundle);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Every refresh reloads the full list regardless of direction, though only TOP is enabled
		// in initView.
		getData();
	}
}
