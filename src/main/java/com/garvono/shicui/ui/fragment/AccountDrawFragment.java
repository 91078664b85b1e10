/*
 * Shows the user's withdrawal records as a paged list that refreshes from a swipe at either end.
 * initData creates the shared result list and starts the first request, and initView builds the
 * adapter over that same list. Each pull sets a page number and a load mode and passes them to
 * getData. The request callbacks toggle the spinner, append or replace rows, attach the column
 * header once data exists, and step the page back when a load-more fails or returns nothing.
 */
package com.garvono.shicui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.account.WithDrawEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.adapter.WithDrawAdapter;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.ui.widget.MySwipeRefreshLayout;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户 提现记录
 */
public class AccountDrawFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

	private static final String TAG = "AccountDrawFragment";
	private ListView mItemList;

	private View headView;

	private WithDrawAdapter mAdapter;
	private List<WithDrawEntity.ResultEntity> mResultList;

	private MySwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Next page to request; bottom pulls raise it before the request and the callbacks lower it
	 * again when nothing new arrives.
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

		// The header row is inflated here but attached only after a non-empty page arrives.
		headView = LayoutInflater.from(getContext()).inflate(R.layout.list_balance_record, null, false);
		mAdapter = new WithDrawAdapter(getContext(), mResultList);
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
				// The page is raised before the request is sent, so a bottom pull while on page 2
				// asks for page 3.
				mPage ++;
				getData(Constant.LoadState.ADD_DATA);
				break;
		}
	}

	/**
	 * 请求提现记录
	 * @param mode 6 首次加载, 9 下拉刷新, 5 加载更多
	 */
	private void getData(int mode){
		MyParams params = new MyParams();
		params.put("id",UserDataUtils.getInstance(getContext()).getUserData().getId());
		params.put("page",mPage);
		params.printParams();
		PostHandler handler = new PostHandler(getContext(),false){

			@Override
			public void onStart() {
				super.onStart();
				// Turning the spinner on is posted to the layout's UI message queue rather than
				// done inline.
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
				WithDrawEntity result = GsonUtil.getInstance().getData(data,WithDrawEntity.class);
				if(result.getCode() == 200){
					// An empty page leaves the current rows and the header untouched, even on a
					// refresh.
					if(!result.getResult().isEmpty()){
						if(mode == Constant.LoadState.REFRESH_DATA){
							mResultList.clear();
						}
						if(mode == Constant.LoadState.INIT_DATA || mode == Constant.LoadState.REFRESH_DATA){
							// Removing the header before adding it keeps it attached exactly once
							// across repeated first loads and refreshes.
							mItemList.removeHeaderView(headView);
							mItemList.addHeaderView(headView);
						}
						mResultList.addAll(result.getResult());
						mAdapter.notifyDataSetChanged();
					}else{
						// Undoes the early increment so the next bottom pull asks for the same
						// page again; for example, an empty page 3 puts mPage back to 2.
						if(mode == Constant.LoadState.ADD_DATA)
							mPage --;
					}
				}else{
					showShortToast(result.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				super.onFailure(error, responseBody);
				// A failure hides the spinner here as well as through onFinish, and a failed
				// load-more gives back its page number.
				mSwipeRefreshLayout.setRefreshing(false);
				if(mode == Constant.LoadState.ADD_DATA)
					mPage --;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		};
		Requester.getInstance().post(getContext(), "Shop/drawMoneylist", params, handler);
	}
}
