/*
 * Collects the applicant's real name and sex as the first step of artisan sign-up and forwards
 * them in an ArtisanRegister parcel to step 2. The next button follows the agreement box, and a
 * link opens the service agreement in a web view. Sex is picked from a drop-down popup whose
 * callback writes a label into a text view; on Next that label is read back and turned into a
 * code. When step 2 returns RESULT_OK this step passes RESULT_OK to its own caller and closes, so
 * the whole chain unwinds.
 */
package com.garvono.shicui.ui.activity.shop.become;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.ArtisanRegister;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.WebViewActivity;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.SexDropDownPopup;

/**
 * 成为匠人1
 */
public class OpenStep1Activity extends BaseActivity implements SexDropDownPopup.OnSexSelectListener {


    private Button                mNextBtn;
    private TextView              mSexTxt;
    private EditText              mNameEdt;
    private TextView              mSexBtn;
    private SexDropDownPopup      mSexDropDownPopup;
    /**
     * Built empty in initData and filled only when Next passes validation, just before it is put
     * into the step 2 extras.
     */
    private ArtisanRegister       mRegisterData;
    private CheckBox              mReadBox;
    private Button                mAgreeBtn;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_step1);
    }

    @Override
    public void initData() {
        super.initData();
        mRegisterData = new ArtisanRegister();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("开店");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mSexDropDownPopup = new SexDropDownPopup(this);
        mNextBtn = findViewByIdToView(R.id.open_next_btn);
        mSexBtn = findViewByIdToView(R.id.open_sex_btn);
        mSexTxt = findViewByIdToView(R.id.open_sex_txt);
        mNameEdt = findViewByIdToView(R.id.open_name_edt);
        mReadBox = findViewByIdToView(R.id.open_check_box);
        mAgreeBtn = findViewByIdToView(R.id.agree_btn);
    }

    @Override
    public void initListener() {
        super.initListener();
        mNextBtn.setOnClickListener(this);
        mSexBtn.setOnClickListener(this);
        mSexDropDownPopup.setListener(this);
        mReadBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the agreement box enables the next button and unchecking disables it.
                mNextBtn.setEnabled(isChecked);
            }
        });
        mAgreeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.open_sex_btn:         //选择性别
                // Hides the soft keyboard from the name field before the popup drops down under
                // the sex button.
                hideKeyboard(v);
                mSexDropDownPopup.showAsDropDown(mSexBtn);
                break;
            case R.id.open_next_btn:        //下一步
                String name = mNameEdt.getText().toString().trim();
                String sex = mSexTxt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showShortToast("请输入姓名");
                } else if (TextUtils.isEmpty(sex) || sex.equals("性别")) {
                    showShortToast("请输入性别");
                } else {
                    mRegisterData.setName(name);
                    // Converts the label back into the code the popup reported: 男 becomes 1 and
                    // anything else, in practice 女, becomes 2.
                    mRegisterData.setSex(sex.equals("男")?"1":"2");

                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Constant.Key.REGISTER_DATA, mRegisterData);
                    Intent intent = new Intent(this, OpenStep2Activity.class).putExtras(bundle);
                    startActivityForResult(intent, Constant.ActivityFinishResult.OpenStep2Activity);
                }
                break;

            case R.id.agree_btn:            //服务协议
                Bundle bundle = new Bundle();
                bundle.putString(Constant.Key.WEB_URL, "http://app.example/m/app/about?key=xieyi");
                bundle.putString(Constant.Key.WEB_TITLE, "服务协议");
                openActivity(WebViewActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.ActivityFinishResult.OpenStep2Activity) {
            // Passes success up to OpenArtisanActivity, which closes on RESULT_OK with this
            // request code.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * 选择性别回调
     * @param type
     */
    @Override
    public void onSexSelect(String type) {
        // Type 1 shows 男 and any other value shows 女; the Next handler reverses this mapping.
        mSexTxt.setText(type.equals("1") ? "男" : "女");
    }
}
