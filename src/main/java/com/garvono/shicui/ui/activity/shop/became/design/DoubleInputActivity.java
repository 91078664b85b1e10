/*
 * Edits two numbers for a card, a Chinese and an English character count, kept in a list of string
 * maps. The caller passes the list as JSON under Constant.Key.CARD. The second-last map holds
 * "chineseCount" and the last holds "englishCount". A footer with two inputs is filled from those
 * maps, and confirm writes the inputs back. The whole list is returned as JSON with RESULT_OK, so
 * the caller can pass it in again next time.
 */
package com.garvono.shicui.ui.activity.shop.became.design;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoubleInputActivity extends BaseActivity {
    private EditText mChineseEdt;
    private EditText mEnglishEdt;
    /**
     * Entries before the last two are carried through unchanged and returned as they came.
     */
    private List<Map<String, String>> mShowList;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_doubule_input);
    }

    @Override
    public void initData() {
        super.initData();
        String card = getIntent().getStringExtra(Constant.Key.CARD);
        // With no list supplied, two empty maps are created so the two count positions exist.
        if (TextUtils.isEmpty(card)) {
            mShowList = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                mShowList.add(new HashMap<String, String>());
            }
        } else {
            // The parsed list needs at least two entries for the position lookups in initView and
            // onClick.
            mShowList = GsonUtil.getInstance().getDatas(card, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The title is whatever text the caller puts under Constant.Key.TITLE.
        setTitle(getIntent().getStringExtra(Constant.Key.TITLE));
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "确认", -1);
        LinearLayout rootContain = findViewByIdToView(R.id.design_root_contain);
        // Inflated against rootContain for its layout params but not attached, so it is filled
        // first and added at the end of initView.
        View footer = getLayoutInflater().inflate(R.layout.footer_design_package, rootContain, false);
        mChineseEdt = (EditText) footer.findViewById(R.id.footer_chinese_edt);
        mEnglishEdt = (EditText) footer.findViewById(R.id.footer_english_edt);
        mChineseEdt.setHint("填写卡片中文字数");
        mEnglishEdt.setHint("填写卡片英文字数");
        mChineseEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        mEnglishEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        if (!mShowList.isEmpty()) {
            // Example: a list of 4 maps gives Chinese at index 2 and English at index 3; the
            // default list of 2 gives 0 and 1.
            int chinesePosition = mShowList.size() - 2;
            int englishPosition = mShowList.size() - 1;
            if (mShowList.get(chinesePosition).containsKey("chineseCount")) {
                mChineseEdt.setText(mShowList.get(chinesePosition).get("chineseCount"));
            }
            if (mShowList.get(englishPosition).containsKey("englishCount")) {
                mEnglishEdt.setText(mShowList.get(englishPosition).get("englishCount"));
            }
        }
        rootContain.addView(footer);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                // Only the last two indexes match a branch; earlier maps are skipped.
                for (int i = 0; i < mShowList.size(); i++) {
                    Map<String, String> map = mShowList.get(i);
                    if (i == mShowList.size() - 2) {//中文
                        String chineseCount = mChineseEdt.getText().toString();
                        // The value is stored before the empty check, so an empty input is written
                        // into the map and the method returns without a result, leaving the screen
                        // open.
                        map.put("chineseCount", chineseCount);
                        if (chineseCount.isEmpty()) {
                            showShortToast("请设置中文字数");
                            return;
                        }
                    } else if (i == mShowList.size() - 1) {//英文
                        String englishCount = mEnglishEdt.getText().toString();
                        map.put("englishCount", englishCount);
                        if (englishCount.isEmpty()) {
                            showShortToast("请设置英文字数");
                            return;
                        }
                    }
                }
                Intent data = new Intent();
                // The full list, including untouched entries, is serialized back under the same
                // CARD key the caller used for input.
                data.putExtra(Constant.Key.CARD, GsonUtil.getInstance().toJson(mShowList));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
