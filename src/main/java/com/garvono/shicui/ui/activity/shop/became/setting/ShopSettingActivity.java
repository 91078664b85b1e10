/*
 * Main shop settings screen: it shows the craftsman name and location from cached user data and
 * opens a sub-screen for each row. Tapping the area row shows a three-level province/city/area
 * picker filled by PcaString. A selection updates the label and at once posts the new location to
 * Shop/editPosition, caching it on code 200. The name row is started for a result, so
 * onActivityResult can re-read the cached name when that screen returns RESULT_OK. Both back paths
 * return RESULT_OK to the caller, whether or not anything changed.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.PcaString;
import com.garvono.shicui.utils.UserDataUtils;

public class ShopSettingActivity extends BaseActivity {
    private TextView mShopNameTxt; // 匠人店名
    private TextView mLocalTxt;//省市区
    private OptionsPickerView mOptionsPickerView;
    /**
     * Every row in this array gets this activity as its click listener in initListener; a row left
     * out of it would never reach onClick.
     */
    private int[] ids = {
            R.id.shop_artisan_ll,
            R.id.shop_area_ll,
            R.id.shop_intro_ll,
            R.id.shop_video_ll,
            R.id.shop_service_phone_ll,
            R.id.shop_rest_ll,
            R.id.shop_code_ll
    };

    /**
     * Set by the picker callback and read by commitLocal and its success callback; they stay null
     * until the first selection.
     */
    private String mProvince;
    private String mCity;
    private String mArea;


    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_setting);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("店铺设置");
        setFunctionView(getLeft(),null, R.mipmap.actionbar_return);
        // 显示店家昵称，所在地区
        UserData userData = UserDataUtils.getInstance(this).getUserData();
        this.mShopNameTxt = findViewByIdToView(R.id.shop_artisan_name_tv);
        this.mLocalTxt = findViewByIdToView(R.id.shop_area_info_tv);
        mShopNameTxt.setText(userData.getJrname());
        // 城市拼接
        // 1.省份直辖市时
        // 2.省份非直辖市
        String provincePart = userData.getCity().equals(userData.getProvince()+"市")? "":userData.getProvince()+"\t";
        String local = provincePart + userData.getCity()+"\t"+userData.getArea();
        mLocalTxt.setText(local);
        // 初始化OptionsPickerView
        mOptionsPickerView = new OptionsPickerView(this);
        // 添加省市区
        PcaString.setPicker(mOptionsPickerView);
        // Cycling is off for all three columns, so each list stops at its ends.
        mOptionsPickerView.setCyclic(false,false,false);
    }

    @Override
    public void initListener() {
        super.initListener();
        for (int id : ids){
            this.findViewById(id).setOnClickListener(this);

        }
        mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                    // The three indices address nested lists: the province at options1, a city at
                    // options2 within it, and an area at options3 within that city.
                    mProvince = PcaString.getPs().get(options1);
                    mCity = PcaString.getCs().get(options1).get(options2);
                    mArea = PcaString.getAs().get(options1).get(options2).get(options3);
                    // 判断是否为直辖市(省份和城市名字相同)
                    String cityPart = mCity.equals(mProvince)?"":mCity;
                    mLocalTxt.setText(mProvince + cityPart + mArea);
                    // The selection is saved straight away; this screen has no separate save step
                    // for the location.
                    commitLocal();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK on every back press, as the left action-bar button does.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.shop_service_phone_ll:
                openActivity(ShopPhoneActivity.class);
                break;
            case R.id.actionBar_left_txt:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.shop_artisan_ll:
                // Only this row is started for a result; the other rows use openActivity, and no
                // result from them is handled.
                startActivityForResult(new Intent(this,ShopArtisanNameActivity.class),Constant.ActivityFinishResult.ShopArtisanNameActivity);
                break;
            case R.id.shop_area_ll:
                // Keeps repeated taps from showing the picker a second time.
                if(!mOptionsPickerView.isShowing()){
                    mOptionsPickerView.show();
                }
                break;
            case R.id.shop_intro_ll:
                openActivity(ShopIntroActivity.class);
                break;
            case R.id.shop_video_ll:
                openActivity(ShopVideoActivity.class);
                break;
            case R.id.shop_rest_ll:
                openActivity(ShopRestActivity.class);
                break;
            case R.id.shop_code_ll:
                openActivity(ShopCodeActivity.class);
                break;
        }
    }

    private void commitLocal() {
        MyParams params = new MyParams();
        // Unlike the other shop edits here, which send the shop info id, this request sends the
        // user data id.
        params.put("id", UserDataUtils.getInstance(this).getUserData().getId());
        // As the open-shop step and the address screen send it: "市" is dropped from the province.
        params.put("province",mProvince.replace("市",""));
        params.put("city",mCity);
        params.put("area",mArea);
        PostHandler handler = new PostHandler(this){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                if (entity.getCode() == 200){
                    UserData userData = UserDataUtils.getInstance(getContext()).getUserData();
                    // With the province stored without "市", the check in initView (city equals
                    // province plus "市") recognises municipalities on the next visit.
                    userData.setProvince(mProvince.replace("市",""));
                    userData.setCity(mCity);
                    userData.setArea(mArea);
                    UserDataUtils.getInstance(getContext()).saveUserData(userData);
                }
                // Toasted on both outcomes; the label already shows the new location even if the
                // server rejected it.
                showShortToast(entity.getMsg());
            }
        };
        Requester.getInstance().post(this,"Shop/editPosition",params,handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on, and the artisan name screen's request code is the
        // only case handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case Constant.ActivityFinishResult.ShopArtisanNameActivity:
                    mShopNameTxt.setText(UserDataUtils.getInstance(this).getUserData().getJrname());
                    break;
            }
        }
    }




}
