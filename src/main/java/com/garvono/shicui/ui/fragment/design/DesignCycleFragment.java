/*
 * Shows a product's making information and its making cycle in days, both read from the fragment's
 * arguments.
 */
package com.garvono.shicui.ui.fragment.design;

import android.os.Bundle;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.fragment.base.BaseFragment;

public class DesignCycleFragment extends BaseFragment
{

	private TextView mMakeInfoTxt;

	private TextView mMakeCycleTxt;

	@Override
	public void onSetView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_design_cycle);
	}

	@Override
	public void initData()
	{
		super.initData();
		mMakeInfoTxt = findViewByIdToView(R.id.design_makeInfo_txt);
		mMakeCycleTxt = findViewByIdToView(R.id.design_makeCycle_txt);
		// With no MAKE_INFO argument, the fallback text is shown, and a missing MAKE_CYCLE reads
		// "0", so the cycle line becomes "0天".
		mMakeInfoTxt.setText(getArguments().getString(Constant.Key.MAKE_INFO, "暂无信息"));
		mMakeCycleTxt.setText(getArguments().getString(Constant.Key.MAKE_CYCLE, "0") + "天");
	}

	@Override
	public void initView()
	{
		super.initView();
	}

}
