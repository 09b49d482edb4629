package com.tencent.open.t;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

/**
 * Stand-in for the QQ open SDK: posts to Tencent Weibo through the QQ side.
 */
public class Weibo {
	private final Context mContext;
	private final QQToken mToken;
	
	public Weibo(Context context, QQToken token) {
		mContext = context;
		mToken = token;
	}
	
	public void sendPicText(String content, String imagePath, IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("content", content);
		params.putString("pic", imagePath);
		mToken.request((Activity) mContext, "sendPicText", params, listener);
	}
}
