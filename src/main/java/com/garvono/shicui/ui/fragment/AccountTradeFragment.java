/*
 * Shows the shop's trade records as a paged list that refreshes from a swipe at either end, in the
 * same flow as the withdrawal list. initData creates the list and fires the first request,
 * initView wires the adapter to that list, pulls set the page and mode, and the callbacks fill
 * rows and manage the spinner. This list sends the shop id, posts to Shop/tradingRecord and
 * relabels the shared header layout for trades.
 */
package com.garvono.shicui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.account.TradeEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.adapter.TradeAdapter;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户 交易记录
 */
public class AccountTradeFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

	private static final String TAG = "AccountTradeFragment";
	private ListView mItemList;

	private View mHeadView;

	private TradeAdapter mAdapter;
	private List<TradeEntity.ResultEntity> mResultList;

	private MySwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Next page to request; bottom pulls raise it first, and failed or empty load-mores step it
	 * back.
	 */
	private int mPage = 1;

	@Override
	public void onSetView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_account_record);
	}

	@Override
	public void initData() {
		super.initData();
		mResultList = new ArrayList<>();
		getData(Constant.LoadState.INIT_DATA);
	}

	@Override
	public void initView() {
		super.initView();
		mItemList = findViewByIdToView(R.id.balance_record_list);
		mSwipeRefreshLayout = findViewByIdToView(R.id.swipe_layout);

		mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.list_balance_record, null, false);
		// The shared record header is reused here: its type column is relabelled and its state
		// column is hidden for this list.
		TextView stateTv = (TextView) mHeadView.findViewById(R.id.state_tv);
		((TextView)mHeadView.findViewById(R.id.type_tv)).setText("交易");
		stateTv.setVisibility(View.GONE);

		// The adapter keeps the same list instance that initData created, so later addAll and
		// clear calls show up after notifyDataSetChanged.
		mAdapter = new TradeAdapter(getContext(), mResultList);
		mItemList.setAdapter(mAdapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		switch (direction) {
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



	/**
	 * 请求交易记录
	 * @param mode 6 首次加载, 9 下拉刷新, 5 加载更多
	 */
	private void getData(int mode){
		MyParams params = new MyParams();
		// Uses the shop id from the stored user data, so the user record must include shop info
		// before this runs.
		params.put("sid",UserDataUtils.getInstance(getContext()).getUserData().getShopinfo().getId());
		params.put("page",mPage);
		params.printParams();
		PostHandler handler = new PostHandler(getContext(),false){

			@Override
			public void onStart() {
				super.onStart();
				// Turning the spinner on is posted to the layout's queue instead of set inline.
				mSwipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(true);
					}
				});
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				TradeEntity result = GsonUtil.getInstance().getData(data,TradeEntity.class);
				if(result.getCode() == 200){
					if(!result.getResult().isEmpty()){
						if(mode == Constant.LoadState.INIT_DATA || mode == Constant.LoadState.REFRESH_DATA){
							// Removing and then adding keeps repeated refreshes from stacking a
							// second header row.
							mItemList.removeHeaderView(mHeadView);
							mItemList.addHeaderView(mHeadView);
						}
						// The header is handled before the rows are cleared, and only a non-empty
						// page replaces the old rows on a refresh.
						if(mode == Constant.LoadState.REFRESH_DATA){
							mResultList.clear();
						}
						mResultList.addAll(result.getResult());
						mAdapter.notifyDataSetChanged();
					}else{
						// Gives back the early increment: if a bottom pull from page 4 to 5 finds
						// nothing, mPage returns to 4.
						if(mode == Constant.LoadState.ADD_DATA)
							mPage --;
					}
				}else{
					// A non-success code only shows the server message; the rows and the page
					// number stay as they are.
					showShortToast(result.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				super.onFailure(error, responseBody);
				if(mode == Constant.LoadState.ADD_DATA)
					mPage --;
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		};
		Requester.getInstance().post(getContext(), "Shop/tradingRecord", params, handler);
	}
}
