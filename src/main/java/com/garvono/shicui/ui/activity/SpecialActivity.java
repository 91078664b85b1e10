/*
 * Parses the topic list from the extra in initData and pages through it with an inline
 * PagerAdapter. The adapter inflates one cover view per page and removes it when the pager drops
 * that page. Each page's view is also its key, which isViewFromObject compares by identity.
 * Tapping a cover passes its BannerBean as a Parcelable to SpecialDetailActivity.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.BannerBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The special topics of the home banner ("special_list" JSON), one cover per page, opened on the
 * tapped banner's page ("position"). Tapping a cover opens the topic's detail pictures.
 */
public class SpecialActivity extends BaseActivity {
    private List<BannerBean> mDatas;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_special);
    }

    @Override
    public void initData() {
        super.initData();
        // The anonymous TypeToken keeps the List<BannerBean> element type, which Gson needs to
        // build BannerBean objects rather than maps.
        mDatas = GsonUtil.getInstance().getDatas(getIntent().getStringExtra(Constant.Key.SPECIAL_LIST),
                new TypeToken<List<BannerBean>>() {}.getType());
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("专题");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        ViewPager pager = findViewByIdToView(R.id.special_vp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final BannerBean bean = mDatas.get(position);
                // Inflated with attachToRoot set to false and added to the container below, once
                // its text, picture and listener are set.
                View v = getLayoutInflater().inflate(R.layout.common_special, container, false);
                ((TextView) v.findViewById(R.id.item_title_tv)).setText(bean.getTitle());
                // SpecialImage takes bitmaps only, so the default options (no placeholder) are used.
                ImageLoader.getInstance().displayImage(bean.getHcoverpic(), (ImageView) v.findViewById(R.id.item_pic_img));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Each page's listener captures the final bean of its own position, so a
                        // tap opens the topic on that page.
                        bundle.putParcelable(Constant.Key.SPECIAL, bean);
                        openActivity(SpecialDetailActivity.class, bundle);
                    }
                });
                container.addView(v);
                // Returned as the page key; the pager hands it back to destroyItem as object.
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only pages near the current one stay attached; the rest are removed here and
                // rebuilt by instantiateItem when the user swipes back to them.
                container.removeView((View) object);
            }
        });
        // Set after setAdapter so the pages exist; a missing extra opens the first topic, and
        // ViewPager clamps a position past the end to the last page.
        pager.setCurrentItem(getIntent().getIntExtra(Constant.Key.POSITION, 0));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            default:
                break;
        }
    }
}
