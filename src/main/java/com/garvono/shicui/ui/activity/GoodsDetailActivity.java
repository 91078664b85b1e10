/*
 * Shows one goods item from the GoodsBean passed in the intent, decides locally whether ordering
 * is open, then posts "goods/detail" to fill the banner, texts, images and the web and comment
 * fragments. mGoodsStr stays empty until a detail response with code 200 has been applied, and
 * share, base order and design all wait for it. Collect toggles and add-to-car are separate posts,
 * and a collect change is broadcast as a GoodsRefreshEvent. The activity registers on EventBus in
 * onViewCreate and unregisters in onDestroy, and any String event posted on the bus finishes it.
 */
package com.garvono.shicui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.entity.goods.GoodsDetailEntity;
import com.garvono.shicui.entity.goods.GoodsInfo;
import com.garvono.shicui.event.GoodsRefreshEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.ui.fragment.goods.GoodsCommentFragment;
import com.garvono.shicui.ui.fragment.goods.GoodsWebFragment;
import com.garvono.shicui.ui.widget.HeadBtn;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.ShareSDKUtils;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import pro.alexzaitsev.freepager.library.view.infinite.InfiniteVerticalPager;

/**
 * Describe：商品详情页
 */
public class GoodsDetailActivity extends BaseActivity implements
        SwipyRefreshLayout.OnRefreshListener,
        InfiniteVerticalPager.OnScrollChangedCallBack,
        BaseFragment.FragmentCallBack {
    /**
     * Both fragments are rebuilt on every successful detail load and stay null before the first
     * one, which is why onRefresh checks the comment fragment for null.
     */
    private GoodsWebFragment mGoodsWebFragment;
    private GoodsCommentFragment mGoodsCommentFragment;
    private ConvenientBanner mTopBanner;
    /**
     * The banner is given this list once in initView; getData clears and refills this same list
     * and then notifies the banner, so the field is never reassigned.
     */
    private List<String> mBannerUrl;
    private ImageButton mBackBtn,
            mShareBtn,
            mShoppingCarBtn,
            mTouchBtn,
            mCollectBtn;
    private HeadBtn mToDetailBtn,
            mToCommentBtn;

    private TextView mKeyWord1Txt,
            mKeyWord2Txt,
            mKeyWord3Txt,
            mPriceTxt,
            mGoodNameTxt,
            mIntroduceTxt,
            mShopNameTxt,
            mNotifyTxt,
            mBrandNameTxt,
            mCollectCountTxt;
    private ImageView mShopPicImg,
            mBrandImg;
    private Button mGoDesignBtn,
            mGoBaseBtn,
            mJoinCarBtn;
    private TextView mMoreDescribeTxt,
            mDescribeTxt;
    private View mActionBarBg,
            mShadow,
            mToArtisanContain;
    private InfiniteVerticalPager mDetailContain;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * 是否展开更多描述
     */
    private boolean isShowMore;
    /**
     * mGoodsStr holds the raw JSON of the last detail response with code 200. It is empty until
     * then, and that emptiness gates sharing, base ordering and design.
     */
    private String mGoodsStr,
            mShopId,
            mGoodsId;
    /**
     * Null until the first detail load with code 200, so the back button only attaches the id and
     * collect state once it is set.
     */
    private GoodsInfo mGoodsInfo;
    private GoodsBean mGoodsBean;
    /**
     * This starts false and becomes true when the detail reports iscl other than "0". Each
     * successful goods/like response then flips it.
     */
    private boolean isCollect = false;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_detail);
        setFrameId(R.id.goods_fragment_contain);
        // Registering here and unregistering in onDestroy keeps the bus from delivering String
        // events to a destroyed activity or holding on to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        mBannerUrl = new ArrayList<>();
        // The GOODS_INFO extra is required, because the goods id, the shop id and the rest and
        // customer-service fields used by initView and onClick all come from it.
        mGoodsBean = getIntent().getParcelableExtra(Constant.Key.GOODS_INFO);
        mGoodsId = mGoodsBean.getGid();
        mShopId = mGoodsBean.getShopid();
    }

    @Override
    public void initView() {
        mBackBtn = findViewByIdToView(R.id.actionBar_left_txt);
        mShareBtn = findViewByIdToView(R.id.actionBar_right_txt);
        mShoppingCarBtn = findViewByIdToView(R.id.actionBar_right2_txt);
        mGoDesignBtn = findViewByIdToView(R.id.goods_goDesign_btn);
        mGoBaseBtn = findViewByIdToView(R.id.goods_goBase_btn);
        // mDescribeTxt and mIntroduceTxt are bound to the same id, so text set on one is measured
        // and collapsed through the other.
        mDescribeTxt = findViewByIdToView(R.id.goods_introduce_txt);
        mMoreDescribeTxt = findViewByIdToView(R.id.goods_moreDescribe_txt);
        mCollectCountTxt = findViewByIdToView(R.id.goods_collectCount_txt);
        mToDetailBtn = findViewByIdToView(R.id.goods_detail_btn);
        mToCommentBtn = findViewByIdToView(R.id.goods_comment_btn);
        mTopBanner = findViewByIdToView(R.id.goods_top_banner);
        mKeyWord1Txt = findViewByIdToView(R.id.goods_keyWord1_txt);
        mKeyWord2Txt = findViewByIdToView(R.id.goods_keyWord2_txt);
        mKeyWord3Txt = findViewByIdToView(R.id.goods_keyWord3_txt);
        mGoodNameTxt = findViewByIdToView(R.id.goods_name_txt);
        mIntroduceTxt = findViewByIdToView(R.id.goods_introduce_txt);
        mPriceTxt = findViewByIdToView(R.id.goods_price_txt);
        mBrandNameTxt = findViewByIdToView(R.id.goods_brand_txt);
        mBrandImg = findViewByIdToView(R.id.goods_brand_img);
        mShopNameTxt = findViewByIdToView(R.id.goods_shopName_txt);
        mShopPicImg = findViewByIdToView(R.id.goods_shopPic_img);
        mNotifyTxt = findViewByIdToView(R.id.goods_notify_txt);
        mJoinCarBtn = findViewByIdToView(R.id.goods_joinCar_btn);
        mTouchBtn = findViewByIdToView(R.id.goods_touch_btn);
        mDetailContain = findViewByIdToView(R.id.goods_detail_contain);
        mSwipeRefreshLayout = findViewByIdToView(R.id.MySwipeRefreshLayout);
        mActionBarBg = findViewById(R.id.actionBar_bg);
        mShadow = findViewById(R.id.shadow);
        mCollectBtn = findViewByIdToView(R.id.collect_ib);
        mToArtisanContain = findViewByIdToView(R.id.goods_toArtisan_contain);

        /**是否可以下单*/
        if (!TextUtils.isEmpty(mGoodsBean.getRest()) && mGoodsBean.getRest().equals("1")) {
            // The branches are tried in order and only the first match applies. rest "1" closes
            // ordering outright. A non-empty restday list is checked next. candefined "0" is
            // looked at only when neither applies, so a shop with rest days never shows the
            // no-custom notice here.
            mGoDesignBtn.setEnabled(false);
            mGoBaseBtn.setEnabled(false);
            mShoppingCarBtn.setEnabled(false);
            mNotifyTxt.setVisibility(View.VISIBLE);
            mNotifyTxt.setText("由于最近订单过多，店家暂不接单");
        } else if (!TextUtils.isEmpty(mGoodsBean.getRestday())) {
            // restday is a comma-separated list of weekday numbers from 1 (Monday) to 7 (Sunday),
            // for example "6,7".
            String[] dayArr = mGoodsBean.getRestday().split(",");
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            int today = c.get(Calendar.DAY_OF_WEEK);
            // Calendar numbers Sunday as 1 and Saturday as 7. This remaps the value to Monday=1
            // through Sunday=7, so Sunday 1 becomes 7 and Wednesday 4 becomes 3.
            if (today == 1) {
                today = 7;
            } else {
                today -= 1;
            }
            mNotifyTxt.setVisibility(View.GONE);
            for (String restDay : dayArr) {
                // Each entry must parse as an integer, or parseInt throws. The first entry equal
                // to today disables all three buttons and ends the loop.
                if (today == Integer.parseInt(restDay)) {
                    mGoDesignBtn.setEnabled(false);
                    mGoBaseBtn.setEnabled(false);
                    mShoppingCarBtn.setEnabled(false);
                    mNotifyTxt.setText("由于最近订单过多，店家暂不接单");
                    mNotifyTxt.setVisibility(View.VISIBLE);
                    break;
                }
            }
        } else if (!TextUtils.isEmpty(mGoodsBean.getCandefined()) && mGoodsBean.getCandefined().equals("0")) {
            // Here only the design button is disabled. The base order stays available.
            mNotifyTxt.setVisibility(View.VISIBLE);
            mNotifyTxt.setText("本款商品暂未推出定制款，请购买基本款");
            mGoDesignBtn.setEnabled(false);
        } else {
            mGoDesignBtn.setEnabled(true);
            mNotifyTxt.setVisibility(View.GONE);
        }

        // The keyword labels stay hidden until getData shows one for each of the first three
        // keywords.
        mKeyWord1Txt.setVisibility(View.GONE);
        mKeyWord2Txt.setVisibility(View.GONE);
        mKeyWord3Txt.setVisibility(View.GONE);

        // The detail tab starts highlighted, to match the web fragment that getData shows first.
        mToDetailBtn.setIsChoose(true);


        // Each banner page gets a LocalImageHolderView, which loads one URL from mBannerUrl.
        mTopBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, mBannerUrl)
                .setPageIndicator(new int[]{R.drawable.banner_dot, R.drawable.banner_curr_dot});


        // The banner auto-turns every 6000 ms and animates each page change over 2000 ms.
        mTopBanner.startTurning(6000);
        mTopBanner.setScrollDuration(2000);

        // The pager stays invisible until fragments exist. The bar background and shadow start
        // fully transparent, which matches a scroll offset of 0 in onScrollChanged.
        mDetailContain.setVisibility(View.INVISIBLE);
        mActionBarBg.setAlpha(0f);
        mShadow.setAlpha(0f);
    }


    @Override
    public void initListener() {
        mBackBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mShoppingCarBtn.setOnClickListener(this);
        mGoDesignBtn.setOnClickListener(this);
        mGoBaseBtn.setOnClickListener(this);
        mMoreDescribeTxt.setOnClickListener(this);
        mCollectCountTxt.setOnClickListener(this);
        mToDetailBtn.setOnClickListener(this);
        mToCommentBtn.setOnClickListener(this);
        mJoinCarBtn.setOnClickListener(this);
        mTouchBtn.setOnClickListener(this);
        mToArtisanContain.setOnClickListener(this);

        // The pager's scroll offset drives the action-bar fade in onScrollChanged.
        mDetailContain.setOnScrollChangedCallBack(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mCollectBtn.setOnClickListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // The first detail request is sent here. A pull from the top repeats it.
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Most actions need a logged-in user and open LoginActivity otherwise. Only the back
        // button, the artisan link, the description toggle and the two tabs skip that check.
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                // The id and collect state are attached only once the detail has loaded; the
                // activity's own finish then keeps them, as finish() here sets a result with no data.
                if (mGoodsInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra(Constant.Key.ID, mGoodsId);
                    intent.putExtra(Constant.Key.COLLECT, isCollect);
                    setResult(RESULT_OK, intent);
                    super.finish();
                } else {
                    finish();
                }
                break;
            case R.id.actionBar_right_txt:
                // The actionBar_right_txt view opens the shopping car, and actionBar_right2_txt
                // shares.
                if (UserDataUtils.getInstance(this).isLogin()) {
                    openActivity(ShoppingCarActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.actionBar_right2_txt:
                if (UserDataUtils.getInstance(this).isLogin()) {
                    // The share uses the loaded goods name and its first picture (none when it has
                    // no pictures), so it waits for a completed detail load.
                    if (TextUtils.isEmpty(mGoodsStr)) {
                        showShortToast("信息正在加载");
                    } else {
                        ShareSDKUtils.showShare(this, Constant.Type.Share.GOODS, mGoodsId, mBannerUrl.isEmpty() ? null : mBannerUrl.get(0), mGoodsInfo.getGoodsname());
                    }
                } else {
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.goods_touch_btn:
                //客服
                if (UserDataUtils.getInstance(this).isLogin()) {
                    // Chat needs a customer-service account on the goods bean. Its nickname, head
                    // picture and the goods id go along to ChatActivity.
                    if (!TextUtils.isEmpty(mGoodsBean.getKfaccount())) {
                        Bundle bundle = new Bundle();
                        bundle.putString(Constant.Key.ID, mGoodsBean.getKfaccount());
                        bundle.putString(Constant.Key.NICK_NAME, mGoodsBean.getKfnickname());
                        bundle.putString(Constant.Key.HEAD, mGoodsBean.getKfheadpic());
                        bundle.putBoolean(Constant.Key.IS_USER, true);
                        bundle.putString(Constant.Key.GOODSID, mGoodsId);
                        openActivity(ChatActivity.class, bundle);
                    } else {
                        showShortToast("暂无客服");
                    }
                } else {
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.goods_goBase_btn:
                if (UserDataUtils.getInstance(this).isLogin()) {
                    // The base order waits for the detail, then passes the parsed GoodsInfo with
                    // IS_BASE_DESIGN true.
                    if (TextUtils.isEmpty(mGoodsStr)) {
                        showShortToast("信息正在加载");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(Constant.Key.GOODS_INFO, mGoodsInfo);
                        bundle.putBoolean(Constant.Key.IS_BASE_DESIGN, true);
                        openActivity(OrderPreviewActivity.class, bundle);
                    }

                } else {
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.goods_goDesign_btn:
                if (UserDataUtils.getInstance(this).isLogin()) {
                    if (TextUtils.isEmpty(mGoodsStr)) {
                        showShortToast("信息正在加载");
                    } else {
                        Bundle bundle = new Bundle();
                        // DesignActivity receives the raw detail JSON rather than the parsed
                        // object.
                        bundle.putString(Constant.Key.DESIGN_INFO, mGoodsStr);
                        openActivity(DesignActivity.class, bundle);
                    }

                } else {
                    openActivity(LoginActivity.class);
                }


                break;
            case R.id.goods_joinCar_btn:
                if (UserDataUtils.getInstance(this).isLogin()) {
                    join();
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.goods_collectCount_txt:
                if (UserDataUtils.getInstance(this).isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Constant.Key.GOODSID, mGoodsId);
                    openActivity(FollowListActivity.class, bundle);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.collect_ib:
                if (UserDataUtils.getInstance(this).isLogin()) {
                    collect();
                } else {
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.goods_toArtisan_contain: {
                // The artisan screen opens with the bean's customer id, and this screen finishes
                // through the overridden finish, so its caller gets RESULT_OK.
                Bundle bundle = new Bundle();
                bundle.putString(Constant.Key.ID, mGoodsBean.getCustomerid());
                openActivity(ArtisanDetailActivity.class, bundle);
                finish();
            }

            break;
            case R.id.goods_moreDescribe_txt:
                // The description switches between four lines and unlimited lines, and the label
                // and isShowMore change with it.
                if (isShowMore) {
                    mDescribeTxt.setMaxLines(4);
                    mDescribeTxt.requestLayout();
                    mMoreDescribeTxt.setText("more");
                    isShowMore = false;
                } else {
                    mDescribeTxt.setMaxLines(Integer.MAX_VALUE);
                    mDescribeTxt.requestLayout();
                    mMoreDescribeTxt.setText("收起");
                    isShowMore = true;
                }
                break;
            case R.id.goods_detail_btn:
                // These switch the visible fragment and move the tab highlight. The fragments are
                // null until a detail load succeeds.
                toFragment(mGoodsWebFragment);
                toTarget(mToCommentBtn, mToDetailBtn);
                break;
            case R.id.goods_comment_btn:
                toFragment(mGoodsCommentFragment);
                toTarget(mToDetailBtn, mToCommentBtn);
                break;
            default:

                break;
        }
    }

    /**
     * This clears the highlight on curr and sets it on to.
     */
    private void toTarget(HeadBtn curr, HeadBtn to) {
        curr.setIsChoose(false);
        to.setIsChoose(true);
    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            // A pull from the top reloads the detail; one from the bottom on the comment tab loads
            // the next comment page. Both requests show their own loading dialog.
            case TOP:
                getData();
                break;
            case BOTTOM:
                if (mGoodsCommentFragment != null && mGoodsCommentFragment.isVisible()) {
                    mGoodsCommentFragment.addData();
                }
                break;
            default:

                break;
        }
        // The swipe indicator is cleared at once in every direction, including directions that
        // start no request.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Each banner page keeps the single ImageView that createView built. UpdateUI then loads that
     * page's URL into it, stretched with FIT_XY over a light grey background.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.color.light_grey);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            ImageLoader.getInstance().displayImage(data, imageView, ShiCuiApplication.getDisplayImageShadeOption(0));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK); //通知activity结果
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK with no data attached (the back button in
        // the bar sets its own result once the detail has loaded).
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 根据滚动距离渐变标题栏背景和阴影
        int headerHeight = mTopBanner.getHeight() - mActionBarBg.getHeight();
        // Example: a 600 px banner and a 100 px bar give headerHeight 500. Then t=250 gives alpha
        // 0.5, t=800 is clamped to 1.0, and a negative t gives 0.
        float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
        mActionBarBg.setAlpha(ratio);
        mShadow.setAlpha(ratio);
    }


    @Override
    public void callBack(Object... arg) {
        // A fragment reports the comment count as an Integer in arg[0], and it is shown on the
        // comment tab as "评论(n)".
        Integer count = (Integer) arg[0];
        mToCommentBtn.setText("评论(" + count + ")");
    }

    private void getData() {
        MyParams params = new MyParams();
        // The user id is added only when someone is logged in, so the same request also works for
        // guests.
        params.put("id", mGoodsId);
        if (UserDataUtils.getInstance(this).isLogin()) {
            params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        }

        PostHandler handler = new PostHandler(this, true) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Only code 200 changes the screen. Any other code leaves the views and mGoodsStr
                // as they were.
                GoodsDetailEntity entity = GsonUtil.getInstance().getData(data, GoodsDetailEntity.class);
                if (entity.getCode() == 200) {

                    GoodsInfo info = entity.getResult().getGood();
                    mGoodsInfo = info;
                    String keyWord = info.getKeywords();
                    if (!TextUtils.isEmpty(keyWord)) {
                        // Keywords are split on single spaces. Only the first three fill labels,
                        // and any more are ignored. For example, "a b c d" shows a, b and c.
                        String[] keyArr = keyWord.split(" ");
                        for (int i = 0; i < keyArr.length; i++) {
                            switch (i) {
                                case 0:
                                    mKeyWord1Txt.setVisibility(View.VISIBLE);
                                    mKeyWord1Txt.setText(keyArr[i]);
                                    break;
                                case 1:
                                    mKeyWord2Txt.setVisibility(View.VISIBLE);
                                    mKeyWord2Txt.setText(keyArr[i]);
                                    break;
                                case 2:
                                    mKeyWord3Txt.setVisibility(View.VISIBLE);
                                    mKeyWord3Txt.setText(keyArr[i]);
                                    break;
                            }
                        }
                    }

                    // A missing or empty defined list also disables design, even when the bean's
                    // candefined allowed it in initView.
                    if (entity.getResult().getDefined() == null || entity.getResult().getDefined().isEmpty()) {
                        mNotifyTxt.setVisibility(View.VISIBLE);
                        mNotifyTxt.setText("本款商品暂未推出定制款，请购买基本款");
                        mGoDesignBtn.setEnabled(false);
                    }

                    String picStr = info.getPics();
                    if (!TextUtils.isEmpty(picStr)) {
                        // pics is a comma-separated URL list. An empty value leaves the earlier
                        // banner pages in place.
                        mBannerUrl.clear();
                        Collections.addAll(mBannerUrl, picStr.split(","));
                        mTopBanner.notifyDataSetChanged();
                    }

                    mPriceTxt.setText("￥" + info.getPrice());

                    // The collect count is shown as the server's text, and collect() later parses
                    // this text back to an int.
                    mCollectCountTxt.setText(info.getCollectnums());
                    String introduce = info.getPpsummary();
                    mIntroduceTxt.setText(introduce);
                    // The line estimate is the text width divided by the screen width less the
                    // horizontal padding, using integer division. For example, 3000 px over
                    // 1080-40-40=1000 gives 3, so the toggle is hidden. The estimate counts full
                    // widths only and ignores word wrapping.
                    int w = (int) mDescribeTxt.getPaint().measureText(introduce);
                    int line = w / (getResources().getDisplayMetrics().widthPixels - mDescribeTxt.getPaddingLeft() - mDescribeTxt.getPaddingRight());

                    // Only text estimated at more than four lines is collapsed to four, also on a
                    // reload after "more" was tapped; otherwise the toggle is hidden.
                    if (line > 4) {
                        mDescribeTxt.setMaxLines(4);
                        mDescribeTxt.requestLayout();
                        mMoreDescribeTxt.setText("more");
                        isShowMore = false;
                    } else {
                        mMoreDescribeTxt.setVisibility(View.GONE);
                    }
                    mShopNameTxt.setText(info.getJrname());
                    ImageLoader.getInstance().displayImage(info.getHeadpic(), mShopPicImg, ShiCuiApplication.getDisplayImageShadeOption(0));
                    ImageLoader.getInstance().displayImage(info.getPppic(), mBrandImg, ShiCuiApplication.getDisplayImageShadeOption(0));

                    mGoodNameTxt.setText(info.getGoodsname());
                    // An empty brand name is shown as "暂无".
                    mBrandNameTxt.setText(info.getPpname().isEmpty() ? "暂无" : info.getPpname());


                    // The fragments are built and shown only while the activity is not finishing,
                    // since the response can arrive after the user has left.
                    if (!isFinishing()) {
                        mGoodsWebFragment = new GoodsWebFragment();
                        mGoodsCommentFragment = new GoodsCommentFragment();

                        Bundle bundleWeb = new Bundle();
                        Bundle bundleGoods = new Bundle();
                        // The web fragment gets the show URL, and the comment fragment gets the
                        // goods id from the response.
                        bundleWeb.putString(Constant.Key.WEB_URL, entity.getResult().getShow());
                        bundleGoods.putString(Constant.Key.ID, entity.getResult().getGood().getGid());
                        mGoodsWebFragment.setArguments(bundleWeb);
                        mGoodsCommentFragment.setArguments(bundleGoods);

                        // The web fragment is set as the current one before toFragment shows it.
                        // The pager becomes visible only here.
                        setCurrFragment(mGoodsWebFragment);

                        toFragment(mGoodsWebFragment);
                        mDetailContain.setVisibility(View.VISIBLE);
                    }

                    // Any iscl other than "0" marks the goods as collected.
                    if (!info.getIscl().equals("0")) {
                        isCollect = true;
                        mCollectBtn.setImageResource(R.mipmap.collected);
                    }
                    // This is assigned last, so the actions gated on mGoodsStr open only after
                    // every view above has been filled.
                    mGoodsStr = data;

                }

            }

        };
        Requester.getInstance().post(this, "goods/detail", params, handler);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }


    /**
     * 加入购物车
     */
    private void join() {
        MyParams params = new MyParams();
        params.put("gid", mGoodsId);
        // The goods, the user and the shop from the intent's bean identify the car entry.
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("sid", mShopId);
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                // The server's message is shown whatever the response code.
                showShortToast(entity.getMsg());
            }
        };
        Requester.getInstance().post(this, "customer/setShopcar", params, handler);
    }

    /**
     * 收藏商品
     */
    private void collect() {
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("gid", mGoodsId);

        // The same goods/like call both adds and removes a like. The response only confirms the
        // call, and the local isCollect decides which way the change went.
        PostHandler handler = new PostHandler(this, false) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                if (entity.getCode() == 200) {
                    // The count is read back from the label and moved by one. For example, "12"
                    // becomes 13 on liking and 11 on unliking. The label must hold an integer, or
                    // parseInt throws.
                    int count = Integer.parseInt(mCollectCountTxt.getText().toString());
                    if (!isCollect) {
                        mCollectBtn.setImageResource(R.mipmap.collected);
                        showShortToast("喜欢成功");
                        isCollect = true;
                        count++;
                    } else {
                        mCollectBtn.setImageResource(R.mipmap.uncollect);
                        showShortToast("取消喜欢");
                        isCollect = false;
                        count--;
                    }
                    mCollectCountTxt.setText(String.valueOf(count));
                    // Other screens receive the new collect state for this one goods id through
                    // GOODS_REFRESH_SINGLE.
                    GoodsRefreshEvent event = new GoodsRefreshEvent();
                    event.setAction(Constant.Action.GOODS_REFRESH_SINGLE)
                            .setData(new Intent()
                                    .putExtra(Constant.Key.ID, mGoodsId)
                                    .putExtra(Constant.Key.COLLECT, isCollect));
                    EventBus.getDefault().post(event);
                }
            }
        };

        Requester.getInstance().post(this, "goods/like", params, handler);
    }

    /**
     * 注册EventBus 监听退出事件
     **/
    public void onEventMainThread(String event) {
        // Any String posted on the bus closes this screen, whatever its content.
        finish();
    }
}
