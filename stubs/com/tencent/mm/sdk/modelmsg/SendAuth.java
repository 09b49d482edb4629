package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK: a request to sign in with WeChat, for the rights named in scope.
 */
public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
