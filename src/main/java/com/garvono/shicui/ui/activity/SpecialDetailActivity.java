/*
 * Shows a banner item's detail pictures as a swipeable pager with a row of dot indicators, plus
 * buttons to go back and to share. initView depends on initData having already read the BannerBean
 * from the launching Intent and created the two lists. initView splits the comma-separated detail
 * picture string into one page view per URL, builds one dot per page and hands the pages to the
 * custom pager. The page listener then fills the dot that matches the selected page. Each page
 * loads its picture asynchronously, and once it has loaded, a long press saves it to the cache
 * directory and the system gallery.
 */
package com.garvono.shicui.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.BannerBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.SpecialViewPager;
import com.garvono.shicui.utils.MD5;
import com.garvono.shicui.utils.ShareSDKUtils;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SpecialDetailActivity extends BaseActivity {
    private SpecialViewPager mPicBanner;
    /**
     * Page views in the same order as the comma-separated URLs. mIndicators holds one dot per page
     * at the same index, which onPageSelected relies on.
     */
    private List<View> mViews;
    private List<CircleImageView> mIndicators;
    private ImageButton mReturnHomeBtn, mShareBtn;
    /**
     * Must be supplied under Constant.Key.SPECIAL, because initView reads it without a null check.
     */
    private BannerBean mBannerBean;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_special_detail);
    }

    @Override
    public void initData() {
        super.initData();
        mViews = new ArrayList<>();
        mIndicators = new ArrayList<>();
        mBannerBean = getIntent().getParcelableExtra(Constant.Key.SPECIAL);
    }

    @Override
    public void initView() {
        super.initView();
        mReturnHomeBtn = findViewByIdToView(R.id.special_returnHome_btn);
        mShareBtn = findViewByIdToView(R.id.special_share_btn);
        mPicBanner = findViewByIdToView(R.id.special_pic_banner);
        LinearLayout indicatorContain = findViewByIdToView(R.id.special_indicator_contain);
        // An empty or null detail string gives no pages and no dots. For example, "a.jpg,b.jpg"
        // splits into two URLs, so there are two pages and two dots.
        if (!TextUtils.isEmpty(mBannerBean.getDetailpic())) {
            String[] picArr = mBannerBean.getDetailpic().split(",");
            for (String url : picArr) mViews.add(getView(url));
        }
        // Converts 8dp to pixels for the screen density, e.g. 16 px at density 2.0. That value is
        // the dot diameter; size >> 1 = 8 is each side margin and size >> 3 = 2 is the border
        // width.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < mViews.size(); i++) {
            CircleImageView v = new CircleImageView(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
            // The first dot starts filled because the pager opens on page 0. Every dot gets a
            // half-diameter margin on each side, so neighbouring dots are one full diameter apart.
            if (i == 0) {
                p.leftMargin = size >> 1;
                p.rightMargin = size >> 1;
                v.setImageResource(R.color.white);
            } else if (i == mViews.size() - 1) {
                p.leftMargin = size >> 1;
                p.rightMargin = size >> 1;
                v.setImageResource(R.color.transparent);
            } else {
                p.leftMargin = size >> 1;
                p.rightMargin = size >> 1;
                v.setImageResource(R.color.transparent);
            }
            v.setBorderWidth(size >> 3);
            v.setBorderColor(Color.WHITE);
            v.setLayoutParams(p);
            indicatorContain.addView(v);
            mIndicators.add(v);
        }
        mPicBanner.setBannerId(mBannerBean.getId());
        mPicBanner.setViewSize(mViews.size());
        mPicBanner.setAdapter(new ViewPagerAdapter(mViews));
    }

    @Override
    public void initListener() {
        super.initListener();
        mReturnHomeBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        // Only onPageSelected does any work. It visits every dot and fills just the one at the
        // selected index, so exactly one dot is white after each selection.
        mPicBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mViews.size(); i++) {
                    if (i == position) {
                        mIndicators.get(i).setImageResource(R.color.white);
                    } else {
                        mIndicators.get(i).setImageResource(R.color.transparent);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.special_returnHome_btn:
                finish();
                break;
            case R.id.special_share_btn:
                // Sharing needs a logged-in user. Otherwise the login screen opens and nothing is
                // shared.
                if (UserDataUtils.getInstance(this).isLogin()) {
                    ShareSDKUtils.showShare(this, Constant.Type.Share.SPECIAL, mBannerBean.getId(), mBannerBean.getCoverpic(), mBannerBean.getTitle());
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one page. The layout is inflated without being attached because the pager adds it
     * later in instantiateItem. The long-press save handler is set only in onLoadingComplete, so a
     * page whose picture is still loading or has failed has no long-press action.
     */
    private View getView(final String url) {
        View v = getLayoutInflater().inflate(R.layout.common_special_detial, mPicBanner, false);
        final ImageView imageView = (ImageView) v.findViewById(R.id.item_pic_img);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView, ShiCuiApplication.getDisplayImageShadeOption(0), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The name is the MD5 of the image URI plus .jpg, so saving the same
                        // picture again replaces the same cache file.
                        File f = new File(ShiCuiApplication.cacheDir.getPath(), MD5.encode(imageUri) + ".jpg");
                        if (f.exists()) {
                            f.delete();
                        }
                        try {
                            FileOutputStream out = new FileOutputStream(f);
                            // Writes the loaded bitmap as JPEG at quality 80 out of 100.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                            out.flush();
                            out.close();
                            try {
                                // Copies the file into the system image store. A
                                // FileNotFoundException here is only logged, and the scan
                                // broadcast and success toast still follow.
                                MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), MD5.encode(imageUri) + ".jpg", null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f.getAbsolutePath())));
                            showShortToast("保存本地成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        return v;
    }

    /**
     * Serves the prebuilt page views directly. Each view is its own key, which is why
     * isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> list;

        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as removed whenever
            // notifyDataSetChanged is called, so pages are rebuilt instead of kept.
            return POSITION_NONE;
        }
    }
}
