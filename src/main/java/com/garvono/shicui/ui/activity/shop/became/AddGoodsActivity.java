/*
 * Lets a user create or edit a goods listing: it collects a name, a price, a category, pictures in
 * several slots and a set of detail sections, then posts them all to the server. Each detail
 * section is edited in its own activity, launched for a result; the returned string is kept in a
 * field, and that row's label switches to the "已设置" text. Pictures are picked through
 * UploadPicHelper and uploaded one slot at a time, and the server path for each slot is stored in
 * mPicArr. In edit mode the form stays hidden until goods/detail fills every field, and commit
 * then posts to goods/editGoods with the goods id instead of goods/addGoods.
 */
package com.garvono.shicui.ui.activity.shop.became;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.category.CategoryResult;
import com.garvono.shicui.entity.design.DesignEntity;
import com.garvono.shicui.entity.design.EditGoodsEntity;
import com.garvono.shicui.entity.goods.GoodsInfo;
import com.garvono.shicui.entity.pic.UploadEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.helper.UploadPicHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.easemob.util.DensityUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置产品
 */

public class AddGoodsActivity extends BaseActivity implements UploadPicHelper.SelectPicListener {
    /**
     * Picks local pictures and reports each one back through onAddPicSucceed with its slot index;
     * it is set up in initData and its listener is registered in initListener.
     */
    private UploadPicHelper mUploadPicHelper;
    /**
     * These section fields hold the raw strings returned by the editor activities. initData starts
     * each at "", so commit's isEmpty checks are what decide whether a section is missing.
     */
    private String mDesignIdea;// 产品设计理念
    private String mKey;// 关键字
    private String mCycleTime;// 制作周期
    private String mMakeInfo;// 制作说明
    /**
     * JSON text that commit parses into a list of string maps before sending.
     */
    private String mShow;// 产品展示
    /**
     * JSON text of a DesignEntity list; commit sends only the checked entries from it.
     */
    private String mDesign;//产品定制
    /**
     * JSON text that commit parses into a list of string maps and sends as lifecycle.
     */
    private String mState;//制作状态

    /**
     * Null until a category comes in the intent, is picked in CategoryActivity, or is rebuilt from
     * goods/detail; commit refuses to send while it is null.
     */
    private CategoryResult mCateData;//当前类目
    /**
     * True when the intent carried no category, so the category label keeps its layout text until
     * the user picks one.
     */
    private boolean isReelect;//是否重新选择类目
    private boolean isEditable;//编辑状态
    /**
     * Sent as id to goods/detail and, in edit mode only, as gid on save.
     */
    private String mGid;//要编辑的商品

