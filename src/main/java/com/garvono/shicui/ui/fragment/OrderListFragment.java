/*
 * Defines an order list screen whose onSetView sets no layout and does nothing else.
 */
package com.garvono.shicui.ui.fragment;

import android.os.Bundle;

import com.garvono.shicui.ui.fragment.base.BaseFragment;

/**
 * 订单列表页面
 */
public class OrderListFragment extends BaseFragment {
	@Override
	public void onSetView(Bundle savedInstanceState) {
	}
}
