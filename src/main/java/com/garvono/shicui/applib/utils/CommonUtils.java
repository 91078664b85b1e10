package com.garvono.shicui.applib.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

/**
 * 聊天列表工具类
 */
public class CommonUtils {

    /**
     * @return a message's one-line summary for the conversation list (the chat SDK sends text only)
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        return message.getText();
    }
}
