/*
 * One editor serves four delivery-rule fields. The integer type in the intent extras picks the
 * title, the hint taken from the cached ShopInfo, and the key sent to Shop/editPostFee. On confirm
 * the screen posts id, key and value. When the reply has code 200, it writes the value into the
 * matching ShopInfo field and saves the cached user data. For example, type PROVINCE_FREIGHT gives
 * the title 同省运费, a hint from getProvincepost, the key provincepost, and setProvincepost(value) on
 * success.
 */
package com.garvono.shicui.ui.activity.shop.became.rule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.ShopInfo;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

/**
 * 交货细则 输入界面
 */
public class RuleEdtActivity extends BaseActivity{

    /**
     * Rule type from the caller. It stays 0 until initData reads the extra. A value that matches
     * none of the four cases leaves the title unset and makes confirm do nothing.
     */
    private int type = 0;
    private EditText mCommonEdt;
    private TextView mReminderTv;
    private ShopInfo info;
    private UserData mUserData;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_rule_edt);
    }

    @Override
    public void initData() {
        super.initData();
        mUserData = UserDataUtils.getInstance(this).getUserData();
        info = mUserData.getShopinfo();
        // getExtras() is read directly, so this screen must be opened with a bundle, as
        // DeliveryRuleActivity does. Bundle.getInt returns 0 when the bundle exists but lacks the
        // DELIVERY_RULE key.
        type = getIntent().getExtras().getInt(Constant.Key.DELIVERY_RULE);
    }

    @Override
    public void initView() {
        super.initView();

        setFunctionView(getLeft(),null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "确认", -1);

        mReminderTv = findViewByIdToView(R.id.text_explain_tv);
        mCommonEdt = findViewByIdToView(R.id.common_edt);

        // Uses the type and info set in initData. Only the free-shipping case shows the reminder
        // text. The stored value becomes the hint, so the field starts empty and the value must be
        // typed again before it can be saved.
        switch (type){
            case Constant.Type.Rule.CITY_FREIGHT:
                setTitle("同城运费");
               if (!info.getCitypost().equals("")){
                   mCommonEdt.setHint(info.getCitypost());
               }
                break;
            case Constant.Type.Rule.PROVINCE_FREIGHT:
                setTitle("同省运费");
                if (!info.getProvincepost().equals("")){
                    mCommonEdt.setHint(info.getProvincepost());
                }
                break;
            case Constant.Type.Rule.ALL_FREIGHT:
                setTitle("全国运费");
                if (!info.getCountrypost().equals("")){
                    mCommonEdt.setHint(info.getCountrypost());
                }
                break;
            case Constant.Type.Rule.FREE_CONDITION:
                setTitle("包邮条件");
                mReminderTv.setVisibility(View.VISIBLE);
                if (!info.getFreepost().equals("")){
                    mCommonEdt.setHint(info.getFreepost());
                }
                break;
        }
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt://点击保存
                // Maps the type to the server field name. Each key here must match the setter
                // chosen for the same type in the success branch of save.
                switch (type){
                    case Constant.Type.Rule.CITY_FREIGHT:
                        save("citypost");
                        break;
                    case Constant.Type.Rule.PROVINCE_FREIGHT:
                        save("provincepost");
                        break;
                    case Constant.Type.Rule.ALL_FREIGHT:
                        save("countrypost");
                        break;
                    case Constant.Type.Rule.FREE_CONDITION:
                        save("freepost");
                        break;
                }
                break;
        }
    }

    private void save(String key) {
        final String value = mCommonEdt.getText().toString();
        if (value.isEmpty()){
            showShortToast("请输入");
        } else{
            MyParams params = new MyParams();
            // The shop id is read from UserDataUtils at save time rather than from the info field.
            params.put("id",UserDataUtils.getInstance(RuleEdtActivity.this).getUserData().getShopinfo().getId());
            params.put("key", key);
            params.put("value", value);
            PostHandler postHandler = new PostHandler(this) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    BaseEntity baseEntity = GsonUtil.getInstance().getData(content, BaseEntity.class);
                    if (baseEntity.getCode() == 200) {
                        // This is the same type switch as the key choice, so the local field
                        // written here matches the server field that was just changed.
                        switch (type){
                            case Constant.Type.Rule.CITY_FREIGHT:
                                info.setCitypost(value);
                                break;
                            case Constant.Type.Rule.PROVINCE_FREIGHT:
                                info.setProvincepost(value);
                                break;
                            case Constant.Type.Rule.ALL_FREIGHT:
                                info.setCountrypost(value);
                                break;
                            case Constant.Type.Rule.FREE_CONDITION:
                                info.setFreepost(value);
                                break;
                        }
                        UserDataUtils.getInstance(RuleEdtActivity.this).saveUserData(mUserData);
                        showShortToast("保存成功");
                        finish();
                    }
                    // Runs on every response, including after the success toast and finish.
                    showShortToast(baseEntity.getMsg());
                }
            };

            Requester.getInstance().post(RuleEdtActivity.this, "Shop/editPostFee", params, postHandler);
        }
    }
}
