/*
 * Edits a product's keywords as one space-separated string: the KEY extra prefills the box. Saving
 * returns the text under the same key, but only after it passes the emptiness and space-count
 * checks. Backing out finishes without a result.
 */
package com.garvono.shicui.ui.activity.shop.became;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;

public class GoodsKeyActivity extends BaseActivity {
    private EditText mKeyEdt;
    private String mKey;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_key);
    }

    @Override
    public void initData() {
        super.initData();
        mKey = getIntent().getStringExtra(Constant.Key.KEY);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("产品关键字");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "保存", -1);
        mKeyEdt = findViewByIdToView(R.id.goods_key_edt);
        mKeyEdt.setText(mKey);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                String key = mKeyEdt.getText().toString();
                if (key.isEmpty()) showShortToast("关键字不能为空");
                else {
                    // Counts space characters, not words, to require at least three keywords:
                    // "jade ring" has one space and is refused, while "jade ring gold" has two and
                    // is accepted.
                    int spaceCount = 0;
                    for (int i = 0; i < key.length(); i++) {
                        if (key.charAt(i) == ' ') spaceCount++;
                    }
                    // Two spaces in a row or a trailing space also count, so "a  b" passes.
                    switch (spaceCount) {
                        case 0:
                            showShortToast("还需要输入两个关键字");
                            // return leaves onClick at once, keeping the screen open for more
                            // input.
                            return;
                        case 1:
                            showShortToast("还需要输入一个关键字");
                            return;
                        default:
                            Intent data = new Intent();
                            data.putExtra(Constant.Key.KEY, key);
                            setResult(RESULT_OK, data);
                            finish();
                            break;
                    }

                }
                break;
        }
    }
}
