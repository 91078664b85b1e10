/*
 * Feeds a RecyclerView whose position 0 is an auto-turning image banner and whose other positions
 * are goods cards bound from mDatas at the same index, so list entry 0 is never shown as a card.
 * getItemViewType and onCreateViewHolder pair the header type with HeadBannerViewHolder and the
 * item type with GoodsViewHolder, and onBindViewHolder casts back on the same position test. The
 * banner reads the URL list and the extra string given through setBannerUrl and setBannerBean,
 * which take effect the next time position 0 is bound. Taps on a card or a banner page start an
 * activity through the given fragment, so results come back to that fragment.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.GoodsDetailActivity;
import com.garvono.shicui.ui.activity.SpecialActivity;
import com.garvono.shicui.ui.adapter.holder.BaseViewHolder;
import com.garvono.shicui.ui.adapter.holder.GoodsViewHolder;
import com.garvono.shicui.ui.adapter.holder.HeadBannerViewHolder;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Random;

public class GoodsItemRecycleAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	private static final int ITEM_VIEW_TYPE_HEADER = 0;
	private static final int ITEM_VIEW_TYPE_ITEM = 1;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GoodsBean> mDatas;
	// 头部广告条
	private List<String> mBannerUrl;
	/**
	 * Passed unchanged to SpecialActivity when a banner page is tapped; while it is empty or null,
	 * banner taps do nothing.
	 */
	private String mBannerBean; // 广告条的网址数据
	private Fragment mFragment;

	/**
	 * Gives the banner one LocalImageHolderView per page; as an inner class, each page can reach
	 * mBannerBean, mContext and mFragment.
	 */
	private CBViewHolderCreator mCBViewHolderCreator;

	public GoodsItemRecycleAdapter(Context context, List<GoodsBean> datas, Fragment fragment) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
		mCBViewHolderCreator = new CBViewHolderCreator<LocalImageHolderView>() {

			@Override
			public LocalImageHolderView createHolder() {
				return new LocalImageHolderView();
			}
		};
		mFragment = fragment;
	}

	/**
	 * Only the first adapter position is the header, whatever the size of mDatas.
	 */
	public boolean isHeader(int position) {
		return position == 0;
	}

	@Override
	public int getItemViewType(int position) {
		// 根据position返回不同的item布局，这里简单做下示例
		if (isHeader(position))
			return ITEM_VIEW_TYPE_HEADER;
		return ITEM_VIEW_TYPE_ITEM;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder;
		if (viewType == ITEM_VIEW_TYPE_HEADER) {
			View headView = mInflater.inflate(R.layout.common_banner2, parent,
					false);
			holder = new HeadBannerViewHolder(headView);
		} else {
			View itemView = mInflater.inflate(R.layout.list_goods_item, parent,
					false);
			holder = new GoodsViewHolder(itemView);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// 绑定数据
		if (isHeader(position)) {
			HeadBannerViewHolder headBannerViewHolder = (HeadBannerViewHolder) holder;
			// Each bind of the header starts the banner on a random page; for three URLs
			// nextInt(3) gives 0, 1 or 2. The emptiness check keeps nextInt from getting zero,
			// which would throw.
			Random random = new Random();
			if (mBannerUrl != null && !mBannerUrl.isEmpty())
				headBannerViewHolder.banner.setcurrentitem(random.nextInt(mBannerUrl.size()));
			// 设置广告条数据广告条自动播放
			if (mBannerUrl != null) {
				// Without a URL list the banner gets no pages and is not started. Pages turn every
				// 6000 ms, and each slide animates over 1500 ms.
				headBannerViewHolder.banner.setPages(mCBViewHolderCreator, mBannerUrl)
						.setPageIndicator(
								new int[] { R.drawable.banner_dot,
										R.drawable.banner_curr_dot });
				headBannerViewHolder.banner.startTurning(6000);
				// 自定义切换时间
				headBannerViewHolder.banner.setScrollDuration(1500);
			}
		} else {
			// The adapter position is used directly as the list index, so position 3 shows
			// mDatas.get(3).
			GoodsBean data = mDatas.get(position);
			GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
			// A new listener is built on every bind, so a recycled card opens the item it
			// currently shows.
			ItemOnClickListener listener = new ItemOnClickListener(position);
			goodsViewHolder.contain.setOnClickListener(listener);
			goodsViewHolder.name.setText(data.getGoodsname());
			goodsViewHolder.shopName.setText(data.getJrname());
			goodsViewHolder.price.setText("￥" + data.getPrice());
			goodsViewHolder.collected.setText(data.getCollectnums());
			goodsViewHolder.pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (!TextUtils.isEmpty(data.getPics())) {
				String picArr[] = data.getPics().split(",");
				goodsViewHolder.pic.setImageURI(Uri.parse(picArr[0]));
			} else {
				goodsViewHolder.pic.setImageURI(Uri.parse("res:///" + R.mipmap.goods_placeholder));
			}

			// The filled icon needs both a logged-in user and a nonzero iscl; a logged-out user
			// sees the empty icon even for items marked as collected.
			if (UserDataUtils.getInstance(mContext).isLogin()) {
				if (data.getIscl() == 0) {
					goodsViewHolder.collected.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.uncollect, 0, 0, 0);
				} else {
					goodsViewHolder.collected.setCompoundDrawablesWithIntrinsicBounds(
							R.mipmap.collected, 0, 0, 0);
				}
			} else {
				goodsViewHolder.collected.setCompoundDrawablesWithIntrinsicBounds(
						R.mipmap.uncollect, 0, 0, 0);
			}
		}
	}

	/**
	 * A null list counts as empty, so no rows, not even the banner, are shown until a list is
	 * present.
	 */
	@Override
	public int getItemCount() {
		// 返回数量
		return mDatas == null ? 0 : mDatas.size();
	}

	/**
	 * Remembers the position it was bound for and sends that GoodsBean as a Parcelable under
	 * GOODS_INFO to GoodsDetailActivity, started from the fragment with the GoodsDetailActivity
	 * request code.
	 */
	private class ItemOnClickListener implements View.OnClickListener {

		private int position;

		public ItemOnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(Constant.Key.GOODS_INFO, mDatas.get(position));
			Intent intent = new Intent(mContext, GoodsDetailActivity.class);
			intent.putExtras(bundle);
			mFragment.startActivityForResult(intent, Constant.ActivityFinishResult.GoodsDetailActivity);
		}

	}

	/****
	 * 本地Holderview
	 *
	 */
	public class LocalImageHolderView implements Holder<String> {
		/**
		 * Created in createView and reused by UpdateUI for every page this holder draws.
		 */
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is null until UpdateUI runs, so a tap before the first update, or
					// while mBannerBean is empty, is ignored; otherwise SpecialActivity gets the
					// banner string and the tapped page index under POSITION.
					if (imageView.getTag() != null
							&& !TextUtils.isEmpty(mBannerBean)) {
						Bundle bundle = new Bundle();
						bundle.putString(Constant.Key.SPECIAL_LIST, mBannerBean);
						bundle.putInt(Constant.Key.POSITION,
								(Integer) imageView.getTag());
						Intent intent = new Intent(mContext,
								SpecialActivity.class);
						intent.putExtras(bundle);
						// Uses the GoodsDetailActivity request code, so the fragment cannot tell
						// this result from a goods-detail result by code alone.
						mFragment.startActivityForResult(intent, Constant.ActivityFinishResult.GoodsDetailActivity);
					}
				}
			});
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, String data) {
			// Stores the page index for the click handler before the image load starts.
			imageView.setTag(position);
			ImageLoader.getInstance().displayImage(data, imageView,
					ShiCuiApplication.getDisplayImageShadeOption(0));
		}
	}

	/**
	 * Does not notify the adapter; the list is read the next time position 0 is bound.
	 */
	public void setBannerUrl(List<String> list) {
		mBannerUrl = list;
	}

	public void setBannerBean(String bannerBean) {
		mBannerBean = bannerBean;
	}

}
