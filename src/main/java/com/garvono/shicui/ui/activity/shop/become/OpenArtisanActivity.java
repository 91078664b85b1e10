/*
 * Shows the entry screen for becoming an artisan: a self-turning banner of three bundled images, a
 * button that starts the multi-step sign-up and a button that opens the platform introduction in a
 * web view. The sign-up chain is started for a result, and when it returns RESULT_OK this screen
 * closes too, so a finished registration does not land back here.
 */
package com.garvono.shicui.ui.activity.shop.become;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.WebViewActivity;
import com.garvono.shicui.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 成为匠人
 */
public class OpenArtisanActivity extends BaseActivity {


    private Button            mBecomeBtn;
    private ConvenientBanner  mTopBanner;
    /**
     * Drawable resource ids used as the banner's data items; filled in initData and handed to the
     * banner in initView.
     */
    private List<Integer>     mBannerImages;
    private Button            mPlatformBtn;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_artisan);
    }

    @Override
    public void initData() {
        super.initData();
        mBannerImages = new ArrayList<>();
        mBannerImages.add(R.mipmap.artisan_open1);
        mBannerImages.add(R.mipmap.artisan_open2);
        mBannerImages.add(R.mipmap.artisan_open3);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("成为匠人");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mBecomeBtn = findViewByIdToView(R.id.open_become_btn);
        mTopBanner = findViewByIdToView(R.id.open_top_banner);
        mPlatformBtn = findViewByIdToView(R.id.platform_btn);

        // setPages reads mBannerImages, so the list must already hold the three drawable ids by this
        // point. Each page gets its own LocalImageHolderView.
        mTopBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, mBannerImages).setPageIndicator(new int[]{R.drawable.banner_dot, R.drawable.banner_curr_dot});
    }

    @Override
    public void initListener() {
        super.initListener();
        mBecomeBtn.setOnClickListener(this);
        mPlatformBtn.setOnClickListener(this);
    }

    // 开始自动翻页
    @Override
    protected void onResume() {
        super.onResume();
        // Turns to the next page every 3000 ms while the screen is in the foreground; onPause
        // stops it so paging does not go on while the screen is hidden.
        mTopBanner.startTurning(3000);
    }

    // 停止自动翻页
    @Override
    protected void onPause() {
        super.onPause();
        mTopBanner.stopTurning();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back in the action bar finishes without setting a result.
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.open_become_btn:
                Intent intent = new Intent(this, OpenStep1Activity.class);
                // The request code lets onActivityResult tell this result apart; step 1 sends
                // RESULT_OK only after the later steps have all succeeded.
                startActivityForResult(intent, Constant.ActivityFinishResult.OpenStep1Activity);
                break;

            case R.id.platform_btn:         //平台介绍
                Bundle bundle = new Bundle();
                bundle.putString(Constant.Key.WEB_TITLE, "平台介绍");
                bundle.putString(Constant.Key.WEB_URL, "http://app.example/m/app/about?key=oscontent");
                // Passes the page title and address under the shared key constants.
                openActivity(WebViewActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a plain back press from step 1 leaves the result cancelled, and
        // only a completed registration propagates RESULT_OK back to here.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.ActivityFinishResult.OpenStep1Activity) {
            finish();
        }
    }

    /**
     * Banner page that shows a local drawable. The banner data items are resource ids, not URLs.
     */
    public class LocalImageHolderView implements Holder<Integer> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Inflates through the enclosing activity's inflater, so the context argument is not
            // used; the holder keeps the ImageView for UpdateUI, so createView must run before
            // UpdateUI on the same holder.
            View view = getLayoutInflater().inflate(R.layout.common_open_pic, null, false);
            imageView = (ImageView) view.findViewById(R.id.img1);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            // data is a drawable id from mBannerImages, e.g. position 0 shows artisan_open1.
            imageView.setImageResource(data);
        }
    }
}
