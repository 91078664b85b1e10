/*
 * Edits a nine-step "production state": each step is a map with an optional "pic" (uploaded image
 * URL) and "name" (description). The steps arrive and leave as a JSON string under
 * Constant.Key.STATE. initData builds and pads the list, and initView walks the layout's rows so
 * that row i is bound to list index i. It fills parallel lists of headers, containers, text fields
 * and picture views, all indexed by step. Picking a picture goes through UploadPicHelper, then
 * onActivityResult, onAddPicSucceed and upload, which stores the server's URL. Confirm copies the
 * texts in, validates every step, and returns the list as JSON.
 */
package com.garvono.shicui.ui.activity.shop.became;

import android.content.Intent;
import android.os.Bundle;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ProductionStateActivity
 * 制作状态
 */
public class ProductionStateActivity extends BaseActivity implements UploadPicHelper.SelectPicListener {

    private UploadPicHelper mUploadPicHelper;
    private List<TextView> mItems;
    private List<LinearLayout> mContain;
    private List<EditText> mDescribeEdt;
    private List<List<View>> mPicView;
    /**
     * One map per step, indexed the same way as the view lists below; keys are "pic" and "name".
     */
    private List<Map<String, String>> mShowList;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_show);
    }

    @Override
    public void initData() {
        super.initData();
        String data = getIntent().getStringExtra(Constant.Key.STATE);
        if (TextUtils.isEmpty(data)) {
            mShowList = new ArrayList<>();
            // With no incoming state, each step starts as an empty map, meaning neither picture
            // nor text.
            for (int i = 0; i < 9; i++) {
                mShowList.add(new HashMap<String, String>());
            }
        } else {
            Type type = new TypeToken<List<Map<String, String>>>() {
            }.getType();
            mShowList = GsonUtil.getInstance().getDatas(data, type);
            // Pads short saved data; for example, 3 parsed steps get 6 empty maps appended to
            // reach 9. Longer lists are kept as they are.
            if (mShowList.size() < 9) {
                for (int i = mShowList.size(); i < 9; i++) {
                    mShowList.add(new HashMap<String, String>());
                }
            }
        }
        mUploadPicHelper = new UploadPicHelper(this, 2);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("制作状态");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "确认", -1);
        mItems = new ArrayList<>();
        mContain = new ArrayList<>();
        mDescribeEdt = new ArrayList<>();
        mPicView = new ArrayList<>();
        LinearLayout root = findViewByIdToView(R.id.show_root_contain);
        // Each row must be a LinearLayout: child 0 is the header TextView, child 1 a container
        // holding the picture FrameLayout (0) and the EditText (1). The number of rows must not
        // exceed the size of mShowList, since row i reads mShowList.get(i).
        for (int i = 0; i < root.getChildCount(); i++) {
            LinearLayout child = (LinearLayout) root.getChildAt(i);
            TextView item = (TextView) child.getChildAt(0);
            LinearLayout subChild = (LinearLayout) child.getChildAt(1);
            EditText describeEdt = (EditText) subChild.getChildAt(1);
            FrameLayout picContain = (FrameLayout) subChild.getChildAt(0);
            List<View> views = new ArrayList<>();
            // Frame child 0 is the picture. Upload callbacks show child 2 and hide child 1 while
            // uploading, and swap them back afterwards; child 2 therefore starts hidden.
            for (int j = 0; j < picContain.getChildCount(); j++) {
                View childJ = picContain.getChildAt(j);
                switch (j) {
                    case 0:
                        if (!TextUtils.isEmpty(mShowList.get(i).get("pic"))) {
                            ImageView coverImg = (ImageView) childJ;
                            ImageLoader.getInstance().displayImage(mShowList.get(i).get("pic"), coverImg, ShiCuiApplication.getDisplayImageShadeOption(0));
                        }
                        break;
                    case 2:
                        childJ.setVisibility(View.GONE);
                        break;
                }
                views.add(childJ);
            }
            mPicView.add(views);
            item.setText("第" + (i + 1) + "步");
            // A false tag means collapsed; ItemClickListener reads and flips it.
            item.setTag(false);
            if (!TextUtils.isEmpty(mShowList.get(i).get("name"))) {
                describeEdt.setText(mShowList.get(i).get("name"));
            } else {
                describeEdt.setHint("请输入配图文字");
            }
            // Every step starts collapsed, matching the false tag set on its header.
            subChild.setVisibility(View.GONE);
            mItems.add(item);
            mContain.add(subChild);
            mDescribeEdt.add(describeEdt);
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
            // A true tag on the picture means no upload is running. upload's onStart sets it false
            // and onFinish sets it true again, and OnPicClickListener checks it to block a new
            // pick mid-upload.
            mPicView.get(i).get(0).setTag(true);
        }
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
                // Counts steps that end up with neither picture nor text.
                int emptyCount = 0;
                for (int i = 0; i < mShowList.size(); i++) {
                    Map<String, String> map = mShowList.get(i);
                    String name = mDescribeEdt.get(i).getText().toString();
                    // Texts are copied into the maps before validation so current edits count. A
                    // cleared field removes the key, so erased text counts as missing.
                    if (!name.isEmpty()) {
                        map.put("name", name);
                    } else {
                        map.remove("name");
                    }
                    if (!map.containsKey("pic") && !map.containsKey("name")) {
                        emptyCount += 1;
                    }
                }
                // Stops at the first step with only one half set. For example, step 3 with a
                // picture but blank text toasts "请设置第3步的描述".
                for (int i = 0; i < mShowList.size(); i++) {
                    Map<String, String> map = mShowList.get(i);
                    if (map.containsKey("pic") && !map.containsKey("name")) {
                        showShortToast("请设置第" + (i + 1) + "步的描述");
                        return;
                    }
                    if (!map.containsKey("pic") && map.containsKey("name")) {
                        showShortToast("请设置第" + (i + 1) + "步的图片");
                        return;
                    }
                }
                // Refuses when all steps are empty, for example all nine maps lacking both keys.
                if (emptyCount == mShowList.size()) {
                    showShortToast("至少设置一项图文");
                    return;
                }
                Intent intent = new Intent();
                // Empty steps are serialized too, so reopening the activity with this result
                // restores every step through initData.
                intent.putExtra(Constant.Key.STATE, GsonUtil.getInstance().toJson(mShowList));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onAddPicSucceed(String picturePath, int position) {
        upload(picturePath, position);
    }

    private void upload(String picturePath, final int position) {
        final ImageView picView = (ImageView) mPicView.get(position).get(0);
        // The local file is previewed at once, before the upload result is known.
        ImageLoader.getInstance().displayImage("file://" + picturePath, picView, ShiCuiApplication.getDisplayImageShadeOption(0));
        MyParams params = new MyParams();
        //上传图片
        try {
            params.put("sub", "Head/");
            params.put("file", new File(picturePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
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
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On failure the preview is blanked, but "pic" is untouched, so any earlier
                // uploaded URL for this step remains.
                picView.setImageResource(R.color.white);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                UploadEntity entity = GsonUtil.getInstance().getData(data, UploadEntity.class);
                if (entity.getCode() == 200) {
                    // The returned src replaces any earlier "pic" for this step; it is what
                    // Confirm later validates and returns.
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
        // Hands picker results to the helper, which reports a chosen image back through the
        // onAddPicSucceed listener registered in initListener.
        mUploadPicHelper.onResult(requestCode, resultCode, data);
    }

    private class OnPicClickListener implements View.OnClickListener {

        int position;

        public OnPicClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tag is always a Boolean here, because initListener sets it before any click can
            // arrive.
            boolean isIdle = (boolean) v.getTag();
            if (isIdle) {
                mUploadPicHelper.selectPicFromLocal(position);
            } else {
                showShortToast("正在上传");
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Accordion behaviour: the tapped step toggles and every other step collapses. For
            // example, with step 2 open, tapping step 5 closes 2 and opens 5; tapping 5 again
            // closes it.
            for (int i = 0; i < mShowList.size(); i++) {
                if (i == position) {
                    boolean isVisible = (boolean) v.getTag();
                    if (!isVisible) {
                        mContain.get(position).setVisibility(View.VISIBLE);
                        mItems.get(position).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
                        v.setTag(true);
                    } else {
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
}
