/*
 * Hosts the five bottom-tab screens, switches between them and passes EventBus events on to the
 * tab fragments. initView pairs each navigation button with a fragment at the same index and
 * stores that index as the button's tag, so onClick and toFragment use one number for both arrays.
 * The personal tab opens only for a logged-in user; otherwise the login screen starts. A login
 * change or a String event only raises a flag, and onResume turns that flag into a jump back to
 * the first tab once the activity is visible again.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvono.shicui.R;
import com.garvono.shicui.event.ArtisanRefreshEvent;
import com.garvono.shicui.event.GoodsRefreshEvent;
import com.garvono.shicui.event.LoginEvent;
import com.garvono.shicui.event.PushRefreshEvent;
import com.garvono.shicui.event.callback.ArtisanRefreshCallBack;
import com.garvono.shicui.event.callback.GoodsRefreshCallBack;
import com.garvono.shicui.event.callback.PushRefreshCallBack;
import com.garvono.shicui.event.callback.RegisterCallBack;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.fragment.ArtisanFragment;
import com.garvono.shicui.ui.fragment.DesignFragment;
import com.garvono.shicui.ui.fragment.MainFragment;
import com.garvono.shicui.ui.fragment.OffLineFragment;
import com.garvono.shicui.ui.fragment.PersonalFragment;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements RegisterCallBack, GoodsRefreshCallBack, ArtisanRefreshCallBack, PushRefreshCallBack {

    /**
     * Button ids in tab order; the position of each id is both the index of its fragment in
     * mFragments and the tag set on its view.
     */
    private static final int IDS[] = {R.id.main_main_btn, R.id.main_artisan_btn, R.id.main_design_btn, R.id.main_offline_btn, R.id.main_personal_btn};
    private BaseFragment[] mFragments;//存放fragment
    private View[] mNavigateBtn;
    /**
     * Raised by LoginEvent, then read and cleared by onResume, which shows the first tab.
     */
    private boolean isLoginChange;//返回主页
    /**
     * Raised by any String event on the bus and handled together with isLoginChange in onResume.
     */
    private boolean isShoppingFinish;//返回主页

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        //设置退出后关闭
        setExit(true);
        setContentView(R.layout.activity_main);
        setFrameId(R.id.main_fragment_contain);
        // Paired with the unregister in onDestroy; while registered, the public onEventMainThread
        // methods receive bus events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Either flag sends the user to the first tab, and both are cleared so the jump happens
        // only once per event.
        if (isLoginChange || isShoppingFinish) {
            //导航到主页
            toFragment(mFragments[0], 0);
            isLoginChange = false;
            isShoppingFinish = false;
        }
    }

    @Override
    public void initData() {
        super.initData();
        isLoginChange = false;
        isShoppingFinish = false;
    }

    @Override
    public void initView() {
        super.initView();
        mNavigateBtn = new View[IDS.length];
        for (int i = 0; i < IDS.length; i++) {
            mNavigateBtn[i] = findViewById(IDS[i]);
            // onClick reads this tag back as the array index, e.g. the offline button gets tag 3
            // and opens mFragments[3].
            mNavigateBtn[i].setTag(i);
        }
        mFragments = new BaseFragment[IDS.length];
        mFragments[0] = new MainFragment();
        mFragments[1] = new ArtisanFragment();
        mFragments[2] = new DesignFragment();
        mFragments[3] = new OffLineFragment();
        mFragments[4] = new PersonalFragment();
    }

    @Override
    public void initListener() {
        for (View v : mNavigateBtn) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        setCurrFragment(mFragments[0]);
        toFragment(mFragments[0], 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Reads back the Integer tag set in initView.
        int index = (int) v.getTag();
        switch (v.getId()) {
            case R.id.main_main_btn:
            case R.id.main_artisan_btn:
            case R.id.main_design_btn:
            case R.id.main_offline_btn:
                //跳转到当前页面
                toFragment(mFragments[index], index);
                break;
            case R.id.main_personal_btn:
                // A user who is not logged in gets the login screen, and the current tab stays
                // shown.
                if (!UserDataUtils.getInstance(this).isLogin()) {
                    openActivity(LoginActivity.class);
                } else {
                    toFragment(mFragments[index], index);
                }
                break;
        }
    }

    protected void toFragment(Fragment toFragment, int index) {
        super.toFragment(toFragment);
        for (int i = 0; i < mNavigateBtn.length; i++) {
            // Index 2, the design tab, is shown but its button is never marked selected, so after
            // tapping it no button appears selected.
            if (i == index && i != 2) {
                mNavigateBtn[i].setSelected(true);
            } else {
                mNavigateBtn[i].setSelected(false);
            }
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        // Each fragment handles the login change itself; the flag makes onResume return to the
        // first tab.
        if (mFragments[4] != null) {
            mFragments[4].onEventMainThread(event);
            isLoginChange = true;
        }
        if (mFragments[0] != null) {
            mFragments[0].onEventMainThread(event);
            isLoginChange = true;
        }
        if (mFragments[1] != null) {
            mFragments[1].onEventMainThread(event);
        }
    }

    @Override
    public void onEventMainThread(GoodsRefreshEvent event) {
        // The casts depend on the slot order fixed in initView: slot 0 is MainFragment, 1 is
        // ArtisanFragment and 4 is PersonalFragment.
        if (event.getAction().equals(Constant.Action.GOODS_REFRESH_SINGLE)) {
            if (mFragments[0] != null) {
                ((MainFragment) mFragments[0]).refreshCollect(event.getData());
            }
            if (mFragments[4] != null) {
                ((PersonalFragment) mFragments[4]).refreshCollect();
                ((PersonalFragment) mFragments[4]).refreshMessageCount();
                ((PersonalFragment) mFragments[4]).getOrderCount();
            }
        } else if (event.getAction().equals(Constant.Action.GOODS_REFRESH_ALL)) {
            // GOODS_REFRESH_ALL reloads the first tab as if pulled from the top.
            if (mFragments[0] != null) {
                ((MainFragment) mFragments[0]).onRefresh(SwipyRefreshLayoutDirection.TOP);
            }
        }
    }

    /**
     * Any String posted on the bus sets the flag, whatever its text.
     */
    public void onEventMainThread(String event) {
        isShoppingFinish = true;
    }

    @Override
    public void onEventMainThread(ArtisanRefreshEvent event) {
        if (event.getAction().equals(Constant.Action.ARTISAN_REFRESH_SINGLE)) {
            if (mFragments[1] != null) {
                ((ArtisanFragment) mFragments[1]).refreshFollow(event.getData());
            }
        }
    }

    @Override
    public void onEventMainThread(PushRefreshEvent event) {
        // Any action other than PUSH_MESSAGE refreshes only the order count.
        if (event.getAction().equals(Constant.Action.PUSH_MESSAGE)) {
            if (mFragments[4] != null) {
                ((PersonalFragment) mFragments[4]).refreshMessageCount();
            }
        } else {
            if (mFragments[4] != null) {
                ((PersonalFragment) mFragments[4]).getOrderCount();
            }
        }
    }
}
