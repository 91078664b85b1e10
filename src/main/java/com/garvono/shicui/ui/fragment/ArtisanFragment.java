/*
 * Lists artisans in a paged list that refreshes from a swipe, with two header tabs that sort by
 * creation time or by fan count. initView builds the header, adapter and title-bar buttons and
 * registers with EventBus, and initLoad starts the first fetch. Taps, pulls and tab switches all
 * lead to getData with a page number and a load mode. The response handler replaces or appends
 * rows, and refreshFollow lets a caller update one artisan's follow state and fan count in place
 * without fetching again.
 */
package com.garvono.shicui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.ArtisanEntity;
import com.garvono.shicui.entity.artisan.ArtisanResult;
import com.garvono.shicui.event.LoginEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.LoginActivity;
import com.garvono.shicui.ui.activity.SearchActivity;
import com.garvono.shicui.ui.activity.ShoppingCarActivity;
import com.garvono.shicui.ui.adapter.ArtisanItemAdapter;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.ui.widget.HeadBtn;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *	匠人
 */
public class ArtisanFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener{

	private ArtisanItemAdapter mAdapter;

	private ListView mItemList;

	private List<ArtisanResult> mDatas;

	private MySwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * True sorts by creation time and false by fan count; it starts true to match the tab chosen
	 * in initView.
	 */
	private boolean isLast = true;

	private HeadBtn mLastTab;
	private HeadBtn mHotTab;

	private int mPage = 1;


