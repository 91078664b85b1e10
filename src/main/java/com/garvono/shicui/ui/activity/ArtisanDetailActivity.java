/*
 * Shows one artisan's profile: avatar, name, goods and fan counts, introduction, an optional video
 * and a paged grid of goods, loaded from "Shop/getInfoById" with the id from the launching intent.
 * The mPage field ties onRefresh to getData. A top swipe resets it to 1, so the reply rebuilds the
 * header and replaces the grid. A bottom swipe raises it, so the reply only appends goods. The
 * follow button sends "shop/like" and toggles the local follow state and fan count. It then posts
 * an EventBus event so the artisan list screen can update that one entry.
 */
package com.garvono.shicui.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.ArtisanDetailEntity;
import com.garvono.shicui.entity.artisan.ArtisanDetailResult;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.event.ArtisanRefreshEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.ArtisanDetailPicAdapter;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.ShareSDKUtils;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 匠人详情
 * 
 */

public class ArtisanDetailActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

	private ImageButton mShareBtn;
	private TextView mIntroduceTxt;
	private GridView mPicGrid;
	private ArtisanDetailPicAdapter mAdapter;
	/**
	 * Backing list handed to mAdapter; it is cleared and refilled in place before
	 * notifyDataSetChanged, so the adapter keeps seeing the same list object.
	 */
	private List<GoodsBean> mGoodsInfos;
	/**
	 * Set only when a page-1 reply succeeds; share and follow read the customer's shop id, picture
	 * and name from it.
	 */
	private ArtisanDetailResult mData;
	private ScrollView mScrollContain;
	private ScrollView mScrollOneContain;
	private ImageView mHeadImg;
	private TextView mFollowTxt;
	private TextView mGoodsCountTxt;
	private TextView mShopNameTxt;
	private ImageButton mFollowBtn;
	private VideoView mVideoView;
	private FrameLayout mPlayerContain;
	// 当前关注状态
	private boolean isFollow = false;

	private MySwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Page number sent to the server: 1 rebuilds the whole screen, any higher value appends goods
	 * to the grid.
	 */
	private int mPage = 1;
	/**
	 * Lets the buffering callback pause the video only once, on the first update above 0 percent,
	 * for the life of this activity.
	 */
	private boolean isFirst = true;

	// --------------------------Activity init
	// Function---------------------------------
	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_artisan_detail);
	}

	@Override
	public void initData() {
		super.initData();
		// The adapter created in initView wraps this same list, so it has to exist before that
		// adapter is built.
		mGoodsInfos = new ArrayList<GoodsBean>();
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("匠人");
		setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
		setFunctionView(getRight(), null, R.mipmap.shopping_car);
		mShareBtn = findViewByIdToView(R.id.item_share_btn);
		mIntroduceTxt = findViewByIdToView(R.id.artisan_introduce_txt);
		mPicGrid = findViewByIdToView(R.id.artisan_pic_grid);
		mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
		mScrollContain = findViewByIdToView(R.id.artisan_scroll_contain);
		mHeadImg = findViewByIdToView(R.id.item_head_img);
		mFollowTxt = findViewByIdToView(R.id.item_follow_txt);
		mGoodsCountTxt = findViewByIdToView(R.id.item_goodsCount_txt);
		mShopNameTxt = findViewByIdToView(R.id.item_nickname_txt);
		mVideoView = findViewByIdToView(R.id.videoView);
		mPlayerContain = findViewByIdToView(R.id.artisan_player_contain);
		mFollowBtn = findViewByIdToView(R.id.item_follow_btn);

		mShareBtn.setVisibility(View.VISIBLE);
		// Content stays hidden until a successful first page makes it visible.
		mScrollContain.setVisibility(View.GONE);
		mPicGrid.setFocusable(false);
		mPicGrid.setAdapter(mAdapter = new ArtisanDetailPicAdapter(this, mGoodsInfos));

	}

	@Override
	public void initListener() {
		super.initListener();
		mShareBtn.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mPicGrid.setOnItemClickListener(this);
		mFollowBtn.setOnClickListener(this);
	}

	@Override
	public void initLoad() {
		super.initLoad();
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle = new Bundle();
		// The tapped adapter item is passed to the goods detail screen as a Parcelable under
		// GOODS_INFO.
		bundle.putParcelable(Constant.Key.GOODS_INFO, (Parcelable) mAdapter.getItem(position));
		openActivity(GoodsDetailActivity.class, bundle);
	}

	// --------------------------END------------------------------------

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The left action bar view carries the return icon set in initView and simply closes
			// this screen.
			case R.id.actionBar_left_txt:
				finish();
				break;
			case R.id.actionBar_right_txt:
				// Cart, share and follow all need a login; without one the user is sent to the
				// login screen instead.
				if (UserDataUtils.getInstance(this).isLogin())
					openActivity(ShoppingCarActivity.class);
				else
					openActivity(LoginActivity.class);
				break;
			case R.id.item_share_btn:
				if (UserDataUtils.getInstance(this).isLogin()) {
					// Share data comes from mData: the shop id, the head picture and the artisan
					// name.
					ShareSDKUtils.showShare(this, Constant.Type.Share.ARTISAN, mData.getCustomer().getShopid(), mData.getCustomer().getHeadpic(), mData.getCustomer().getJrname());
				} else {
					openActivity(LoginActivity.class);
				}
				break;
			case R.id.item_follow_btn:
				if (UserDataUtils.getInstance(this).isLogin())
					follow();
				else
					openActivity(LoginActivity.class);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void getData() {
		MyParams params = new MyParams();
		// The artisan id comes from the launching intent; cid is only sent when a user is logged
		// in.
		params.put("id", getIntent().getStringExtra(Constant.Key.ID));
		params.put("page", mPage);
		if (UserDataUtils.getInstance(this).isLogin())
			params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
		params.printParams();
		PostHandler handler = new PostHandler(this, false) {

			@Override
			public void onStart() {
				super.onStart();
				// Posted to the layout's message queue so the spinner change runs on the UI thread
				// through the view.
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
				// Keeps the spinner visible for 1200 ms after the request finishes before hiding
				// it.
				mSwipeRefreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}, 1200);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				ArtisanDetailEntity entity = GsonUtil.getInstance().getData(data, ArtisanDetailEntity.class);
				// Only code 200 is treated as data; other codes are handled in the branch at the
				// end.
				if (entity.getCode() == 200) {
					// Page 1 covers both the first load and a top swipe, so every header field and
					// the follow state are refreshed here.
					if (mPage == 1) {
						mData = entity.getResult();
						mScrollContain.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(entity.getResult().getCustomer().getSpic(), mHeadImg, ShiCuiApplication.getDisplayImageShadeOption(0));
						mShopNameTxt.setText(entity.getResult().getCustomer().getJrname());
						// An empty goodscount gives the label followed by a tab and 0; a value of
						// 12 gives the label, a tab and 12. The fan label below works the same
						// way.
						String goodsCount = TextUtils.isEmpty(entity.getResult().getCustomer().getGoodscount()) ? "作品\t0" : "作品\t" + entity.getResult().getCustomer().getGoodscount();
						String followCount = TextUtils.isEmpty(entity.getResult().getCustomer().getShopfans()) ? "粉丝\t0" : "粉丝\t" + entity.getResult().getCustomer().getShopfans();
						mGoodsCountTxt.setText(goodsCount);
						mFollowTxt.setText(followCount);
						mIntroduceTxt.setText(entity.getResult().getCustomer().getSummray().isEmpty() ? "暂无匠人介绍" : entity.getResult().getCustomer().getSummray());
						// If goods is null on page 1, the grid keeps whatever it showed before.
						if (entity.getResult().getGoods() != null) {
							mGoodsInfos.clear();
							mGoodsInfos.addAll(entity.getResult().getGoods());
							mAdapter.notifyDataSetChanged();
						}
						// 是否关注
						if (entity.getResult().getIsfollowjr() == 1) {
							mFollowBtn.setImageResource(R.mipmap.correct);
							isFollow = true;
						}
						// 加载视频
						if (!TextUtils.isEmpty(entity.getResult().getVedio())) {
							Uri uri = Uri.parse(entity.getResult().getVedio());
							mVideoView.setMediaController(new MediaController(ArtisanDetailActivity.this));
							mVideoView.setVideoURI(uri);
							// Once the player is prepared, buffering updates are watched. The
							// first update above 0 percent pauses playback and hides the progress
							// bar. The start() call below begins loading, and the user then plays
							// the video through the MediaController.
							mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

										@Override
										public void onBufferingUpdate(MediaPlayer mp, int percent) {
											if (percent > 0 && isFirst) {
												isFirst = false;
												mVideoView.pause();
												findViewById(R.id.progressBar3).setVisibility(View.GONE);
											}
										}
									});
								}
							});
							mVideoView.start();
						} else {
							// With no video URL, the whole player container is hidden.
							mPlayerContain.setVisibility(View.GONE);
						}
					} else {
						// Null goods on a later page means there is nothing more to add, and the
						// user gets a short toast.
						if (entity.getResult().getGoods() != null) {
							mGoodsInfos.addAll(entity.getResult().getGoods());
							mAdapter.notifyDataSetChanged();
						} else {
							showShortToast("木有更多啦");
						}
					}

				} else if (mPage == 1) {
					// A non-200 reply to the first page hides the whole content; a later page adds
					// nothing.
					mScrollContain.setVisibility(View.GONE);
				}
			}

		};
		Requester.getInstance().post(this, "Shop/getInfoById", params, handler);
	}

	/**
	 * 关注请求
	 */
	private void follow() {
		MyParams params = new MyParams();
		params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
		// sid comes from mData, which only a successful first page load fills.
		params.put("sid", mData.getCustomer().getShopid());
		params.printParams();
		PostHandler handler = new PostHandler(this, false) {

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
				// The same request is used for follow and unfollow; the local isFollow picks which
				// way the UI changes.
				if (entity.getCode() == 200) {
					// 粉丝数为空时按0计
					int count = TextUtils.isEmpty(mData.getCustomer().getShopfans()) ? 0 : Integer.parseInt(mData.getCustomer().getShopfans());
					// Example: with 5 fans and not yet following, a success shows the check icon
					// and the label reads 6. A second tap returns the follow icon and 5.
					if (!isFollow) {
						mFollowBtn.setImageResource(R.mipmap.correct);
						isFollow = true;
						count++;
					} else {
						mFollowBtn.setImageResource(R.mipmap.artisan_follow);
						isFollow = false;
						count--;
					}
					// 更新本地数据
					mData.getCustomer().setShopfans(String.valueOf(count));
					mFollowTxt.setText("粉丝\t" + count);
					// 向前一级匠人列表传递数据
					Intent intent = new Intent();
					// Carries the artisan id from the launch intent and the new follow state, sent
					// with the single-item refresh action.
					intent.putExtra(Constant.Key.ID, getIntent().getStringExtra(Constant.Key.ID));
					intent.putExtra(Constant.Key.FOLLOW, isFollow);
					EventBus.getDefault().post(new ArtisanRefreshEvent().setAction(Constant.Action.ARTISAN_REFRESH_SINGLE).setData(intent));
				}
			}
		};
		Requester.getInstance().post(this, "shop/like", params, handler);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Each swipe makes exactly one getData call; only the page number differs between the two
		// directions.
		switch (direction) {
			case TOP:
				mPage = 1;
				getData();
				break;
			case BOTTOM:
				mPage++;
				getData();
				break;
		}

	}
}
