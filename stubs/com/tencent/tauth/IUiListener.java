package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK: hears the QQ side's answer to one request.
 */
public interface IUiListener {
	void onComplete(Object response);
	
	void onError(UiError e);
	
	void onCancel();
}
