/*
 * Feedback screen: the right action-bar button sends the typed text with the current user's id to
 * the feedback endpoint. A response code of 200 thanks the user and closes the screen; any other
 * code shows the server's message.
 */
package com.garvono.shicui.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

/**
 * 给拾翠的建议
 */
public class SuggestActivity extends BaseActivity {
    private EditText mSuggestEdt;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_suggest);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("给拾翠的建议");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        // -1 is passed where the left button passes an icon resource, and the text stands in its
        // place.
        setFunctionView(getRight(), "提交", -1);
        mSuggestEdt = findViewByIdToView(R.id.suggest_edt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:   //提交数据
                submit();
                break;
        }
    }

    /*
    提交建议
     */
    private void submit() {
        String suggest = mSuggestEdt.getText().toString();
        // Only an empty string is rejected; whitespace-only text is still sent.
        if (suggest.isEmpty()) {
            showShortToast("建议不能为空");
        } else {
            MyParams params = new MyParams();
            // Reads the stored user data, so this path assumes a signed-in user.
            params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
            params.put("content", suggest);
            PostHandler handler = new PostHandler(this) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                    // The response body is parsed into the shared base entity, and only its code
                    // and message are used.
                    if (entity.getCode() == 200) {
                        showShortToast("感谢您的反馈了");
                        finish();
                    } else {
                        showShortToast(entity.getMsg());
                    }
                }
            };
            Requester.getInstance().post(this, "index/feedback", params, handler);
        }
    }
}
