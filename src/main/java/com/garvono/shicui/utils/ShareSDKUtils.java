/*
 * Opens the ShareSDK one-key share panel for a goods, special or artisan item. After the SDK
 * reports success, it posts the share to the server's index/share endpoint. showShare stores the
 * item id, type and application context in static fields, builds the share link from the type and
 * id, and passes the SDK results to mHandler as LoadState codes. FINISH calls shareCall, which
 * reads those static fields. A second showShare made before the first callback arrives therefore
 * changes the id and type that are reported. FAIL and CANNEL only show a toast.
 */
package com.garvono.shicui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.MyParams;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;

import java.util.HashMap;

public class ShareSDKUtils {
    /**
     * Values from the most recent showShare call, shared by every share in the process.
     */
    private static String mGoodsId;
    private static Context mContext;
    private static int mType;

    /**
     * Created when the class loads. It moves SDK callbacks onto this handler's looper. Codes:
     * LoadState FINISH for success, FAIL for an error, CANNEL for a cancel.
     */
    private static final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.LoadState.FINISH:
                    shareCall();
                    break;
                case Constant.LoadState.FAIL:
                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case Constant.LoadState.CANNEL:
                    Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public static void showShare(Context context, int type, String id, String imgUrl, String title) {
        // The application context, so that the screen is not held after it closes.
        mContext = context.getApplicationContext();
        mGoodsId = id;
        mType = type;

        // 网址
        String url = "";
        String text = title;
        // Any other type leaves url empty, so the link fields are set to "".
        switch (type) {
            case Constant.Type.Share.GOODS:
                url = "http://share.example/Wechat/Customize/goods?id=" + id;
                break;
            case Constant.Type.Share.SPECIAL:
                url = "http://share.example/Wechat/Index/essay?id=" + id;
                break;
            case Constant.Type.Share.ARTISAN:
                url = "http://share.example/Wechat/Jiangren/detail?id=" + id;
                break;
        }

        // The SDK is started with the caller's context, while the stored mContext is the
        // application context.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Artisan shares use the item title as the title; other types use the app name. The text
        // is always the title.
        if (type == Constant.Type.Share.ARTISAN) {
            oks.setTitle(title);
        } else {
            oks.setTitle(context.getString(R.string.app_name));
        }
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(imgUrl);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(text);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(text);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // Each callback only posts a code, so the toasts and the server request run on mHandler's
        // looper.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                mHandler.sendEmptyMessage(Constant.LoadState.FINISH);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                mHandler.sendEmptyMessage(Constant.LoadState.FAIL);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                mHandler.sendEmptyMessage(Constant.LoadState.CANNEL);
            }
        });
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * 分享成功接口
     */
    private static final void shareCall() {
        // 请求参数
        MyParams params = new MyParams();
        // 用户id
        params.put("cid", UserDataUtils.getInstance(mContext).getUserData().getId());
        // 商品id
        params.put("gid", mGoodsId);
        // 分享类型
        params.put("type", mType);

        // 处理器
        PostHandler handler = new PostHandler(mContext, false) {

            // super.onSuccess runs first so PostHandler's own handling still happens.
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Only a response code of 200 shows the success toast; any other code adds nothing
                // here.
                BaseEntity entity = GsonUtil.getInstance().getData(data, BaseEntity.class);
                if (entity.getCode() == 200) {
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Sends cid (the stored user's id), gid (the shared item id) and type.
        Requester.getInstance().post(mContext, "index/share", params, handler);
    }
}
