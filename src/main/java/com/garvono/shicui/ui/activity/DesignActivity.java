/*
 * Guides the user through customizing a goods item page by page, with one fragment per design
 * module taken from the goods-detail JSON in the intent and a final page showing the production
 * cycle. Every module has a map in mResult holding its name and type, and callBack fills that map
 * with the choices its fragment reports, keyed by position. Pressing next on the last page checks
 * each map against the rules for its type. If one is incomplete, the pager jumps back and an error
 * shows. Otherwise mResult is serialized to JSON and, after 500 ms, handed with mGoodsInfo to
 * OrderPreviewActivity.
 */
package com.garvono.shicui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.design.DoubleInputBean;
import com.garvono.shicui.entity.design.PictureTxtBean;
import com.garvono.shicui.entity.goods.GoodsDesignBean;
import com.garvono.shicui.entity.goods.GoodsDetailEntity;
import com.garvono.shicui.entity.goods.GoodsInfo;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.fragment.base.BaseFragment;
import com.garvono.shicui.ui.fragment.design.DesignCycleFragment;
import com.garvono.shicui.ui.fragment.design.DoubleInputFragment;
import com.garvono.shicui.ui.fragment.design.InputFragment;
import com.garvono.shicui.ui.fragment.design.OptionFragment;
import com.garvono.shicui.ui.fragment.design.PictureTextDefineFragment;
import com.garvono.shicui.ui.fragment.design.PictureTextFragment;
import com.garvono.shicui.ui.fragment.design.PictureTextInputFragment;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignActivity extends BaseActivity implements BaseFragment.FragmentCallBack {

    /**
     * Schedules the delayed move to the order preview; clearing it before each post leaves at most
     * one pending jump when next is tapped repeatedly.
     */
    private Handler mHandler = new Handler();

    private ViewPager mPager;
    /**
     * Pages in pager order: entry i is the page for module i while every module type is "1" to
     * "6", and the last entry is the production-cycle page.
     */
    private List<BaseFragment> mFragments;
    private List<GoodsDesignBean> mDatas;
    private ImageButton mPreviousBtn, mNextBtn;
    private TextView mDesignTitleTxt;
    private GoodsInfo mGoodsInfo;
    /**
     * One map per module, in the same order as mDatas: "name" and "type" are set up front, and
     * callBack adds "option", "pic", "chinese" and "english" as the user makes choices.
     */
    private List<Map<String, String>> mResult;

    private ErrorDialog mErrorDialog;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_design);
    }

    @Override
    public void initData() {
        super.initData();

        String dataStr = getIntent().getStringExtra(Constant.Key.DESIGN_INFO);
        GoodsDetailEntity goodsDetail = GsonUtil.getInstance().getData(dataStr, GoodsDetailEntity.class);

        // initView and matchType both read mDatas and mGoodsInfo, so this parsing must already
        // have run when the views are built.
        mDatas = goodsDetail.getResult().getDefined();

        mGoodsInfo = goodsDetail.getResult().getGood();
        mFragments = new ArrayList<>();

        mResult = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", mDatas.get(i).getDname());
            map.put("type", mDatas.get(i).getType());
            mResult.add(map);
        }
    }

    @Override
    public void initView() {
        super.initView();

        mErrorDialog = new ErrorDialog(this);

        setTitle("定制");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);

        mPager = findViewByIdToView(R.id.design_material_pager);

        mPreviousBtn = findViewByIdToView(R.id.design_previous_btn);
        mNextBtn = findViewByIdToView(R.id.design_next_btn);

        mDesignTitleTxt = findViewByIdToView(R.id.design_title_txt);
        // Reading index 0 requires the goods to define at least one module.
        mDesignTitleTxt.setText(mDatas.get(0).getDname());

        matchType();
        DesignFragmentAdapter adapter = new DesignFragmentAdapter(getSupportFragmentManager(), mFragments);
        mPager.setCurrentItem(0);
        mPager.setAdapter(adapter);
        // With N modules there are N + 1 pages, so a limit of N keeps every page alive from any
        // position and no fragment is torn down while the user moves around.
        mPager.setOffscreenPageLimit(mDatas.size());
    }

    @Override
    public void initListener() {
        super.initListener();

        mPreviousBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //隐藏键盘
                hideKeyboard(mPager);
            }

            @Override
            public void onPageSelected(int position) {

                // Index mDatas.size() is the extra cycle page; with 3 modules, page 3 gets the
                // fixed title and the confirm icon.
                if (position == mDatas.size()) {
                    mDesignTitleTxt.setText("制作周期");
                    mNextBtn.setImageResource(R.mipmap.correct);
                } else {
                    mDesignTitleTxt.setText(mDatas.get(position).getDname());
                    mNextBtn.setImageResource(R.mipmap.arrow_right);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.design_previous_btn:
                // On page 0 this asks for item -1, which ViewPager clamps to 0, so nothing moves.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                hideKeyboard(v);
                break;
            case R.id.design_next_btn:
                hideKeyboard(v);

                // The next button on the last page validates and submits; on any other page it
                // just advances one page.
                if (mPager.getCurrentItem() + 1 == mFragments.size()) {

                    boolean incomplete = false;

                    //模块size
                    for (int i = 0; i < mResult.size(); i++) {
                        Map<String, String> map = mResult.get(i);
                        // Each case applies its own completeness rule, and the first incomplete
                        // module stops the loop; module types outside these cases are not checked.
                        switch (map.get("type")) {
                            case "4":   //图文搭配

                                // A packaging module needs an option plus at least one of chinese
                                // or english. For example, option "A" with only chinese filled
                                // passes, but option "A" with both texts missing fails. Other
                                // type-4 modules pass if any one of option, chinese or english is
                                // present.
                                if (map.get("name").equals("包装")) {
                                    incomplete = checkDesignContent(map, "option", i) || (checkDesignContent(map, "chinese", i) && checkDesignContent(map, "english", i));
                                } else {
                                    incomplete = checkDesignContent(map, "option", i) && checkDesignContent(map, "chinese", i) && checkDesignContent(map, "english", i);
                                }

                                if (incomplete) {
                                    mPager.setCurrentItem(i);
                                    mErrorDialog.show("请完成" + map.get("name") + "定制");
                                    return;
                                }
                                break;
                            // A type-6 module fails only when both chinese and english are
                            // missing; one language is enough.
                            case "6":   //图片 中英文自定义
                                incomplete = checkDesignContent(map, "chinese", i) && checkDesignContent(map, "english", i);

                                if (incomplete) {
                                    mPager.setCurrentItem(i);
                                    mErrorDialog.show("请完成" + map.get("name") + "定制");
                                    return;
                                }
                                break;
                            case "1":   //图文
                            case "2":   //选项
                            case "3":   //输入
                            case "5":   //图文搭配自定义
                                // These types need "option". The four-argument call shows the
                                // error dialog itself, and only a PictureTextDefineFragment page
                                // is also brought into view and scrolled to its bottom; for the
                                // other types the current page stays where it is.
                                incomplete = checkDesignContent(map, "option", i, true);

                                if (incomplete) {
                                    //自定义跳转
                                    if (mFragments.get(i) instanceof PictureTextDefineFragment) {
                                        mPager.setCurrentItem(i);
                                        ((PictureTextDefineFragment) mFragments.get(i)).scrollBottom();
                                    }
                                    return;
                                }
                                break;
                        }
                    }

                    //全部定制内容已填写,跳到下一界面（再点一次只留一个跳转）
                    mHandler.removeCallbacksAndMessages(null);
                    // The map list is serialized when the runnable runs, 500 ms later, not at the
                    // moment of the tap.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Bundle bundle = new Bundle();
                            String result = GsonUtil.getInstance().toJson(mResult);
                            System.out.println("result:" +result);
                            bundle.putString(Constant.Key.DESIGN_INFO, result);
                            bundle.putParcelable(Constant.Key.GOODS_INFO, mGoodsInfo);
                            openActivity(OrderPreviewActivity.class, bundle);
                            // Finishing here removes the design flow from the back stack once the
                            // preview opens.
                            finish();
                        }
                    }, 500);

                } else {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    /**
     * Same check without showing the error dialog; the caller decides which message to show.
     */
    private boolean checkDesignContent(Map<String, String> map, String key, int position) {
        return checkDesignContent(map, key, position, false);
    }

    /**
     * 检测内容
     *
     * @param map
     * @param key
     * @param position  不必要
     * @param isShowMsg 是否显示消息
     * @return 内容为空时返回true
     */
    private boolean checkDesignContent(Map<String, String> map, String key, int position, boolean isShowMsg) {

        // A key that is absent or holds an empty string both count as missing; the position
        // argument is not used.
        boolean missing = false;
        if (!map.containsKey(key) || TextUtils.isEmpty(map.get(key))) {
            if (isShowMsg) {
                mErrorDialog.show("请完成" + map.get("name") + "定制");
            }
            missing = true;
        }
        return missing;
    }

    /**
     * args[0] holds the value a fragment picked and args[1] holds the module index into mResult; a
     * null args[0] is ignored.
     */
    @Override
    public void callBack(Object... args) {
        if (args[0] != null) {
            int position = (int) args[1];

            Map<String, String> map = mResult.get(position);

            // Choosing a picture-text item records its name and picture. For every module except
            // packaging it also clears any typed text, so a module holds either a picture choice
            // or text, never both.
            if (args[0] instanceof PictureTxtBean) {
                PictureTxtBean bean = (PictureTxtBean) args[0];
                map.put("option", bean.getName());
                map.put("pic", bean.getPic());
                if (!map.get("name").equals("包装")) {
                    if (map.containsKey("chinese")) {
                        map.remove("chinese");
                    }
                    if (map.containsKey("english")) {
                        map.remove("english");
                    }
                }
            } else if (args[0] instanceof String) {
                // A plain string answer, as from an option or input page, is stored as the
                // module's option.
                map.put("option", (String) args[0]);
            } else if (args[0] instanceof DoubleInputBean) {
                DoubleInputBean bean = (DoubleInputBean) args[0];

                // An empty side is removed and the other side is stored, so a module normally
                // keeps text in only one language.
                if (TextUtils.isEmpty(bean.getChinese())) {
                    if (map.containsKey("chinese")) {
                        map.remove("chinese");
                    }
                    map.put("english", bean.getEnglish());
                } else if (TextUtils.isEmpty(bean.getEnglish())) {
                    if (map.containsKey("english")) {
                        map.remove("english");
                    }
                    map.put("chinese", bean.getChinese());
                }
                // Outside packaging, typed text clears any earlier picture choice, just as a
                // picture choice clears text above.
                if (!map.get("name").equals("包装")) {
                    if (map.containsKey("option")) {
                        map.remove("option");
                    }
                    if (map.containsKey("pic")) {
                        map.remove("pic");
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only PictureTextDefineFragment pages receive activity results forwarded from here.
        for (BaseFragment fragment : mFragments) {
            if (fragment instanceof PictureTextDefineFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 控制不同类型的界面布局
     */
    private void matchType() {
        // Each module gets a fragment for its type, and the POSITION argument is the index that
        // callBack later reads from args[1].
        for (int i = 0; i < mDatas.size(); i++) {
            GoodsDesignBean bean = mDatas.get(i);
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.Key.POSITION, i);
            switch (bean.getType()) {
                case "1":
                    PictureTextFragment pictureTextFragment = new PictureTextFragment();

                    bundle.putString(Constant.Key.DESIGN_INFO, bean.getDetail());
                    pictureTextFragment.setArguments(bundle);
                    mFragments.add(pictureTextFragment);
                    break;
                case "2":
                    OptionFragment optionFragment = new OptionFragment();

                    bundle.putString(Constant.Key.DESIGN_INFO, bean.getOption());
                    optionFragment.setArguments(bundle);
                    mFragments.add(optionFragment);
                    break;
                case "3":
                    InputFragment inputFragment = new InputFragment();
                    // The input page receives only its position, with no DESIGN_INFO.
                    inputFragment.setArguments(bundle);
                    mFragments.add(inputFragment);
                    break;
                case "4":
                    PictureTextInputFragment pictureTextInputFragment = new PictureTextInputFragment();
                    bundle.putString(Constant.Key.DESIGN_INFO, bean.getDetail());
                    pictureTextInputFragment.setArguments(bundle);

                    // DESIGN_NAME is put into the same Bundle after setArguments has already been
                    // called with it.
                    bundle.putString(Constant.Key.DESIGN_NAME, bean.getDname());
                    mFragments.add(pictureTextInputFragment);
                    break;
                case "5":
                    PictureTextDefineFragment pictureTextDefineFragment = new PictureTextDefineFragment();

                    bundle.putString(Constant.Key.DESIGN_INFO, bean.getDetail());
                    pictureTextDefineFragment.setArguments(bundle);
                    mFragments.add(pictureTextDefineFragment);
                    break;
                case "6":
                    DoubleInputFragment doubleInputFragment = new DoubleInputFragment();

                    bundle.putString(Constant.Key.DESIGN_INFO, bean.getDetail());
                    doubleInputFragment.setArguments(bundle);
                    mFragments.add(doubleInputFragment);
                    break;
            }
        }

        // The production-cycle page is always added last, after all module pages, with the goods'
        // cycle and make info.
        DesignCycleFragment designCycleFragment = new DesignCycleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constant.Key.MAKE_CYCLE, mGoodsInfo.getMakecycle());
        bundle.putString(Constant.Key.MAKE_INFO, mGoodsInfo.getMakeinfo());
        designCycleFragment.setArguments(bundle);
        mFragments.add(designCycleFragment);
    }

    /**
     * Serves the prebuilt fragments by index; the count is the number of modules plus the cycle
     * page.
     */
    private class DesignFragmentAdapter extends FragmentPagerAdapter {

        List<BaseFragment> fragments;

        public DesignFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
