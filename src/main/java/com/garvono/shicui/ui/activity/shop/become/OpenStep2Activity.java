/*
 * Second sign-up step: takes an artisan name, asks the server whether it can be used, and only on
 * a 200 reply stores it in the ArtisanRegister received from step 1 and opens step 3 with it.
 * Empty input and rejected names are reported through an error dialog instead of a toast. As with
 * the other steps, RESULT_OK from step 3 is forwarded to the caller and this screen closes.
 */
package com.garvono.shicui.ui.activity.shop.become;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.artisan.ArtisanRegister;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;

/**
 * 成为匠人2
 */
public class OpenStep2Activity extends BaseActivity {


    private Button                mNextBtn;
    private EditText              mNameEdt;
    private ArtisanRegister       mRegisterData;
    private ErrorDialog mErrorDialog;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_step2);
    }

    @Override
    public void initData() {
        super.initData();
        // The registration object parcelled by step 1, already holding name and sex.
        mRegisterData = getIntent().getParcelableExtra(Constant.Key.REGISTER_DATA);
    }

    @Override
    public void initView() {
        super.initView();
        mErrorDialog = new ErrorDialog(this);
        setTitle("开店");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mNextBtn = findViewByIdToView(R.id.open_next_btn);
        mNameEdt = findViewByIdToView(R.id.open_name_edt);
    }

    @Override
    public void initListener() {
        super.initListener();
        mNextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.open_next_btn:        //下一步
                String name = mNameEdt.getText().toString().trim();
                // The name is trimmed first, so input of only spaces is caught by the empty check.
                if (TextUtils.isEmpty(name)) {
                    mErrorDialog.show("请输入匠人名称");
                } else {
                    check(name);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK&& requestCode == Constant.ActivityFinishResult.OpenStep3Activity) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Posts the name to Shop/checkNameExits; any code other than 200 shows the server's message
     * and leaves the user on this step to edit the name.
     */
    private void check(final String name){
        MyParams params = new MyParams();
        params.put("name",name);

        PostHandler handler = new PostHandler(this){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BaseEntity data = GsonUtil.getInstance().getData(result, BaseEntity.class);
                if (data.getCode() == 200){
                    // Only a name the server accepted reaches jrname, so step 3 submits it without
                    // checking again.
                    mRegisterData.setJrname(name);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(Constant.Key.REGISTER_DATA, mRegisterData);
                    Intent intent = new Intent(getContext(), OpenStep3Activity.class).putExtras(bundle);
                    startActivityForResult(intent, Constant.ActivityFinishResult.OpenStep3Activity);
                }else {
                    mErrorDialog.show(data.getMsg());
                }
            }
        };

        Requester.getInstance().post(this,"Shop/checkNameExits",params,handler);
    }
}
