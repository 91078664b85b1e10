/*
 * Final sign-up step: the user picks province, city and district from a three-column picker, and
 * commit sends those with the name, sex and artisan name gathered in earlier steps, plus the
 * logged-in user id, to Shop/open. On a 200 reply the locally stored user data is updated to mark
 * the user as an artisan and hold the shop info the server returned, then RESULT_OK is set so
 * every earlier step closes in turn. The picker's selection lives in three fields that both the
 * address label and commit read.
 */
package com.garvono.shicui.ui.activity.shop.become;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.ArtisanRegister;
import com.garvono.shicui.entity.artisan.OpenShopEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.PcaString;
import com.garvono.shicui.utils.UserDataUtils;

/**
 * 成为匠人3
 */
public class OpenStep3Activity extends BaseActivity {


    private LinearLayout          mChooseLocalContain;
    private TextView              mAddressTxt;
    private Button                mOpenCommitBtn;
    private OptionsPickerView mOptionsPickerView;
    /**
     * Null until the picker reports a selection; commit uses it as the sign that an area was
     * chosen.
     */
    private String                mProvince;
    private String                mCity;
    private String                mArea;
    private ArtisanRegister       mRegisterData;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_step3);
    }

    @Override
    public void initData() {
        super.initData();
        mRegisterData = getIntent().getParcelableExtra(Constant.Key.REGISTER_DATA);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("开店");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mChooseLocalContain = findViewByIdToView(R.id.open_chooseLocal_contain);
        mAddressTxt = findViewByIdToView(R.id.open_address_txt);
        mOpenCommitBtn = findViewByIdToView(R.id.open_commit_btn);

        mOptionsPickerView = new OptionsPickerView(this);
        // PcaString fills the picker's three columns; the same PcaString lists are indexed in
        // onOptionsSelect, so both must keep the same order.
        PcaString.setPicker(mOptionsPickerView);
        // Turns off wrap-around scrolling in all three columns.
        mOptionsPickerView.setCyclic(false, false, false);
    }

    @Override
    public void initListener() {
        super.initListener();
        mChooseLocalContain.setOnClickListener(this);
        mOpenCommitBtn.setOnClickListener(this);

        mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

                mProvince = PcaString.getPs().get(options1);
                // Each column is indexed under the one before it: cities under the chosen
                // province, districts under the chosen province and city.
                mCity = PcaString.getCs().get(options1).get(option2);
                mArea = PcaString.getAs().get(options1).get(option2).get(options3);

                // When the city name equals the province name it is shown once, e.g. province A,
                // city A, area B gives AB; otherwise all three are joined, e.g. A, C, B gives ACB.
                String result = mProvince + (mCity.equals(mProvince) ? "" : mCity) + mArea;
                mAddressTxt.setText(result);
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
            case R.id.open_chooseLocal_contain:
                mAddressTxt.setFocusableInTouchMode(true);
                mAddressTxt.requestFocus();
                mOptionsPickerView.show();
                hideKeyboard(v);
                break;
            case R.id.open_commit_btn:
                commit();
                break;
        }
    }

    private void commit(){
        if (TextUtils.isEmpty(mProvince)){
            showShortToast("请选择省市区");
        }else {
            // Strips every 市 from the province before it is stored and sent, e.g. 北京市 becomes 北京;
            // the city keeps its full name.
            mRegisterData.setProvince(mProvince.replace("市",""));
            mRegisterData.setCity(mCity);
            mRegisterData.setArea(mArea);

            MyParams params = new MyParams();
            // The user id comes from the stored user data, so this step expects someone to be
            // logged in.
            UserData userData = UserDataUtils.getInstance(this).getUserData();
            params.put("id",userData.getId());
            params.put("name",mRegisterData.getName());
            params.put("jrname",mRegisterData.getJrname());
            params.put("sex",mRegisterData.getSex());
            params.put("province",mRegisterData.getProvince());
            params.put("city",mRegisterData.getCity());
            params.put("area",mRegisterData.getArea());
            params.printParams();
            PostHandler handler = new PostHandler(this){
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    OpenShopEntity data = GsonUtil.getInstance().getData(result, OpenShopEntity.class);
                    if (data.getCode() == 200){
                        // Reads the stored user data again rather than reusing the one taken in
                        // commit, changes the fields the registration touched, and writes it back
                        // with saveUserData.
                        UserData userData = UserDataUtils.getInstance(getContext()).getUserData();
                        userData.setIsjr("1");
                        userData.setJrname(mRegisterData.getJrname());
                        userData.setName(mRegisterData.getName());
                        userData.setProvince(mRegisterData.getProvince());
                        userData.setCity(mRegisterData.getCity());
                        userData.setArea(mRegisterData.getArea());
                        userData.setShopinfo(data.getResult());
                        UserDataUtils.getInstance(getContext()).saveUserData(userData);
                        showShortToast("匠人注册成功");
                        // RESULT_OK here makes step 2, step 1 and the entry screen finish one
                        // after another.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showShortToast(data.getMsg());
                    }
                }
            };

            Requester.getInstance().post(this,"Shop/open",params,handler);
        }
    }
}
