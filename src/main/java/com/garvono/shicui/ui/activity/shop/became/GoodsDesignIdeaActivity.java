/*
 * Edits a product's design idea: the DESIGN_IDEA extra prefills the text box, and saving with
 * non-empty text returns it to the caller under the same key. Backing out finishes without setting
 * a result.
 */
package com.garvono.shicui.ui.activity.shop.became;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;

public class GoodsDesignIdeaActivity extends BaseActivity {
    private EditText mDesignIdeaEdt;
    private String mDesignIdea;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_design_idea);
    }

    @Override
    public void initData() {
        super.initData();
        // May be null when the caller sends no extra; the text box then starts empty.
        mDesignIdea = getIntent().getStringExtra(Constant.Key.DESIGN_IDEA);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("产品设计理念");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "保存", -1);
        mDesignIdeaEdt = findViewByIdToView(R.id.goods_designIdea_edt);
        mDesignIdeaEdt.setText(mDesignIdea);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                String designIdea = mDesignIdeaEdt.getText().toString();
                // Empty text blocks saving with a toast and keeps the screen open; whitespace
                // alone is not empty and passes.
                if (designIdea.isEmpty()) showShortToast("请填写设计理念");
                else {
                    Intent data = new Intent();
                    data.putExtra(Constant.Key.DESIGN_IDEA, designIdea);
                    // RESULT_OK plus the text is what the caller receives in onActivityResult.
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }
}
