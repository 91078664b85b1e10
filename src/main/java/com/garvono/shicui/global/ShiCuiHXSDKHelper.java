package com.garvono.shicui.global;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信SDK辅助类
 * Created once by ShiCuiApplication, which starts the chat SDK through onInit.
 */
public class ShiCuiHXSDKHelper {

    private static ShiCuiHXSDKHelper instance;
    private boolean sdkInited;

    public ShiCuiHXSDKHelper() {
        instance = this;
    }

    public static ShiCuiHXSDKHelper getInstance() {
        return instance;
    }

    /**
     * Starts the chat SDK once and loads the conversations it keeps.
     *
     * @return true once the SDK is started
     */
    public synchronized boolean onInit(Context context) {
        if (!sdkInited) {
            EMChatManager.getInstance().loadAllConversations();
            sdkInited = true;
        }
        return sdkInited;
    }

    /**
     * 退出环信账号
     *
     * @param unbindDeviceToken whether to stop push to this device (the SDK keeps no token here)
     * @param callback told of the result, may be null
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
