/*
 * Edits the shop's jrsummary text. The field is prefilled with the cached value, and on save the
 * text is posted to Shop/editOtherInfo as id, key jrsummary and value. A code 200 reply updates
 * the cached ShopInfo and closes the screen with no message. Empty input, or any other code, is
 * reported through an ErrorDialog instead of a toast.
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

public class ShopArtisanIntroActivity extends BaseActivity {

    private EditText mIntroEdt;
    private ErrorDialog mErrorDialog;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_artisan_intro);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();

        setTitle("匠人简介");
        setFunctionView(getLeft(),null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "保存", -1);
        // Created here, before any click can reach commit, which uses it for both the empty-input
        // message and the server-error message.
        mErrorDialog = new ErrorDialog(this);

        mIntroEdt = findViewByIdToView(R.id.intro_edt);
        String intro = UserDataUtils.getInstance(this).getUserData().getShopinfo().getJrsummary();
        // Unlike the delivery-rule screens, the stored value is set as real text, so saving
        // without edits sends the current value again.
        if(!TextUtils.isEmpty(intro)){
            mIntroEdt.setText(intro);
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

    private void commit(){
        // Declared final so the anonymous handler can still read it when the reply arrives.
        final String intro = mIntroEdt.getText().toString();
        if(intro.isEmpty()){
            mErrorDialog.show("匠人简介不能为空");
        }else {
            MyParams params = new MyParams();
            params.put("id", UserDataUtils.getInstance(this).getUserData().getShopinfo().getId());
            params.put("key", "jrsummary");
            params.put("value", intro);
            params.printParams();
            PostHandler handler = new PostHandler(this){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    BaseEntity baseEntity = GsonUtil.getInstance().getData(content, BaseEntity.class);
                    if(baseEntity.getCode() == 200){
                        // User data is fetched again when the reply arrives, not kept from
                        // initView. jrsummary is then set on its ShopInfo and the whole object is
                        // saved.
                        UserData userData = UserDataUtils.getInstance(ShopArtisanIntroActivity.this).getUserData();
                        userData.getShopinfo().setJrsummary(intro);
                        UserDataUtils.getInstance(ShopArtisanIntroActivity.this).saveUserData(userData);
                        finish();
                    } else {
                        mErrorDialog.show(baseEntity.getMsg());
                    }
                }
            };
            Requester.getInstance().post(this,"Shop/editOtherInfo",params,handler);
        }
    }
}
