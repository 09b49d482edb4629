package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK: what every request to WeChat carries.
 */
public abstract class BaseReq {
	public String transaction;
}
