/*
 * Validates a phone number, posts it to the verification-code endpoint and, when the reply's code
 * is 200, starts CountDownService tagged with the calling context's class name. The service's
 * countdown broadcasts reach a CountDownReceiver, whose handler either greys out the registered
 * button and shows the remaining seconds or restores it. The first constructor builds that handler
 * itself; the second takes one from the caller and never touches the button. Call registerReceiver
 * with the button before checkInProgress, since that method uses the button without a null check,
 * and call unRegisterReceiver to stop listening.
 */
package com.garvono.shicui.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import com.garvono.shicui.R;
import com.garvono.shicui.broadcast.CountDownReceiver;
import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.service.CountDownService;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.ProcessUtil;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;

/**
 * 获取验证码帮助类
 */
public class GetCodeHelper {

	private Context context;
	private CountDownReceiver mCountDownReceiver;
	private Button button;
	private ErrorDialog mErrorDialog;

	public GetCodeHelper(Context context) {
		this.context = context;
		mErrorDialog = new ErrorDialog(context);
		// Built without a Looper argument, this Handler delivers on the thread that constructs the
		// helper.
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Messages that arrive before registerReceiver are dropped, because no button is
				// set yet.
				if (button != null) {
					switch (msg.what) {
					// 倒计时中
					case Constant.CountDown.GET_UNABLE:
						button.setEnabled(false);
						button.setBackgroundResource(R.drawable.btn_disable);
						// arg1 is shown with an "s" suffix, so 45 reads as "45s".
						button.setText(msg.arg1 + "s");
						break;
					// 倒计时结束
					case Constant.CountDown.GET_ABLE:
						button.setText("获取验证码");
						button.setEnabled(true);
						button.setBackgroundResource(R.drawable.login_commit_selector);
						break;
					}
				}
				// Returning false also lets the Handler's own handleMessage run after this
				// callback.
				return false;
			}
		});
		mCountDownReceiver = new CountDownReceiver(context, handler);
	}

	public GetCodeHelper(Context context, Handler handler) {
		this.context = context;
		mErrorDialog = new ErrorDialog(context);
		mCountDownReceiver = new CountDownReceiver(context, handler);
	}

	public void unRegisterReceiver() {
		mCountDownReceiver.closeReceiver();
	}

	/**
	 * The button is stored before the receiver opens, so the first countdown message already finds
	 * it.
	 */
	public void registerReceiver(Button button) {
		this.button = button;
		mCountDownReceiver.openReceiver();
	}

	/**
	 * Restores the disabled look when a countdown for this screen is still running, for example
	 * after the screen is recreated. "0s" is only a placeholder until the next broadcast supplies
	 * the real count.
	 */
	public void checkInProgress() {
		// 定时器信息
		boolean isExist = false;
		if (ProcessUtil.isServiceRunning(context, CountDownService.class
				.getName())) {
			for (Iterator<CountDownService.CountDownThread> iterator = CountDownService
					.getThreads().iterator(); iterator.hasNext();) {
				Thread thread = iterator.next();
				// Thread names are the className extra sent in getCode, so comparing with the
				// context's class name links a screen to its own countdown.
				if (thread.getName().equals(context.getClass().getName())) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				button.setEnabled(false);
				button.setBackgroundResource(R.drawable.btn_disable);
				button.setText("0s");
			}
		}
	}

	public void getCode(String phone) {
		if (TextUtils.isEmpty(phone)) {
			mErrorDialog.show("手机号码不能为空");
			return;
		}
		// Only the length is checked, so any 11 characters pass, letters included.
		if (phone.length() != 11) {
			mErrorDialog.show("手机号码格式错误");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		PostHandler handler = new PostHandler(context) {

			@Override
			public void onStart() {
				// getDialog is non-null here because the one-argument PostHandler constructor
				// always creates the dialog. Setting this listener replaces the one PostHandler
				// registered, so dismissing the dialog, by the user or by onFinish, cancels
				// requests tied to this context.
				getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Requester.getInstance().cancel(context);
					}
				});
				// super.onStart shows the dialog, so the listener is in place before it can be
				// dismissed.
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				BaseEntity entity = GsonUtil.getInstance().getData(data,
						BaseEntity.class);
				// This is the code field in the JSON body; the HTTP status was already checked
				// against 200 in PostHandler.
				if (entity.getCode() == 200) {
					Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(context, CountDownService.class);
					// The service names its countdown thread after this value and ignores a second
					// start while a thread with that name still runs.
					intent.putExtra("className", context
							.getClass().getName());
					context.startService(intent);
				} else {
					mErrorDialog.show("验证码发送失败");
				}
				// The parent implementation logs the raw body as JSON.
				super.onSuccess(data);
			}
		};
		// The path is appended to Requester.ADDRESS.
		Requester.getInstance().post(context, "customer/getCheckCode", params,
				handler);
	}
}
