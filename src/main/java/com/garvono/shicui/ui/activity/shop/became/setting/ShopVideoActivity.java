/*
 * Lets the owner pick a video, upload it, and then save its server path as the shop video. Tapping
 * the upload area asks the system for video content with request code 1. onActivityResult turns
 * the returned URI into a file path, and upload sends the file to Upload/index, keeping the parsed
 * reply in mUploadEntity. Saving is a separate step: save checks that reply and posts its src to
 * Shop/editOtherInfo under the key "vedio". Until an upload response has arrived, save only shows
 * a toast.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.pic.UploadEntity;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class ShopVideoActivity extends BaseActivity {
    private static final String TAG = "ShopVideoActivity";
    private LinearLayout mUploadLl;
    /**
     * Null until an upload response arrives and replaced by each later one; save reads it to
     * decide whether there is anything to save.
     */
    private UploadEntity mUploadEntity = null;


    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_vieo);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("匠人视频");
        setFunctionView(getLeft(),null, R.mipmap.actionbar_return);

        setFunctionView(getRight(),"保存",-1);
        this.mUploadLl = findViewByIdToView(R.id.upload_iv);
    }

    @Override
    public void initListener() {
        super.initListener();
        this.mUploadLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.actionBar_right_txt:
                save();
                break;
            case R.id.upload_iv:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The request code 1 here must match the check in onActivityResult.
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void save() {
        // Three outcomes: no upload yet, an upload the server rejected, or a successful upload
        // whose src is sent.
        if (mUploadEntity == null){
            showShortToast("您还没有上传视频");
        }else if (mUploadEntity.getCode() != 200){
            showShortToast("您上传视频失败, 请重新上传");
        }else {
            MyParams params = new MyParams();
            params.put("id", UserDataUtils.getInstance(this).getUserData().getShopinfo().getId());
            // The key is sent exactly as written; it names the shop field the server edits.
            params.put("key", "vedio");
            params.put("value",mUploadEntity.getResult().getSrc());
            params.printParams();
            PostHandler handler = new PostHandler(this){
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    BaseEntity entity = GsonUtil.getInstance().getData(data,BaseEntity.class);
                    if (entity.getCode() == 200){
                        showShortToast("保存成功");
                        finish();
                    }
                    // Runs on both outcomes, so a successful save shows the fixed message and then
                    // the server message.
                    showShortToast(entity.getMsg());
                }
            };
            Requester.getInstance().post(this,"Shop/editOtherInfo",params,handler);
        }

    }

    private void upload(String videoPath){
        // An empty or null path, from a failed lookup or a URI without a path, shows a toast and
        // uploads nothing.
        if (TextUtils.isEmpty(videoPath)){
            showShortToast("选择的文件无效");
        }else {
            File videoFile = new File(videoPath);
            RequestParams params = null;
            try {
                // The upload goes through the same Requester as the plain posts, but with loopj
                // RequestParams, so the file is sent as a multipart body.
                params = new RequestParams();
                params.put("sub", "Video/");
                // loopj's put with a File throws FileNotFoundException when the file does not
                // exist, which the catch below turns into the invalid-file toast.
                params.put("file", videoFile);
                PostHandler handler = new PostHandler(this){
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        // Stored whatever the code is, so after a failed upload save reports an
                        // upload failure rather than no upload.
                        mUploadEntity = GsonUtil.getInstance().getData(data,UploadEntity.class);
                        if (mUploadEntity.getCode() == 200){
                            showShortToast("上传成功,请点击保存");
                        }
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Progress is only logged; nothing on screen follows it.
                        Log.d(TAG, "onProgress() returned: " +"bytesWritten:"+bytesWritten+",totalSize:"+totalSize);
                    }
                };
                handler.setMsg("正在上传...");
                Requester.getInstance().post(this,"Upload/index",params,handler);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showShortToast("选择的文件无效");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1 is the code used when the picker was started in onClick.
            if (requestCode == 1) {
                if (data != null) {
                    String videoPath = "";
                    // 非file://形式的Uri需查询媒体库得到文件路径
                    if (!data.getData().toString().substring(0, 7).equals("file://"))
                    {
                        String[] video = {MediaStore.Images.Media.DATA};
                        // managedQuery ties the cursor to this activity's lifecycle, so it is not
                        // closed here.
                        Cursor cursor = managedQuery(data.getData(), video, null, null, null);
                        int videoColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // Only the first row of the query is read. Without the column or a row
                        // the path stays empty.
                        if (videoColumn != -1 && cursor.moveToFirst()) {
                            videoPath = cursor.getString(videoColumn);
                        }

                    } else
                    {
                       videoPath = data.getData().getPath();
                    }

                    upload(videoPath);
                }
            }
        }
    }



}
