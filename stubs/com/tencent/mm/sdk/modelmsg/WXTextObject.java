package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: a text to share.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
	
	@Override
	public String content() {
		return text;
	}
}
