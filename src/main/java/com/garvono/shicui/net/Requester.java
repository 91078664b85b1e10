/*
 * Keeps a single shared AsyncHttpClient with a 60-second timeout and URL encoding turned on. post
 * appends a relative path to ADDRESS, while postWeb sends to the URL exactly as given. When no
 * network is available, both show a toast instead of sending, so the response handler receives no
 * callbacks at all, not even onStart or onFinish.
 */
package com.garvono.shicui.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.garvono.shicui.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Requester {
	/**
	 * The base comes from the "shicui.server" system property, falling back to a default, and is
	 * followed by "V1/".
	 */
	public static final String ADDRESS = System.getProperty("shicui.server", "http://api.example/") + "V1/";
	private static final String SERVER_URL = System.getProperty("shicui.server", "http://api.example/");
	private static final String PORT = "";
	private static final String LEVEL = "V1/";
	private static final String PATH = "/upload/";
	public static final String ADDRESS_PIC = SERVER_URL + PORT + PATH;
	private static Requester instance;
	/**
	 * Static and reassigned by every constructor call, so all instances use whichever client was
	 * built last.
	 */
	private static AsyncHttpClient client;
	public static final int SUCCEED = 200;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static Requester getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new Requester();
			return instance;
		}
	}

	public Requester() {
		client = new AsyncHttpClient();
		// 1000 * 60 = 60000 ms.
		client.setTimeout(1000 * 60);
		client.setURLEncodingEnabled(true);// 对请求地址进行 URL 编码
	}

	public void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		Log.i("请求地址", ADDRESS + url);
		if (NetworkUtils.isNetworkAvailable(context))
			client.post(context, ADDRESS + url, params, handler);
		else
			Toast.makeText(context, "检查当前网络连接是否可用", Toast.LENGTH_SHORT).show();
	}

	public void postWeb(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		Log.i("请求地址", url);
		if (NetworkUtils.isNetworkAvailable(context))
			client.post(context, url, params, handler);
		else
			Toast.makeText(context, "检查当前网络连接是否可用", Toast.LENGTH_SHORT).show();
	}

	public void cancel(Context context) {
		// Cancels only requests started with this context; true lets requests already running be
		// interrupted.
		client.cancelRequests(context, true);
	}

	public void cancelAll() {
		client.cancelAllRequests(true);
	}
}
