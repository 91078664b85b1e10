/*
 * Drives the shopping home page: a two-column RecyclerView of goods, led by a full-width header
 * with a banner carousel, loaded page by page from "index/index". Pulling from the top resets
 * mPage to 1 and replaces the list. Pulling from the bottom raises mPage and appends; a failed or
 * empty load-more steps mPage back, so the same page is requested next time. After a refresh,
 * mDatas begins with an empty GoodsBean, which is why refreshCollect starts at index 1. Scroll
 * state shows or hides a return-to-top button, and banner taps open SpecialActivity with the full
 * banner list.
 */
package com.garvono.shicui.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.BannerBean;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.entity.goods.GoodsEntity;
import com.garvono.shicui.event.LoginEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.SpecialActivity;
import com.garvono.shicui.ui.adapter.GoodsItemRecycleAdapter;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.ui.widget.MyRecyclerView;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物主页面
 */
public class MainFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener{

	private GridLayoutManager manager;
	private MySwipeRefreshLayout mSwipeRefreshLayout;
	private MyRecyclerView mItemList;
	private ImageButton mReturnTopBtn;

	/**
	 * Page number of the latest request; 1 is the first page.
	 */
	private int mPage = 1;
	/**
	 * Up to three cover URLs handed to the adapter's banner.
	 */
	private List<String> mBannerUrl;
	private ArrayList<GoodsBean> mDatas;
	private ArrayList<BannerBean> mBanners;
	private GoodsItemRecycleAdapter mAdapter;
	/**
	 * JSON of every banner from the last album response; banner taps pass it on together with the
	 * tapped index.
	 */
	private String mBannerStr;
	private boolean isTouch;
	private Animation animation;

