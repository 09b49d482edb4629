package com.qihoo.gamecenter.sdk.common;

/**
 * Stand-in for the 360 SDK: hears the JSON text that a 360 screen answers with.
 */
public interface IDispatcherCallback {
	void onFinished(String data);
}
