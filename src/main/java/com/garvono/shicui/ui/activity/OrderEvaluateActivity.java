/*
 * Lets the user rate a purchased item with one to five stars, some text and pictures, and then
 * posts the review. Each picked picture comes back through UploadPicHelper's listener, which
 * inflates a thumbnail, stores it in mPicMap under a fresh key and starts its upload at once. A
 * successful upload stores the returned src under the same key in mUploadUrls. commit counts the
 * selected star views, joins the stored URLs with commas and posts them with the text and the
 * goods id. onActivityResult must forward to the helper, or picked pictures never arrive.
 */
package com.garvono.shicui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.pic.UploadEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.helper.UploadPicHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.MD5;
import com.garvono.shicui.utils.UserDataUtils;
import com.easemob.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class OrderEvaluateActivity extends BaseActivity {

    /**
     * The five star views, filled in the order of starIds. The rating lives only in their selected
     * state, which commit counts.
     */
    private ImageView[] starIvs = null;

    private int[] starIds = {R.id.star1_iv,
            R.id.star2_iv,
            R.id.star3_iv,
            R.id.star4_iv,
            R.id.star5_iv,
    };

    private View mAddPicBtn;

    private LinearLayout mImageContent;

    private EditText mContentEdt;

    private Button mEvaluateBtn;

    private TextView mNameTxt;

    private UploadPicHelper mUploadPicHelper;

    private ErrorDialog mErrorDialog;

    /**
     * Maps a thumbnail key to the URL the server returned for it. Only successful uploads add an
     * entry, so pictures still uploading or failed are left out of the review.
     */
    private HashMap<String, String> mUploadUrls;

    /**
     * Maps each thumbnail key to its inflated view, so upload can find the progress bar and images
     * belonging to the picture it sends.
     */
    private HashMap<String, View> mPicMap;

    private String mGid;

    private String mGoodsName;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_evaluate);
    }

    @Override
    public void initData() {
        super.initData();
        mPicMap = new HashMap<String, View>();
        mUploadUrls = new HashMap<String, String>();
        mUploadPicHelper = new UploadPicHelper(this, 2);
        // Sent as "gid" when the review is posted.
        mGid = getIntent().getStringExtra(Constant.Key.ID);
        mGoodsName = getIntent().getStringExtra(Constant.Key.GOODS_NAME);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("订单评价");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mErrorDialog = new ErrorDialog(this);
        // The size matches the five starIds, and the loop below fills every slot.
        starIvs = new ImageView[5];
        mAddPicBtn = findViewByIdToView(R.id.evaluate_addPic_btn);
        mImageContent = findViewByIdToView(R.id.evaluate_img_content);
        mContentEdt = findViewByIdToView(R.id.evaluate_content);
        mNameTxt = findViewByIdToView(R.id.goods_name_tv);
        // mGoodsName is set in initData, so this needs initData to have run first. A missing
        // "goods_name" extra gives null.
        mNameTxt.setText(mGoodsName);
        for (int i = 0; i < starIds.length; i++) {
            starIvs[i] = findViewByIdToView(starIds[i]);
            // Star clicks go to onClick, which turns each id into its 1-based rank.
            starIvs[i].setOnClickListener(this);
        }
        mEvaluateBtn = findViewByIdToView(R.id.evaluate_btn);
    }

    @Override
    public void initListener() {
        super.initListener();
        mEvaluateBtn.setOnClickListener(this);
        mAddPicBtn.setOnClickListener(this);
        mUploadPicHelper.setSelectPicListener(new UploadPicHelper.SelectPicListener() {
            @Override
            public void onAddPicSucceed(String picturePath, int position) {
                // Inflated with attachToRoot false so it can be inserted at a chosen index below.
                View picView = getLayoutInflater().inflate(R.layout.common_pic3, mImageContent, false);
                // The current time in milliseconds, MD5-encoded, ties the thumbnail view to its
                // uploaded URL.
                String key = MD5.encode(String.valueOf(System.currentTimeMillis()));
                mPicMap.put(key, picView);
                // Inserting at getChildCount() - 1 keeps the container's current last child at the
                // end. For example, with three children the new view goes to index 2, ahead of the
                // old third child.
                mImageContent.addView(picView, mImageContent.getChildCount() - 1);
                ImageView imageView = (ImageView) picView.findViewById(R.id.img1);
                ImageLoader.getInstance().displayImage("file://" + picturePath, imageView, ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(OrderEvaluateActivity.this, 7)));
                upload(picturePath, key);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The left action-bar view set by setFunctionView closes the screen without posting
            // anything.
            case R.id.actionBar_left_txt:
                finish();
                break;
            // Each star passes its rank, so tapping the third star selects stars 1 to 3.
            case R.id.star1_iv:
                setSelectStarBtnIndex(1);
                break;
            case R.id.star2_iv:
                setSelectStarBtnIndex(2);
                break;
            case R.id.star3_iv:
                setSelectStarBtnIndex(3);
                break;
            case R.id.star4_iv:
                setSelectStarBtnIndex(4);
                break;
            case R.id.star5_iv:
                setSelectStarBtnIndex(5);
                break;
            case R.id.evaluate_addPic_btn:
                mUploadPicHelper.selectPicFromLocal(0);
                break;
            case R.id.evaluate_btn:
                commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the helper handle the picked picture, which then reaches onAddPicSucceed.
        mUploadPicHelper.onResult(requestCode, resultCode, data);
    }

    /**
     * @param starCount
     * @desc selects the first starCount stars and clears the rest
     */
    public void setSelectStarBtnIndex(int starCount) {
        // For example, starCount 3 selects indexes 0 to 2 and clears 3 and 4. A count of 0 clears
        // all, and any count above 5 selects all.
        for (int i = 0; i < starIvs.length; i++) {
            if (i < starCount) {
                starIvs[i].setSelected(true);
            } else {
                starIvs[i].setSelected(false);
            }
        }
    }

    private void upload(String picturePath, final String key) {
        // The key must already be in mPicMap; onAddPicSucceed puts it there before calling this.
        ViewGroup viewGroup = (ViewGroup) mPicMap.get(key);
        // Children are read by position (0 picture, 1 add overlay, 2 progress bar), so common_pic3
        // must keep that child order.
        final ProgressBar progressBar = (ProgressBar) viewGroup.getChildAt(2);
        final ImageView addPic = (ImageView) viewGroup.getChildAt(1);
        final ImageView pic = (ImageView) viewGroup.getChildAt(0);
        MyParams params = new MyParams();
        // A failure while adding the params is only printed, and the request below is still sent.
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
                // While a picture uploads, its progress bar shows and its add overlay is hidden.
                progressBar.setVisibility(View.VISIBLE);
                addPic.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                pic.setImageResource(-1);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                UploadEntity entity = GsonUtil.getInstance().getData(data, UploadEntity.class);
                // Only code 200 records the URL. Any other code leaves this picture out of the
                // review.
                if (entity.getCode() == 200) {
                    mUploadUrls.put(key, entity.getResult().getSrc());
                }
            }
        };
        Requester.getInstance().post(this, "Upload/index", params, handler);
    }

    private void commit() {
        // With two stored URLs a and b, the loop builds "a,b," and the trailing comma is cut,
        // giving "a,b". With none, url stays "" and lastIndexOf returns -1, so nothing is cut. The
        // order is HashMap iteration order, not the order the pictures were added.
        String url = "";
        Set<String> set = mUploadUrls.keySet();
        for (String key : set) {
            url += mUploadUrls.get(key) + ",";
        }
        int last = url.lastIndexOf(",");
        if (last != -1) {
            url = url.substring(0, last);
        }

        //1.取出星评
        int count = 0;
        // The count equals the starCount last passed to setSelectStarBtnIndex.
        for (View v : starIvs) {
            if (v.isSelected()) {
                count++;
            }
        }
        // With no star selected, an error is shown and nothing is posted.
        if (count < 1) {
            mErrorDialog.show("至少评价一颗星");
        } else {
            //2.取出文字信息
            String content = mContentEdt.getText().toString();

            //3.url 已有

            //4.发送网络请求
            MyParams params = new MyParams();
            params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
            params.put("gid", mGid);
            params.put("content", content);
            params.put("star", count);
            params.put("pic", url);

            // The screen closes only on code 200, and finish is called before super.onSuccess
            // runs.
            PostHandler handler = new PostHandler(this) {
                @Override
                public void onSuccess(String data) {
                    BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                    if (entity.getCode() == 200) {
                        finish();
                    }
                    super.onSuccess(data);
                }
            };
            Requester.getInstance().post(this, "goods/writeReview", params, handler);
        }
    }
}
