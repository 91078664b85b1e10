/*
 * Shows the signed-in user's delivery addresses and lets the user add one or, when the screen is
 * opened for selection, pick one. The initial load, a pull refresh and a successful add all go
 * through getData, which posts the user id and refills the shared mDatas list that the adapter
 * renders. When the IS_SELECT_ADDRESS_LIST extra is true, tapping a row returns that AddressResult
 * as a Parcelable under Constant.Key.ADDRESS with RESULT_OK.
 */
package com.garvono.shicui.ui.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.address.AddressEntity;
import com.garvono.shicui.entity.address.AddressResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.AddressListAdapter;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
	/**
	 * One list instance shared with the adapter; it is refilled in place so the adapter keeps
	 * seeing the same object.
	 */
	private List<AddressResult> mDatas;
	private AddressListAdapter mAdapter;
	private ListView mItemList;
	private MySwipeRefreshLayout mSwipeRefreshLayout;
	private boolean isSelect;

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_address_list);
	}

	@Override
	public void initData() {
		super.initData();
		// mDatas has to exist before initView hands it to the adapter.
		mDatas = new ArrayList<>();
		isSelect = getIntent().getBooleanExtra(Constant.Key.IS_SELECT_ADDRESS_LIST, false);
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("收货地址");
		setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
		setFunctionView(getRight(), "添加地址", -1);
		mItemList = findViewByIdToView(R.id.address_list_item);
		mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
		mAdapter = new AddressListAdapter(this, mDatas);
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
		case R.id.actionBar_left_txt:
			finish();
			break;
		case R.id.actionBar_right_txt:
			// AddAddressActivity finishes with RESULT_OK only after a successful save, and
			// onActivityResult turns that result into a reload.
			startActivityForResult(new Intent(this, AddAddressActivity.class), Constant.ActivityFinishResult.AddAddressActivity);
			break;
		}
	}

	// replaces the list: the request has no page, so each answer is the whole list
	private void getData() {
		MyParams params = new MyParams();
		params.put("id", UserDataUtils.getInstance(this).getUserData().getId());
		PostHandler handler = new PostHandler(this, false) {
			@Override
			public void onStart() {
				super.onStart();
				// The spinner change is queued on the layout's message queue instead of being
				// applied at once.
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
				// The spinner stays up for 1200 ms after the request ends, whether it succeeded or
				// failed.
				mItemList.postDelayed(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}, 1200);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				AddressEntity entity = GsonUtil.getInstance().getData(data, AddressEntity.class);
				if (entity.getCode() == 200) {
					// An empty result leaves the list untouched, so the old entries stay shown.
					if (!entity.getResult().isEmpty()) {
						mDatas.clear();
						mDatas.addAll(entity.getResult());
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// A non-200 code shows the server's message and keeps the current list.
					showShortToast(entity.getMsg());
				}
			}
		};
		Requester.getInstance().post(this, "Customer/receiveGoodsAddrList", params, handler);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A pull either way reloads the whole list.
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add returns another result code and causes no reload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constant.ActivityFinishResult.AddAddressActivity:
				getData();
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Outside selection mode, a tap does nothing here beyond the superclass handling.
		if (isSelect) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(Constant.Key.ADDRESS, mDatas.get(position));
			setResult(RESULT_OK, new Intent().putExtras(bundle));
			finish();
		}
	}
}
