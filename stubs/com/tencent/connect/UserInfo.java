package com.tencent.connect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/**
 * Stand-in for the QQ open SDK: asks the QQ side for the signed-in user.
 */
public class UserInfo {
	private final Context mContext;
	private final QQToken mToken;
	
	public UserInfo(Context context, QQToken token) {
		mContext = context;
		mToken = token;
	}
	
	public void getUserInfo(IUiListener listener) {
		mToken.request((Activity) mContext, "getUserInfo", new Bundle(), listener);
	}
}
