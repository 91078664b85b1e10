/*
 * Shows every shop category in a grid, fetched from the "Shop/getAllCate" endpoint, and lets the
 * user search goods or open a category. The response fills mDatas in place. That is the same list
 * the AllCateAdapter was built with, so notifyDataSetChanged is enough to redraw. Grid taps map a
 * position straight to mDatas, the search button opens SearchActivity, and any other click is
 * treated as the shopping-cart button.
 */
package com.garvono.shicui.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.cates.CatesEntity;
import com.garvono.shicui.entity.cates.CatesResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.DesignShopActivity;
import com.garvono.shicui.ui.activity.LoginActivity;
import com.garvono.shicui.ui.activity.SearchActivity;
import com.garvono.shicui.ui.activity.ShoppingCarActivity;
import com.garvono.shicui.ui.adapter.AllCateAdapter;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

public class DesignFragment extends BaseFragment{

	private GridView mGridView;
	private TextView mSearchBtn;
	private EditText mKeyEdt;
	private AllCateAdapter mAdapter;
	/**
	 * Shared with mAdapter by reference; after initData it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<CatesResult> mDatas;
	
	@Override
	public void onSetView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_design);
	}
	
	@Override
	public void initData() {
		super.initData();
		// Created before getData so that the success callback has a list to fill.
		mDatas = new ArrayList<>();
		getData();
	}
	
	@Override
	public void initView() {
		super.initView();
		setTitle("定制");
		setFunctionView(getRight(), null, R.mipmap.shopping_car);
		mSearchBtn = findViewByIdToView(R.id.design_search_btn);
		mKeyEdt = findViewByIdToView(R.id.search_key_edt);
		mGridView = findViewByIdToView(R.id.design_item_gridview);
		mAdapter = new AllCateAdapter(getActivity(), mDatas);
		mGridView.setAdapter(mAdapter);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		mSearchBtn.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.design_search_btn:
			Bundle bundle = new Bundle();
			bundle.putString(Constant.Key.SEARCH_KEY,mKeyEdt.getText().toString());
			bundle.putInt(Constant.Key.SEARCH_TYPE,SearchActivity.SEARCH_GOODS);
			openActivity(SearchActivity.class,bundle);
			break;
		default:
			// Reached by every click except the search button, such as the cart icon set on the
			// right of the title bar; a user who is not logged in goes to LoginActivity instead.
			if(UserDataUtils.getInstance(getContext()).isLogin()){
				openActivity(ShoppingCarActivity.class);
			}else{
				openActivity(LoginActivity.class);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions match mDatas indexes one to one because the adapter is backed by this same
		// list.
		openView(mDatas.get(position));
	}
	
	private void openView(CatesResult result){
		Bundle bundle = new Bundle();
		// The id is sent as a string, so a category id of 7 becomes "7".
		bundle.putString("cateid", "" + result.getId());
		bundle.putString("name", result.getName());
		openActivity(DesignShopActivity.class,bundle);
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		PostHandler handler = new PostHandler(getActivity(), false) {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				CatesEntity entity = GsonUtil.getInstance().getData(data,
						CatesEntity.class);
				// Only code 200 counts as success; any other code shows the server's message as a
				// toast and leaves the grid unchanged.
				if (entity.getCode() == 200) {
					// An empty result keeps the categories already shown instead of blanking the
					// grid.
					if (!entity.getResult().isEmpty()) {
						mDatas.clear();
						mDatas.addAll(entity.getResult());
						mAdapter.notifyDataSetChanged();
					}
				} else {
					showShortToast(entity.getMsg());
				}

			}
		};
		Requester.getInstance().post(getContext(), "Shop/getAllCate",
				null, handler);
	}
}
