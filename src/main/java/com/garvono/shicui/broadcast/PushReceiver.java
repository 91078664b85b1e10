/*
 * Handles a JPush custom-message broadcast. It drops other actions, empty extras and logged-out
 * users, then reads the push kind from the extras JSON. For the two accepted kinds it inserts an
 * unread row into the local message table, then posts an EventBus event. The insert comes before
 * the post, so a subscriber that recounts unread rows already sees the new one.
 */
package com.garvono.shicui.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvono.shicui.db.manager.ShiCuiMessageDBManager;
import com.garvono.shicui.db.table.ShiCuiMessageTable;
import com.garvono.shicui.event.PushRefreshEvent;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.utils.UserDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * 推送消息（广播）
 * A pushed message names its kind under "type" in its extras (Constant.Type.Push: "1" logistics, "2" system). It is
 * stored unread for the logged-in user, and PUSH_MESSAGE is posted so that the unread counts refresh.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || TextUtils.isEmpty(extra)
                || !UserDataUtils.getInstance(context).isLogin()) {
            return;
        }
        String type;
        try {
            // Malformed JSON drops the message silently; a missing key gives an empty string from
            // optString, which the next check rejects.
            type = new JSONObject(extra).optString("type");
        } catch (JSONException e) {
            return;
        }
        if (!type.equals(Constant.Type.Push.LOGISTICS) && !type.equals(Constant.Type.Push.SYSTEM)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(ShiCuiMessageTable.UID, UserDataUtils.getInstance(context).getUserData().getId());
        // Stored as whole Unix seconds in a string, so 1500000000123 ms becomes "1500000000".
        cv.put(ShiCuiMessageTable.TIME, String.valueOf(System.currentTimeMillis() / 1000));
        cv.put(ShiCuiMessageTable.TYPE, type);
        cv.put(ShiCuiMessageTable.ISREAD, "0");
        new ShiCuiMessageDBManager(context).insert(cv);
        EventBus.getDefault().post(new PushRefreshEvent().setAction(Constant.Action.PUSH_MESSAGE));
    }
}
