package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat SDK: hears WeChat's answer that handleIntent reads.
 */
public interface IWXAPIEventHandler {
	void onResp(SendMessageToWX.Resp resp);
}
