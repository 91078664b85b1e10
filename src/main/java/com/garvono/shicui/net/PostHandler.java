/*
 * Adapts the async HTTP library's byte-array callbacks into the string-based onSuccess(String) and
 * onFailure(Throwable, String) hooks that subclasses override. When enabled, a LoadingDialog is
 * shown in onStart and dismissed on failure and in onFinish. A success callback whose status is
 * not 200 shows a toast and never reaches the string hook. isFinish turns true once onFinish runs.
 */
package com.garvono.shicui.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.garvono.shicui.ui.widget.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orhanobut.logger.Logger;

import cz.msebera.android.httpclient.Header;

public class PostHandler extends AsyncHttpResponseHandler implements DialogInterface.OnDismissListener {
	private Context mContext;
	private boolean showDialog;
	private LoadingDialog dialog;
	/**
	 * Static, so every instance shares one Handler, bound to the looper of the thread that first
	 * initializes this class.
	 */
	private static Handler mHandler = new Handler();
	private boolean isFinish;

	public LoadingDialog getDialog() {
		return dialog;
	}

	public PostHandler(Context context) {
		this(context, true);
	}

	public PostHandler(Context context, boolean isShow) {
		mContext = context;
		isFinish = false;
		// Stores the flag and tests it in one step; when it is false the dialog stays null, so
		// getDialog returns null and setMsg would fail.
		if (showDialog = isShow) {
			dialog = new LoadingDialog(context);
			dialog.setOnDismissListener(this);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * onSuccess是子类直接用的逻辑方法，该方法的status是已经判断onSuccess成功的逻辑，成功且返回有数据
	 * 
	 * @param data
	 */
	public void onSuccess(String data) {
		Logger.init("post_success");
		Logger.json(data);
	}

	/**
	 * Subclasses that override this and still want the dialog closed must call super.
	 */
	public void onFailure(Throwable error, String responseBody) {
		Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
		Log.e("post_error", "request error:\n" + responseBody);
		if (showDialog)
			dialog.dismiss();
	}

	@Override
	public void onFinish() {
		isFinish = true;
		if (showDialog) {
			// Dismisses once now and again 150 ms later, in case the dialog is still showing then;
			// both calls check isShowing first.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (dialog.isShowing())
						dialog.dismiss();
				}
			}, 150);
			if (dialog.isShowing())
				dialog.dismiss();
		}
		super.onFinish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Only exactly 200 reaches the string hook; a 204, for instance, produces the toast.
		if (statusCode == Requester.SUCCEED) {
			onSuccess(new String(responseBody));
		} else {
			Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// A null body is replaced by fixed placeholder text, so overrides always receive a
		// non-null string.
		if (responseBody != null)
			onFailure(error, new String(responseBody));
		else
			onFailure(error, "not error return!");
	}

	@Override
	public void onStart() {
		if (showDialog)
			dialog.show();
		super.onStart();
	}

	public boolean isFinish() {
		return isFinish;
	}

	public Context getContext() {
		return mContext;
	}

	public void setMsg(String msg) {
		dialog.setContent(msg);
	}

	/**
	 * Left empty; callers can swap in their own listener through getDialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {

	}
}
