package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK: one app's session with the QQ side, and the requests that wait for
 * its answer. A request starts the QQ side's activity for result; its answer comes back through
 * Tencent.onActivityResult to the listener kept for that request code.
 */
public class QQToken {
	public static final String ACTION_PREFIX = "com.tencent.tauth.action.";
	/** The QQ side's answer in the result intent: JSON text. */
	public static final String EXTRA_RESPONSE = "response";
	
	private static int sNextRequestCode = 10100;
	
	private final String mAppId;
	private String mAccessToken;
	private String mOpenId;
	private long mExpiresAt;
	private final SparseArray<IUiListener> mWaiting = new SparseArray<IUiListener>();
	
	public QQToken(String appId) {
		mAppId = appId;
	}
	
	public void setAccessToken(String token, String expiresIn) {
		mAccessToken = token;
		mExpiresAt = SystemClock.elapsedRealtime() + Long.parseLong(expiresIn) * 1000;
	}
	
	public void setOpenId(String openId) {
		mOpenId = openId;
	}
	
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)
				&& SystemClock.elapsedRealtime() < mExpiresAt;
	}
	
	public void clear() {
		mAccessToken = null;
		mOpenId = null;
	}
	
	/**
	 * Asks the QQ side for what, with params, and keeps the listener until it answers.
	 */
	public void request(Activity activity, String what, Bundle params, IUiListener listener) {
		Intent intent = new Intent(ACTION_PREFIX + what);
		intent.putExtras(params);
		intent.putExtra("appid", mAppId);
		intent.putExtra("openid", mOpenId);
		intent.putExtra("access_token", mAccessToken);
		int requestCode = sNextRequestCode++;
		mWaiting.put(requestCode, listener);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Hands an answer to the listener of its request; false when no request waits for that code.
	 */
	public boolean answer(int requestCode, int resultCode, Intent data) {
		IUiListener listener = mWaiting.get(requestCode);
		if (listener == null) {
			return false;
		}
		mWaiting.remove(requestCode);
		String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (resultCode != Activity.RESULT_OK || response == null) {
			listener.onError(new UiError(resultCode, "request failed", response));
		} else {
			try {
				listener.onComplete(new JSONObject(response));
			} catch (JSONException e) {
				listener.onError(new UiError(-4, "not JSON", response));
			}
		}
		return true;
	}
}
