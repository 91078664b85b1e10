/*
 * Shows another user's profile: a header with avatar and follow and fan counts, a follow toggle,
 * and a grid that switches between the user's liked goods and shared goods. The "userid" and
 * "name" intent extras identify the user and set the title. getLike is the only method that loads
 * mUser, and follow() edits that loaded profile and the isFollow flag. Network callbacks replace
 * the grid's adapter, and header text is refreshed through mUIHandler. A successful follow toggle
 * posts an ArtisanRefreshEvent carrying the user id and the new state.
 */
package com.garvono.shicui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.GoodsShareEntity;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.personal.PersonalEntity;
import com.garvono.shicui.entity.personal.PersonalResult;
import com.garvono.shicui.event.ArtisanRefreshEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.adapter.GoodsLikeAdapter;
import com.garvono.shicui.ui.adapter.GoodsShare2Adapter;
import com.garvono.shicui.ui.widget.HeadBtn;
import com.garvono.shicui.ui.widget.MyGridView;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    private HeadBtn mLikeTab;
    private HeadBtn mShareTab;
    private MyGridView mGridView;

    private CircleImageView mAvatar;
    private TextView mNameTxt;
    private TextView mFollowCountTxt;
    private TextView mFansTxt;
    private ImageButton mFollowBtn;
    /**
     * Page counter that starts at 1. getLike lowers it after an empty or failed load, but only in
     * ADD_DATA mode.
     */
    private int mPage = 1;
    /**
     * True while the logged-in user follows this profile. getLike sets it from the server's "1"
     * value, and follow() flips it after each confirmed toggle.
     */
    private boolean isFollow;
    private String mId;
    /**
     * Null until the first successful getLike. The follow button checks it before calling
     * follow().
     */
    private PersonalResult.User mUser;
    /**
     * The handler is created during field initialisation, so it is tied to the looper of the
     * thread that builds the activity. The callback ignores the message and redraws the avatar and
     * counts from mUser. It returns false, which lets the Handler's own handleMessage run
     * afterwards.
     */
    private Handler mUIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ImageLoader.getInstance().displayImage(mUser.getHeadpic(), mAvatar, ShiCuiApplication.getBaseDisplayImageOption(-1).build());
            mFollowCountTxt.setText("关注\t" + mUser.getFollowcount());
            mFansTxt.setText("粉丝\t" + mUser.getFanscount());
            return false;
        }
    });

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal);
    }

    @Override
    public void initData() {
        super.initData();
        // getExtras() must be non-null here, or this throws. follow() reads the same "userid"
        // extra again.
        mId = getIntent().getExtras().getString("userid");
    }

    @Override
    public void initView() {
        super.initView();

        // The name appears only as the title. The header's own name label is hidden a few lines
        // below.
        setTitle(getIntent().getExtras().getString("name"));
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mLikeTab = findViewByIdToView(R.id.head_love_tab);
        mShareTab = findViewByIdToView(R.id.head_share_tab);

        mAvatar = findViewByIdToView(R.id.item_head_img);
        mNameTxt = findViewByIdToView(R.id.item_nickname_txt);
        mNameTxt.setVisibility(View.GONE);
        mFollowCountTxt = findViewByIdToView(R.id.item_goodsCount_txt);
        mFansTxt = findViewByIdToView(R.id.item_follow_txt);

        mGridView = findViewByIdToView(R.id.personla_pic_grid);
        mFollowBtn = findViewByIdToView(R.id.item_follow_btn);
    }

    @Override
    public void initListener() {
        super.initListener();

        // The like tab starts selected, which matches initLoad loading likes first.
        mLikeTab.setIsChoose(true);
        mLikeTab.setOnClickListener(this);
        mShareTab.setOnClickListener(this);

        mFollowBtn.setOnClickListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // The first load uses INIT_DATA, so an empty result leaves mPage unchanged.
        getLike(Constant.LoadState.INIT_DATA);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.head_love_tab:
                // REFRESH_DATA means an empty result leaves mPage alone. The tab styling changes
                // at once, before the reply arrives.
                getLike(Constant.LoadState.REFRESH_DATA);
                mLikeTab.setIsChoose(true);
                mShareTab.setIsChoose(false);
                mLikeTab.setTextColor(getResources().getColor(R.color.red));
                mShareTab.setTextColor(getResources().getColor(R.color.text));
                break;
            case R.id.head_share_tab:
                getShare();
                mLikeTab.setIsChoose(false);
                mShareTab.setIsChoose(true);
                mLikeTab.setTextColor(getResources().getColor(R.color.text));
                mShareTab.setTextColor(getResources().getColor(R.color.red));
                break;
            case R.id.item_follow_btn:
                // The toggle needs the follow state and fan count of a loaded profile.
                if (mUser == null) {
                    showShortToast("信息正在加载");
                } else {
                    follow();
                }
                break;
        }
    }

    /**
     * Loads the profile header, follow state and liked goods for mId as seen by the logged-in user
     * (myid). The mode value matters only when it is ADD_DATA: then an empty or failed result decrements
     * mPage.
     */
    public void getLike(final int mode) {
        MyParams params = new MyParams();
        params.put("myid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("cid", mId);
        params.printParams();
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                PersonalEntity entity = GsonUtil.getInstance().getData(data, PersonalEntity.class);
                if (entity.getCode() == 200) {
                    // the user data is needed by follow() and the header even when there are no
                    // likes
                    mUser = entity.getResult().getUser();
                    // The message is queued to mUIHandler, so the header redraw runs after this
                    // callback returns, reading the mUser just stored.
                    mUIHandler.obtainMessage().sendToTarget();
                    if (null != entity.getResult().getLike() && !entity.getResult().getLike().isEmpty()) {
                        // Each reply replaces the whole adapter instead of appending, so the grid
                        // only ever shows the latest response.
                        mGridView.setAdapter(new GoodsLikeAdapter(PersonalActivity.this, entity.getResult().getLike()));
                    } else {
                        if (mode == Constant.LoadState.ADD_DATA) {
                            mPage--;
                        }
                        mGridView.setAdapter(null);
                        showShortToast("木有更多啦");
                    }
                    // The assignment sits inside the condition. Any value other than "1" counts as
                    // not following, and a null isfollow value throws.
                    if (isFollow = entity.getResult().getUser().getIsfollow().equals("1")) {
                        mFollowBtn.setImageResource(R.mipmap.correct);
                    } else {
                        mFollowBtn.setImageResource(R.mipmap.artisan_follow);

                    }

                } else {
                    // On a code other than 200, two toasts are queued: the generic "no more" text,
                    // then the server's message.
                    showShortToast("木有更多啦");
                    showShortToast(entity.getMsg());
                    if (mode == Constant.LoadState.ADD_DATA) {
                        mPage--;
                    }
                }
            }
        };
        Requester.getInstance().post(this, "Customer/info", params, handler);
    }

    /**
     * Toggles following on the server. The request does not say which way it goes, so the local
     * state is flipped only on a 200 reply, based on isFollow. This needs mUser from a successful
     * getLike, so the button calls it only once mUser is set. Fanscount must parse as a decimal
     * int, or parseInt throws. For example, "12" while following becomes "11", the follow icon is
     * restored and isFollow becomes false.
     */
    private void follow() {
        MyParams params = new MyParams();
        // Here cid is the logged-in user and fid is the profile user. In getLike, cid is the
        // profile user.
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("fid", getIntent().getExtras().getString("userid"));
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                if (entity.getCode() == 200) {
                    int count = Integer.parseInt(mUser.getFanscount());
                    if (isFollow) {
                        mFollowBtn.setImageResource(R.mipmap.artisan_follow);
                        isFollow = false;
                        count--;
                    } else {
                        mFollowBtn.setImageResource(R.mipmap.correct);
                        isFollow = true;
                        count++;
                    }
                    mUser.setFanscount(String.valueOf(count));
                    mFansTxt.setText("粉丝\t" + count);
                    // Other screens receive the profile's id and its new follow state under the ID
                    // and FOLLOW keys, tagged with the single-item refresh action.
                    EventBus.getDefault().post(new ArtisanRefreshEvent().setAction(Constant.Action.ARTISAN_REFRESH_SINGLE).setData(new Intent().putExtra(Constant.Key.ID, mId).putExtra(Constant.Key.FOLLOW, isFollow)));
                } else {
                    showShortToast(entity.getMsg());
                }
            }
        };
        Requester.getInstance().post(this, "Customer/follow", params, handler);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            case TOP:
                // Only a pull from the top triggers a reload. Other directions are ignored. If the
                // like tab does not report itself as selected, shares are loaded.
                if (mLikeTab.isSelected()) {
                    getLike(Constant.LoadState.REFRESH_DATA);
                } else {
                    getShare();
                }
                break;

        }
    }

    /**
     * Loads the profile user's shared goods. On a 200 reply, the result list goes to a new
     * GoodsShare2Adapter unchanged, with no empty check and no paging. Any other code shows the
     * server message.
     */
    private void getShare() {
        MyParams params = new MyParams();
        // The shares of the user this page shows.
        params.put("cid", mId);
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                GoodsShareEntity entity = GsonUtil.getInstance().getData(data, GoodsShareEntity.class);
                if (entity.getCode() == 200) {
                    mGridView.setAdapter(new GoodsShare2Adapter(PersonalActivity.this, entity.getResult()));
                } else {
                    showShortToast(entity.getMsg());
                }
            }
        };
        Requester.getInstance().post(this, "Customer/myshare", params, handler);
    }
}
