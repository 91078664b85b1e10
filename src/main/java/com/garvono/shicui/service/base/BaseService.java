/*
 * A base Android Service that refuses binding by returning null from onBind and gives subclasses
 * helpers that show a short or long Toast.
 */
package com.garvono.shicui.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

/**
 * 所有Service的基类
 * 
 */

public class BaseService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void showShortToast(String word) {
		Toast.makeText(this, word, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(String word) {
		Toast.makeText(this, word, Toast.LENGTH_LONG).show();
	}

}
