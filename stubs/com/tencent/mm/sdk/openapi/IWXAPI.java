package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK: the app's line to WeChat.
 */
public interface IWXAPI {
	boolean registerApp(String appId);
	
	boolean sendReq(SendMessageToWX.Req req);
	
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
	
	int getWXAppSupportAPI();
}
