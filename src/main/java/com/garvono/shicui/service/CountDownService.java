/*
 * Runs at most one countdown thread per requesting class name, and each thread broadcasts a start,
 * a remaining-seconds tick every second and a finish on the countdown action, always carrying the
 * class name. Threads live in a static list that callers reach through getThreads and getThread,
 * and each thread removes itself when it ends. Calling setSwitch(false) stops a thread at its next
 * tick, which then sends the finish broadcast early.
 */
package com.garvono.shicui.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.garvono.shicui.global.Constant;
import com.garvono.shicui.service.base.BaseService;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 点击获取验证码后在此计时60秒
 */

public class CountDownService extends BaseService {
	/**
	 * A copy-on-write list lets other threads iterate it while countdown threads add or remove
	 * themselves.
	 */
	private static CopyOnWriteArrayList<CountDownThread> mThreads = new CopyOnWriteArrayList<CountDownService.CountDownThread>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {

			String className = intent.getStringExtra("className");
			// Without a class name, no countdown is started.
			if (TextUtils.isEmpty(className)) {
				return super.onStartCommand(intent, flags, startId);
			}
			for (Iterator<CountDownThread> iterator = mThreads.iterator(); iterator
					.hasNext();) {
				Thread thread = iterator.next();
				// A request for a class that already has a running countdown is ignored rather
				// than restarting it.
				if (className.equals(thread.getName())) {
					return super.onStartCommand(intent, flags, startId);
				}
			}

			CountDownThread t = new CountDownThread(className) {

				@Override
				public void run() {
					Intent broadcast = new Intent();
					broadcast.setAction(Constant.CountDown.ACTION);
					broadcast.putExtra("className", className);
					// 1：计时开始
					broadcast.putExtra(Constant.CountDown.COUNT_DOWN_STATE, Constant.CountDown.COUNT_DOWN_START);
					sendBroadcast(broadcast);
					// The seconds sent run from COUNT down to 1, with a one-second sleep after
					// each value.
					for (int i = 0; i < Constant.CountDown.COUNT; i++) {
						if (!isSwitch()) {
							broadcast.setAction(Constant.CountDown.ACTION);
							// 2：计时结束
							broadcast.putExtra(
									Constant.CountDown.COUNT_DOWN_STATE, Constant.CountDown.COUNT_DOWN_FINISH);
							sendBroadcast(broadcast);
							mThreads.remove(this);
							return;
						}
						// The same Intent is reused, so every tick still carries the start state,
						// and the finish broadcast also carries the last seconds value.
						broadcast.putExtra(Constant.CountDown.COUNT_DOWN_SECONDS,
								Constant.CountDown.COUNT - i);
						sendBroadcast(broadcast);
						try {
							// An interrupt is only logged and the countdown continues.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					broadcast.setAction(Constant.CountDown.ACTION);
					broadcast.putExtra(Constant.CountDown.COUNT_DOWN_STATE, Constant.CountDown.COUNT_DOWN_FINISH);
					sendBroadcast(broadcast);
					mThreads.remove(this);
				}
			};
			// The thread is added before it starts, so the duplicate check and getThreads see it
			// at once.
			mThreads.add(t);
			t.start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class CountDownThread extends Thread {
		private boolean mSwitch = true;

		public CountDownThread(String threadName) {
			super(threadName);
		}

		public boolean isSwitch() {
			return mSwitch;
		}

		public void setSwitch(boolean mSwitch) {
			this.mSwitch = mSwitch;
		}

	}

	public static CopyOnWriteArrayList<CountDownThread> getThreads() {
		return mThreads;
	}

	/**
	 * Returns the first thread with a matching name, or null when none is running.
	 */
	public static CountDownThread getThread(String threadName) {
		for (Iterator<CountDownThread> iterator = mThreads.iterator(); iterator
				.hasNext();) {
			CountDownThread thread = iterator.next();
			if (thread.getName().equals(threadName))
				return thread;
		}
		return null;
	}
}
