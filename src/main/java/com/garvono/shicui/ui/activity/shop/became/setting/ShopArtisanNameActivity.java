/*
 * Edits the jrname for the shop. The field starts empty, and on save the name is posted to
 * Shop/editName with id and jrname. On code 200 the name is stored on the cached UserData itself,
 * not on ShopInfo. RESULT_OK is then set, so a caller that started this screen for a result can
 * refresh before the screen closes.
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
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

public class ShopArtisanNameActivity extends BaseActivity {

    private EditText mShopNameEdt;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_name);
    }

    @Override
    public void initView() {
        super.initView();

        setTitle("匠人");
        setFunctionView(getLeft(),null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "保存", -1);

        mShopNameEdt = findViewByIdToView(R.id.shop_name_edt);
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
        final String name = mShopNameEdt.getText().toString();
        if(name.isEmpty()){
            showShortToast("匠人名称不能为空");
        }else {
            MyParams params = new MyParams();
            // The id sent is the ShopInfo cid, not the getId value that the other shop setting
            // screens send.
            params.put("id", UserDataUtils.getInstance(this).getUserData().getShopinfo().getCid());
            params.put("jrname", name);
            params.printParams();
            PostHandler handler = new PostHandler(this){
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    BaseEntity baseEntity = GsonUtil.getInstance().getData(content, BaseEntity.class);
                    // Local data and the result change only on code 200. The server msg is toasted
                    // in every case.
                    if(baseEntity.getCode() == 200){
                        UserData userData = UserDataUtils.getInstance(getContext()).getUserData();
                        userData.setJrname(name);
                        UserDataUtils.getInstance(getContext()).saveUserData(userData);
                        // setResult must run before finish for the result to reach the caller.
                        setResult(RESULT_OK);
                        finish();
                    }
                    showShortToast(baseEntity.getMsg());
                }
            };
            Requester.getInstance().post(this, "Shop/editName",params,handler);
        }
    }
}
