/*
 * Keeps one Toast, created in onCreate, and reuses it for each message by giving it a freshly
 * inflated custom view. showToast therefore must not run before onCreate.
 */
package com.main.ptz.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.main.ptz.R;

public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		creatToast();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	private Toast toast;

	private void creatToast() {
		Context context = getApplicationContext();
		toast = new Toast(context);
	}

	public void showToast(String str) {
		Context context = getApplicationContext();
		View toastRoot = LayoutInflater.from(context).inflate(
				R.layout.view_maintoast, null);
		TextView tv = (TextView) toastRoot.findViewById(R.id.my_toast_txt);
		tv.setText(str);
		toast.setView(toastRoot);
		// On versions before Ice Cream Sandwich, the shared toast currently showing is cancelled
		// before the new one is shown.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			toast.cancel();
		toast.show();
	}

}
