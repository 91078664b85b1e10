/*
 * Edits the shop's postinfo text. It loads the cached user data, shows the stored text as a hint,
 * and on confirm posts the text to Shop/editPostFee with the key postinfo. When the server answers
 * with code 200, the cached ShopInfo gets the new text and the user data is saved again, so later
 * reads through UserDataUtils see it.
 */
package com.garvono.shicui.ui.activity.shop.became.rule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.ShopInfo;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

/**
 * 范围说明 设置界面
 */
public class RangeExplainActivity extends BaseActivity {
    private int[] ids;
    private ScrollView mScrollView ;
    private EditText mRangeEdt;
    /**
     * mUserData and mShopInfo are loaded once in initData. initView reads mShopInfo, so it relies
     * on initData having run first, and the success branch of save writes back through these same
     * objects.
     */
    private UserData mUserData;
    private ShopInfo mShopInfo;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_shop_range_explain);

    }

    {
        ids = new int[]{R.id.edt_top_iv,R.id.edt_down_iv};
    }

    @Override
    public void initData() {
        super.initData();
        mUserData = UserDataUtils.getInstance(this).getUserData();
        mShopInfo = mUserData.getShopinfo();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("范围说明");
        setFunctionView(getLeft(),null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "确认", -1);

        mScrollView = findViewByIdToView(R.id.scrollView);
        mRangeEdt = findViewByIdToView(R.id.range_edt);
        // The stored value is set as the hint, not as the text, so the field starts empty.
        // Confirming without typing hits the empty check in save even when a value is already
        // stored.
        if (!mShopInfo.getPostinfo().equals("")){
            mRangeEdt.setHint(mShopInfo.getPostinfo());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        for (int id:ids){
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                save();
                break;
            case R.id.edt_top_iv:
                break;
            case R.id.edt_down_iv:
                break;
        }
    }

    private void save() {
        final String value = mRangeEdt.getText().toString();
        // Only a zero-length string is rejected here; input made only of spaces passes and is sent
        // as it is.
        if (value.isEmpty()){
            showShortToast("范围说明不能为空");
        }else {
            MyParams params = new MyParams();
            params.put("id",mShopInfo.getId());
            params.put("key","postinfo");
            params.put("value",value);
            PostHandler postHandler = new PostHandler(this) {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    BaseEntity baseEntity = GsonUtil.getInstance().getData(content, BaseEntity.class);
                    // The cache changes only on code 200, and any other code leaves local data as
                    // it was. The server's msg is toasted in both cases, so on success it appears
                    // after the success toast.
                    if (baseEntity.getCode() == 200) {
                        mShopInfo.setPostinfo(value);
                        UserDataUtils.getInstance(RangeExplainActivity.this).saveUserData(mUserData);
                        showShortToast("保存成功");
                        finish();
                    }
                    showShortToast(baseEntity.getMsg());
                }
            };

            Requester.getInstance().post(RangeExplainActivity.this, "Shop/editPostFee", params, postHandler);
        }
    }
}
