/*
 * Fills the "my" tab from the stored user and three server requests, and sends each tap to its
 * screen. BaseFragment's setup runs initView, initListener and initLoad once: they find the badge
 * views, register the clicks and start the order-count, liked-goods and upgrade requests. Later,
 * onResume and the login event refresh the user rows. getUser gates every user-bound refresh: with
 * no views or no login it returns null and the refresh stops. The upgrade answer is kept in
 * mUpgrade and passed to the settings screen.
 */
package com.garvono.shicui.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.garvono.shicui.R;
import com.garvono.shicui.db.manager.ShiCuiMessageDBManager;
import com.garvono.shicui.entity.artisan.GoodsLikeEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.entity.order.OrderCountEntity;
import com.garvono.shicui.entity.order.OrderCountResult;
import com.garvono.shicui.entity.upgrade.UpgradeEntity;
import com.garvono.shicui.entity.upgrade.UpgradeResult;
import com.garvono.shicui.event.LoginEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.ChatHistoryActivity;
import com.garvono.shicui.ui.activity.CouponActivity;
import com.garvono.shicui.ui.activity.GoodsLikeActivity;
import com.garvono.shicui.ui.activity.GoodsShareActivity;
import com.garvono.shicui.ui.activity.IntegralActivity;
import com.garvono.shicui.ui.activity.LoginActivity;
import com.garvono.shicui.ui.activity.LogisticsMsgActivity;
import com.garvono.shicui.ui.activity.OrderListActivity;
import com.garvono.shicui.ui.activity.SystemMsgActivity;
import com.garvono.shicui.ui.activity.info.EditInfoActivity;
import com.garvono.shicui.ui.activity.setting.SettingActivity;
import com.garvono.shicui.ui.activity.shop.became.CountAnalyzeActivity;
import com.garvono.shicui.ui.activity.shop.became.MyShopActivity;
import com.garvono.shicui.ui.activity.shop.became.OpenShopWikiActivity;
import com.garvono.shicui.ui.activity.shop.became.balance.AccountBalanceActivity;
import com.garvono.shicui.ui.activity.shop.became.rule.DeliveryRuleActivity;
import com.garvono.shicui.ui.activity.shop.became.setting.ShopSettingActivity;
import com.garvono.shicui.ui.activity.shop.become.OpenArtisanActivity;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.utils.DeviceInfoUtil;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的: the logged-in user, the buyer's order counts, the unread messages, and the entries to the
 * account, order, message and shop screens. MainActivity shows it only to a logged-in user and
 * calls its refresh methods even before it is shown, so they do nothing without a view or a user.
 */
public class PersonalFragment extends BaseFragment {
    /**
     * Each view listed here gets this fragment as its click listener in initListener. A new
     * tappable entry needs its id added here and a case in onClick.
     */
    private int[] ids = {R.id.personal_info_ll, R.id.personal_order_btn, R.id.personal_paying_txt,
            R.id.personal_sending_txt, R.id.personal_waiting_txt, R.id.personal_like_btn, R.id.personal_share_btn,
            R.id.personal_coupon_btn, R.id.personal_integral_btn, R.id.personal_system_txt,
            R.id.personal_logistics_txt, R.id.personal_chat_btn, R.id.personal_shop_btn,
            R.id.personal_shopOrder_btn, R.id.personal_balance_btn, R.id.personal_count_btn,
            R.id.personal_shopSetting_btn, R.id.personal_rule_btn, R.id.personal_open_btn, R.id.personal_wiki_btn,
            R.id.personal_setting_txt};
    /**
     * Badges for the paying, sending and waiting counts, in that order; getOrderCount writes
     * indexes 0, 1 and 2 in the same order.
     */
    private BGABadgeTextView[] mOrderTxt;
    private BGABadgeTextView mSystemTxt;
    private BGABadgeTextView mLogisticsTxt;
    /**
     * Shows a dot badge once the server reports an upgrade.
     */
    private BGABadgeTextView mSettingTxt;
    /**
     * Null until checkUpgrade gets a usable answer; it is still passed to SettingActivity as null
     * before then.
     */
    private UpgradeResult mUpgrade;

