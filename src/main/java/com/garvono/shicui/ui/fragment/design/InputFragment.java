/*
 * Reports the whole text of a single edit field, together with the product position from the
 * arguments, through getCallBack after each change.
 */
package com.garvono.shicui.ui.fragment.design;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.fragment.base.BaseFragment;

public class InputFragment extends BaseFragment
{
	private EditText mInputTxt;

	private int mPosition;

	@Override
	public void onSetView(Bundle savedInstanceState)
	{
		setContentView(R.layout.fragment_design_input);
	}

	@Override
	public void initData()
	{
		super.initData();
		// If no POSITION argument was passed, -1 is used, and the callback receives that value.
		mPosition = getArguments().getInt(Constant.Key.POSITION, -1);// 产品位置
	}

	@Override
	public void initView()
	{
		super.initView();
		mInputTxt = findViewByIdToView(R.id.design_input_edt);// 文字
	}

	@Override
	public void initListener()
	{
		super.initListener();
		mInputTxt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// This runs after every edit, including each keystroke, and sends the full current
				// string rather than the changed part.
				getCallBack().callBack(mInputTxt.getText().toString(), mPosition);
			}
		});
	}

}
