/*
 * Edits up to four picture-and-text steps plus the Chinese and English word limits, and hands them
 * back only when they pass the confirm checks. initData rebuilds four rows from the incoming JSON,
 * and initView copies them into the row views. Each picture tap goes through UploadPicHelper and
 * then an upload, and the confirm tap gathers the rows into the result. mShowList is shared by all
 * of these steps and is indexed by row; mPicImg, mDescribeEdt and the picker's position use the
 * same index.
 */
package com.garvono.shicui.ui.activity.shop.became.design;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.pic.UploadEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.helper.UploadPicHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类：配图文字 + 输入文字
 * The steps of ImageDescribeActivity ({position, name, pic}) followed by {"chineseCount"} and {"englishCount"}, the
 * limits of the buyer's own text, which the buyer's PictureTextInputFragment reads from the end of the list. The list
 * comes and goes back as JSON under "image_and_txt_and_input".
 */
public class ImageDescribeInputActivity extends BaseActivity implements UploadPicHelper.SelectPicListener {

    /**
     * One map per row, with its index equal to its "position". A finished upload sets "pic", and
     * "name" is written only on confirm.
     */
    private List<Map<String, String>> mShowList;
    /**
     * Both lists are filled in initView in row order, so index i of each belongs to row i of
     * mShowList.
     */
    private List<EditText> mDescribeEdt;
    private List<ImageView> mPicImg;
    private EditText mChineseEdt, mEnglishEdt;
    /**
     * Kept as the text found in the saved list, so it can be put straight back into the footer
     * fields.
     */
    private String mChineseCount, mEnglishCount;
    private UploadPicHelper mUploadPicHelper;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_describe_input);
    }

    @Override
    public void initData() {
        super.initData();
        String data = getIntent().getStringExtra(Constant.Key.IMAGE_AND_TEXT_AND_INPUT);
        mShowList = new ArrayList<>();
        // Four empty rows holding only a position, so a step missing from the saved list still has
        // a row. For example, saved steps at positions 0 and 2 leave rows 1 and 3 empty.
        for (int i = 0; i < 4; i++) {
            mShowList.add(new HashMap<>(Collections.singletonMap("position", i + "")));
        }
        if (!TextUtils.isEmpty(data)) {
            List<Map<String, String>> saved = GsonUtil.getInstance().getDatas(data,
                    new TypeToken<List<Map<String, String>>>() {}.getType());
            // Each entry is sorted by its key. The two count entries fill the fields, and any
            // other entry replaces the row named by its "position", which must parse to 0 through
            // 3 or the set call throws.
            for (Map<String, String> map : saved) {
                if (map.containsKey("chineseCount")) mChineseCount = map.get("chineseCount");
                else if (map.containsKey("englishCount")) mEnglishCount = map.get("englishCount");
                else mShowList.set(Integer.parseInt(map.get("position")), map);
            }
        }
        mUploadPicHelper = new UploadPicHelper(this, 2);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(getIntent().getStringExtra(Constant.Key.TITLE));
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "确认", -1);
        mDescribeEdt = new ArrayList<>();
        mPicImg = new ArrayList<>();
        // Each row: child 0 the step title, child 1 [frame [picture, "+", progress], text] (include_design_step_row).
        LinearLayout rootContain = findViewByIdToView(R.id.design_root_contain);
        // Needs at least four rows under design_root_contain, one for each entry of mShowList.
        for (int i = 0; i < mShowList.size(); i++) {
            LinearLayout row = (LinearLayout) rootContain.getChildAt(i);
            LinearLayout subLayout = (LinearLayout) row.getChildAt(1);
            FrameLayout imgLayout = (FrameLayout) subLayout.getChildAt(0);
            ((TextView) row.getChildAt(0)).setText("第" + (i + 1) + "步");
            subLayout.setVisibility(View.VISIBLE);
            // Hides the third child of the picture frame, the progress view of the row layout.
            imgLayout.getChildAt(2).setVisibility(View.GONE);
            ImageView img = (ImageView) imgLayout.getChildAt(0);
            EditText describeEdt = (EditText) subLayout.getChildAt(1);
            // The picture comes from the row's stored address, so a reopened screen shows the
            // steps saved earlier.
            ImageLoader.getInstance().displayImage(mShowList.get(i).get("pic"), img, ShiCuiApplication.getDisplayImageShadeOption(0));
            describeEdt.setText(mShowList.get(i).get("name"));
            describeEdt.setHint("请输入配图文字");
            mPicImg.add(img);
            mDescribeEdt.add(describeEdt);
        }
        mChineseEdt = findViewByIdToView(R.id.footer_chinese_edt);
        mEnglishEdt = findViewByIdToView(R.id.footer_english_edt);
        mChineseEdt.setHint("填写中文字数");
        mEnglishEdt.setHint("填写英文字数");
        // A phone input type brings up a number pad for the two counts, but the value is still
        // sent as the typed text.
        mChineseEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        mEnglishEdt.setInputType(InputType.TYPE_CLASS_PHONE);
        // Both counts are null when nothing was saved, which leaves the fields empty.
        mChineseEdt.setText(mChineseCount);
        mEnglishEdt.setText(mEnglishCount);
    }

    @Override
    public void initListener() {
        super.initListener();
        for (int i = 0; i < mPicImg.size(); i++) {
            // Copied to a final local so each listener passes its own row index, which the helper
            // hands back as position in onAddPicSucceed.
            final int position = i;
            mPicImg.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUploadPicHelper.selectPicFromLocal(position);
                }
            });
        }
        // Without this the helper has nowhere to report a chosen picture, and no upload would
        // start.
        mUploadPicHelper.setSelectPicListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                // As in ImageDescribeActivity, a step counts only with both a picture and a text, and two are needed.
                List<Map<String, String>> copy = new ArrayList<>();
                for (int i = 0; i < mShowList.size(); i++) {
                    // The text is not trimmed, so a field holding only spaces still counts as
                    // having a text.
                    String txt = mDescribeEdt.get(i).getText().toString();
                    Map<String, String> map = mShowList.get(i);
                    // A row is kept only when it has both a text and a picture. For example, row 0
                    // with both, row 1 with text only and row 2 with both give rows 0 and 2, which
                    // is enough to pass. The text is written into the shared row map before the
                    // checks, so it stays there even if a later check fails.
                    if (!txt.isEmpty() && !TextUtils.isEmpty(map.get("pic"))) {
                        map.put("name", txt);
                        copy.add(map);
                    }
                }
                // Checked before the counts, so with fewer than two full steps the count messages
                // never appear.
                if (copy.size() < 2) {
                    showShortToast("至少设置两项定制信息");
                    return;
                }
                String chineseCount = mChineseEdt.getText().toString();
                String englishCount = mEnglishEdt.getText().toString();
                if (chineseCount.isEmpty()) {
                    showShortToast("请设置中文字数");
                    return;
                }
                if (englishCount.isEmpty()) {
                    showShortToast("请设置英文字数");
                    return;
                }
                // Added after the steps, Chinese first and then English. Each step keeps its
                // position, which initData uses to put it back in its own row.
                copy.add(Collections.singletonMap("chineseCount", chineseCount));
                copy.add(Collections.singletonMap("englishCount", englishCount));
                // Only a confirm sets RESULT_OK; the back button finishes without setting any
                // result.
                setResult(RESULT_OK, new Intent().putExtra(Constant.Key.IMAGE_AND_TEXT_AND_INPUT, GsonUtil.getInstance().toJson(copy)));
                finish();
                break;
        }
    }

    @Override
    public void onAddPicSucceed(String picturePath, final int position) {
        MyParams params = new MyParams();
        try {
            // Uploads the chosen file with the "Head/" value to Upload/index. position is final,
            // so the answer updates the row that was tapped.
            params.put("sub", "Head/");
            params.put("file", new File(picturePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                UploadEntity entity = GsonUtil.getInstance().getData(data, UploadEntity.class);
                // Only code 200 changes the row: its "pic" becomes the returned address and the
                // picture shows it. Any other code keeps the old picture and shows the server's
                // message.
                if (entity.getCode() == 200) {
                    mShowList.get(position).put("pic", entity.getResult().getSrc());
                    ImageLoader.getInstance().displayImage(entity.getResult().getSrc(), mPicImg.get(position),
                            ShiCuiApplication.getDisplayImageShadeOption(0));
                } else {
                    showShortToast(entity.getMsg());
                }
            }
        };
        Requester.getInstance().post(this, "Upload/index", params, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's results reach the helper only through this call.
        mUploadPicHelper.onResult(requestCode, resultCode, data);
    }
}
