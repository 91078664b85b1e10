/*
 * Lets the user pick one of two sex options and save it to the server. The current value comes
 * from stored user data, two option cards are inflated into a container, and choose highlights one
 * card while setting the sex field to match it. The save action posts that field; on success it
 * writes the value back into stored user data and returns it to the caller as a result extra.
 */
package com.garvono.shicui.ui.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

public class EditSexActivity extends BaseActivity {

    private LinearLayout mChooseSexContain;

    private View mBoyView, mGirlView;

    /**
     * Holds "1" for the first card and "2" for the second; initData replaces this starting value
     * with the stored one.
     */
    private String sex = "1";

    @Override
    public void initData() {
        super.initData();

        sex = UserDataUtils.getInstance(this).getUserData().getSex();
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_sex);
    }

    @Override
    public void initView() {
        super.initView();

        setTitle("修改性别");

        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "保存", -1);

        mChooseSexContain = findViewByIdToView(R.id.info_chooseSex_contain);

        mBoyView = getButton("男");
        mGirlView = getButton("女");

        mChooseSexContain.addView(mBoyView);
        mChooseSexContain.addView(mGirlView);

        // Only the exact value "1" selects the first card; "2" or any other stored value starts
        // with the second card highlighted. Because choose also sets sex, the field is reset to
        // "1" or "2" here even if the stored value was something else.
        if (sex.equals("1"))
            choose(mBoyView, mGirlView);
        else
            choose(mGirlView, mBoyView);
    }

    @Override
    public void initListener() {
        super.initListener();

        mBoyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(v, mGirlView);
            }
        });

        mGirlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(v, mBoyView);
            }
        });
    }

    private CardView getButton(String name) {
        // With a null parent, the layout_* attributes on the layout's root are ignored. The root
        // must be a CardView or the cast at the return fails.
        View v = LayoutInflater.from(this).inflate(R.layout.common_option, null);
        TextView txt = (TextView) v.findViewById(R.id.material_item_txt);
        txt.setText(name);

        return (CardView) v;
    }

    /**
     * Highlights `to`, resets `other`, and sets sex from `to`. Because of this, whatever is
     * highlighted is what commit() sends.
     */
    private void choose(View to, View other) {
        // Both cards must have the TextView as their first child, as built by getButton from the
        // same layout.
        TextView otherView = (TextView) ((CardView) other).getChildAt(0);
        TextView toView = (TextView) ((CardView) to).getChildAt(0);

        otherView.setBackgroundColor(getResources().getColor(R.color.white));
        toView.setBackgroundColor(getResources().getColor(R.color.red));

        otherView.setTextColor(getResources().getColor(R.color.text));
        toView.setTextColor(getResources().getColor(R.color.white));

        // View equality here is identity, so the value depends on the clicked card being the same
        // mBoyView instance that was added to the container and given a listener.
        if (to.equals(mBoyView))
            sex = "1";
        else
            sex = "2";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                commit();
                break;
        }
    }

    private void commit() {
        MyParams params = new MyParams();
        params.put("id", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("key", "sex");
        params.put("value", sex);
        params.printParams();

        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                // Only code 200 updates the stored user and closes with RESULT_OK. Any other code
                // leaves the screen open, and this handler shows nothing further.
                if (entity.getCode() == 200) {
                    UserData userData = UserDataUtils.getInstance(getContext()).getUserData();
                    userData.setSex(sex);
                    UserDataUtils.getInstance(getContext()).saveUserData(userData);

                    Intent intent = new Intent();
                    // A caller that started this screen for a result can read the saved value
                    // under Constant.Key.SEX without reading stored user data again.
                    intent.putExtra(Constant.Key.SEX, sex);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };

        Requester.getInstance().post(this, "Customer/editOtherInfo", params, handler);
    }
}
