/*
 * Lets the shop owner edit the shop's style text and save it. initView fills the text field from
 * the cached user data, a click on the right action-bar text runs commit, and commit posts the
 * text to Shop/editOtherInfo as a key/value pair. The cached shop info is updated only after the
 * server answers with code 200, and the screen then closes, so a rejected request leaves both the
 * cache and the screen as they were.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import android.os.Bundle;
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

public class ShopProIntroActivity extends BaseActivity {

    private EditText mProIntroEdt;
    private ErrorDialog mErrorDialog;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pro_intro);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("作品风格");
        // The left slot shows only the return icon; its click arrives in onClick as
        // actionBar_left_txt and closes the screen.
        setFunctionView(getLeft(),null, R.mipmap.actionbar_return);

        setFunctionView(getRight(),"保存",-1);
        this.mErrorDialog = new ErrorDialog(this);
        this.mProIntroEdt = findViewByIdToView(R.id.pro_intro_edt);
        //获取data中风格信息
        String style = UserDataUtils.getInstance(this).getUserData().getShopinfo().getStyle();
        // An empty cached style leaves the field untouched.
        if(!style.equals("")){
            mProIntroEdt.setText(style);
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
            case R.id.actionBar_right_txt:
                commit();
                break;
        }
    }

    private void commit() {
        // Captured as final so the success callback caches exactly the text that was sent, even if
        // the field is edited while the request is in flight.
        final String  style = mProIntroEdt.getText().toString();
        // Only a truly empty field is refused; text of spaces is not empty and is sent.
        if (style.isEmpty()){
            mErrorDialog.show("作品风格不能为空");
        }else{
            MyParams params = new MyParams();
            params.put("id", UserDataUtils.getInstance(this).getUserData().getShopinfo().getId());
            // The endpoint takes a generic key/value edit, and "style" selects the shop field that
            // the value replaces.
            params.put("key", "style");
            params.put("value",style);
            params.printParams();
            PostHandler handler = new PostHandler(this){
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                    // The cache is written only on code 200. Any other code shows the server
                    // message.
                    if (entity.getCode() == 200 ){
                        UserData userData = UserDataUtils.getInstance(getContext()).getUserData();
                        userData.getShopinfo().setStyle(style);
                        UserDataUtils.getInstance(ShopProIntroActivity.this).saveUserData(userData);
                        finish();
                    } else {
                        mErrorDialog.show(entity.getMsg());
                    }
                }

            };
            Requester.getInstance().post(this,"Shop/editOtherInfo",params,handler);
        }

    }
}
