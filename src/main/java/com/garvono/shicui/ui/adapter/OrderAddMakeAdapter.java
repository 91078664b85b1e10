/*
 * Shows an ordered list of make steps as radio-button rows and tracks which step is current.
 * notifyDataSetChanged must run after the data changes, because it recomputes mCurrStep from each
 * item's ftime before the rows are redrawn, and getView only reads that value. Rows before the
 * current step are checked, rows after it are unchecked and disabled, and only the current row,
 * unless it is the last step, toggles the item's isCheck flag on tap. Views are reused through a
 * private holder kept in the row's tag.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.make.MakeResult;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAddMakeAdapter extends BaseItemAdapter {
	private List<MakeResult> mDatas;
	/**
	 * Index of the first step with an empty ftime, or the step count when every step has one; it
	 * stays 0 until notifyDataSetChanged first runs.
	 */
	private int mCurrStep;

	public OrderAddMakeAdapter(Context context, List<MakeResult> datas) {
		super(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		MakeResult data = mDatas.get(position);
		 ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = getItemLayout(R.layout.list_order_add_make, parent);
			holder.isCheck = (RadioButton) v.findViewById(R.id.item_isCheck_box);
			holder.name = (TextView) v.findViewById(R.id.item_name_txt);
			holder.pic = (ImageView) v.findViewById(R.id.item_pic_img);
			// The scale type is set once, when the row is inflated, since it is the same for every
			// item.
			holder.pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.contain = v;
			
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}

		// Built on every bind but attached only when the row is the current, non-last step.
		OnClickListener listener = new OnClickListener(position,holder);
		
		// Done steps are shown checked and enabled; neither they nor later steps get a click
		// handler, so a reused row drops the one it had as the current step.
		if (position < mCurrStep) {
			holder.isCheck.setChecked(true);
			holder.isCheck.setEnabled(true);
			holder.isCheck.setOnClickListener(null);
			v.setOnClickListener(null);
		} else if (position > mCurrStep) {
			holder.isCheck.setEnabled(false);
			holder.isCheck.setChecked(false);
			holder.isCheck.setOnClickListener(null);
			v.setOnClickListener(null);
		} else {
			// The last step never gets a click handler, even while it is current.
			if (mDatas.get(position).isLast()) {
				holder.isCheck.setOnClickListener(null);
				holder.contain.setOnClickListener(null);
			} else {
				holder.isCheck.setOnClickListener(listener);
				v.setOnClickListener(listener);
			}
			holder.isCheck.setEnabled(true);
		}

		holder.name.setText(data.getName());
		ImageLoader.getInstance().displayImage(data.getPic(), holder.pic,
				ShiCuiApplication.getDisplayImageShadeOption(0));

		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		// An empty list keeps mCurrStep at its previous value. Otherwise it starts at the size and
		// drops to the first step with an empty ftime: ftimes "a", "b", "", "" give 2, so rows 0
		// and 1 are checked, row 2 is current and row 3 is disabled.
		if(!mDatas.isEmpty()){
			mCurrStep = mDatas.size();
		}
		for(int i=0;i<mDatas.size();i++){
			if(TextUtils.isEmpty(mDatas.get(i).getFtime())){
				mCurrStep = i;
				break ;
			}
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Returns the value computed by the last notifyDataSetChanged, or 0 before the first call.
	 */
	public int getCurrStep(){
		return mCurrStep;
	}

	private class OnClickListener implements View.OnClickListener {
		/**
		 * Holds the row's holder as it was at binding, so the tap updates that holder's radio
		 * button.
		 */
		private int position;
		private ViewHolder holder;
		public OnClickListener(int position,ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
		
			// The toggle is posted to the view's queue, so it runs after the click returns. It
			// flips the item's flag, then mirrors it to both checked and selected.
			v.post(new Runnable() {
				@Override
				public void run() {
					mDatas.get(position).setIsCheck(!mDatas.get(position).isCheck());
					holder.isCheck.setChecked(mDatas.get(position).isCheck());
					holder.isCheck.setSelected(mDatas.get(position).isCheck());
				}
			});
		}
		
	}

	private class ViewHolder {
		RadioButton isCheck;
		TextView name;
		ImageView pic;
		View contain;
	}
}
