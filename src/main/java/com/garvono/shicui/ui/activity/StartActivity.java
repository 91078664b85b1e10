/*
 * Decides at launch whether to show the first-run guide. initData reads the is_first preference.
 * If it is set, initView fills a pager with one full-screen image per entry in pics and ties the
 * dot indicator to it; otherwise it opens LauncherActivity and closes itself. The activity listens
 * to its own pager, and reaching the last guide page stores is_first as false and moves on to
 * LauncherActivity. As a result the guide shows only until it has been paged through once.
 */
package com.garvono.shicui.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvono.shicui.R;
import com.garvono.shicui.helper.SharedPreferencesHelper;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.CircleIndicator;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "StartActivity";
    /**
     * Guide images in display order. The array length (5) also sets the last page index checked in
     * onPageScrolled.
     */
    private static int[] pics = {R.mipmap.start1, R.mipmap.start2, R.mipmap.start3,
            R.mipmap.start4, R.mipmap.start5};
    private boolean isFirst;
    private ViewPager mViewPager;
    private CircleIndicator mIndicator;
    private List<View> mViews;
    private SharedPreferencesHelper mHelper;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_starts);
        Window window = this.getWindow();
        // The translucent status and navigation flags are set only on KitKat and later, where they
        // exist. They let the guide images draw under the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Turns on the analytics library's encryption option before any further setup.
        AnalyticsConfig.enableEncrypt(true);
    }

    @Override
    public void initData() {
        super.initData();
        mHelper = new SharedPreferencesHelper(this);
        mViews = new ArrayList<>();
        // Defaults to true, so an install with no stored value shows the guide.
        isFirst = mHelper.getBoolean("is_first", true);
    }

    @Override
    public void initView() {
        super.initView();
        mViewPager = findViewByIdToView(R.id.viewPager);
        mIndicator = findViewByIdToView(R.id.indicator);
        if (isFirst) {
            // One MATCH_PARENT params object is shared by every guide image.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0, len = pics.length; i < len; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                imageView.setImageResource(pics[i]);
                mViews.add(imageView);
            }
            mViewPager.setAdapter(new ViewPagerAdapter(this, mViews));
            mIndicator.setViewPager(mViewPager);
        } else {
            openActivity(LauncherActivity.class);
            finish();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // The activity is its own page listener, and onPageScrolled drives the exit from the
        // guide.
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d(TAG, "onPageScrolled() returned: " + position);
        // position is the leftmost visible page, so this fires as soon as the last page is shown.
        // The flag is saved before leaving so the guide is not repeated. The callback keeps firing
        // while the page settles, so only the first one opens the launcher.
        if (position == pics.length - 1 && !isFinishing()) {
            mHelper.putBoolean("is_first", false);
            finish();
            openActivity(LauncherActivity.class);
        }
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected() returned: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds and removes the prebuilt image views, and each view is its own key. The casts mean the
     * container must be a ViewPager.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<View> views;
        private Context context;

        private ViewPagerAdapter(Context context, List<View> views) {
            this.context = context;
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