    private TextView mCateTxt;
    private TextView mIdeaSetTxt;
    private TextView mCycleSetTxt;
    private TextView mKeySetTxt;
    private TextView mDesignSetTxt;
    private TextView mShowSetTxt;
    private TextView mStateTxt;
    private EditText mGoodsNameEdt;
    private EditText mPriceEdt;
    private MaterialDialog.Builder mReturnDialog;
    /**
     * Holds one entry per picture slot, listing that slot's children in layout order. Index 0 is
     * the picture ImageView, whose tag is a Boolean idle flag; 1 is the add icon, 2 the
     * ProgressBar and 3 the delete view.
     */
    private List<List<View>> mPicView;
    /**
     * Holds the server path for each slot. A null or "" entry means the slot is empty; commit
     * joins only the non-empty entries.
     */
    private String[] mPicArr;
    /**
     * Hidden in edit mode until the goods/detail response has filled the form.
     */
    private ScrollView mInfoContain;
    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_goods);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Row containers that each open an editor activity when clicked; every id here needs a
     * matching case in onClick.
     */
    private int ids[] = {R.id.goods_cpdz_contain, R.id.goods_cpsjgn_contain
            , R.id.goods_cpzs_contain, R.id.goods_zzzq_contain, R.id.goods_zzzt_contain, R.id.goods_cpgjz_contain};

    @Override
    public void initData() {
        super.initData();
        mDesignIdea = "";
        mKey = "";
        mMakeInfo = "";
        mCycleTime = "";
        mShow = "";
        mDesign = "";
        mState = "";
        // All of the edit mode, the preselected category and the goods id come from the launching
        // intent; the id is only used when EDITABLE is true.
        isEditable = getIntent().getBooleanExtra(Constant.Key.EDITABLE, false);
        mCateData = getIntent().getParcelableExtra(Constant.Key.CATEGORY_DATA);
        mGid = getIntent().getStringExtra(Constant.Key.ID);
        isReelect = mCateData == null;
        mPicView = new ArrayList<>(5);
        mPicArr = new String[5];
        mUploadPicHelper = new UploadPicHelper(this, 2);
        // Sets a 9 by 5 aspect on the helper for picture selection.
        mUploadPicHelper.setAspectX(9);
        mUploadPicHelper.setAspectY(5);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("添加商品");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(), "保存", -1);
        mCateTxt = findViewByIdToView(R.id.goods_category_txt);
        LinearLayout picContain = findViewByIdToView(R.id.good_pic_contain);
        mGoodsNameEdt = findViewByIdToView(R.id.goods_name_edt);
        mPriceEdt = findViewByIdToView(R.id.goods_price_edt);
        mIdeaSetTxt = findViewByIdToView(R.id.goods_ideaSet_txt);
        mCycleSetTxt = findViewByIdToView(R.id.goods_cycleSet_txt);
        mDesignSetTxt = findViewByIdToView(R.id.goods_designSet_txt);
        mShowSetTxt = findViewByIdToView(R.id.goods_showSet_txt);
        mKeySetTxt = findViewByIdToView(R.id.goods_keySet_txt);
        mStateTxt = findViewByIdToView(R.id.goods_stateSet_txt);
        mInfoContain = findViewByIdToView(R.id.goods_info_contain);
        // Without a category from the intent, the label is left as the layout defines it.
        if (!isReelect) {
            mCateTxt.setText(mCateData.getName());
        }
        // Builds mPicView by treating each child of the picture container as one slot and
        // collecting its children in order. The child at index 2, the progress bar, is hidden
        // until an upload starts.
        for (int j = 0, picCount = picContain.getChildCount(); j < picCount; j++) {
            ViewGroup layout = (ViewGroup) picContain.getChildAt(j);
            List<View> list = new ArrayList<>();
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                switch (i) {
                    case 2:
                        child.setVisibility(View.GONE);
                        break;
                }
                list.add(child);
            }
            mPicView.add(list);
        }
        // The discard dialog is built once and shown both by the back arrow and by the system back
        // key; only its positive button closes the activity, and nothing is saved.
        mReturnDialog = new MaterialDialog.Builder(this);
        mReturnDialog.title("确认放弃本次商品添加?").positiveText("确认")
                .negativeText("取消").content("已填写内容无法保存")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                });
    }

    @Override
    public void initListener() {
        super.initListener();
        // Must run after initView, because it reads mCateTxt and mPicView.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        mCateTxt.setOnClickListener(this);
        mUploadPicHelper.setSelectPicListener(this);
        for (int i = 0; i < mPicView.size(); i++) {
            mPicView.get(i).get(0).setOnClickListener(new OnPicClickListener(i));
            // Tag true marks the slot as idle; the upload handler sets it to false while a request
            // is in flight, and OnPicClickListener then refuses a new pick.
            mPicView.get(i).get(0).setTag(true);
            mPicView.get(i).get(3).setOnClickListener(new OnPicDeleteListener(i));
        }
    }

    @Override
    public void initLoad() {
        // In edit mode the form is hidden here, and getData's success handler makes it visible
        // again once the fields are filled.
        if (isEditable){
            mInfoContain.setVisibility(View.GONE);
            getData();
        }else {
            mInfoContain.setVisibility(View.VISIBLE);
        }
        super.initLoad();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                mReturnDialog.show();
                break;
            case R.id.actionBar_right_txt:
                commit();
                break;
            case R.id.goods_category_txt://选择类目
                // The category picker is opened with IS_REELECT true, and its answer is read back
                // in onActivityResult.
                startActivityForResult(new Intent(this, CategoryActivity.class).putExtra(Constant.Key.IS_REELECT, true), Constant.ActivityFinishResult.CategoryActivity);
                break;
            case R.id.goods_cpsjgn_contain://设计概念
                startActivityForResult(new Intent(this, GoodsDesignIdeaActivity.class)
                        .putExtra(Constant.Key.DESIGN_IDEA, mDesignIdea), Constant.ActivityFinishResult.GoodsDesignIdeaActivity);
                break;
            case R.id.goods_zzzq_contain://制作周期
                // Each editor receives the current value of its section under a key and returns
                // the new value under the same key; this one carries both make info and cycle
                // time.
                startActivityForResult(new Intent(this, ProductionTimeActivity.class)
                        .putExtra(Constant.Key.MAKE_INFO, mMakeInfo).putExtra(Constant.Key.CYCLE_TIME, mCycleTime), Constant.ActivityFinishResult.ProductionTimeActivity);
                break;
            case R.id.goods_cpzs_contain://产品展示
                startActivityForResult(new Intent(this, GoodsShowActivity.class)
                        .putExtra(Constant.Key.SHOW, mShow), Constant.ActivityFinishResult.GoodsShowActivity);
                break;
            case R.id.goods_cpdz_contain://产品定制
                startActivityForResult(new Intent(this, ArtisanGoodsDesignActivity.class).putExtra(Constant.Key.DESIGN, mDesign), Constant.ActivityFinishResult.ArtisanGoodsDesignActivity);
                break;
            case R.id.goods_cpgjz_contain://产品关键字
                startActivityForResult(new Intent(this, GoodsKeyActivity.class).putExtra(Constant.Key.KEY, mKey), Constant.ActivityFinishResult.GoodsKeyActivity);
                break;
            case R.id.goods_zzzt_contain://制作状态
                startActivityForResult(new Intent(this, ProductionStateActivity.class)
                        .putExtra(Constant.Key.STATE, mState), Constant.ActivityFinishResult.ProductionStateActivity);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is processed, so a cancelled editor leaves its field and label unchanged.
        // Picture results are also skipped unless they are OK, because the default branch sits
        // inside this check.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.ActivityFinishResult.CategoryActivity:
                    // Replaces any category loaded or passed in earlier, so the save sends the new
                    // id.
                    mCateData = data.getParcelableExtra(Constant.Key.CATEGORY_DATA);
                    mCateTxt.setText(mCateData.getName());
                    break;
                case Constant.ActivityFinishResult.GoodsDesignIdeaActivity:
                    mDesignIdea = data.getStringExtra(Constant.Key.DESIGN_IDEA);
                    mIdeaSetTxt.setText("已设置");
                    break;
                case Constant.ActivityFinishResult.ProductionTimeActivity:
                    // One result sets both the cycle time and the make info, and the single cycle
                    // label covers both.
                    mCycleTime = data.getStringExtra(Constant.Key.CYCLE_TIME);
                    mMakeInfo = data.getStringExtra(Constant.Key.MAKE_INFO);
                    mCycleSetTxt.setText("已设置");
                    break;
                case Constant.ActivityFinishResult.GoodsKeyActivity:
                    mKey = data.getStringExtra(Constant.Key.KEY);
                    mKeySetTxt.setText("已设置");
                    break;
                case Constant.ActivityFinishResult.GoodsShowActivity:
                    mShow = data.getStringExtra(Constant.Key.SHOW);
                    mShowSetTxt.setText("已设置");
                    break;
                case Constant.ActivityFinishResult.ProductionStateActivity:
                    mState = data.getStringExtra(Constant.Key.STATE);
                    mStateTxt.setText("已设置");
                    break;
                case Constant.ActivityFinishResult.ArtisanGoodsDesignActivity:
                    mDesign = data.getStringExtra(Constant.Key.DESIGN);
                    // Unlike the other sections, this label can go back to "未设置" when the editor
                    // reports IS_SETTING false, while mDesign still takes whatever string was
                    // returned.
                    if (data.getBooleanExtra(Constant.Key.IS_SETTING, false)) {
                        mDesignSetTxt.setText("已设置");
                    } else {
                        mDesignSetTxt.setText("未设置");
                    }
                    break;
                default:
                    // Request codes not matched above are handed to mUploadPicHelper for its own
                    // picture requests.
                    mUploadPicHelper.onResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * 图片删除
     */
    private class OnPicDeleteListener implements View.OnClickListener {
        /**
         * Slot index into mPicView and mPicArr, fixed when the listener is created in
         * initListener.
         */
        int position;

        public OnPicDeleteListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Acts only on a filled slot: it empties the stored path so commit skips the slot,
            // hides the delete view and paints the picture white.
            if (!TextUtils.isEmpty(mPicArr[position])) {
                mPicArr[position] = "";
                mPicView.get(position).get(3).setVisibility(View.GONE);
                ((ImageView) mPicView.get(position).get(0)).setImageResource(R.color.white);
            }
        }
    }

    /**
     * 图片选择
     */
    private class OnPicClickListener implements View.OnClickListener {
        int position;

        public OnPicClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the idle flag: it is set to true in initListener and after each upload
            // finishes, and to false while an upload runs.
            boolean isIdle = (boolean) v.getTag();
            if (isIdle) {
                mUploadPicHelper.selectPicFromLocal(position);
                v.requestFocus();
            } else {
                showShortToast("正在上传");
            }
        }
    }

    /**
     * 上传服务器
     */
    private void commit() {
        // Joins the filled slots with commas; for example, slots {"a", "", "b", null, ""} give
        // "a,b," and the trim below turns that into "a,b".
        String pics = "";
        for (String tempPic : mPicArr) {
            if (!TextUtils.isEmpty(tempPic)) {
                pics += tempPic;
                pics += ",";
            }
        }
        // Drops the trailing comma; when no slot is filled, lastIndex is -1 and pics stays "".
        int lastIndex = pics.lastIndexOf(",");
        if (lastIndex != -1) {
            pics = pics.substring(0, lastIndex);
        }
        // The checks run in a fixed order, and the first missing item shows its toast and returns,
        // so nothing is sent until all of them pass.
        if (pics.isEmpty()) {
            showShortToast("请设置商品图片");
            return;
        }
        String name = mGoodsNameEdt.getText().toString();
        if (name.isEmpty()) {
            showShortToast("请设置商品名称");
            return;
        }
        String price = mPriceEdt.getText().toString();
        if (price.isEmpty()) {
            showShortToast("请设置商品价格");
            return;
        }
        if (mCateData == null) {
            showShortToast("请选择类目");
            return;
        }
        if (mDesignIdea.isEmpty()) {
            showShortToast("请设置产品设计理念");
            return;
        }
        if (mMakeInfo.isEmpty()) {
            showShortToast("请设置制作说明");
            return;
        }
        if (mCycleTime.isEmpty()) {
            showShortToast("请设置制作周期");
            return;
        }
        if (mKey.isEmpty()) {
            showShortToast("请设置关键字");
            return;
        }
        if (mShow.isEmpty()) {
            showShortToast("请设置产品展示");
            return;
        }
        if (mState.isEmpty()) {
            showShortToast("请设置制作状态");
            return;
        }
        MyParams params = new MyParams();
        // cid is taken from the stored data of the logged-in user.
        params.put("cid", UserDataUtils.getInstance(this).getUserData().getId());
        params.put("goodsname", name);
        params.put("price", price);
        params.put("designidea", mDesignIdea);
        params.put("makeinfo", mMakeInfo);
        params.put("makecycle", mCycleTime);
        params.put("keywords", mKey);
        params.put("cate", mCateData.getId());
        params.put("pics", pics);
        // show and lifecycle are sent as parsed lists of string maps, not as the raw JSON text
        // held in the fields.
        params.put("show", GsonUtil.getInstance().getDatas(mShow, new TypeToken<List<Map<String, String>>>() {
        }.getType()));
        params.put("lifecycle", GsonUtil.getInstance().getDatas(mState, new TypeToken<List<Map<String, String>>>() {
        }.getType()));
        // gid goes out only in edit mode; the same flag picks the endpoint at the end.
        if (isEditable) {
            params.put("gid", mGid);
        }
        //定制
        if (!TextUtils.isEmpty(mDesign)) {
            // Only checked DesignEntity entries are sent, each reduced to name, gsid (taken from
            // its type) and detail; options are not included.
            List<DesignEntity> designList = GsonUtil.getInstance().getDatas(mDesign, new TypeToken<List<DesignEntity>>() {
            }.getType());
            List<Map<String, String>> designResult = new ArrayList<>();
            for (DesignEntity d : designList) {
                if (d.isCheck()) {
                    Map<String, String> item = new HashMap<>();
                    // Types 24, 25 and 26 are rewritten to 0 before gsid is built, and any other
                    // type passes through. For example, type 25 is sent as "0" and type 7 as "7".
                    switch (d.getType()) {
                        case 24:
                            d.setType(0);
                            break;
                        case 25:
                            d.setType(0);
                            break;
                        case 26:
                            d.setType(0);
                            break;
                    }
                    item.put("name", d.getName());
                    item.put("gsid", d.getType() + "");
                    item.put("detail", d.getDetail());
                    designResult.add(item);
                }
            }
            System.out.println("结果：" + GsonUtil.getInstance().toJson(designResult));
            // defined is left out entirely when no entry is checked.
            if (!designResult.isEmpty()) {
                params.put("defined", designResult);
            }
        }
        params.printParams();
        // The activity closes only when the code is 200, but the server message is shown as a
        // toast either way.
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity baseEntity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                if (baseEntity.getCode() == 200) {
                    finish();
                }
                showShortToast(baseEntity.getMsg());
            }
        };
        // The same params go to both endpoints; only the path differs.
        if(isEditable){
            Requester.getInstance().post(this, "goods/editGoods", params, handler);
        }else {
            Requester.getInstance().post(this, "goods/addGoods", params, handler);
        }
    }

    @Override
    public void onAddPicSucceed(String picturePath, int position) {
        upload(picturePath, position);
    }

    private void upload(String path, int position) {
        // Shows the local file in the slot right away, with 7dp rounded corners, before the server
        // responds.
        ImageView imageView = (ImageView) mPicView.get(position).get(0);
        ImageLoader.getInstance().displayImage("file://" + path, imageView,
                ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(this, 7)));
        MyParams params = new MyParams();
        try {
            // The file is posted with sub "Head/"; if building the params throws, the trace is
            // printed and the request is still sent.
            params.put("sub", "Head/");
            params.put("file", new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PostHandler handler = new PostHandler(this, false) {
            @Override
            public void onStart() {
                super.onStart();
                // While the request runs, the slot is marked busy, the progress bar replaces the
                // add icon, and onFinish reverses all three.
                imageView.setTag(false);
                mPicView.get(position).get(2).setVisibility(View.VISIBLE);//显示进度条
                mPicView.get(position).get(1).setVisibility(View.GONE);//隐藏 “+”号
            }

            @Override
            public void onFinish() {
                super.onFinish();
                imageView.setTag(true);
                mPicView.get(position).get(2).setVisibility(View.GONE);//隐藏进度条
                mPicView.get(position).get(1).setVisibility(View.VISIBLE);//显示 “+”号
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request blanks the preview.
                imageView.setImageResource(R.color.white);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                UploadEntity uploadEntity = GsonUtil.getInstance().getData(data, UploadEntity.class);
                if (uploadEntity.getCode() == 200) {
                    // Only a 200 response stores the returned src for this slot, which is the
                    // value commit later sends; the delete view is shown at the same time.
                    mPicArr[position] = uploadEntity.getResult().getSrc();
                    mPicView.get(position).get(3).setVisibility(View.VISIBLE);
                } else {
                    imageView.setImageResource(R.color.white);
                }
            }
        };
        Requester.getInstance().post(this, "Upload/index", params, handler);
    }


    /**
     * 获取商品信息
     */
    private void getData() {
        // Loads the goods named by mGid so the form can be prefilled in edit mode.
        MyParams params = new MyParams();
        params.put("id", mGid);
        PostHandler handler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                EditGoodsEntity goodsEntity = GsonUtil.getInstance().getData(data, EditGoodsEntity.class);
                // Any code other than 200 leaves the form hidden.
                if(goodsEntity.getCode() == 200){
                    mInfoContain.setVisibility(View.VISIBLE);
                    GoodsInfo info = goodsEntity.getResult().getGood();
                    mGoodsNameEdt.setText(info.getGoodsname());
                    mPriceEdt.setText(info.getPrice());
                    // Rebuilds the category from the goods info, so commit's null check passes and
                    // the same cate id is sent again.
                    mCateData = new CategoryResult();
                    mCateData.setId(info.getCate());
                    mCateData.setName(info.getCatename());
                    mCateTxt.setText(info.getCatename());
                    if(!TextUtils.isEmpty(info.getDesignidea())){
                        mIdeaSetTxt.setText("已设置");
                        mDesignIdea = info.getDesignidea();
                    }
                    // The cycle row counts as set only when both make info and make cycle are
                    // present; otherwise both fields stay "".
                    if(!TextUtils.isEmpty(info.getMakeinfo()) && !TextUtils.isEmpty(info.getMakecycle())){
                        mCycleSetTxt.setText("已设置");
                        mMakeInfo = info.getMakeinfo();
                        mCycleTime = info.getMakecycle();
                    }
                    if(!TextUtils.isEmpty(info.getKeywords())){
                        mKeySetTxt.setText("已设置");
                        mKey = info.getKeywords();
                    }
                    // Turns each server defined entry back into a checked DesignEntity and stores
                    // the list as JSON in mDesign, the shape commit parses. For example, option
                    // "S,M,L" becomes [S, M, L] and gsid "3" becomes type 3.
                    if(goodsEntity.getResult().getDefined() != null){
                        mDesignSetTxt.setText("已设置");
                        List<DesignEntity> designList = new ArrayList<>();
                        for (Map<String,String> defined : goodsEntity.getResult().getDefined()){
                            DesignEntity design = new DesignEntity();
                            design.setDetail(defined.get("detail"));
                            design.setName(defined.get("dname"));
                            List<String> option = new ArrayList<>();
                            if(!TextUtils.isEmpty(defined.get("option"))){
                                String[] optionArr = defined.get("option").split(",");
                                Collections.addAll(option,optionArr);
                            }
                            design.setOption(option);
                            design.setIsCheck(true);
                            design.setType(Integer.parseInt(defined.get("gsid")));
                            designList.add(design);
                        }
                        mDesign = GsonUtil.getInstance().toJson(designList);
                    }
                    if(goodsEntity.getResult().getShowinfo() != null){
                        mShowSetTxt.setText("已设置");
                        // showinfo and lifecycles are turned back into JSON text, so commit can
                        // parse them the same way it parses editor results.
                        mShow = GsonUtil.getInstance().toJson(goodsEntity.getResult().getShowinfo());
                    }
                    if(goodsEntity.getResult().getLifecycles() != null){
                        mStateTxt.setText("已设置");
                        mState = GsonUtil.getInstance().toJson(goodsEntity.getResult().getLifecycles());
                    }
                    if(!TextUtils.isEmpty(goodsEntity.getResult().getGood().getPics())){
                        // The comma-separated paths fill the slots in order: path i goes to slot i
                        // and is written to mPicArr before its image loads, so commit sends it
                        // even if the image fails to display.
                        String[] picArr = goodsEntity.getResult().getGood().getPics().split(",");
                        for (int i = 0; i < picArr.length; i++) {
                            final ImageView picView = (ImageView) mPicView.get(i).get(0);
                            final ImageView addIcon = (ImageView) mPicView.get(i).get(1);
                            final ProgressBar progressBar = (ProgressBar) mPicView.get(i).get(2);
                            final ImageView cancel = (ImageView) mPicView.get(i).get(3);
                            mPicArr[i] = picArr[i];
                            ImageLoader.getInstance().displayImage(picArr[i], picView,
                                    ShiCuiApplication.getBaseDisplayImageOption(-1).build(), new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {
                                            addIcon.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.VISIBLE);
                                            cancel.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                            addIcon.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            picView.setImageResource(-1);
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            addIcon.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                            cancel.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {

                                        }
                                    });
                        }
                    }
                }
            }
        };
        Requester.getInstance().post(this, "goods/detail", params, handler);
    }

    @Override
    public void onBackPressed() {
        mReturnDialog.show();
    }
}
