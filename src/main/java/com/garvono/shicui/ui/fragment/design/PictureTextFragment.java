/*
 * Shows a JSON list of picture-and-text items as a single-choice list. A click marks only the
 * chosen bean as checked, refreshes the adapter, and reports the bean with this fragment's
 * position through getCallBack. The getters give subclasses the list, data, adapter and position,
 * so they can replace the click handling and add rows.
 */
package com.garvono.shicui.ui.fragment.design;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.design.PictureTxtBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.adapter.design.DesignMaterialAdapter;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PictureTextFragment extends BaseFragment
{
	private ListView mItemList;

	private List<PictureTxtBean> mDatas;

	private DesignMaterialAdapter mAdapter;

	private int mPosition;

	@Override
	public void onSetView(Bundle savedInstanceState)
	{
		setContentView(R.layout.fragment_design_item);
	}

	@Override
	public void initData()
	{
		super.initData();
		String dataStr = getArguments().getString(Constant.Key.DESIGN_INFO);
		// If no POSITION argument was passed, -1 is used, and the callback receives that value.
		mPosition = getArguments().getInt(Constant.Key.POSITION, -1);
		mDatas = GsonUtil.getInstance().getDatas(dataStr, new TypeToken<List<PictureTxtBean>>() {
		}.getType());
	}

	@Override
	public void initView()
	{
		super.initView();
		mItemList = findViewByIdToView(R.id.material_item_list);
		// The adapter is built from mDatas, so initData must run before this.
		mItemList.setAdapter(mAdapter = new DesignMaterialAdapter(getContext(), mDatas));
	}

	@Override
	public void initListener()
	{
		super.initListener();
		mItemList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		super.onItemClick(parent, view, position, id);
		// position indexes mDatas directly, so this list must have no header or footer rows. The
		// subclass that adds a footer overrides this method.
		PictureTxtBean choiceBean = mDatas.get(position);
		for (PictureTxtBean bean : mDatas)
		{
			// Selection uses equals rather than the index, so any bean equal to the chosen one is
			// checked as well.
			if (choiceBean.equals(bean))
			{
				bean.setIsCheck(true);
			} else
			{
				bean.setIsCheck(false);
			}
		}
		mAdapter.notifyDataSetChanged();
		getCallBack().callBack(choiceBean, mPosition);
	}
	
	
	public ListView getItemList()
	{
		return mItemList;
	}

	public int getPosition()
	{
		return mPosition;
	}

	public List<PictureTxtBean> getDatas()
	{
		return mDatas;
	}

	public DesignMaterialAdapter getAdapter()
	{
		return mAdapter;
	}

	/**
	 * This only replaces the field. The ListView keeps the adapter it was given in initView.
	 */
	public void setAdapter(DesignMaterialAdapter adapter)
	{
		this.mAdapter = adapter;
	}
}
