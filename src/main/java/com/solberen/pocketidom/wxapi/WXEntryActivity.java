package com.solberen.pocketidom.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solberen.pocketidom.Debug;
import com.solberen.pocketidom.JavaCallCS;
import com.solberen.pocketidom.sdk.WechatSdkManage;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity with its answer to a request; the answer goes to Unity under the
 * last share or invite that was sent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WechatSdkManage.getInstance().handleIntent(getIntent(), this);
		finish();
	}
	
	@Override
	public void onResp(SendMessageToWX.Resp resp) {
		Debug.Log("WXEntryActivity onResp errCode=" + resp.errCode + ",errStr=" + resp.errStr);
		switch (resp.errCode) {
		case SendMessageToWX.Resp.ERR_OK:
			JavaCallCS.SendSuccess(WechatSdkManage.lastInviteAct, null);
			break;
		case SendMessageToWX.Resp.ERR_USER_CANCEL:
			JavaCallCS.SendCancel(WechatSdkManage.lastInviteAct);
			break;
		default:
			JavaCallCS.SendError(WechatSdkManage.lastInviteAct, resp.errStr);
			break;
		}
	}
}
