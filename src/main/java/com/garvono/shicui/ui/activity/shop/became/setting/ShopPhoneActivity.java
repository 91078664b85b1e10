/*
 * Edits the shop's customer-service number (kefu). The field is prefilled from the cached shop
 * info, and the right action-bar button validates the number and posts it as key "kefu" to
 * Shop/editOtherInfo. On code 200 the cache is updated and the screen closes.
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

public class ShopPhoneActivity extends BaseActivity {

    //客服电话
    private EditText mPhoneNumEdt;
    //错误弹出框
    private ErrorDialog mErrorDialog;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_phone);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("客服电话");

        //设置左右按钮
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(),"保存",-1);

        //弹出框
        mErrorDialog=new ErrorDialog(this);

        // An empty or null cached number leaves the field blank.
        mPhoneNumEdt= findViewByIdToView(R.id.phone_tv);
        String phone= UserDataUtils.getInstance(this).getUserData().getShopinfo().getKefu();
        if(!TextUtils.isEmpty(phone)){
            mPhoneNumEdt.setText(phone);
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
                // The back text closes the screen without saving.
                finish();
                break;
            case R.id.actionBar_right_txt:
                commit();
                break;
        }
    }

    /*
    *提交联系方式
     */
    private void commit(){
        final String phone=mPhoneNumEdt.getText().toString();

        // Checks run in order, empty first, then length. Only the length is tested, so any 11
        // characters pass. For example, "0123456789" has 10 characters and gets the format
        // message, while an 11-character value is posted.
        if(phone.isEmpty()){
            mErrorDialog.show("号码不能为空");
        }else if (phone.length()!=11){
            mErrorDialog.show("手机号码格式错误");
        }else{
            MyParams myParams=new MyParams();
            myParams.put("id", UserDataUtils.getInstance(this).getUserData().getShopinfo().getId());
            myParams.put("key","kefu");
            myParams.put("value",phone);
            myParams.printParams();

            PostHandler postHandler=new PostHandler(this){
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    BaseEntity baseEntity=GsonUtil.getInstance().getData(data,BaseEntity.class);
                    // On 200 the cached kefu becomes the value that was sent and the screen
                    // closes. Any other code keeps the screen open and shows the server's msg.
                    if(baseEntity.getCode()==200){
                        UserData userData= UserDataUtils.getInstance(getContext()).getUserData();
                        userData.getShopinfo().setKefu(phone);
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
