package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Stand-in for the 360 SDK's entry point: opens the 360 screens (ContainerActivity) with the
 * request's extras, and reads the app key from the manifest's meta-data APP_KEY.
 */
public class Matrix {
	public static final String APP_KEY = "QIHOO_APP_KEY";
	
	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
		ContainerActivity.show(activity, intent, callback);
	}
	
	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		ContainerActivity.show(context, intent, callback);
	}
	
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(APP_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
