/*
 * Turns a comma-separated option string from the arguments into a row of tappable labels. Tapping
 * a label marks it red with white text, resets every other label, and reports the chosen option
 * text with this fragment's position through getCallBack. The labels are stored in views in the
 * same order as mOptionArr, so index i in a click maps to the same option.
 */
package com.garvono.shicui.ui.fragment.design;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OptionFragment extends BaseFragment
{

	private LinearLayout mOptionContain;

	private String[] mOptionArr;

	private int mPosition;

	/**
	 * This is filled in the same order as mOptionArr by getButton, and onClick relies on that
	 * order.
	 */
	private List<TextView> views;

	@Override
	public void onSetView(Bundle savedInstanceState)
	{
		setContentView(R.layout.fragment_design_option);
	}

	@Override
	public void initData()
	{
		super.initData();
		String optionStr = getArguments().getString(Constant.Key.DESIGN_INFO);
		if (optionStr != null)
		{
			// For example, "S,M,L" gives three options. String.split drops trailing empty strings,
			// so "S,M," gives two.
			mOptionArr = optionStr.split(",");
		}
		// Without a POSITION argument, getInt returns 0.
		mPosition = getArguments().getInt(Constant.Key.POSITION);
	}

	@Override
	public void initView()
	{
		super.initView();
		mOptionContain = findViewByIdToView(R.id.material_option_contain);
		views = new ArrayList<>();
		for (int i = 0; i < mOptionArr.length; i++)
		{
			mOptionContain.addView(getButton(i));
		}
	}

	private View getButton(int position)
	{
		// The view is inflated without attaching it to the container, so it is added once, by the
		// caller in initView.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.common_option, mOptionContain, false);
		TextView txt = (TextView) v.findViewById(R.id.material_item_txt);
		views.add(txt);
		txt.setText(mOptionArr[position]);
		txt.setOnClickListener(new OnItemClickListener(position));
		return v;
	}

	private class OnItemClickListener implements View.OnClickListener
	{
		/**
		 * This is the option index captured when the label was built, which is compared against
		 * each index in the loop.
		 */
		int position;

		public OnItemClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			for (int i = 0; i < mOptionArr.length; i++)
			{
				if (i == position)
				{
					views.get(i).setBackgroundResource(R.color.red);
					views.get(i).setTextColor(getResources().getColor(R.color.white));
					getCallBack().callBack(mOptionArr[i], mPosition);
				} else
				{
					views.get(i).setBackgroundResource(R.color.white);
					views.get(i).setTextColor(getResources().getColor(R.color.text));
				}
			}
		}
	}

}
