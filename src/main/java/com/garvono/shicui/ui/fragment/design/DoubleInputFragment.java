/*
 * Takes one text entry in either Chinese or English, each with its own length limit read from a
 * JSON argument. The two fields exclude each other: touching one clears the other, and each
 * accepted edit stores only that field's text in a shared bean. The bean is then reported with
 * this fragment's position through getCallBack. The hints show the limits read in initData, so
 * initData must run before initView.
 */
package com.garvono.shicui.ui.fragment.design;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.design.DoubleInputBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class DoubleInputFragment extends BaseFragment
{

	/** 中文输入框 */
	private EditText mChineseEdt;

	/**
	 * One instance is reused for every callback, so the receiver gets the same object each time,
	 * with its fields overwritten.
	 */
	private DoubleInputBean mBean;

	/** 英文输入框 */
	private EditText mEnglishEdt;

	/** ErrorDialog */
	private ErrorDialog mErrorDialog;

	/** 中文字数 */
	private int mChineseCount;

	/** 英文字数 */
	private int mEnglishCount;

	private int mPosition;

	@Override
	public void onSetView(Bundle savedInstanceState)
	{
		setContentView(R.layout.footer_design_package);
	}

	@Override
	public void initData()
	{
		super.initData();
		String dataStr = getArguments().getString(Constant.Key.DESIGN_INFO);
		List<Map<String, Integer>> list = GsonUtil.getInstance().getDatas(dataStr,
				new TypeToken<List<Map<String, Integer>>>() {
				}.getType());
		// The Chinese limit comes from the first map and the English limit from the last. For
		// [{"chineseCount":10},{"englishCount":20}] the limits are 10 and 20. With a single map,
		// both keys are read from that map. A missing key leaves the limit at 0, so any non-empty
		// text in that field exceeds it.
		if (list != null && list.get(0) != null)
		{
			if (list.get(0).get("chineseCount") != null) mChineseCount = list.get(0).get("chineseCount");
			if (list.get(list.size() - 1).get("englishCount") != null) mEnglishCount = list.get(list.size() - 1).get("englishCount");
		}
		// Without a POSITION argument, getInt returns 0.
		mPosition = getArguments().getInt(Constant.Key.POSITION);
		mBean = new DoubleInputBean();
	}

	@Override
	public void initView()
	{
		super.initView();
		mErrorDialog = new ErrorDialog(getContext());// 错误弹框
		mChineseEdt = findViewByIdToView(R.id.footer_chinese_edt);
		mEnglishEdt = findViewByIdToView(R.id.footer_english_edt);
		// 设置字数限制
		mChineseEdt.setHint("填写文字\t(中文：限制字数" + mChineseCount + ")");
		mEnglishEdt.setHint("填写文字\t(英文：限制字数" + mEnglishCount + ")");
	}

	@Override
	public void initListener()
	{
		super.initListener();
		mChineseEdt.addTextChangedListener(new TextWatcher()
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
				String text = mChineseEdt.getText().toString();
				// Trimming drops only the last character. setText below runs this watcher again,
				// so over-long pasted text shrinks by one character per pass until it fits, and
				// only the pass that fits reports it.
				if (text.length() > mChineseCount)
				{
					if (!mErrorDialog.isShowing())
					{
						mErrorDialog.show("中文：限制字数" + mChineseCount);
					}
					text = text.substring(0, text.length() - 1);
					mChineseEdt.setText(text);
					return;
				}
				// Clearing English here keeps the bean holding only one language at a time.
				mBean.setChinese(text);
				mBean.setEnglish("");
				getCallBack().callBack(mBean, mPosition);
			}
		});
		mChineseEdt.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Clearing the English field fires its watcher with empty text, which also reports
				// a bean with both fields empty. This runs on every touch event, not only the
				// first. Returning false lets the EditText still handle the touch for focus and
				// the cursor.
				mEnglishEdt.getText().clear();
				mBean.setEnglish("");
				return false;
			}
		});
		mEnglishEdt.addTextChangedListener(new TextWatcher()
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
				String text = mEnglishEdt.getText().toString();
				// This mirrors the Chinese watcher: over-long text loses its last character and is
				// set again, which runs this watcher once more.
				if (text.length() > mEnglishCount)
				{
					if (!mErrorDialog.isShowing())
					{
						mErrorDialog.show("英文：限制字数" + mEnglishCount);
					}
					text = text.substring(0, text.length() - 1);
					mEnglishEdt.setText(text);
					return;
				}
				mBean.setChinese("");
				mBean.setEnglish(text);
				getCallBack().callBack(mBean, mPosition);
			}
		});
		mEnglishEdt.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Clearing the Chinese field likewise fires its watcher with empty text, which
				// reports the bean again. Returning false keeps the normal touch handling.
				mBean.setChinese("");
				mChineseEdt.getText().clear();
				return false;
			}
		});
	}

}
