/*
 * Static switches that decide whether debug logging and result dialogs happen, both on at start
 * and replaced together by SetDebugMode; toasts ignore both and always show on the activity from
 * UnityPlayerNativeActivity.GetActivity.
 */
package com.solberen.pocketidom;

import android.content.Context;
import android.util.Log;

public class Debug {
	public static final String TAG = "pocketidom";
	
	private static boolean IsDebugMode = true;
	private static boolean IsShowDialog = true;
	
	public static void SetDebugMode(final boolean isDebugMode, final boolean isShowResultDialog) {
		IsDebugMode = isDebugMode;
		IsShowDialog = isShowResultDialog;
	}
	
	public static void Log(final String log) {
		if (IsDebugMode) {
			Log.d(TAG, log);
		}
	}
	
	public static void toastMessage(final String message) {
		Util.toastMessage(UnityPlayerNativeActivity.GetActivity(), message);
	}
	
	public static void showResultDialog(final Context context, final String result, final String title) {
		if (IsShowDialog) {
			Util.showResultDialog(context, result, title);
		}
	}
}
