/*
 * Lists offline activities fetched from "Offline/getOfflineList" and opens the tapped one in
 * ClassActivity. The whole list comes in one request, so there is no paging. Pulling down from the
 * top calls getData again, and a successful response replaces mDatas in place before notifying the
 * adapter that shares the list. The refresh spinner turns on when a request starts and off 1200 ms
 * after it ends. A tap on the right title-bar text opens the shopping cart for a logged-in user
 * and the login screen otherwise.
 */
package com.garvono.shicui.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.offline.OfflineEntity;
import com.garvono.shicui.entity.offline.OfflineResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.ClassActivity;
import com.garvono.shicui.ui.activity.LoginActivity;
import com.garvono.shicui.ui.activity.ShoppingCarActivity;
import com.garvono.shicui.ui.adapter.OfflineAdapter;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下活动
 */
public class OffLineFragment extends BaseFragment implements
		SwipyRefreshLayout.OnRefreshListener {

	private ListView mItemList;
	private OfflineAdapter mAdapter;
	/**
	 * Same list object the adapter was built with; it is only cleared and refilled.
	 */
	private List<OfflineResult> mDatas;
	private MySwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public void onSetView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_offline);
	}
	
	@Override
	public void initData() {
		super.initData();
		mDatas = new ArrayList<>();
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("线下");
		setFunctionView(getRight(), null, R.mipmap.shopping_car);
		mItemList = findViewByIdToView(R.id.offline_item_list);
		mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
		// Only a top pull is allowed, which suits onRefresh ignoring the direction.
		mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		mAdapter = new OfflineAdapter(getContext(), mDatas);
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionBar_right_txt:
			if(UserDataUtils.getInstance(getContext()).isLogin()){
				openActivity(ShoppingCarActivity.class);
			}else{
				openActivity(LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle = new Bundle();
		// The id and name of the tapped row become ClassActivity's ID and TITLE extras.
		bundle.putString(Constant.Key.ID,mDatas.get(position).getId());
		bundle.putString(Constant.Key.TITLE, mDatas.get(position).getName());
		openActivity(ClassActivity.class,bundle);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		getData();
	}
	
	/**
	 * 获取数据
	 */
	private void getData(){
		PostHandler handler = new PostHandler(getContext(), false){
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
				// Delaying the stop by 1200 ms keeps the spinner visible briefly even when the
				// response is fast.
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
				OfflineEntity entity = GsonUtil.getInstance().getData(data,OfflineEntity.class);
				// A non-200 code is ignored without a message, leaving the previous list on
				// screen.
				if(entity.getCode() == 200){
					// An empty result also clears the list, because nothing checks for emptiness
					// first.
					mDatas.clear();
					mDatas.addAll(entity.getResult());
					mAdapter.notifyDataSetChanged();
				}
			}
			
		};
		Requester.getInstance().post(getContext(), "Offline/getOfflineList", null, handler);
	}
}