    @Override
    public void onSetView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_personal);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("我的");
        // mSystemTxt is null until this method sets it, and getUser returns null while it is, so
        // no user refresh can run before this point.
        mOrderTxt = new BGABadgeTextView[]{findViewByIdToView(R.id.personal_paying_txt),
                findViewByIdToView(R.id.personal_sending_txt), findViewByIdToView(R.id.personal_waiting_txt)};
        mSystemTxt = findViewByIdToView(R.id.personal_system_txt);
        mLogisticsTxt = findViewByIdToView(R.id.personal_logistics_txt);
        mSettingTxt = findViewByIdToView(R.id.personal_setting_txt);
    }

    @Override
    public void initListener() {
        super.initListener();
        for (int id : ids) {
            findViewByIdToView(id).setOnClickListener(this);
        }
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // The order count and the likes return at once without a logged-in user, but the upgrade
        // check runs for everyone.
        getOrderCount();
        refreshCollect();
        checkUpgrade();
    }

    /**
     * The user, the shop rows and the message counts are read again whenever the screen returns,
     * since the screens it opens change them locally.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    private void showUser() {
        UserData user = getUser();
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(user.getHeadpic(), (ImageView) findViewByIdToView(R.id.personal_head_img),
                ShiCuiApplication.getDisplayImageShadeOption(0));
        ((TextView) findViewByIdToView(R.id.personal_nickname_txt)).setText(user.getNickname());
        ((TextView) findViewByIdToView(R.id.personal_points_txt)).setText("积分：" + user.getPoints());
        ((TextView) findViewByIdToView(R.id.personal_balance_txt)).setText("余额：" + user.getYuer());
        // Only isjr "0" shows the open-shop entry and hides the shop entries. Any other value,
        // including "1" or null, does the reverse.
        boolean isArtisan = !"0".equals(user.getIsjr());
        findViewByIdToView(R.id.personal_shop_ll).setVisibility(isArtisan ? View.VISIBLE : View.GONE);
        findViewByIdToView(R.id.personal_open_ll).setVisibility(isArtisan ? View.GONE : View.VISIBLE);
        // Unread counts come from the local database, so they are read again each time the screen
        // returns with a user.
        refreshMessageCount();
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        super.onEventMainThread(event);
        // After a login the user rows, order counts and likes load, but the upgrade check from
        // initLoad is not repeated.
        if (getUser() != null) {
            showUser();
            getOrderCount();
            refreshCollect();
        }
    }

    /**
     * The logged-in user, or null when logged out or before the views are found.
     */
    private UserData getUser() {
        // Called from network answers and from the activity as well as from this fragment, so both
        // the views and the login are checked on every call.
        if (mSystemTxt == null || !UserDataUtils.getInstance(getContext()).isLogin()) {
            return null;
        }
        return UserDataUtils.getInstance(getContext()).getUserData();
    }

    private static void showCount(BGABadgeTextView view, int count) {
        // A zero or negative count hides the badge; a count of 3 shows "3".
        if (count > 0) {
            view.showTextBadge(String.valueOf(count));
        } else {
            view.hiddenBadge();
        }
    }

    /**
     * 未读的系统消息和物流消息
     */
    public void refreshMessageCount() {
        UserData user = getUser();
        if (user == null) {
            return;
        }
        // A new manager is opened for each refresh and closed after both counts are read.
        ShiCuiMessageDBManager manager = new ShiCuiMessageDBManager(getContext());
        showCount(mSystemTxt, manager.getUnreadCount(user.getId(), Constant.Type.Push.SYSTEM));
        showCount(mLogisticsTxt, manager.getUnreadCount(user.getId(), Constant.Type.Push.LOGISTICS));
        manager.close();
    }

    /**
     * 待付款、待发货、待收货的订单数
     */
    public void getOrderCount() {
        UserData user = getUser();
        if (user == null) {
            return;
        }
        MyParams params = new MyParams();
        params.put("cid", user.getId());
        // The counts arrive later through this handler. Another code or a missing result leaves
        // the badges as they were.
        Requester.getInstance().post(getContext(), "orders/count", params, new PostHandler(getContext(), false) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                OrderCountEntity entity = GsonUtil.getInstance().getData(data, OrderCountEntity.class);
                if (entity.getCode() == 200 && entity.getResult() != null) {
                    OrderCountResult count = entity.getResult();
                    showCount(mOrderTxt[0], count.getPaying());
                    showCount(mOrderTxt[1], count.getSending());
                    showCount(mOrderTxt[2], count.getWaiting());
                }
            }
        });
    }

    /**
     * 喜欢的商品数
     */
    public void refreshCollect() {
        UserData user = getUser();
        if (user == null) {
            return;
        }
        MyParams params = new MyParams();
        params.put("cid", user.getId());
        Requester.getInstance().post(getContext(), "Customer/mylike", params, new PostHandler(getContext(), false) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                GoodsLikeEntity entity = GsonUtil.getInstance().getData(data, GoodsLikeEntity.class);
                // The label shows the size of the returned list, so five liked goods give
                // "我的喜欢（5）". Other answers leave the label unchanged.
                if (entity.getCode() == 200 && entity.getResult() != null) {
                    ((TextView) findViewByIdToView(R.id.personal_like_btn)).setText("我的喜欢（" + entity.getResult().size() + "）");
                }
            }
        });
    }

    /**
     * The server answers a newer version than this one, or none; it goes to the settings screen.
     */
    private void checkUpgrade() {
        MyParams params = new MyParams();
        // Only a 200 answer with a result stores mUpgrade and marks the settings entry; any other
        // answer leaves both unchanged.
        params.put("version", DeviceInfoUtil.getInstance(getContext()).getVersionCode());
        Requester.getInstance().post(getContext(), "index/upgrade", params, new PostHandler(getContext(), false) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                UpgradeEntity entity = GsonUtil.getInstance().getData(data, UpgradeEntity.class);
                if (entity.getCode() == 200 && entity.getResult() != null) {
                    mUpgrade = entity.getResult();
                    mSettingTxt.showCirclePointBadge();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Settings open even when logged out, carrying whatever mUpgrade holds at that moment.
        if (v.getId() == R.id.personal_setting_txt) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(Constant.Key.UPGRADE, mUpgrade);
            openActivity(SettingActivity.class, bundle);
            return;
        }
        // Every other entry requires a login and opens the login screen when there is none.
        if (!UserDataUtils.getInstance(getContext()).isLogin()) {
            openActivity(LoginActivity.class);
            return;
        }
        switch (v.getId()) {
            case R.id.personal_info_ll:
                openActivity(EditInfoActivity.class);
                break;
            case R.id.personal_order_btn:
                openOrders(Constant.Type.Order.ALL, true);
                break;
            case R.id.personal_paying_txt:
                openOrders(Constant.Type.Order.DAI_FU_KUAN, true);
                break;
            case R.id.personal_sending_txt:
                openOrders(Constant.Type.Order.DAI_FA_HUO, true);
                break;
            case R.id.personal_waiting_txt:
                openOrders(Constant.Type.Order.DAI_SHOU_HUO, true);
                break;
            case R.id.personal_shopOrder_btn:
                // Opens the same list screen with IS_USER false, for the shop's orders instead of
                // the buyer's.
                openOrders(Constant.Type.Order.ALL, false);
                break;
            case R.id.personal_like_btn:
                openActivity(GoodsLikeActivity.class);
                break;
            case R.id.personal_share_btn:
                openActivity(GoodsShareActivity.class);
                break;
            case R.id.personal_coupon_btn:
                openActivity(CouponActivity.class);
                break;
            case R.id.personal_integral_btn:
                openActivity(IntegralActivity.class);
                break;
            case R.id.personal_system_txt:
                openActivity(SystemMsgActivity.class);
                break;
            case R.id.personal_logistics_txt:
                openActivity(LogisticsMsgActivity.class);
                break;
            case R.id.personal_chat_btn:
                openActivity(ChatHistoryActivity.class);
                break;
            case R.id.personal_shop_btn:
                openActivity(MyShopActivity.class);
                break;
            case R.id.personal_balance_btn:
                openActivity(AccountBalanceActivity.class);
                break;
            case R.id.personal_count_btn:
                openActivity(CountAnalyzeActivity.class);
                break;
            case R.id.personal_shopSetting_btn:
                openActivity(ShopSettingActivity.class);
                break;
            case R.id.personal_rule_btn:
                openActivity(DeliveryRuleActivity.class);
                break;
            case R.id.personal_open_btn:
                openActivity(OpenArtisanActivity.class);
                break;
            case R.id.personal_wiki_btn:
                openActivity(OpenShopWikiActivity.class);
                break;
        }
    }

    /**
     * Passes the order state and the buyer-or-shop choice to OrderListActivity under STATE and
     * IS_USER.
     */
    private void openOrders(int state, boolean isUserOrder) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.Key.STATE, state);
        bundle.putBoolean(Constant.Key.IS_USER, isUserOrder);
        openActivity(OrderListActivity.class, bundle);
    }
}