	@Override
	public void onSetView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_main);
	}

	@Override
	public void initData() {
		super.initData();
		mDatas = new ArrayList<>();
		mBannerUrl = new ArrayList<>();
		mBanners = new ArrayList<>();
	}

	@Override
	public void initView() {
		super.initView();
		mItemList = findViewByIdToView(R.id.main_item_list);
		manager = new GridLayoutManager(getContext(), 2);
		mItemList.setLayoutManager(manager);
		mReturnTopBtn = findViewByIdToView(R.id.main_returnTop_btn);
		mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			
			@Override
			public int getSpanSize(int position) {
				// Header positions take the whole row (2 columns), and every goods item takes one
				// column.
				return mAdapter.isHeader(position)?manager.getSpanCount():1;
			}
		});
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha2);
	}

	@Override
	public void initListener() {
		super.initListener();
		mReturnTopBtn.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mItemList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN://用户按下
					isTouch = true;
					break;
				case MotionEvent.ACTION_UP://松开
					isTouch = false;
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// handles its own taps.
				return false;
			}
		});
		mItemList.setOnScrollStateChanged(new MyRecyclerView.OnScrollStateChanged() {
			
			@Override
			public void onScrollStateChanged(int state) {
				switch (state) {
				case RecyclerView.SCROLL_STATE_IDLE:
					// When scrolling stops, the button fades in with the alpha2 animation. It is
					// hidden again as soon as the user drags, and the settling state leaves it
					// unchanged.
					mReturnTopBtn.setVisibility(View.VISIBLE);
					mReturnTopBtn.startAnimation(animation);
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					mReturnTopBtn.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		});
	}
	
	@Override
	public void initLoad() {
		super.initLoad();
		mAdapter = new GoodsItemRecycleAdapter(getContext(), mDatas, this);
		mItemList.setAdapter(mAdapter);
		getData(Constant.LoadState.REFRESH_DATA);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.main_returnTop_btn://返回顶部
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Smooth scrolling is used only above KITKAT; older versions jump to the top
					// at once.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
						mItemList.smoothScrollToPosition(0);
					}else{
						mItemList.scrollToPosition(0);
					}
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		switch (direction) {
		case TOP:
			// A top pull always restarts at page 1, so the refresh shows the first page.
			mPage = 1;
			getData(Constant.LoadState.REFRESH_DATA);
			break;
		case BOTTOM:
			// mPage is raised before the request, and the handler lowers it again if that page
			// fails, comes back empty or returns a non-200 code. Example: with pages 1 to 3 shown,
			// a bottom pull asks for page 4, and an empty answer sets mPage back to 3.
			mPage++;
			getData(Constant.LoadState.ADD_DATA);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onEventMainThread(LoginEvent event) {
		super.onEventMainThread(event);
		// Redraws the current items without sending a new request.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取数据
	 * 
	 * @param mode
	 *            9-刷新，5-加载更多
	 */
	private void getData(final int mode) {
		MyParams params = new MyParams();
		// cid is added only for a logged-in user; guests send just the page number.
		if (UserDataUtils.getInstance(getActivity()).isLogin()) {
			params.put("cid", UserDataUtils.getInstance(getActivity())
					.getUserData().getId());
		}
		params.put("page", mPage);
		params.printParams();
		PostHandler handler = new PostHandler(getContext(), false) {
			@Override
			public void onStart() {
				super.onStart();
				mSwipeRefreshLayout.post(new Runnable() {

					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(true);
					}
				});
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The spinner stops 1200 ms after the request ends, so it stays visible briefly
				// even when the response is fast.
				mSwipeRefreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						mSwipeRefreshLayout.post(new Runnable() {

							@Override
							public void run() {
								mSwipeRefreshLayout.setRefreshing(false);
							}
						});
					}
				}, 1200);
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				super.onFailure(error, responseBody);
				// Undoes the mPage++ from onRefresh so that the next bottom pull retries the same
				// page.
				if (mode == Constant.LoadState.ADD_DATA)
					mPage--;
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				GoodsEntity entity = GsonUtil.getInstance().getData(data,
						GoodsEntity.class);
				if (entity.getCode() == 200) {
					if (entity.getResult().getGoods() != null
							&& !entity.getResult().getGoods().isEmpty()) {
						// The lists are cleared only when goods come back, so a refresh that
						// returns no goods keeps what is already shown.
						if(mode == Constant.LoadState.REFRESH_DATA){
							mDatas.clear();
							mBannerUrl.clear();
							mBanners.clear();
							// This blank first entry is the header slot, which makes mDatas one
							// longer than the goods received.
							mDatas.add(new GoodsBean());
						}
						mDatas.addAll(entity.getResult().getGoods());
						
						
						mSwipeRefreshLayout.post(new Runnable() {

							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
								// After appending, the list moves down 350 pixels so that some of
								// the new items come into view.
								if(mode == Constant.LoadState.ADD_DATA)
									mItemList.smoothScrollBy(0, 350);
							}
						});
					} else if (mode == Constant.LoadState.ADD_DATA) {
						// An empty page ends loading more: mPage goes back and the user sees a
						// toast.
						mPage--;
						showShortToast("木有更多啦");
					}
					// 顶部轮播图 兼容提交过来的数据有可能是空
					if (entity.getResult().getAlbum() != null) {
						// Each response's albums replace the banners shown so far.
						mBanners.clear();
						mBannerUrl.clear();
						mBanners.addAll(entity.getResult().getAlbum());
						for(BannerBean bean : entity.getResult().getAlbum()){
							// Collects at most three cover URLs. The loop breaks once the size
							// exceeds 2.
							if(mBannerUrl.size() > 2){
								break;
							}
							mBannerUrl.add(bean.getCoverpic());
						}
						// Serialises all banners, not only the three whose URLs were kept, so the
						// tapped position indexes the full list.
						mBannerStr = GsonUtil.getInstance().toJson(mBanners);
						mAdapter.setBannerUrl(mBannerUrl);
						mAdapter.setBannerBean(mBannerStr);
					}
				} else {
					showShortToast(entity.getMsg());
					if (mode == Constant.LoadState.ADD_DATA)
						mPage--;
				}

			}
		};
		Requester.getInstance().post(getContext(), "index/index", params,
				handler);
	}

	/**
	 * 刷新收藏
	 * 
	 * @param data
	 *            返回的数据
	 */
	public void refreshCollect(Intent data) {
		// ID and COLLECT come from the result Intent; a missing COLLECT flag counts as
		// uncollected.
		String id = data.getStringExtra(Constant.Key.ID);
		boolean isCollect = data.getBooleanExtra(Constant.Key.COLLECT, false);
		if (mDatas != null) {
			// Starts at 1 to skip the blank header entry added on refresh.
			for (int i = 1; i < mDatas.size(); i++) {
				if (mDatas.get(i).getGid().equals(id)) {
					// collectnums is stored as text, so it is parsed, adjusted by one and stored
					// back: "12" becomes "13" on collect or "11" on uncollect. Only the first
					// matching gid is changed.
					int count = Integer.parseInt(mDatas.get(i).getCollectnums());
					if (isCollect) {
						mDatas.get(i).setIscl(1);
						count++;
					} else {
						mDatas.get(i).setIscl(0);
						count--;
					}
					mDatas.get(i).setCollectnums(String.valueOf(count));
					break;
				}
			}
			// The list is redrawn even when no gid matched.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 轮播图
	 * 
	 */
	public class LocalImageHolderView implements Holder<String> {

		/**
		 * Each holder builds and keeps one ImageView, so the click listener and UpdateUI work on
		 * the same view.
		 */
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps do nothing until UpdateUI has tagged the view with its position and a
					// banner response has filled mBannerStr.
					if(imageView.getTag()!=null && !TextUtils.isEmpty(mBannerStr)){
						Bundle bundle = new Bundle();
						bundle.putString(Constant.Key.SPECIAL_LIST,mBannerStr);
						bundle.putInt(Constant.Key.POSITION, (int) imageView.getTag());
						openActivity(SpecialActivity.class,bundle);
					}
				}
			});
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, String data) {
			// The tag stores the banner index that the click listener reads back.
			imageView.setTag(position);
			imageView.setImageURI(Uri.parse(data));
			// Besides setImageURI, the image is also loaded through ImageLoader with the app's
			// shade display option.
			ImageLoader.getInstance().displayImage(data,
					imageView,
					ShiCuiApplication.getDisplayImageShadeOption(0));
		}
	}
}
