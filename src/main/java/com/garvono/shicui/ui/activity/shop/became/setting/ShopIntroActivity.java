/*
 * Hub screen for the shop's introduction: it shows the shop picture (spic) and opens the
 * sub-screens for artisan intro, product style, brand and brand intro. It edits its own UserData
 * copy, mUserData, which onResume takes again from the cache so values saved by sub-screens are
 * kept. Leaving through the back button or the left action-bar text writes that copy to the cache
 * and returns RESULT_OK. The picture flow picks a file, uploads it to Upload/index, then saveHead
 * posts the src as key "spic". On success only mUserData changes, and the cache is written when
 * the screen is left.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.ShopInfo;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.entity.pic.UploadEntity;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.helper.UploadPicHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.easemob.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

public class ShopIntroActivity extends BaseActivity implements UploadPicHelper.SelectPicListener{

    //头像,店名布局
    private LinearLayout mHeadLl;
    //头像
    private ImageView mHeadIv;
    //需要点击监听的控件ID值
    private int[] ids={R.id.head_iv, R.id.artisan_intro_ll, R.id.shop_pro_style_ll, R.id.shop_brand_ll, R.id.shop_brand_intro_ll};
    //用户信息
    private UserData mUserData;
    //上传头像的进度条
    private ProgressBar mUploadPro;
    //上传图片辅助类
    private UploadPicHelper mUploadPicHelper;
    //是否正在上传图片的标志
    private boolean isUpload=false;
    //当前店铺的ID值
    private String mShopId= UserDataUtils.getInstance(this).getUserData().getShopinfo().getId();

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_introduction);
    }

    @Override
    public void initData() {
        super.initData();

        // initView reads spic from mUserData, so it relies on this method running before it.
        mUserData=UserDataUtils.getInstance(this).getUserData();

        mUploadPicHelper = new UploadPicHelper(this,2);
    }

    @Override
    public void initView() {
        super.initView();

        setTitle("介绍和图片");

        //设置左侧按钮
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);

        mHeadIv= findViewByIdToView(R.id.head_iv);
        mHeadLl = findViewByIdToView(R.id.head_ll);
        mUploadPro = findViewByIdToView(R.id.info_upload_pro);
        //设置头像
        ImageLoader.getInstance().displayImage(mUserData.getShopinfo().getSpic(),mHeadIv, ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(this,7)));
    }

    @Override
    public void initListener() {
        super.initListener();

        // Each id in ids must exist in activity_shop_introduction, because the view found is used
        // without a null check.
        for(int id:ids){
            findViewById(id).setOnClickListener(this);
        }
        mUploadPicHelper.setSelectPicListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                // Same save as onBackPressed: the local copy, including any new spic, replaces the
                // cached UserData and the caller receives RESULT_OK.
                UserDataUtils.getInstance(this).saveUserData(mUserData);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.head_iv:
                    // Here the picture is picked with selectPicFromLocal, not with the clipping
                    // variant that ShopBrandActivity uses. While isUpload is up, a tap only shows
                    // a toast.
                    if(!isUpload) {
                        // 选择图片
                        mUploadPicHelper.selectPicFromLocal(0);
                    }else {
                        showShortToast("头像正在上传");
                    }
                break;
            case R.id.artisan_intro_ll:
                //匠人介绍
                openActivity(ShopArtisanIntroActivity.class);
                break;
            case R.id.shop_pro_style_ll:
                //店铺产品风格
                openActivity(ShopProIntroActivity.class);
                break;
            case R.id.shop_brand_ll:
                //品牌
                openActivity(ShopBrandActivity.class);
                break;
            case R.id.shop_brand_intro_ll:
                //品牌信息
                openActivity(ShopBrandIntroActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sub-screen may have saved the cache meanwhile: the copy is taken again, keeping the
        // spic set here, so leaving this screen does not write back the fields it had before.
        String spic = mUserData.getShopinfo().getSpic();
        mUserData = UserDataUtils.getInstance(this).getUserData();
        mUserData.getShopinfo().setSpic(spic);
    }

    @Override
    public void onBackPressed() {
        UserDataUtils.getInstance(this).saveUserData(mUserData);
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mUploadPicHelper.onResult(requestCode, resultCode, data);
    }

    /**
     * The local file is shown at once as a rounded preview whose corner radius is 7 dp converted
     * to pixels by DensityUtil.
     */
    @Override
    public void onAddPicSucceed(final String picturePath, int position) {
        //取得选择的图片路径设置给头像控件
        ImageLoader.getInstance().displayImage("file://"+picturePath, mHeadIv,
                ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(this,7)));

        //上传到服务器

        MyParams myParams=new MyParams();
        //设置上传类型的参数
        try {
            // Only FileNotFoundException is caught. After it the trace is printed and the post
            // still goes out.
            myParams.put("sub", "Head/");
            myParams.put("file", new File(picturePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        PostHandler postHandler=new PostHandler(this,false){
            @Override
            public void onStart() {
                super.onStart();
                // Raised when the upload starts and lowered in onFinish or uploadFail. The
                // progress bar stays until saveHead succeeds or uploadFail hides it.
                isUpload=true;
                mUploadPro.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                uploadFail();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                UploadEntity uploadEntity= GsonUtil.getInstance().getData(data, UploadEntity.class);
                // Code 200 means the file is stored and src is its URL. spic changes only after
                // saveHead also gets a 200.
                if(uploadEntity.getCode()==200){
                    saveHead(uploadEntity.getResult().getSrc());
                }else {
                    uploadFail();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isUpload=false;
            }
        };

        Requester.getInstance().post(this, "Upload/index", myParams, postHandler);
    }

    /**
     * 保存头像更新到服务器
     * @param url 头像的网络地址
     */
    private void saveHead(final String url){
        MyParams myParams=new MyParams();
        // mShopId was read from the cache when the activity object was built, not at this call.
        myParams.put("id", mShopId);
        myParams.put("key","spic");
        myParams.put("value",url);
        myParams.printParams();
        PostHandler postHandler=new PostHandler(this){
            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                uploadFail();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity baseEntity=GsonUtil.getInstance().getData(data, BaseEntity.class);
                // The cached shop info is read again, given the new spic and set into mUserData.
                // saveUserData is not called here; it runs when the screen is left.
                if(baseEntity.getCode()==200){
                    mUploadPro.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(url, mHeadIv,
                            ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(ShopIntroActivity.this,7)));
                    ShopInfo shopInfo = UserDataUtils.getInstance(ShopIntroActivity.this).getUserData().getShopinfo();
                    shopInfo.setSpic(url);
                    mUserData.setShopinfo(shopInfo);
                    showShortToast("上传成功");
                }else {
                    uploadFail();
                }
            }
        };

        Requester.getInstance().post(this,"Shop/editOtherInfo",myParams,postHandler);
    }

    /**
     * 上传失败
     */
    private void uploadFail(){
        // Reverts to mUserData's spic, which still holds the last saved picture because it changes
        // only after saveHead succeeds.
        isUpload=false;
        mUploadPro.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(mUserData.getShopinfo().getSpic(), mHeadIv,
                ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(this,7)));
        showShortToast("上传失败");
    }
}
