/*
 * Edits a production cycle and its make-info text. Both are prefilled from intent extras and, on
 * save, returned under the same keys with RESULT_OK. Saving is refused while either field is
 * empty.
 */
package com.garvono.shicui.ui.activity.shop.became;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;

/**
 * ProductionTimeActivity
 * 制作周期
 */
public class ProductionTimeActivity extends BaseActivity {

    private EditText mTimeEdt;
    private EditText mMakeInfoEdt;

    private String mTime;
    private String mMakeInfo;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_production_time);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra yields null here, which is then passed to setText in initView.
        mTime = getIntent().getStringExtra(Constant.Key.CYCLE_TIME);
        mMakeInfo = getIntent().getStringExtra(Constant.Key.MAKE_INFO);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("制作周期");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "保存", -1);
        mTimeEdt = findViewByIdToView(R.id.goods_time_edt);
        mMakeInfoEdt = findViewByIdToView(R.id.goods_makeInfo_edt);
        mTimeEdt.setText(mTime);
        mMakeInfoEdt.setText(mMakeInfo);
    }

    @Override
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
            case R.id.actionBar_right_txt:
                String cycleTime = mTimeEdt.getText().toString();
                String makeInfo = mMakeInfoEdt.getText().toString();
                // The cycle field is checked first, so when both are empty only one toast appears
                // and nothing is returned.
                if (cycleTime.isEmpty()) {
                    showShortToast("请填写制作周期");
                    return;
                }
                if (makeInfo.isEmpty()) {
                    showShortToast("请填写制作周期");
                    return;
                }
                // The result uses the same keys as the incoming extras, so the caller can pass
                // them back in to reopen with these values.
                Intent intent = new Intent();
                intent.putExtra(Constant.Key.CYCLE_TIME, cycleTime);
                intent.putExtra(Constant.Key.MAKE_INFO, makeInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
