/*
 * Lets the user fill three or four steps (three when the design type is 3), each with a picture
 * and a caption. The steps are seeded from a JSON list in the launching intent, and the complete
 * picture-and-caption pairs go back as the activity result. initData builds mShowList with one map
 * per position, and initView binds each layout row to the map with the same index. Tapping a
 * header expands that step. Tapping its picture picks a local image, uploads it and stores the
 * returned URL under "pic". Confirm copies captions into "name", keeps only entries holding both
 * keys, requires at least two, and for types 24 to 26 asks for a custom title before returning.
 */
package com.garvono.shicui.ui.activity.shop.became.design;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类：配图文字
 */
public class ImageDescribeActivity extends BaseActivity implements UploadPicHelper.SelectPicListener {

    /**
     * Step headers in row order; each tag holds a Boolean that is true while that step is
     * expanded.
     */
    private List<TextView> mItems;
    private List<LinearLayout> mContain;
    private List<EditText> mDescribeEdt;
    /**
     * One map per step, keyed "position" plus optional "pic" (uploaded URL) and "name" (caption);
     * the result list is built from these same map objects.
     */
    private List<Map<String, String>> mShowList;
    /**
     * For each step, the children of its picture FrameLayout in order: index 0 is the picture,
     * index 2 the loading indicator, and index 1 is swapped with it during an upload.
     */
    private List<List<View>> mPicView;
    private UploadPicHelper mUploadPicHelper;
    private String mTitle;
    /**
     * Holds -1 when the intent has no type, which falls through to four steps and to returning
     * without a title prompt.
     */
    private int mType;