	@Override
	public void onSetView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_artisan);
	}

	@Override
	public void initData() {
		super.initData();
		mDatas = new ArrayList<ArtisanResult>();
	}

	@Override
	public void initView() {
		super.initView();
		mItemList = findViewByIdToView(R.id.artisan_item_list);
		// Inflated against the list so it gets fitting layout params, but not attached at this
		// point.
		View header = LayoutInflater.from(getContext()).inflate(R.layout.header_artisan,mItemList, false);
		mLastTab = (HeadBtn) header.findViewById(R.id.head_last_tab);
		mHotTab = (HeadBtn) header.findViewById(R.id.head_hot_tab);
		mItemList.addHeaderView(header);
		mAdapter = new ArtisanItemAdapter(getContext(),mDatas,this);
		mItemList.setAdapter(mAdapter);
		setTitle("匠人");
		setFunctionView(getLeft(),null, R.mipmap.search);
		setFunctionView(getRight(),null, R.mipmap.shopping_car);
		// Registering here lets LoginEvent reach onEventMainThread, which redraws the rows after
		// the login state changes.
		EventBus.getDefault().register(this);

		mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
		mLastTab.setIsChoose(true);
	}

	@Override
	public void initLoad() {
		super.initLoad();
		// The first load uses refresh mode, so the list is cleared before the first page is added.
		getData(Constant.LoadState.REFRESH_DATA);
	}

	@Override
	public void initListener() {
		super.initListener();
		mLastTab.setOnClickListener(this);
		mHotTab.setOnClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mItemList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.actionBar_left_txt://搜索
				Bundle bundle = new Bundle();
				bundle.putInt(Constant.Key.SEARCH_TYPE, SearchActivity.SEARCH_ARTISAN);
				openActivity(SearchActivity.class,bundle);
					break;
			case R.id.actionBar_right_txt://购物袋
				// The shopping bag opens only for a logged-in user; otherwise the login screen
				// opens instead.
				if(UserDataUtils.getInstance(getContext()).isLogin()){
					openActivity(ShoppingCarActivity.class);
				}else{
					openActivity(LoginActivity.class);
				}
				break;
			case R.id.head_last_tab:
				// Tab taps are ignored while a request is running, so a new sort cannot start over
				// a load still in progress.
				if(!mSwipeRefreshLayout.isRefreshing()) {
					isLast = true;
					toTargetTab(mHotTab, mLastTab);
					getData(Constant.LoadState.REFRESH_DATA);
				}
				break;
			case R.id.head_hot_tab:
				if(!mSwipeRefreshLayout.isRefreshing()) {
					isLast = false;
					toTargetTab(mLastTab, mHotTab);
					getData(Constant.LoadState.REFRESH_DATA);
				}
				break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
	}

	/**
	 * Deselects the first tab, selects and colours the second, and resets paging to page 1 for the
	 * new sort.
	 */
	private void toTargetTab(HeadBtn self , HeadBtn target){
		mPage = 1;
		self.setIsChoose(false);
		target.setIsChoose(true);
		self.setTextColor(getContext().getResources().getColor(R.color.text));
		target.setTextColor(getContext().getResources().getColor(R.color.red));
	}

	/**
	 * 请求匠人列表
	 * @param mode 9 刷新, 5 加载更多
	 */
	private void getData(final  int mode){
		MyParams params = new MyParams();
		params.put("page",mPage);
		if(UserDataUtils.getInstance(getContext()).isLogin()){
			// The user id is sent only when logged in; a guest request carries just the page and
			// the sort key.
			params.put("id", UserDataUtils.getInstance(getContext()).getUserData().getId());
		}
		if(isLast){
			params.put("sorts","scs_ctime");
		}else{
			params.put("sorts", "shopfans");
		}
		params.printParams();
		PostHandler handler = new PostHandler(getContext(),false){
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
				// The spinner stays visible for 1200 ms after the request ends and is then hidden.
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
				},1200);
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				super.onFailure(error, responseBody);
				// A failed load-more gives back its page number; hiding the spinner is left to
				// onFinish.
				if(mode == Constant.LoadState.ADD_DATA)
					mPage --;
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				ArtisanEntity result = GsonUtil.getInstance().getData(data,ArtisanEntity.class);
				if(result.getCode() == 200){
					// A refresh clears the rows before the result is checked, so a successful but
					// empty refresh leaves an empty list.
					if(mode == Constant.LoadState.REFRESH_DATA)
						mDatas.clear();
					if(!result.getResult().isEmpty()){
						mDatas.addAll(result.getResult());
						// The redraw is posted to the UI queue; after a load-more the list then
						// scrolls 300 px over 800 ms to show the new rows.
						mSwipeRefreshLayout.post(new Runnable() {
							@Override
							public void run() {
								mAdapter.notifyDataSetChanged();
								if(mode == Constant.LoadState.ADD_DATA)
									mItemList.smoothScrollBy(300,800);
							}
						});
					}else{
						if(mode == Constant.LoadState.ADD_DATA) {
							showShortToast("木有更多啦");
							mPage--;
						}
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// A non-success code is handled like an empty page: a load-more shows the
					// no-more toast and gives back its page.
					if(mode == Constant.LoadState.ADD_DATA) {
						showShortToast("木有更多啦");
						mPage--;
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		Requester.getInstance().post(getContext(), "Shop/index",params,handler);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A top pull restarts at page 1; a bottom pull asks for the next page, for example page 2
		// after page 1.
		switch (direction){
			case TOP:
				mPage = 1;
				getData(Constant.LoadState.REFRESH_DATA);
				break;
			case BOTTOM:
				mPage ++;
				getData(Constant.LoadState.ADD_DATA);
				break;
		}
	}

	@Override
	public void onEventMainThread(LoginEvent event) {
		super.onEventMainThread(event);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the artisan id and the follow flag from the result intent and finds the first artisan
	 * with that customer id. It then sets that artisan's follow flag and steps its fan count; for
	 * example, following an artisan with "12" fans stores "13".
	 */
	public void refreshFollow(Intent data) {
		String id = data.getStringExtra(Constant.Key.ID);
		boolean isFollow = data.getBooleanExtra(Constant.Key.FOLLOW,false);
		if(mDatas != null) {
			for (ArtisanResult artisan : mDatas) {
				if(artisan.getCustomerid().equals(id)){
					// The fan count is kept as a string, so it is parsed, stepped by one and
					// written back as text.
					int count = Integer.parseInt(artisan.getShopfans());
					if(isFollow){
						artisan.setIsfollowjr(1);
						count ++;
					}
					else{
						artisan.setIsfollowjr(0);
						count --;
					}
					artisan.setShopfans(String.valueOf(count));
					break;
				}
			}
			// The adapter is redrawn even when no artisan matched the id.
			mAdapter.notifyDataSetChanged();
		}
	}
}
