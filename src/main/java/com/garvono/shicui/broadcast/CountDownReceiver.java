/*
 * Relays count-down broadcasts to a Handler owned by the component that created the receiver.
 * openReceiver registers this object for Constant.CountDown.ACTION on the stored context, and
 * closeReceiver unregisters it, so open must come before close. onReceive keeps only intents whose
 * className extra matches that context's class, turns the state extra into a handler message, and
 * posts it.
 */
package com.garvono.shicui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garvono.shicui.global.Constant;

/**
 * 验证码倒数（广播）
 * 
 */
public class CountDownReceiver extends BroadcastReceiver {
	private Handler handler;
	/**
	 * Overwritten on each matching broadcast; it only carries the value between reading the extra
	 * and the switch.
	 */
	private int state;
	private Context context;

	public CountDownReceiver(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String className = intent
				.getStringExtra("className");

		// Broadcasts with no className, or with another class's name, are dropped, so several
		// screens can share one action without reacting to each other's counts.
		if (!TextUtils.isEmpty(className)) {
			// 判断是否是创建本广播的类
			if (className.equals(this.context.getClass().getName())) {
				Message msg = handler.obtainMessage();
				state = intent.getIntExtra(Constant.CountDown.COUNT_DOWN_STATE,
						-1);

				// A missing state extra reads as -1; the message is still sent, with what and arg1
				// left as obtainMessage gave them.
				if (state != -1) {
					switch (state) {
					// 倒数中
					case Constant.CountDown.COUNT_DOWN_START:
						msg.what = Constant.CountDown.GET_UNABLE;

						int second = intent.getIntExtra(
								Constant.CountDown.COUNT_DOWN_SECONDS, -1);
						// Only a seconds extra that is present is copied into arg1, for example 42
						// becomes arg1 = 42.
						if (second != -1) {
							msg.arg1 = second;
						}
						break;
					// 倒数结束
					case Constant.CountDown.COUNT_DOWN_FINISH:
						msg.what = Constant.CountDown.GET_ABLE;
						break;
					default:
						break;
					}
				}

				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 注册广播
	 */
	public void openReceiver() {
		IntentFilter intentFilter = new IntentFilter(Constant.CountDown.ACTION);
		context.registerReceiver(this, intentFilter);
	}

	/**
	 * 注销广播
	 */
	public void closeReceiver() {
		context.unregisterReceiver(this);
	}
}
