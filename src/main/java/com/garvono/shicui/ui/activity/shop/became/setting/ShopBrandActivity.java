/*
 * Lets the shop owner edit the brand name and the brand picture. The name goes through save(),
 * which posts one key/value pair ("ppname") to Shop/editOtherInfo. On code 200 it writes the new
 * value into the cached UserData and closes the screen. The picture takes two requests:
 * UploadPicHelper delivers a local file to onAddPicSucceed, which uploads it to Upload/index, and
 * editHead then posts the returned src as "pppic" and only then stores it in the cache. isUpload
 * blocks a new pick while the upload request runs, and uploadFail falls back to the cached
 * picture.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.entity.pic.UploadEntity;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.helper.UploadPicHelper;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class ShopBrandActivity extends BaseActivity implements UploadPicHelper.SelectPicListener {

    //上传图片辅助类
    private UploadPicHelper mUploadPicHelper;
    //上传头像的控件
    private CircleImageView mBrandHeadIv;
    //上传头像的进度条
    private ProgressBar mUploadPro;
    //上传头像的布局
    private RelativeLayout mUploadRl;
    //品牌名称
    private EditText mBrandEdt;
    //错误弹出框
    private ErrorDialog mErrorDialog;

    //是否正在上传图片的标志
    private boolean isUpload=false;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_brand_info_edt);
    }

    @Override
    public void initData() {
        // mUploadPicHelper is created here and later used unchecked by initListener, onClick and
        // onActivityResult, so they rely on this method having run first.
        super.initData();

        //图片剪切辅助类
        mUploadPicHelper = new UploadPicHelper(this,2);

    }

    @Override
    public void initView() {
        super.initView();

        setTitle("品牌");

        //设置左右按钮
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        setFunctionView(getRight(),"保存",-1);

        //弹出框
        mErrorDialog=new ErrorDialog(this);

        //上传头像的控件
        mBrandHeadIv = findViewByIdToView(R.id.upload_iv);
        //上传头像的进度条
        mUploadPro = findViewByIdToView(R.id.upload_pro);
        //品牌名称
        mBrandEdt= findViewByIdToView(R.id.brand_nam_edt);
        //上传头像的布局
        mUploadRl= findViewByIdToView(R.id.upload_rl);

        // Prefill comes only from the cached UserData. getShopinfo() is dereferenced without a
        // null check, so the cache must already hold shop info. An empty or null pppic keeps the
        // layout's default image, and an empty ppname leaves the field blank.
        UserData userData= UserDataUtils.getInstance(this).getUserData();
        if(!TextUtils.isEmpty(userData.getShopinfo().getPppic())) {
            //设置头像
            ImageLoader.getInstance().displayImage(userData.getShopinfo().getPppic(), mBrandHeadIv,
                    ShiCuiApplication.getDisplayImageShadeOption(0));
        }
        if(!TextUtils.isEmpty(userData.getShopinfo().getPpname())){
            mBrandEdt.setText(userData.getShopinfo().getPpname());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        //点击上传头像
        mUploadRl.setOnClickListener(this);
        // Registers this activity so the helper can hand the chosen picture to onAddPicSucceed.
        mUploadPicHelper.setSelectPicListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back text closes the screen without saving, so a typed name that was not saved
            // is dropped.
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                save();
                break;
            case R.id.upload_rl:
                // isUpload is raised in the upload handler's onStart and lowered in its onFinish
                // or in uploadFail. While it is up, a tap only shows a toast instead of starting a
                // second pick.
                if(!isUpload) {
                    // 选择并且裁剪
                    mUploadPicHelper.selectClipPicFromLocal(0);
                }else {
                    showShortToast("头像正在上传");
                }
                break;
        }
    }

    /**
     * 保存品牌信息
     */
    private void save(){
        // The name is sent exactly as typed. Only a zero-length string is refused, so a name made
        // only of spaces is posted.
        final String name=mBrandEdt.getText().toString();
        if(name.isEmpty()){
            mErrorDialog.show("名称不能为空");
        }else{
            MyParams myParams=new MyParams();
            // The shop id is read from the cache at each save. Shop/editOtherInfo receives a
            // single field, named by key, with its new value.
            myParams.put("id", UserDataUtils.getInstance(ShopBrandActivity.this).getUserData().getShopinfo().getId());
            myParams.put("key","ppname");
            myParams.put("value",name);

            PostHandler postHandler=new PostHandler(this){
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    BaseEntity baseEntity=GsonUtil.getInstance().getData(data,BaseEntity.class);
                    // Only code 200 counts as success. The cache gets the same name that was sent
                    // and the screen closes. Any other code keeps the screen open and shows the
                    // server's msg in the error dialog.
                    if(baseEntity.getCode()==200){
                        UserData userData=UserDataUtils.getInstance(getContext()).getUserData();
                        userData.getShopinfo().setPpname(name);
                        UserDataUtils.getInstance(getContext()).saveUserData(userData);
                        finish();
                    }else {
                        mErrorDialog.show(baseEntity.getMsg());
                    }
                }
            };
            Requester.getInstance().post(this,"Shop/editOtherInfo",myParams,postHandler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the helper without filtering here; this is the path
        // by which a picked picture reaches onAddPicSucceed.
        mUploadPicHelper.onResult(requestCode, resultCode, data);
    }

    /**
     * The local file is shown at once as a preview, then uploaded. The preview stays until
     * editHead replaces it with the remote URL or uploadFail shows the cached picture again.
     */
    @Override
    public void onAddPicSucceed(final String picturePath, int position) {
        //取得剪切后的图片路径设置给头像控件
        ImageLoader.getInstance().displayImage("file://"+picturePath, mBrandHeadIv,
                ShiCuiApplication.getDisplayImageShadeOption(0));

        //上传到服务器

        MyParams params=new MyParams();
        // If attaching the file throws, the trace is printed and the post below still goes out.
        try {
            params.put("sub", "Head/");
            params.put("file", new File(picturePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        PostHandler postHandler=new PostHandler(this,false){
            @Override
            public void onStart() {
                super.onStart();
                // The progress bar shown here stays visible after onFinish lowers the flag. Only
                // editHead's success or uploadFail hides it.
                isUpload=true;
                mUploadPro.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                uploadFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isUpload=false;
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                UploadEntity uploadEntity= GsonUtil.getInstance().getData(data, UploadEntity.class);
                // A 200 from Upload/index only means the file is stored. The picture becomes the
                // brand's only after editHead posts src as pppic and gets its own 200.
                if(uploadEntity.getCode()==200){
                    editHead(uploadEntity.getResult().getSrc());
                }else {
                   uploadFail();
                }
            }
        };

        Requester.getInstance().post(this, "Upload/index", params, postHandler);
    }

    /**
     * 提交头像到数据库
     * @param url 头像的网络地址
     */
    private void editHead(final String url){
        MyParams myParams=new MyParams();
        myParams.put("id", UserDataUtils.getInstance(this).getUserData().getShopinfo().getId());
        myParams.put("key","pppic");
        myParams.put("value",url);
        myParams.printParams();
        PostHandler postHandler=new PostHandler(this,false){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseEntity baseEntity=GsonUtil.getInstance().getData(data, BaseEntity.class);
                // On 200 the bar is hidden, the remote URL replaces the local preview, and the
                // cached pppic is updated so uploadFail and later screens show the new picture.
                if(baseEntity.getCode()==200){
                    mUploadPro.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage(url, mBrandHeadIv,
                            ShiCuiApplication.getDisplayImageShadeOption(0));
                    showShortToast("上传成功");
                    UserData userData= UserDataUtils.getInstance(ShopBrandActivity.this).getUserData();
                    userData.getShopinfo().setPppic(url);
                    UserDataUtils.getInstance(ShopBrandActivity.this).saveUserData(userData);
                }else {
                    uploadFail();
                }
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                uploadFail();
            }
        };

        Requester.getInstance().post(this,"Shop/editOtherInfo",myParams,postHandler);
    }

    /**
     * 上传失败
     */
    private void uploadFail(){
        // Reverts to the cached pppic, which still holds the last saved value because the cache is
        // written only after editHead succeeds. For example, a code of 500 from Upload/index puts
        // the previous brand picture back and shows the failure dialog.
        isUpload=false;
        mUploadPro.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(UserDataUtils.getInstance(ShopBrandActivity.this).getUserData().getShopinfo().getPppic(), mBrandHeadIv,
                ShiCuiApplication.getDisplayImageShadeOption(0));
        mErrorDialog.show("上传失败");
    }
}
