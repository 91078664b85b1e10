/*
 * Shows the user's points, first from the locally stored user data and then refreshed from
 * customer/refresh. On a 200 response with non-empty points, the text view is updated and the new
 * value is written back into the stored user data, so later reads of it see the refreshed figure.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.entity.login.LoginEntity;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

public class IntegralActivity extends BaseActivity {
    private View mContain;
    private TextView mIntegralTv;

    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral);
    }

    public void initView() {
        super.initView();
        setTitle("积分");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mContain = findViewByIdToView(R.id.content_container);
        mIntegralTv = findViewByIdToView(R.id.integral_tv);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        // Gives an immediate figure from the saved user before the network reply arrives; getData
        // may overwrite it.
        mIntegralTv.setText(UserDataUtils.getInstance(this).getUserData().getPoints());
        getData();
    }

    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        MyParams params = new MyParams();
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());

        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LoginEntity entity = GsonUtil.getInstance().getData(data, LoginEntity.class);
                if (entity.getCode() == 200) {
                    // An empty or missing points value leaves both the screen and the stored data
                    // unchanged; non-200 codes are ignored without any message.
                    if (!TextUtils.isEmpty(entity.getResult().getPoints())) {
                        mIntegralTv.setText(entity.getResult().getPoints());
                        // Reads, changes and saves the whole stored user object, so only points is
                        // altered and other saved fields are kept as they were read.
                        UserData userData = UserDataUtils.getInstance(getContext()).getUserData();
                        userData.setPoints(entity.getResult().getPoints());
                        UserDataUtils.getInstance(getContext()).saveUserData(userData);
                    }
                }
            }
        };

        Requester.getInstance().post(this, "customer/refresh", params, handler);
    }
}
