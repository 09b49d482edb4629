package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK: a request to send a message, and WeChat's answer to it.
 */
public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		
		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
	
	public static class Resp {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		
		public int errCode;
		public String errStr;
		public String transaction;
	}
}
