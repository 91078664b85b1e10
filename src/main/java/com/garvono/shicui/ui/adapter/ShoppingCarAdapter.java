/*
 * Shows cart rows grouped by shop id (sid), with a shop header only on the first row of each shop.
 * mMap records that first row per shop; filter() rebuilds it at construction and in
 * notifyDataSetChanged(boolean). Check clicks change the goods and shop flags on the CarResult
 * objects in the shared list, then redraw. Add and reduce clicks change only a draft count
 * (tempCount), which notifyDataSetChanged(true) resets from each item's num. isDesign switches
 * every row between its describe and design containers.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.car.CarResult;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShoppingCarAdapter extends BaseItemAdapter {

	/**
	 * getView reads this on each bind, so a change from setIsDesign shows only after the list is
	 * redrawn.
	 */
	private boolean isDesign = false;

	private List<CarResult> mDatas;
	/**
	 * Maps each sid to the index, as a decimal string, of the first row with that sid. Example:
	 * sids [A, A, B] give {A: "0", B: "2"}.
	 */
	private HashMap<String, String> mMap;

	public ShoppingCarAdapter(Context context, List<CarResult> infos) {
		super(context);
		this.mDatas = infos;
		mMap = new HashMap<String, String>();
		// filter() walks mDatas, so the list must be non-null here; mMap is created first so
		// filter's null check passes.
		filter();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CarResult data = mDatas.get(position);

		if (convertView == null) {
			convertView = getItemLayout(R.layout.list_shopping_car, parent);
		}
		RelativeLayout describeContain = ViewHolder.get(convertView, R.id.item_describe_contain);
		RelativeLayout designContain = ViewHolder.get(convertView, R.id.item_design_contain);
		View shopNameContain = ViewHolder.get(convertView, R.id.item_shopName_contain);

		TextView goodsName = ViewHolder.get(convertView, R.id.item_goodsName_txt);
		TextView shopName = ViewHolder.get(convertView, R.id.item_shopName_txt);
		ImageView pic = ViewHolder.get(convertView, R.id.item_pic_img);
		TextView price = ViewHolder.get(convertView, R.id.item_price_txt);
		TextView count = ViewHolder.get(convertView, R.id.item_count_txt);
		CheckBox goodsCheck = ViewHolder.get(convertView, R.id.item_goodsCheck_box);
		CheckBox shopCheck = ViewHolder.get(convertView, R.id.item_shopCheck_box);
		TextView changeCount = ViewHolder.get(convertView, R.id.item_changeCount_txt);
		TextView addCount = ViewHolder.get(convertView, R.id.item_add_txt);
		TextView reduceCount = ViewHolder.get(convertView, R.id.item_reduce_txt);

		goodsName.setText(data.getGoodsname());
		shopName.setText(data.getNickname());
		// The edit field shows the draft count, which add and reduce change.
		changeCount.setText(data.getTempCount());

		pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String[] picArr;
		if (!TextUtils.isEmpty(data.getPics())) {
			picArr = data.getPics().split(",");
			// Only the first comma-separated picture is shown; "a.jpg,b.jpg" loads a.jpg.
			ImageLoader.getInstance().displayImage(picArr[0], pic, ShiCuiApplication.getBaseDisplayImageOption(-1).build());
		} else {
			// A null address still goes through the loader, so a reused view is given this row's
			// (empty) image.
			ImageLoader.getInstance().displayImage(null, pic, ShiCuiApplication.getBaseDisplayImageOption(-1).build());
		}

		price.setText("￥" + data.getPrice());
		count.setText("x" + data.getNum());

		// The header shows only on the shop's first row; with {A: "0", B: "2"}, row 1 hides it and
		// row 2 shows it.
		String firstIndex = mMap.get(mDatas.get(position).getSid());
		if (firstIndex != null && firstIndex.equals(("" + position))) {
			shopNameContain.setVisibility(View.VISIBLE);
		} else {
			shopNameContain.setVisibility(View.GONE);
		}

		// State 0 marks an item that can't be chosen: its box is disabled and its name gets a
		// suffix, replacing the name set above.
		if (data.getScg_state() == 0) {
			goodsCheck.setEnabled(false);
			goodsName.setText(data.getGoodsname() + "\n(已下架)");
		} else {
			goodsCheck.setEnabled(true);
			goodsName.setText(data.getGoodsname());
		}

		if (data.isShopCheck()) {
			shopCheck.setChecked(true);
		} else {
			shopCheck.setChecked(false);
		}

		if (data.isGoodsCheck()) {
			goodsCheck.setChecked(true);
		} else {
			goodsCheck.setChecked(false);
		}

		if (isDesign) {
			describeContain.setVisibility(View.GONE);
			designContain.setVisibility(View.VISIBLE);
		} else {
			describeContain.setVisibility(View.VISIBLE);
			designContain.setVisibility(View.GONE);
		}

		// Fresh listeners are bound on every call, so a reused view acts on the row it now shows.
		OnCheckListener checkListener = new OnCheckListener(position);
		OnClickListener clickListener = new OnClickListener(position, changeCount);

		shopCheck.setOnClickListener(checkListener);
		goodsCheck.setOnClickListener(checkListener);
		addCount.setOnClickListener(clickListener);
		reduceCount.setOnClickListener(clickListener);

		return convertView;

	}

	public void setIsDesign(boolean isDesign) {
		this.isDesign = isDesign;
	}

	/**
	 * Rebuilds the first-row map in case the list changed; with true, it also drops draft counts
	 * by copying num into tempCount.
	 */
	public void notifyDataSetChanged(boolean isUpdateCount) {
		filter();
		if (isUpdateCount) {
			setTempCount();
		}
		super.notifyDataSetChanged();
	}

	public boolean isDesign() {
		return isDesign;
	}

	/**
	 * Each item's num must be non-null, since it is trimmed.
	 */
	private void setTempCount() {
		for (CarResult car : mDatas) {
			car.setTempCount(car.getNum().trim());
		}
	}

	/**
	 * Scanning upward and skipping sids already present keeps the lowest index for each shop.
	 */
	private void filter() {
		if (mMap != null) {
			mMap.clear();
			for (int i = 0; i < mDatas.size(); i++) {
				if (!mMap.containsKey(mDatas.get(i).getSid())) {
					mMap.put(mDatas.get(i).getSid(), "" + i);
				}
			}
		}
	}

	private OnItemCheckChangeListener mOnItemCheckChangeListener;

	public void setOnItemCheckChangeListener(OnItemCheckChangeListener mOnItemCheckChangeListener) {
		this.mOnItemCheckChangeListener = mOnItemCheckChangeListener;
	}

	/**
	 * Called after a box is toggled, with the row position and the new state of the box that was
	 * clicked.
	 */
	public interface OnItemCheckChangeListener {
		void onItemIsCheck(int position, boolean isCheck);
	}

	/**
	 * Binds to the item at its position when created; the clicked id chooses between the shop box
	 * and the goods box.
	 */
	private class OnCheckListener implements View.OnClickListener {

		private int position;
		private CarResult data;

		public OnCheckListener(int position) {
			this.position = position;
			data = mDatas.get(position);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_shopCheck_box:
				// Toggling the shop sets the goods flag of every row with the same sid to the new
				// shop state. Rows whose state is not 1 are always left unchecked.
				data.setIsShopCheck(!data.isShopCheck());
				for (CarResult car : mDatas) {
					if (data.getSid().equals(car.getSid())) {
						// 商品可选状态（0不可选，1可选）
						car.setIsGoodsCheck(data.isShopCheck() && car.getScg_state() == 1);
					}
				}
				if (mOnItemCheckChangeListener != null) {
					mOnItemCheckChangeListener.onItemIsCheck(position, data.isShopCheck());
				}
				break;
			case R.id.item_goodsCheck_box:
				data.setIsGoodsCheck(!data.isGoodsCheck());

				// Unchecking a goods item clears the shop flag on that shop's first row, found by
				// matching mMap's stored indices.
				if (!data.isGoodsCheck()) {
					Iterator<String> it = mMap.keySet().iterator();// 得到迭代器
					int firstPosition;
					while (it.hasNext()) {
						String key = it.next();
						firstPosition = Integer.parseInt(mMap.get(key));
						if (data.getSid().equals(mDatas.get(firstPosition).getSid())) {
							mDatas.get(firstPosition).setIsShopCheck(false);
							break;
						}
					}

				} else {
					// The shop flag is set only when every row of that sid is checked; a shop of 3
					// rows with 2 checked stays unchecked. A row whose box is disabled can't be
					// checked here, so a shop that has one never reaches this count.
					int totalCount = 0;
					int checkCount = 0;

					for (CarResult car : mDatas) {
						if (data.getSid().equals(car.getSid())) {
							totalCount++;
							if (car.isGoodsCheck()) {
								checkCount++;
							}
						}
					}

					if (totalCount == checkCount) {
						Iterator<String> it = mMap.keySet().iterator();// 得到迭代器
						int firstPosition;
						while (it.hasNext()) {
							String key = it.next();
							firstPosition = Integer.parseInt(mMap.get(key));
							if (data.getSid().equals(mDatas.get(firstPosition).getSid())) {
								mDatas.get(firstPosition).setIsShopCheck(true);
								break;
							}
						}
					}

				}

				if (mOnItemCheckChangeListener != null) {
					mOnItemCheckChangeListener.onItemIsCheck(position, data.isGoodsCheck());
				}

				break;

			default:
				break;
			}

			// The plain overload skips filter() and the tempCount reset, so draft counts survive a
			// check click.
			notifyDataSetChanged();
		}

	}

	/**
	 * Changes the draft count of one row and writes it straight to that row's edit field.
	 */
	private class OnClickListener implements View.OnClickListener {

		private int position;
		private TextView countText;

		public OnClickListener(int position, TextView countText) {
			this.position = position;
			this.countText = countText;
		}

		@Override
		public void onClick(View v) {
			String countStr;
			// tempCount must parse as an int, or a NumberFormatException is thrown.
			int count = Integer.parseInt(mDatas.get(position).getTempCount());
			switch (v.getId()) {
			case R.id.item_reduce_txt:
				// Reduce stops at 1 (1 stays 1); add has no upper limit.
				if (count > 1) {
					count--;
				}
				break;
			case R.id.item_add_txt:
				count++;
				break;
			default:
				break;
			}

			countStr = String.valueOf(count);

			mDatas.get(position).setTempCount(countStr);

			// The field is set directly instead of redrawing the whole list.
			countText.setText(countStr);
		}

	}

}