    public ImageDescribeActivity() {
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_design_image_descibe);
    }

    @Override
    public void initData() {
        super.initData();
        String data = getIntent().getStringExtra(Constant.Key.IMAGE_AND_TEXT);
        mTitle = getIntent().getStringExtra(Constant.Key.TITLE);
        mType = getIntent().getIntExtra(Constant.Key.DESIGN_TYPE, -1);

        int count;
        if (mType == 3) {
            count = 3;
        } else {
            count = 4;
        }

        mShowList = new ArrayList<>();
        List<Map<String, String>> saved = null;
        if (!TextUtils.isEmpty(data)) {
            saved = GsonUtil.getInstance().getDatas(data, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        }
        // Each position takes the first saved entry whose "position" matches, else a fresh map.
        // For example, with count 4 and a saved list holding only position "2", positions 0, 1 and
        // 3 get fresh maps. Saved entries at position 4 or higher are dropped.
        for (int i = 0; i < count; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("position", i + "");
            boolean isExists = false;
            if (saved != null) {
                for (int j = 0; j < saved.size(); j++) {
                    if (saved.get(j).get("position").equals(i + "")) {
                        isExists = true;
                        mShowList.add(saved.get(j));
                        break;
                    }
                }
            }
            if (!isExists) {
                mShowList.add(map);
            }
        }

        System.out.println("初始化数据：" + GsonUtil.getInstance().toJson(mShowList));

        mUploadPicHelper = new UploadPicHelper(this, 2);
        // The fallback title is used both for the screen title and as the prefill of the
        // custom-name dialog.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "自定义";
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(mTitle);
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "确认", -1);

        mItems = new ArrayList<>();
        mContain = new ArrayList<>();
        mDescribeEdt = new ArrayList<>();
        mPicView = new ArrayList<>();

        // Each child of the root is a step row: header TextView at 0, then a LinearLayout holding
        // the picture FrameLayout at 0 and the caption EditText at 1.
        LinearLayout rootContain = findViewByIdToView(R.id.design_root_contain);
        for (int i = 0; i < rootContain.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) rootContain.getChildAt(i);
            //步骤(一)
            TextView itemTxt = (TextView) ll.getChildAt(0);
            //配图文字
            LinearLayout subLayout = (LinearLayout) ll.getChildAt(1);
            // Lists are filled in row order, so index i in mItems, mContain, mDescribeEdt,
            // mPicView and mShowList refers to the same step. Rows past the step count only lose
            // their header.
            if (i < mShowList.size()) {
                //描述
                EditText describeEdt = (EditText) subLayout.getChildAt(1);
                FrameLayout imgLayout = (FrameLayout) subLayout.getChildAt(0);
                List<View> list = new ArrayList<>();

                // All frame children are kept in their layout order so that upload() can address
                // them by index.
                for (int j = 0; j < imgLayout.getChildCount(); j++) {
                    View v = imgLayout.getChildAt(j);
                    switch (j) {
                        //图片
                        case 0:
                            if (!TextUtils.isEmpty(mShowList.get(i).get("pic"))) {
                                ImageView img = (ImageView) v;
                                ImageLoader.getInstance().displayImage(mShowList.get(i).get("pic"), img, ShiCuiApplication.getDisplayImageShadeOption(0));
                            }
                            break;
                        //加载动画
                        case 2:
                            v.setVisibility(View.GONE);
                            break;
                    }
                    list.add(v);
                }
                mPicView.add(list);

                itemTxt.setText("第" + (i + 1) + "步");
                // ItemClickListener casts this tag to boolean, so it must be set before any click;
                // false means collapsed.
                itemTxt.setTag(false);
                if (!TextUtils.isEmpty(mShowList.get(i).get("name"))) {
                    describeEdt.setText(mShowList.get(i).get("name"));
                } else {
                    describeEdt.setHint("请输入配图文字");
                }
                // Every step starts collapsed until its header is tapped.
                subLayout.setVisibility(View.GONE);

                mItems.add(itemTxt);
                mContain.add(subLayout);
                mDescribeEdt.add(describeEdt);
            } else {
                itemTxt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setOnClickListener(new ItemClickListener(i));
        }
        for (int i = 0; i < mPicView.size(); i++) {
            mPicView.get(i).get(0).setOnClickListener(new OnPicClickListener(i));
            // A picture tag of true means no upload is running for that step; OnPicClickListener
            // casts it, so it is set along with the listener.
            mPicView.get(i).get(0).setTag(true);
        }
        // Registering here lets the helper call onAddPicSucceed once an image has been chosen.
        mUploadPicHelper.setSelectPicListener(this);
    }

    private class ItemClickListener implements View.OnClickListener {
        int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Works as an accordion: the tapped step toggles between expanded and collapsed, and
            // every other step is collapsed and has its tag reset.
            for (int i = 0; i < mShowList.size(); i++) {
                if (i == position) {
                    boolean isExpanded = (boolean) v.getTag();
                    if (!isExpanded) {
                        //展开
                        mContain.get(position).setVisibility(View.VISIBLE);
                        mItems.get(position).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
                        v.setTag(true);
                    } else {
                        //关闭
                        mContain.get(position).setVisibility(View.GONE);
                        mItems.get(position).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_right, 0);
                        v.setTag(false);
                    }
                } else {
                    mContain.get(i).setVisibility(View.GONE);
                    mItems.get(i).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_right, 0);
                    mItems.get(i).setTag(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_right_txt:
                //保存数据
                final List<Map<String, String>> copy = new ArrayList<>();

                // Captions are written into the step maps themselves, and an empty caption removes
                // "name". This is why a later confirm sees the current text rather than stale
                // text.
                for (int i = 0; i < mShowList.size(); i++) {
                    Map<String, String> map = mShowList.get(i);
                    String txt = mDescribeEdt.get(i).getText().toString();
                    if (!txt.isEmpty()) {
                        map.put("name", txt);
                    } else map.remove("name");
                }

                // Only maps holding both "pic" and "name" reach copy. For example, with step 0
                // complete, step 1 caption only and step 2 complete, copy holds two maps and
                // passes the check below.
                for (int j = 0; j < mShowList.size(); j++) {
                    Map<String, String> map = mShowList.get(j);
                    if ((map.containsKey("pic") || map.containsKey("name"))) {
                        //只有图片没有文字，设置为无效组合
                        if (map.containsKey("pic") && !map.containsKey("name")) continue;
                        //只有文字没有图片，设置为无效组合
                        if (!map.containsKey("pic") && map.containsKey("name")) continue;
                        copy.add(map);
                    }
                }

                //至少需要设置两个自定义字段
                if (copy.size() < 2) {
                    showShortToast("至少设置两项定制信息");
                    return;
                }

                // Types 24, 25 and 26 send the result only from the dialog's input callback, so
                // closing the dialog without input leaves the screen open. Other types return at
                // once without a title extra.
                switch (mType) {
                    case 24:
                    case 25:
                    case 26:
                        //如果是自定义的，需要输入标题
                        new MaterialDialog.Builder(this)
                                .title("自定义名称")
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .input("请输入", mTitle, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        System.out.println("保存数据：" + GsonUtil.getInstance().toJson(copy));
                                        Intent data = new Intent();
                                        //自定义标题
                                        data.putExtra(Constant.Key.TITLE, input.toString());
                                        data.putExtra(Constant.Key.IMAGE_AND_TEXT, GsonUtil.getInstance().toJson(copy));
                                        setResult(RESULT_OK, data);
                                        finish();
                                    }
                                })
                                .show();
                        break;
                    default:
                        System.out.println("保存数据：" + GsonUtil.getInstance().toJson(copy));
                        Intent data = new Intent();
                        data.putExtra(Constant.Key.IMAGE_AND_TEXT, GsonUtil.getInstance().toJson(copy));
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                }
                break;
            //返回
            case R.id.actionBar_left_txt:
                finish();
                break;
        }
    }

    private class OnPicClickListener implements View.OnClickListener {
        int position;

        public OnPicClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tag is false from the start of an upload until it finishes, so a second pick
            // cannot start for the same step in that time.
            boolean isIdle = (boolean) v.getTag();
            if (isIdle) {
                //选择更换图片
                mUploadPicHelper.selectPicFromLocal(position);
            } else {
                showShortToast("正在上传");
            }
        }
    }

    @Override
    public void onAddPicSucceed(String picturePath, int position) {
        // The position is the one given to selectPicFromLocal, so the upload targets the step that
        // was tapped.
        upload(picturePath, position);
    }

    /**
     * 上传
     *
     * @param picturePath 图片绝对路径
     */
    private void upload(String picturePath, final int position) {
        final ImageView picView = (ImageView) mPicView.get(position).get(0);
        // The local file is shown at once as a preview; "pic" in mShowList changes only when the
        // server returns code 200.
        ImageLoader.getInstance().displayImage("file://" + picturePath, picView, ShiCuiApplication.getDisplayImageShadeOption(0));

        // An exception while building params is only printed, and the request is still sent.
        MyParams params = new MyParams();
        try {
            params.put("sub", "Head/");
            params.put("file", new File(picturePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onStart and onFinish bracket the upload. The picture tag is false and indicator 2 is
        // visible in between, and both are restored afterwards whatever the outcome.
        PostHandler handler = new PostHandler(this, false) {
            @Override
            public void onStart() {
                super.onStart();
                picView.setTag(false);
                mPicView.get(position).get(2).setVisibility(View.VISIBLE);
                mPicView.get(position).get(1).setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                picView.setTag(true);
                mPicView.get(position).get(2).setVisibility(View.GONE);
                mPicView.get(position).get(1).setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                // On failure the preview is blanked, but any "pic" URL stored from an earlier
                // upload stays in the step map.
                picView.setImageResource(R.color.white);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                UploadEntity entity = GsonUtil.getInstance().getData(data, UploadEntity.class);
                if (entity.getCode() == 200) {
                    // The stored server URL is what confirm checks for "pic" and what ends up in
                    // the returned JSON.
                    mShowList.get(position).put("pic", entity.getResult().getSrc());
                } else {
                    picView.setImageResource(R.color.white);
                }
            }
        };
        Requester.getInstance().post(this, "Upload/index", params, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the helper finish the image pick and then call
        // onAddPicSucceed.
        mUploadPicHelper.onResult(requestCode, resultCode, data);
    }
}
