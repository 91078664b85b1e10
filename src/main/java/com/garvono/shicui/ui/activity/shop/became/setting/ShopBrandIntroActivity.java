/*
 * Edits the brand introduction. initView fills the text box from the cached shop info, and the
 * right action-bar button posts the text as key "ppsummary" to Shop/editOtherInfo. Only on code
 * 200 is the cache updated and the screen closed; otherwise the server's message is shown.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

public class ShopBrandIntroActivity extends BaseActivity {

    //品牌简介
    private EditText mBrandIntroEdt;
    //错误弹出框
    private ErrorDialog mErrorDialog;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_brand_intro);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("品牌介绍");

        //设置左右按钮
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(),"保存",-1);

        //弹出框
        mErrorDialog=new ErrorDialog(this);

        // An empty or null cached summary leaves the box blank, because TextUtils.isEmpty treats
        // both the same.
        String intro= UserDataUtils.getInstance(this).getUserData().getShopinfo().getPpsummary();
        mBrandIntroEdt= findViewByIdToView(R.id.brand_intro_edt);
        if(!TextUtils.isEmpty(intro)){
            mBrandIntroEdt.setText(intro);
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
            // The back text leaves without saving, so unsaved edits are dropped.
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                commit();
                break;
        }
    }

    /**
     * 保存品牌简介
     */
    private void commit(){
        final String intro=mBrandIntroEdt.getText().toString();

        // Only a zero-length text is refused; text of spaces alone is posted as is.
        if(intro.isEmpty()){
            mErrorDialog.show("品牌简介不能为空");
        }else{
            MyParams myParams=new MyParams();
            myParams.put("id", UserDataUtils.getInstance(this).getUserData().getShopinfo().getId());
            myParams.put("key","ppsummary");
            myParams.put("value",intro);

            PostHandler postHandler=new PostHandler(this){
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    BaseEntity baseEntity=GsonUtil.getInstance().getData(data,BaseEntity.class);
                    // The cache is written with the exact text that was sent, so the next visit
                    // prefills it without asking the server. On any other code the screen stays
                    // open and shows the server's msg.
                    if(baseEntity.getCode()==200){
                        UserData userData=UserDataUtils.getInstance(getContext()).getUserData();
                        userData.getShopinfo().setPpsummary(intro);
                        UserDataUtils.getInstance(getContext()).saveUserData(userData);
                        finish();
                    }else {
                        mErrorDialog.show(baseEntity.getMsg());
                    }
                }
            };
            Requester.getInstance().post(this,"Shop/editOtherInfo",myParams,postHandler);
        }
    }
}
