/*
 * Edits a product showcase of up to nine numbered steps, each a picture plus a caption, held in
 * mShowList as maps with "pic" and "name" keys. initData reads the list as JSON from the
 * Constant.Key.SHOW extra and pads it with empty maps to nine. initView binds one layout row per
 * entry and fills it from that entry's map. A picked picture comes back through onActivityResult
 * and onAddPicSucceed, and upload then stores the server's image address under "pic". Saving
 * copies the captions in, checks that each step has both or neither, and returns the list as JSON
 * with RESULT_OK.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments: 产品展示
 */
public class GoodsShowActivity extends BaseActivity implements UploadPicHelper.SelectPicListener {
    /**
     * One map per step. The save checks in onClick test presence with containsKey, so an empty
     * caption is removed rather than stored.
     */
    private List<Map<String, String>> mShowList;
    /**
     * Step headers; each one's tag is a Boolean telling whether its row is expanded.
     */
    private List<TextView> mItems;
    private List<LinearLayout> mContain;
    private List<EditText> mDescribeEdt;
    /**
     * Per row, the FrameLayout's children in order. Index 0 is the picture ImageView, whose tag is
     * true while no upload is running. Index 1 is hidden during an upload and shown when it ends.
     * Index 2 is the progress view.
     */
    private List<List<View>> mPicView;
    private UploadPicHelper mUploadPicHelper;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_show);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        super.initData();
        String data = getIntent().getStringExtra(Constant.Key.SHOW);
        // No extra means a new showcase: nine empty maps, one per step.
        if (TextUtils.isEmpty(data)) {
            mShowList = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                mShowList.add(new HashMap<String, String>());
            }
        } else {
            mShowList = GsonUtil.getInstance().getDatas(data, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            // A shorter saved list is padded to nine so every row has a map; a list with more than
            // nine entries is kept whole.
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
        setTitle("产品展示");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "保存", -1);

        mItems = new ArrayList<>();
        mContain = new ArrayList<>();
        mDescribeEdt = new ArrayList<>();
        mPicView = new ArrayList<>();
        // Each child of show_root_contain is one step row. Child 0 is the header TextView and
        // child 1 a layout holding the picture FrameLayout at 0 and the caption EditText at 1, all
        // read by position and cast. Row i reads mShowList.get(i), so the layout must not have
        // more rows than the list.
        LinearLayout rootContain = findViewByIdToView(R.id.show_root_contain);
        for (int i = 0; i < rootContain.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) rootContain.getChildAt(i);
            TextView itemTxt = (TextView) ll.getChildAt(0);
            LinearLayout subLayout = (LinearLayout) ll.getChildAt(1);
            EditText describeEdt = (EditText) subLayout.getChildAt(1);
            FrameLayout imgLayout = (FrameLayout) subLayout.getChildAt(0);

            ArrayList<View> list = new ArrayList<>();
            for (int j = 0; j < imgLayout.getChildCount(); j++) {
                View v = imgLayout.getChildAt(j);
                // Only the picture (loaded from an existing "pic") and the progress view (hidden
                // while idle) are set up here. Every child, index 1 included, goes into the row's
                // list so upload can reach it by index.
                switch (j) {
                    case 0://实景图
                        if (!TextUtils.isEmpty(mShowList.get(i).get("pic"))) {
                            ImageView img = (ImageView) v;
                            ImageLoader.getInstance().displayImage(mShowList.get(i).get("pic"), img,
                                    ShiCuiApplication.getDisplayImageShadeOption(0));
                        }
                        break;
                    case 2://progress
                        v.setVisibility(View.GONE);
                        break;
                }
                list.add(v);
            }
            mPicView.add(list);

            itemTxt.setText("第" + (i + 1) + "步");
            // false means collapsed; ItemClickListener reads and flips this tag.
            itemTxt.setTag(false);

            if (!TextUtils.isEmpty(mShowList.get(i).get("name"))) {
                describeEdt.setText(mShowList.get(i).get("name"));
            } else {
                describeEdt.setHint("请输入配图文字");
            }

            subLayout.setVisibility(View.GONE);

            mItems.add(itemTxt);
            mContain.add(subLayout);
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
            // A true tag marks the picture as idle so OnPicClickListener lets a tap open the
            // picker; upload sets it false while sending.
            mPicView.get(i).get(0).setOnClickListener(new OnPicClickListener(i));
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
                // emptyCount counts steps with neither a picture nor a caption. The first pass
                // copies each EditText into its map, so mDescribeEdt and mShowList must have the
                // same length.
                int emptyCount = 0;
                for (int i = 0; i < mShowList.size(); i++) {
                    Map<String, String> map = mShowList.get(i);
                    String name = mDescribeEdt.get(i).getText().toString();
                    if (!name.isEmpty()) {
                        map.put("name", name);
                    } else {
                        map.remove("name");
                    }
                    if (!map.containsKey("pic") && !map.containsKey("name")) {
                        emptyCount++;
                    }
                }
                // The second pass stops at the first half-filled step. For example, step 3 with a
                // caption but no picture gives "请设置第3步的图片" and nothing is returned.
                for (int i = 0; i < mShowList.size(); i++) {
                    Map<String, String> map = mShowList.get(i);
                    if (map.containsKey("pic") && !map.containsKey("name")) {
                        showShortToast("请设置第" + (i + 1) + "步的描述");
                        return;
                    } else if (!map.containsKey("pic") && map.containsKey("name")) {
                        showShortToast("请设置第" + (i + 1) + "步的图片");
                        return;
                    }
                }
                // With nine steps, emptyCount 9 means nothing was filled in; one complete step
                // gives 8 and the save goes through.
                if (emptyCount == mShowList.size()) {
                    showShortToast("至少设置一项图文");
                    return;
                }
                Intent data = new Intent();
                // The JSON holds every entry, empty maps included, so reopening with it puts each
                // step back in the same position.
                data.putExtra(Constant.Key.SHOW, GsonUtil.getInstance().toJson(mShowList));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onAddPicSucceed(String picturePath, int position) {
        // position is used as the row index into mPicView and mShowList.
        upload(picturePath, position);
    }

    private void upload(final String picturePath, final int position) {
        final ImageView picView = (ImageView) mPicView.get(position).get(0);
        // The local file is shown at once as a preview; it is replaced with plain white if the
        // upload fails or the server code is not 200.
        ImageLoader.getInstance().displayImage("file://" + picturePath, picView, ShiCuiApplication.getDisplayImageShadeOption(0));
        MyParams params = new MyParams();
        try {
            params.put("sub", "Head/");
            params.put("file", new File(picturePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onStart marks the picture busy and swaps child 1 for the progress view, and onFinish
        // reverses both, so taps are refused only while the request runs.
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
                picView.setImageResource(R.color.white);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                UploadEntity entity = GsonUtil.getInstance().getData(data, UploadEntity.class);
                if (entity.getCode() == 200) {
                    // Only a 200 response records the returned src as this step's "pic", which the
                    // save check then counts as a picture.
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
        // Forwarded so UploadPicHelper can handle the picker's result and call back
        // onAddPicSucceed.
        mUploadPicHelper.onResult(requestCode, resultCode, data);
    }

    private class OnPicClickListener implements View.OnClickListener {
        int position;

        public OnPicClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tag is set in initListener and toggled by upload; false means an upload for this
            // step is still running.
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
            // Accordion: the clicked row toggles and every other row collapses, so at most one row
            // is open at a time. v is the clicked header, the same view as mItems.get(position).
            for (int i = 0; i < mShowList.size(); i++) {
                if (i == position) {
                    boolean isExpanded = (boolean) v.getTag();
                    if (!isExpanded) {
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
