package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ open SDK's entry point. It keeps the session for real; every call that asks
 * the QQ side for something starts that side's activity for result and never answers by itself.
 */
public class Tencent {
	private final QQToken mToken;
	
	private Tencent(String appId) {
		mToken = new QQToken(appId);
	}
	
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}
	
	public QQToken getQQToken() {
		return mToken;
	}
	
	public void setAccessToken(String token, String expiresIn) {
		mToken.setAccessToken(token, expiresIn);
	}
	
	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}
	
	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}
	
	public void logout(Context context) {
		mToken.clear();
	}
	
	public void login(Activity activity, String scope, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("scope", scope);
		mToken.request(activity, "login", params, listener);
	}
	
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		mToken.request(activity, "shareToQQ", params, listener);
	}
	
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		mToken.request(activity, "shareToQzone", params, listener);
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return mToken.answer(requestCode, resultCode, data);
	}
}
