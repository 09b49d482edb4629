package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

/**
 * Stand-in for the WeChat SDK. The WeChat that it stands for reports API level SUPPORT_API, one
 * at which timeline is supported. sendReq starts WeChat's activity (ACTION_SEND_REQ) with the
 * request, a message to share or a sign-in; WeChat answers by starting the app's
 * wxapi.WXEntryActivity with EXTRA_ERR_CODE, EXTRA_ERR_STR and EXTRA_TRANSACTION, which
 * handleIntent reads.
 */
public class WXAPIFactory {
	public static final int SUPPORT_API = 0x21020001;
	public static final String ACTION_SEND_REQ = "com.tencent.mm.action.SEND_REQ";
	public static final String EXTRA_ERR_CODE = "errCode";
	public static final String EXTRA_ERR_STR = "errStr";
	public static final String EXTRA_TRANSACTION = "transaction";
	
	/**
	 * This stub ignores appId and checkSignature, unlike the real SDK, which uses them; here only
	 * the id passed to registerApp reaches the request intent.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
		return new IWXAPI() {
			private String mRegisteredAppId = null;
			
			@Override
			public boolean registerApp(String id) {
				mRegisteredAppId = id;
				return true;
			}
			
			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent(ACTION_SEND_REQ);
				intent.putExtra("appid", mRegisteredAppId);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				WXMediaMessage msg = null;
				if (req instanceof SendAuth.Req) {
					intent.putExtra("scope", ((SendAuth.Req) req).scope);
					intent.putExtra("state", ((SendAuth.Req) req).state);
				} else {
					intent.putExtra("scene", ((SendMessageToWX.Req) req).scene);
					msg = ((SendMessageToWX.Req) req).message;
				}
				if (msg != null) {
					intent.putExtra("title", msg.title);
					intent.putExtra("description", msg.description);
					intent.putExtra("thumbData", msg.thumbData);
					intent.putExtra("content", msg.mediaObject == null ? null : msg.mediaObject.content());
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
			
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
			
			// Fixed in this stub, whereas the real SDK reports the API level of the WeChat
			// installed on the device.
			@Override
			public int getWXAppSupportAPI() {
				return SUPPORT_API;
			}
		};
	}
}
